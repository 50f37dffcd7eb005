/*
 * Lists feedback records for the "inquireFeedBackList" action, optionally filtered by processing
 * status and sorted oldest first. execute reads the request map from ApplicationContext.CTX and
 * logs it without the session when debug is on. It turns the map into conditions through
 * buildCondition and passes those, with a single ascending createTime order, to the "feedBack"
 * DAO. A null list becomes a RollBackException; any other list, including an empty one, is stored
 * on the context before success() is signalled.
 */
package com.privania.feedback;

import com.privania.entity.FeedBack;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.condition.Condition;
import com.framework.entity.condition.Order;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.enumeration.ConditionTypeEnum;
import com.framework.entity.enumeration.OrderEnum;
import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.FieldTypeEnum;
import com.framework.enumeration.LoginEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
import com.frameworkLog.factory.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 查询反馈列表
 * 
 */
@ServiceConfig(
        description = "查询反馈列表", 
        act = "inquireFeedBackList", 
        importantParameters = {"session","encryptType"}, 
        minorParameters = {"proccessStatus"}, 
        requestEncrypt = CryptEnum.AES, 
        parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, 
        responseEncrypt = CryptEnum.AES, 
        responseType = ResponseTypeEnum.ENTITY_LIST_JSON, 
        terminalType = TerminalTypeEnum.WEB, 
        validateParameters = {
            @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"), 
            @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") 
            }, 
            requireLogin = LoginEnum.REQUIRE,
            returnParameters = {
                "feedBackId",
                "feedBackContent",
                "userId",
                "userName",
                "proccessStatus",
                "operatorId",
                "operatorName",
                "proccessTime",
                "createTime"
            } 
        )
public class InquireFeedBackListService implements Service {
    
    // One logger per service instance, named after this class and used only for the parameter dump
    // below.
    private Logger logger = LogFactory.getInstance().getLogger(InquireFeedBackListService.class);
    
    @Override
    public void execute() {
        ApplicationContext applicationContext = ApplicationContext.CTX;
        Map<String, String> parameters = applicationContext.getSimpleMapParameters();
        
        // Copying and formatting the map only happens when debug logging is on.
        if(logger.isDebugEnabled()){
            //不记录session
            Map<String, String> loggedParameters = new HashMap<String, String>(parameters);
            // The session is removed from the copy alone, so buildCondition still receives the
            // full request map.
            loggedParameters.remove("session");
            logger.debug("parameters={}",loggedParameters);
        }

        //调用DAO层
        EntityDao<FeedBack> entityDAO = applicationContext.getEntityDAO("feedBack");
        // Only proccessStatus, declared as a minor parameter, can add a condition; session and
        // encryptType never reach the query.
        List<Condition> conditionList = buildCondition(parameters);
        
        List<Order> orderList = new ArrayList<Order>();
        // Ascending createTime puts the earliest feedback first, and this single Order is the
        // whole sort.
        Order order = new Order("createTime", OrderEnum.ASC);
        orderList.add(order);
        List<FeedBack> entityList = entityDAO.inquireByCondition(conditionList, orderList);
        //向表示层填充数据
        if(null == entityList){
            // Only a null list fails here; there is no separate no-data branch, so an empty list
            // still goes to setEntityList and success().
            throw new RollBackException("操作失败");
        }
        applicationContext.setEntityList(entityList);
        applicationContext.success();
    }

    /**
     * build the condition
     * 
     * @param parameters
     * @return
     */
    private List<Condition> buildCondition(Map<String, String> parameters) {
        // The result is never null: without a proccessStatus key it comes back empty, and with one
        // it holds exactly one EQUAL condition.
        List<Condition> conditionList = new ArrayList<Condition>(2);
        //处理状态过滤
        if(parameters.containsKey("proccessStatus")){
            // Presence is tested with containsKey, so a key sent with an empty value still filters
            // on the empty string; proccessStatus "1" gives the condition proccessStatus EQUAL
            // "1".
            Condition condition = new Condition("proccessStatus", ConditionTypeEnum.EQUAL, parameters.get("proccessStatus"));
            conditionList.add(condition);
        }
        return conditionList;
    }
}
