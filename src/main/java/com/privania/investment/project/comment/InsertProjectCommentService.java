/*
 * Handles insertProjectComment, which stores a reply under an existing comment of a project for a
 * logged-in user. execute first looks up the comment whose projectCommentId equals the request's
 * superId within the given projectId, and stops with RollBackException code 5000 if none is found.
 * It then adds projectCommentType "2", the operator's id and name from the session, and createTime
 * to the same parameter map. That map is inserted as a new projectComment row. The request arrives
 * AES-encrypted and the response carries no data.
 */
package com.privania.investment.project.comment;

import com.privania.entity.ProjectComment;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.condition.Condition;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.enumeration.ConditionTypeEnum;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/** 新增项目评论 . */
@ServiceConfig(
        act = "insertProjectComment",
        importantParameters = {"session", "encryptType", "projectId", "superId",
                "projectCommentContent"},
        minorParameters = {"proccessStatus"},
        requestEncrypt = CryptEnum.AES,
        parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
        responseEncrypt = CryptEnum.PLAIN,
        responseType = ResponseTypeEnum.NO_DATA_JSON,
        terminalType = TerminalTypeEnum.WEB,
        requireLogin = LoginEnum.REQUIRE, description = "新增项目评论",
        validateParameters = {

                // 项目评论内容
                @Field(fieldName = "projectCommentContent", fieldType = FieldTypeEnum.CHAR128, description = "项目评论的内容"),
                // 项目Id
                @Field(fieldName = "projectId", fieldType = FieldTypeEnum.BIG_INT, description = "评论项目id"),
                // 项目评论类型
                @Field(fieldName = "projectCommentType", fieldType = FieldTypeEnum.TYINT, description = "评论的类型1-问题 2-回答"),
                // 父节点id
                @Field(fieldName = "superId", fieldType = FieldTypeEnum.BIG_INT, description = "父id默认-1 根节点 "),
                // 处理状态
                @Field(fieldName = "proccessStatus", fieldType = FieldTypeEnum.TYINT, description = "处理状态1-未处理 0-已经处理"),
                // session字段
                @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
                // 加密类型
                @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型")})
public class InsertProjectCommentService implements Service {
    private Logger logger = LogFactory.getInstance().getLogger(InsertProjectCommentService.class);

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
        // userId and userName come from the login session rather than the request, and the puts
        // below overwrite any operatorId or operatorName the client sent.
        long userId = applicationContext.getUserId();

        String userName = applicationContext.getUserName();

        String projectId = parameters.get("projectId");
        String superId = parameters.get("superId");
        List<Condition> conditionList = new ArrayList<>(2);

        Condition projectIdCondt = new Condition("projectId", ConditionTypeEnum.EQUAL, projectId);

        // The parent is found by its own key: the request's superId is compared with
        // projectCommentId, so superId 42 matches the comment whose id is 42.
        Condition superIdCondt = new Condition("projectCommentId", ConditionTypeEnum.EQUAL, superId);

        conditionList.add(projectIdCondt);
        conditionList.add(superIdCondt);

        // 获得前置项目评论
        EntityDao<ProjectComment> entityDAO = applicationContext.getEntityDAO("projectComment");

        // Together with the projectId condition, this lookup checks that the parent comment
        // belongs to the same project before the reply is stored.
        List<ProjectComment> projectCommentList = entityDAO.inquireByCondition(conditionList);
        // 校验评论id是否存在 不存在 回滚
        if (projectCommentList == null || projectCommentList.isEmpty()) {
            // Rejects both a null and an empty result, with code 5000, unlike the insert failure
            // below, which uses the one-argument constructor.
            throw new RollBackException("操作失败", 5000);
        }
        // 保存到项目评论记录
        parameters.put("projectCommentType", "2");
        // 登陆用户id
        parameters.put("operatorId", String.valueOf(userId));
        // 登陆用户名
        parameters.put("operatorName", userName);
        // 创建时间
        parameters.put("createTime", DateTimeUtils.currentDay());
        // The request map itself is inserted. Its superId links the new row to the parent checked
        // above, projectCommentType is fixed to 2 whatever the client sent, and an optional
        // proccessStatus passes through unchanged.
        ProjectComment entity = entityDAO.insert(parameters);

        // A null entity means the insert produced no row, so the call is rolled back instead of
        // reporting success.
        if (null == entity) {
            throw new RollBackException("操作失败");
        }
        // 设置成功状态码
        applicationContext.success();

    }
}
