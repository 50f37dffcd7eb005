/*
 * Answers the inquireProjectCommentList call with the top-level comments of one project and the
 * replies under each of them. execute reads projectId from the request and fetches that project's
 * comments whose superId is "-1", ordered by createTime ascending. It then calls buildAnswers once
 * per comment, which adds an "answers" entry holding that comment's direct replies as a JSON array
 * string. The rows are returned under the key "projectCommentList" as list-map data, and the call
 * needs no login.
 */
package com.privania.investment.project.comment;

import com.privania.entity.ProjectComment;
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
import com.framework.utils.ConverterUtils;
import com.framework.utils.JsonUtils;
import com.frameworkLog.factory.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/** 查询项目评论列表 . */
@ServiceConfig(
        act = "inquireProjectCommentList",
        importantParameters = {"encryptType", "projectId"},
        requestEncrypt = CryptEnum.SIGN,
        parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
        responseEncrypt = CryptEnum.PLAIN,
        responseType = ResponseTypeEnum.MAP_DATA_LIST_JSON,
        terminalType = TerminalTypeEnum.WEB,
        requireLogin = LoginEnum.NOT_REQUIRE,
        returnParameters = {"projectCommentId", "projectCommentContent", "projectId", "projectCommentType", "superId",
                "userId", "userName", "createTime", "proccessStatus", "operatorId", "operatorName",
                "answers"}, description = "查询项目评论列表",
        validateParameters = {
                // session字段
                @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
                // 加密类型字段
                @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型"),
                // 项目Id
                @Field(fieldName = "projectId", fieldType = FieldTypeEnum.BIG_INT, description = "评论项目id")})
public class InquireProjectCommentListService implements Service {
    private Logger logger = LogFactory.getInstance().getLogger(InquireProjectCommentListService.class);

    @Override
    public void execute() {

        // ----------------项目评论----------------
        // 获取上下文
        ApplicationContext applicationContext = ApplicationContext.CTX;
        // 获取参数
        Map<String, String> parameters = applicationContext.getSimpleMapParameters();
        // 输出输入报文体日志
        if (logger.isDebugEnabled()) {
            logger.debug("parameters={}", parameters);
        }

        // 获取EntityDao
        EntityDao<ProjectComment> entityDAO = applicationContext.getEntityDAO("projectComment");
        // Questions are stored with superId "-1", while replies carry the id of the comment they
        // answer, so this condition keeps only questions and leaves the replies to buildAnswers.
        Condition supIdcondition = new Condition("superId", ConditionTypeEnum.EQUAL, "-1");

        Condition projectIdcondition = new Condition("projectId", ConditionTypeEnum.EQUAL, parameters.get("projectId"));

        // Both conditions are passed together to one query, so each returned row is a question
        // belonging to the requested project.
        List<Condition> conditionList = new ArrayList<>(2);
        conditionList.add(supIdcondition);
        conditionList.add(projectIdcondition);

        // Ascending createTime puts the oldest question first; the replies fetched in buildAnswers
        // are queried without an order list.
        List<Order> orderList = new ArrayList<>();
        Order order = new Order("createTime", OrderEnum.ASC);
        orderList.add(order);

        // 按条件查询
        List<ProjectComment> entityList = entityDAO.inquireByCondition(conditionList, orderList);
        // A null list is treated as a failed query and raises RollBackException; an empty list
        // passes and yields an empty projectCommentList.
        if (null == entityList) {
            throw new RollBackException("操作失败");
        }

        // Presized to the number of questions, since each question produces exactly one row map.
        List<Map> projectCommentList = new ArrayList<>(entityList.size());
        for (ProjectComment pc : entityList) {
            // 查询问题下的答复内容
            Map<String, String> projectCommentMap = pc.toMap();
            // Runs one extra query per question: a project with three questions costs four queries
            // in total for this call.
            buildAnswers(entityDAO, pc.getProjectCommentId(), projectCommentMap);
            projectCommentList.add(projectCommentMap);
        }

        // The row list is wrapped in a map under the key projectCommentList before being handed to
        // setListMapData.
        Map rstMap = new HashMap<>();
        rstMap.put("projectCommentList", projectCommentList);

        applicationContext.setListMapData(rstMap);

        // 设置成功状态码
        applicationContext.success();
    }

    /** 构建问题下的答复内容 */
    private void buildAnswers(EntityDao<ProjectComment> entityDAO, long projectCommentId,
            Map<String, String> projectCommentMap) {
        // Matches rows whose superId equals this comment's id; for example, id 42 becomes the
        // string "42". Only direct replies are found this way, because a reply to a reply carries
        // the reply's id instead.
        Condition condition = new Condition("superId", ConditionTypeEnum.EQUAL, String.valueOf(projectCommentId));

        List<Condition> conditionList = new ArrayList<>(1);
        conditionList.add(condition);

        List<ProjectComment> pcList = entityDAO.inquireByCondition(conditionList);
        // Entities become maps and then one JSON array string, because the row map holds only
        // string values; the caller's map is changed in place.
        projectCommentMap.put("answers",
                JsonUtils.mapListToJsonArray(ConverterUtils.toMapList(pcList)));
    }
}
