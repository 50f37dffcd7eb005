/*
 * Returns the detail of one finance application merged with its company's fields as a single
 * string map. The application is read by financeApplicationId, converted with toMap and padded
 * with empty company fields. It is then overlaid with the company entity's map when the lookup by
 * the application's companyId finds a row. The merged map is set as map data and success is
 * signalled. An unknown application id throws RollBackException.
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
 * 查询申请融资详细内容
 */
@ServiceConfig(
    act = "inquireFinanceApplicationById",
    importantParameters = {"session", "encryptType", "financeApplicationId"},
    requestEncrypt = CryptEnum.AES,
    parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
    responseEncrypt = CryptEnum.AES,
    responseType = ResponseTypeEnum.MAP_DATA_JSON,
    terminalType = TerminalTypeEnum.WEB,
    requireLogin = LoginEnum.REQUIRE,
    returnParameters = {"financeApplicationId","companyName","companyCode","companyCorporate","corporateIDNo",
            "companyTel","companyAddress","loadMoneyAmount","loadMoneyPeriod","loadMoneyUsage","lendMoneySource",
            "proccessStatus","companyId","proccessTime","submitTime","reason"},
    description = "查询申请融资详细内容",
    validateParameters = {
            @Field(fieldName = "financeApplicationId", fieldType = FieldTypeEnum.BIG_INT, description = "融资申请id"),
            @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session类型"),
            @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型")
    }
    )
public class InquireFinanceApplicationByIdService implements Service{

    private Logger logger = LogFactory.getInstance().getLogger(InquireFinanceApplicationByIdService.class);

    @Override
    public void execute() {
        ApplicationContext applicationContext = ApplicationContext.CTX;
        Map<String, String> parameters = applicationContext.getSimpleMapParameters();
        logger.debug("parameters={}", parameters);
        PrimaryKey primaryKey = new PrimaryKey();
        String financeApplicationId = parameters.get("financeApplicationId");
        // String.valueOf returns the text unchanged for a present value, but turns an absent key
        // into the four-letter string "null" rather than passing null on.
        primaryKey.putKeyField("financeApplicationId", String.valueOf(financeApplicationId));
        EntityDao<FinanceApplication> entityDAO = applicationContext.getEntityDAO("financeApplication");
        FinanceApplication entity = entityDAO.inqurieByKey(primaryKey);
        if(entity != null){
            Map<String,String> financeApplicationMap = entity.toMap();
            // The six company keys are pre-filled with empty strings, so the map holds each of
            // these returnParameters keys even when no company row is found.
            financeApplicationMap.put("companyName", "");
            financeApplicationMap.put("companyCode", "");
            financeApplicationMap.put("companyCorporate", "");
            financeApplicationMap.put("corporateIDNo", "");
            financeApplicationMap.put("companyTel", "");
            financeApplicationMap.put("companyAddress", "");
            long companyId = entity.getCompanyId();
            // A fresh PrimaryKey is used instead of the one above, so the company lookup key
            // carries only companyId and not financeApplicationId.
            primaryKey = new PrimaryKey();
            primaryKey.putKeyField("companyId", String.valueOf(companyId));
            EntityDao<Company> companyDAO = applicationContext.getEntityDAO("company");
            Company companyEntity = companyDAO.inqurieByKey(primaryKey);
            if(companyEntity != null){
                // putAll lets every key in the company map overwrite the empty placeholders and
                // any application key of the same name. Without a company row the empty strings
                // remain.
                financeApplicationMap.putAll(companyEntity.toMap());
            }
            applicationContext.setMapData(financeApplicationMap);
            applicationContext.success();
        }else{
            // A missing application throws RollBackException here, whereas the delete service
            // answers the same case with fail code 9001.
            throw new RollBackException("操作失败");
        }

    }

}
