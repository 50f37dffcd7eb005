/*
 * Updates a feedback record from the request map for the "updateFeedBack" action, whose important
 * parameters are feedBackId and proccessStatus, with AES requests, plain responses and login
 * required. execute logs the map without the session when debug is on. It then writes the
 * logged-in user's id and name and the value of DateTimeUtils.currentDay() into the same map as
 * operatorId, operatorName and proccessTime, and passes the whole map to the "feedBack" DAO's
 * update. A null entity back from update becomes a RollBackException; otherwise success() answers
 * with no data.
 */
package com.privania.feedback;

import com.privania.entity.FeedBack;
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

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 修改反馈
 * 
 */
@ServiceConfig(
        description = "修改反馈", 
        act = "updateFeedBack", 
        importantParameters = {"session","encryptType","feedBackId","proccessStatus"}, 
        requestEncrypt = CryptEnum.AES, 
        parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, 
        responseEncrypt = CryptEnum.PLAIN, 
        responseType = ResponseTypeEnum.NO_DATA_JSON, 
        terminalType = TerminalTypeEnum.WEB, 
        validateParameters = {
            @Field(fieldName = "feedBackId", fieldType = FieldTypeEnum.BIG_INT, description = "反馈id"), 
            @Field(fieldName = "feedBackContent", fieldType = FieldTypeEnum.CHAR128, description = "反馈内容"), 
            @Field(fieldName = "userId", fieldType = FieldTypeEnum.BIG_INT, description = "反馈用户id"), 
            @Field(fieldName = "userName", fieldType = FieldTypeEnum.CHAR11, description = "用户名称"), 
            @Field(fieldName = "proccessStatus", fieldType = FieldTypeEnum.TYINT, description = "处理状态0-未处理1-已处理"), 
            @Field(fieldName = "operatorId", fieldType = FieldTypeEnum.BIG_INT, description = "处理人Id"), 
            @Field(fieldName = "operatorName", fieldType = FieldTypeEnum.CHAR11, description = "处理人名称"), 
            @Field(fieldName = "proccessTime", fieldType = FieldTypeEnum.DATETIME, description = "处理时间"), 
            @Field(fieldName = "createTime", fieldType = FieldTypeEnum.DATETIME, description = "创建时间"), 
            @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"), 
            @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") 
            }, 
        requireLogin = LoginEnum.REQUIRE
        )
public class UpdateFeedBackService implements Service {
    
    // One logger per service instance, named after this class and used only for the parameter
    // dump.
    private Logger logger = LogFactory.getInstance().getLogger(UpdateFeedBackService.class);

    @Override
    public void execute() {
        ApplicationContext applicationContext = ApplicationContext.CTX;
        Map<String, String> parameters = applicationContext.getSimpleMapParameters();
        
        // The dump runs before the operator fields are added, so the debug line shows only what
        // the client sent.
        if(logger.isDebugEnabled()){
            //不记录session
            Map<String, String> loggedParameters = new HashMap<String, String>(parameters);
            // The session is dropped from the copy only; the map handed to update keeps every key.
            loggedParameters.remove("session");
            logger.debug("parameters={}",loggedParameters);
        }

        // The operator comes from the logged-in user on the context, not from the request, so any
        // operatorId or operatorName the client sent is overwritten by the puts below.
        long userId = applicationContext.getUserId();
        String userName = applicationContext.getUserName();
        // String.valueOf on a long gives plain decimal text, so 42 becomes "42", matching the
        // String-valued map.
        parameters.put("operatorId", String.valueOf(userId));
        parameters.put("operatorName", userName);
        // proccessTime is set on every update, whatever proccessStatus the request carries.
        parameters.put("proccessTime", DateTimeUtils.currentDay());
        
        //调用DAO层
        EntityDao<FeedBack> entityDAO = applicationContext.getEntityDAO("feedBack");
        // Unlike the delete and inquiry services, no PrimaryKey is built here; the map itself,
        // feedBackId and the three added fields included, is the only input to update.
        FeedBack entity = entityDAO.update(parameters);
        if(null == entity){
            // A null entity from update counts as failure, and success() below is not reached.
            throw new RollBackException("操作失败");
        }
        applicationContext.success();
    }
}
