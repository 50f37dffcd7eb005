/*
 * Serves one page of a project's top-level comments, those whose superId is "-1", oldest first,
 * and attaches each comment's replies as a JSON string. execute builds the conditions and the
 * order, asks the DAO for the page, then calls buildAnswers once per returned comment. A page of
 * 10 comments therefore costs one page query plus 10 reply queries. The comment maps are returned
 * under projectCommentList, together with the total count and total pages from the same PageModel.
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
import com.framework.entity.pojo.PageModel;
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

/**
 * 分页查询项目评论列表
 *
 */
@ServiceConfig(act = "inquirePageProjectCommentList", importantParameters = {
		"pageCount", "pageNo",
		"projectId",
		"encryptType" }, requestEncrypt = CryptEnum.SIGN, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, responseEncrypt = CryptEnum.PLAIN, responseType = ResponseTypeEnum.MAP_DATA_LIST_JSON_PAGE, terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.NOT_REQUIRE, returnParameters = {
						"projectCommentId",
						"projectCommentContent",
						"projectId",
						"projectCommentType",
						"superId", "userId",
						"userName", "createTime",
						"proccessStatus",
						"operatorId", "operatorName",
						"answers" }, description = "分页查询项目评论列表", validateParameters = {
								@Field(fieldName = "pageCount", fieldType = FieldTypeEnum.INT, description = "分页参数"),
								@Field(fieldName = "pageNo", fieldType = FieldTypeEnum.INT, description = "分页参数"),
								@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
								@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型"),
								@Field(fieldName = "projectId", fieldType = FieldTypeEnum.BIG_INT, description = "评论项目id") })
public class InquirePageProjectCommentListService implements Service {

	private Logger logger = LogFactory.getInstance()
			.getLogger(InquirePageProjectCommentListService.class);

	@Override
	public void execute() {

		ApplicationContext applicationContext = ApplicationContext.CTX;
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();

		if (logger.isDebugEnabled()) {
			logger.debug("parameters={}", parameters);
		}

		// Both values arrive as strings and are parsed with Integer.parseInt at the page query, so
		// a non-numeric value throws NumberFormatException there.
		String pageCount = parameters.get("pageCount");
		String pageNo = parameters.get("pageNo");

		EntityDao<ProjectComment> entityDAO = applicationContext.getEntityDAO(
				"projectComment");

		// "-1" in superId marks a root comment. Replies carry their parent's projectCommentId in
		// superId, which buildAnswers relies on to find them.
		Condition supIdcondition = new Condition("superId",
				ConditionTypeEnum.EQUAL, "-1");
		Condition projectIdcondition = new Condition("projectId",
				ConditionTypeEnum.EQUAL, parameters.get("projectId"));
		List<Condition> conditionList = new ArrayList<Condition>(2);
		conditionList.add(supIdcondition);
		conditionList.add(projectIdcondition);

		List<Order> orderList = new ArrayList<Order>();
		// Sorting by createTime ascending keeps a fixed order both within a page and across pages.
		Order order = new Order("createTime", OrderEnum.ASC);
		orderList.add(order);

		PageModel enityPageMode = entityDAO.inquirePageByCondition(conditionList,
				Integer.parseInt(pageNo), Integer.parseInt(pageCount), orderList);

		List<ProjectComment> entityList = enityPageMode.getDataList();

		// A null data list counts as a failure and throws. An empty list is a normal outcome
		// answered with noData, and the return skips the success call.
		if (null == entityList) {
			throw new RollBackException("操作失败");
		}
		else if (entityList.isEmpty()) {
			applicationContext.noData();
			return;
		}
		else {

			List<Map> projectCommentList = new ArrayList<Map>(entityList.size());

			for (ProjectComment pc : entityList) {

				// toMap gives the string map that is returned; buildAnswers adds the answers key
				// to it in place before it joins the list.
				Map<String, String> projectCommentMap = pc.toMap();
				buildAnswers(entityDAO, pc.getProjectCommentId(), projectCommentMap);
				projectCommentList.add(projectCommentMap);
			}

			// The list is wrapped under the projectCommentList key because setListMapData takes a
			// map rather than a list.
			Map rstMap = new HashMap();
			rstMap.put("projectCommentList", projectCommentList);

			applicationContext.setListMapData(rstMap);
			applicationContext.setCount(enityPageMode.getTotalCount());
			applicationContext.setTotalPage(enityPageMode.getTotalPage());

			applicationContext.success();
		}
	}

	/**
	 * 根据父节点id构造所有的回答
	 */
	private void buildAnswers(EntityDao<ProjectComment> entityDAO,
			long projectCommentId, Map<String, String> projectCommentMap) {

		// Matches every comment whose superId equals the parent id, with no type filter, unlike
		// the single-comment lookup, which also requires projectCommentType "2". Only direct
		// children are found, not replies to replies.
		Condition condition = new Condition("superId",
				ConditionTypeEnum.EQUAL, String.valueOf(projectCommentId));

		List<Condition> conditionList = new ArrayList<Condition>(1);
		conditionList.add(condition);

		List<ProjectComment> pcList = entityDAO.inquireByCondition(conditionList);

		// The replies are turned into maps and serialized into one JSON array string, so answers
		// is text stored inside a Map<String, String>.
		projectCommentMap.put("answers",
				JsonUtils.mapListToJsonArray(ConverterUtils.toMapList(pcList)));
	}
}
