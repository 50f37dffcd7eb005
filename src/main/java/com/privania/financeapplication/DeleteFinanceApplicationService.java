/*
 * Handles the delete request for a finance application. It loads the application by
 * financeApplicationId, reads its companyId and deletes the company record under that key through
 * the company DAO. Success is reported only when that delete returns true, and a false result
 * throws RollBackException. An id with no matching application ends with fail code 9001 instead of
 * an exception.
 */
package com.privania.financeapplication;

import com.privania.entity.Company;
import com.privania.entity.FinanceApplication;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.pojo.PrimaryKey;
import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.FieldTypeEnum;
import com.framework.enumeration.LoginEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
import com.frameworkLog.factory.LogFactory;

import java.util.Map;

import org.slf4j.Logger;

/**
 * 删除融资申请操作
 */
@ServiceConfig(
    act = "deleteFinanceApplication",
    importantParameters = {"session", "encryptType", "financeApplicationId"},
    requestEncrypt = CryptEnum.PLAIN,
    parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
    responseEncrypt = CryptEnum.PLAIN,
    responseType = ResponseTypeEnum.NO_DATA_JSON,
    terminalType = TerminalTypeEnum.WEB,
    requireLogin = LoginEnum.REQUIRE,
    description = "删除融资申请操作",
    validateParameters = {
            @Field(fieldName = "financeApplicationId", fieldType = FieldTypeEnum.BIG_INT, description = "融资申请id"),
            @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "sesion信息"),
            @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型")
    }
    )
public class DeleteFinanceApplicationService implements Service {

    private Logger logger = LogFactory.getInstance().getLogger(DeleteFinanceApplicationService.class);

    @Override
    public void execute() {
        ApplicationContext applicationContext = ApplicationContext.CTX;
        Map<String, String> parameters = applicationContext.getSimpleMapParameters();
        // The id is taken as the raw request string and put into the key unchanged;
        // validateParameters declares it as BIG_INT.
        String financeApplicationId = parameters.get("financeApplicationId");
        PrimaryKey primaryKey = new PrimaryKey();
        primaryKey.putKeyField("financeApplicationId", financeApplicationId);
        EntityDao<FinanceApplication> entityDAO = applicationContext.getEntityDAO("financeApplication");
        FinanceApplication financeApplication = entityDAO.inqurieByKey(primaryKey);
        if(financeApplication != null){
            boolean isSuccess = true;
            long companyId = financeApplication.getCompanyId();
            PrimaryKey companyPrimaryKey = new PrimaryKey();
            // The company key is built from the application's own companyId, not from any request
            // field, so the delete targets the company linked to this application.
            companyPrimaryKey.putKeyField("companyId", String.valueOf(companyId));
            // 删除公司信息
            EntityDao<Company> companyDAO = applicationContext.getEntityDAO("company");
            // The boolean from delete alone decides the outcome, replacing the initial true.
            isSuccess = companyDAO.delete(companyPrimaryKey);
            if(isSuccess){
                applicationContext.success();
            }else{
                throw new RollBackException("操作失败");
            }
        }else{
            // A missing application is reported through fail with code 9001, without throwing,
            // unlike the failed-delete branch above.
            applicationContext.fail(9001);
        }

    }

}
