/*
 * Marks one finance application as not approved. The request map carries financeApplicationId and
 * an optional reason. It is given a processing time and status 2, then passed whole to the
 * financeApplication DAO's update. A non-null updated entity reports success, and a null one
 * throws RollBackException.
 */
package com.privania.financeapplication;

import com.privania.entity.FinanceApplication;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.dao.EntityDao;
import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.FieldTypeEnum;
import com.framework.enumeration.LoginEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
import com.framework.utils.DateTimeUtils;
import com.frameworkLog.factory.LogFactory;

import java.util.Map;

import org.slf4j.Logger;

/**
 * 审核不同过
 */
@ServiceConfig(
    act = "unApproveFinanceApplication",
    importantParameters = {"session", "encryptType", "financeApplicationId"},
    minorParameters = "reason",
    requestEncrypt = CryptEnum.AES,
    parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
    responseEncrypt = CryptEnum.PLAIN,
    responseType = ResponseTypeEnum.NO_DATA_JSON,
    terminalType = TerminalTypeEnum.WEB,
    requireLogin = LoginEnum.REQUIRE,
    description = "审核不同过",
    validateParameters = {
            @Field(fieldName = "financeApplicationId", fieldType = FieldTypeEnum.BIG_INT, description = "融资申请id"),
            @Field(fieldName = "reason", fieldType = FieldTypeEnum.CHAR128, description = "审核不同过原因"),
            @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
            @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型")
    }
    )
public class UnApproveFinanceApplicationService implements Service {

    private Logger logger = LogFactory.getInstance().getLogger(UnApproveFinanceApplicationService.class);

    @Override
    public void execute() {
        ApplicationContext applicationContext = ApplicationContext.CTX;
        Map<String, String> parameters = applicationContext.getSimpleMapParameters();
        // The optional reason travels to update in this same map, so it needs no separate step.
        // The added time and status keys have to be in place before the update call.
        parameters.put("proccessTime", DateTimeUtils.currentDay());
        // Status 2 is the code the list service's filter documents as not approved, against 1
        // written by the approve service.
        parameters.put("proccessStatus", String.valueOf(2));
        logger.debug("parameters={}", parameters);
        EntityDao<FinanceApplication> entityDAO = applicationContext.getEntityDAO("financeApplication");
        // Apart from the status value and the optional reason, this flow matches the approve
        // service, so a null update result again becomes RollBackException.
        FinanceApplication entity = entityDAO.update(parameters);
        if(entity != null){
            applicationContext.success();
        }else{
            throw new RollBackException("操作失败");
        }

    }

}
