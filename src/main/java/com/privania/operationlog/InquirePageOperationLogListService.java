/*
 * Answers inquirePageOperationLogList with one page of operation log records. It turns up to three
 * optional request fields into filter conditions: a LIKE on operatorName and a lower and upper
 * bound on operateTime. It passes them with pageNo and pageCount to the operationLog DAO's paged
 * query. A non-empty page fills the context with the records, total count and total pages. An
 * empty page reports noData, and a null list throws RollBackException.
 */
package com.privania.operationlog;

import com.privania.entity.OperationLog;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.condition.Condition;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.enumeration.ConditionTypeEnum;
import com.framework.entity.pojo.PageModel;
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
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

@ServiceConfig(act = "inquirePageOperationLogList",
importantParameters={"session","pageCount","pageNo","encryptType"},
minorParameters={"operatorName","startOperateTime","endOperateTime"},
requestEncrypt = CryptEnum.AES,
parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
responseEncrypt = CryptEnum.AES,
responseType = ResponseTypeEnum.ENTITY_LIST_JSON_PAGE,
terminalType = TerminalTypeEnum.WEB,
requireLogin = LoginEnum.REQUIRE,
returnParameters = { "operationLogId",
                     "operatorId",
                     "operatorName",
                     "operateType",
                     "operateDesc",
                     "operateTime" },
description = "分页查询操作日志",
validateParameters = {
        // 必填字段
        @Field(fieldName = "pageCount", fieldType = FieldTypeEnum.INT, description = "分页参数"),
        @Field(fieldName = "pageNo", fieldType = FieldTypeEnum.INT, description = "分页参数"),
        // 条件字段
        @Field(fieldName = "operatorName", fieldType = FieldTypeEnum.CHAR24, description = "操作帐号"),
        @Field(fieldName = "startOperateTime", fieldType = FieldTypeEnum.DATETIME, description = "开始时间"),
        @Field(fieldName = "endOperateTime", fieldType = FieldTypeEnum.DATETIME, description = "结束时间"),  
        @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
        @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class InquirePageOperationLogListService implements Service {

    // 日志工具
    private Logger logger = LogFactory.getInstance().getLogger(InquirePageOperationLogListService.class);

    @Override
    public void execute() {
        ApplicationContext applicationContext = ApplicationContext.CTX;
        Map<String, String> parameters = applicationContext.getSimpleMapParameters();
        // Unlike the other services, this debug call has no isDebugEnabled guard. The {}
        // placeholder still keeps the map from being formatted when debug is off.
        logger.debug("parameters={}", parameters);

        // pageCount and pageNo stay strings until the query call, where Integer.parseInt turns
        // them into numbers. A null or non-numeric value there throws NumberFormatException.
        String pageCount = parameters.get("pageCount");
        String pageNo = parameters.get("pageNo");
        String operatorName = parameters.get("operatorName");
        String startOperateTime = parameters.get("startOperateTime");
        String endOperateTime = parameters.get("endOperateTime");

        EntityDao<OperationLog> entityDAO = applicationContext.getEntityDAO("operationLog");
        // The capacity of 3 matches the most conditions that can be added, one per optional
        // filter.
        List<Condition> conditionList = new ArrayList<>(3);
        // Null and empty strings both mean the filter is not used. For example, an operatorName of
        // "adm" becomes a LIKE condition on "%adm%", which matches any name containing it.
        if ((operatorName != null) && !operatorName.isEmpty()) {
            // 账号为非必填列，有则模糊匹配
            Condition operatorNameCondition = new Condition("operatorName", ConditionTypeEnum.LIKE, "%" + operatorName
                    + "%");
            conditionList.add(operatorNameCondition);
        }
        if ((startOperateTime != null) && !startOperateTime.isEmpty()) {
            // The start time becomes an inclusive lower bound on operateTime.
            Condition startOperateTimeCondition = new Condition("operateTime", ConditionTypeEnum.GRATE_EQUAL,
                    startOperateTime);
            conditionList.add(startOperateTimeCondition);
        }
        if ((endOperateTime != null) && !endOperateTime.isEmpty()) {
            // The end time is an inclusive upper bound on the same column. With only one of the
            // two times given, the range is open on the other side. With neither, and no
            // operatorName, the list is empty and the query is not filtered.
            Condition endOperateTimeCondition = new Condition("operateTime", ConditionTypeEnum.LESS_EQUAL,
                    endOperateTime);
            conditionList.add(endOperateTimeCondition);
        }

        // Arguments go in the order conditions, page number, then page size.
        PageModel<OperationLog> enityPageMode = entityDAO.inquirePageByCondition(conditionList, Integer
                .parseInt(pageNo), Integer.parseInt(pageCount));
        List<OperationLog> entityList = enityPageMode.getDataList();
        // The three outcomes are kept apart. A null list is treated as a failure and rolls back.
        // An empty list is a valid result with no data.
        if (entityList != null) {
            if (!entityList.isEmpty()) {
                applicationContext.setEntityList(entityList);
                // The total count and total page count come from the page model, not from the size
                // of this page's list. This lets the client show the full result size for
                // ENTITY_LIST_JSON_PAGE.
                applicationContext.setCount(enityPageMode.getTotalCount());
                applicationContext.setTotalPage(enityPageMode.getTotalPage());
                applicationContext.success();
            } else {
                // noData is used in place of success, so an empty match set is not reported as an
                // error.
                applicationContext.noData();
            }
        } else {
            throw new RollBackException("操作失败");
        }
    }

}
