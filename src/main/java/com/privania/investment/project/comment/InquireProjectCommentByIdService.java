/*
 * Returns one project comment by its primary key, together with its replies. execute reads
 * projectCommentId from the request and loads that row. It then queries rows whose superId equals
 * the comment's id and whose projectCommentType is "2", serializes them into a JSON array string
 * under answers, and sets the combined map as the response data. A missing comment throws
 * RollBackException instead of answering with no data.
 */
package com.privania.investment.project.comment;

import com.privania.entity.ProjectComment;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.condition.Condition;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.enumeration.ConditionTypeEnum;
import com.framework.entity.pojo.PrimaryKey;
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
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Only encryptType and projectCommentId are required here. The other validateParameters entries
 * describe the comment fields, such as type 1 for a question, 2 for an answer and superId -1 for a
 * root. returnParameters lists the keys of the map set as response data below.
 */
@ServiceConfig(act = "inquireProjectCommentById", importantParameters = {
		"encryptType",
		"projectCommentId" }, requestEncrypt = CryptEnum.SIGN, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, responseEncrypt = CryptEnum.PLAIN, responseType = ResponseTypeEnum.MAP_DATA_JSON, requireLogin = LoginEnum.NOT_REQUIRE, terminalType = TerminalTypeEnum.WEB, returnParameters = {
						"projectCommentId",
						"projectCommentContent",
						"projectId",
						"projectCommentType",
						"superId", "userId",
						"userName", "createTime",
						"proccessStatus",
						"operatorId", "operatorName",
						"answers" }, description = "查询项目评论详细内容", validateParameters = {
								@Field(fieldName = "projectCommentId", fieldType = FieldTypeEnum.BIG_INT, description = "项目评论id"),
								@Field(fieldName = "projectCommentContent", fieldType = FieldTypeEnum.CHAR128, description = "项目评论的内容"),
								@Field(fieldName = "projectId", fieldType = FieldTypeEnum.BIG_INT, description = "评论项目id"),
								@Field(fieldName = "projectCommentType", fieldType = FieldTypeEnum.TYINT, description = "评论的类型1-问题 2-回答"),
								@Field(fieldName = "superId", fieldType = FieldTypeEnum.BIG_INT, description = "父id默认-1 根节点 "),
								@Field(fieldName = "userId", fieldType = FieldTypeEnum.BIG_INT, description = "评论人id"),
								@Field(fieldName = "userName", fieldType = FieldTypeEnum.CHAR11, description = "评论人姓名"),
								@Field(fieldName = "createTime", fieldType = FieldTypeEnum.DATETIME, description = "评论或者回答的时间"),
								@Field(fieldName = "proccessStatus", fieldType = FieldTypeEnum.TYINT, description = "处理状态1-未处理 0-已经处理"),
								@Field(fieldName = "operatorId", fieldType = FieldTypeEnum.BIG_INT, description = "操作人id"),
								@Field(fieldName = "operatorName", fieldType = FieldTypeEnum.CHAR36, description = "操作人名称"),
								@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session类型"),
								@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class InquireProjectCommentByIdService implements Service {

	private Logger logger = LogFactory.getInstance()
			.getLogger(InquireProjectCommentByIdService.class);

	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();

		if (logger.isDebugEnabled()) {
			logger.debug("parameters={}", parameters);
		}

		// The primary key holds the single field projectCommentId, taken as the string the client
		// sent.
		PrimaryKey primaryKey = new PrimaryKey();
		primaryKey.putKeyField("projectCommentId",
				String.valueOf(parameters.get("projectCommentId")));

		EntityDao<ProjectComment> entityDAO = applicationContext.getEntityDAO(
				"projectComment");
		ProjectComment pc = entityDAO.inqurieByKey(primaryKey);

		// A missing comment is treated as an error, unlike the paged list service, which answers
		// an empty page with noData.
		if (null == pc) {
			throw new RollBackException("操作失败");
		}
		else {
			Condition superIdCondt = new Condition("superId",
					ConditionTypeEnum.EQUAL, String.valueOf(pc.getProjectCommentId()));
			// Type "2" keeps only answers among the direct children, so replies of any other type
			// are left out here even though the paged list includes them.
			Condition typeCondt = new Condition("projectCommentType",
					ConditionTypeEnum.EQUAL, "2");

			List<Condition> conditionList = new ArrayList<Condition>(2);
			conditionList.add(superIdCondt);
			conditionList.add(typeCondt);

			// One query fetches all matching children at once, and only one level of replies is
			// read.
			List<ProjectComment> pcList = entityDAO.inquireByCondition(conditionList);

			// The comment's own fields and its answers are returned in one flat map; answers holds
			// JSON text, not a nested list.
			Map<String, String> projectCommentMap = pc.toMap();
			projectCommentMap.put("answers", JsonUtils
					.mapListToJsonArray(ConverterUtils.toMapList(pcList)));

			applicationContext.setMapData(projectCommentMap);
			applicationContext.success();
		}

	}
}
