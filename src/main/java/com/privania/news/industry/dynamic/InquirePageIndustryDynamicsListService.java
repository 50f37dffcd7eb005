/*
 * Returns one page of industry dynamics records, with a total count and page total. execute reads
 * pageNo and pageCount and builds the same optional createTime window and isFirst-then-createTime
 * ordering as the unpaged list service. It asks the DAO's inquirePageByCondition for a PageModel.
 * The page's data list decides the outcome: null throws RollBackException and empty answers
 * noData. Otherwise the list, total count and total page number are set on the context before
 * success.
 */
package com.privania.news.industry.dynamic;

import com.privania.entity.IndustryDynamics;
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
import com.frameworkLog.factory.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * pageCount and pageNo are declared important with INT field type, while beginTime and endTime
 * stay optional and untyped.
 */
@ServiceConfig(act = "inquirePageIndustryDynamicsList",
				importantParameters = { "session", "pageCount", "pageNo", "encryptType" },
				minorParameters = { "beginTime", "endTime" },
				responseType = ResponseTypeEnum.ENTITY_LIST_JSON_PAGE, requestEncrypt = CryptEnum.AES,
				responseEncrypt = CryptEnum.AES,
				parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
				terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE,
				returnParameters = { "industryDynamicsId", "industryDynamicsTitle",
						"industryDynamicsContent", "newsCategoryId", "isFirst", "operatorId",
						"operatorName", "effectiveStartTime", "effectiveEndTime", "createTime",
						"source", "operateTime" },
				description = "分页查询IndustryDynamics",
				validateParameters = {
						@Field(fieldName = "pageCount", fieldType = FieldTypeEnum.INT,
									description = "分页参数"),
						@Field(fieldName = "pageNo", fieldType = FieldTypeEnum.INT, description = "分页参数"),
						@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
						@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class InquirePageIndustryDynamicsListService implements Service {

	private Logger logger = LogFactory.getInstance().getLogger(
				InquirePageIndustryDynamicsListService.class);

	@Override
	public void execute() {
		ApplicationContext context = ApplicationContext.CTX;
		Map<String, String> parameters = context.getSimpleMapParameters();

		if (logger.isDebugEnabled()) {
			logger.debug("parameters={}", parameters);
		}

		// Both values stay strings until the call below. If either is absent or not a whole
		// number, Integer.parseInt throws NumberFormatException before inquirePageByCondition
		// runs.
		String pageCount = parameters.get("pageCount");
		String pageNo = parameters.get("pageNo");

		List<Condition> conditionList = buildCondition(parameters);
		List<Order> orderList = new ArrayList<Order>();
		Order order = new Order("isFirst", OrderEnum.DESC);
		orderList.add(order);
		order = new Order("createTime", OrderEnum.ASC);
		orderList.add(order);

		EntityDao<IndustryDynamics> industryDynamicsDAO = context.getEntityDAO("industryDynamics");
		// The arguments go in as pageNo first, then pageCount, then the orders. Swapping the two
		// ints would request a different page without any error.
		PageModel enityPageMode = industryDynamicsDAO.inquirePageByCondition(conditionList,
					Integer.parseInt(pageNo), Integer.parseInt(pageCount), orderList);
		List<IndustryDynamics> entityList = enityPageMode.getDataList();
		if (null == entityList) {
			throw new RollBackException("操作失败");
		}

		// An empty page returns early with noData, so the count and page total are not set in that
		// case.
		if (entityList.isEmpty()) {
			context.noData();
			return;
		}
		context.setEntityList(entityList);
		context.setCount(enityPageMode.getTotalCount());
		context.setTotalPage(enityPageMode.getTotalPage());
		context.success();
	}
	// Same builder as in the unpaged list service. beginTime adds a GRATE_EQUAL condition and
	// endTime a LESS_EQUAL condition on createTime. Both present give two conditions; neither
	// gives an empty list, so only paging and ordering apply.
	private List<Condition> buildCondition(Map<String, String> parameters) {
		List<Condition> conditionList = new ArrayList<Condition>(2);
		if (parameters.containsKey("beginTime")) {
			Condition condition = new Condition("createTime", ConditionTypeEnum.GRATE_EQUAL,
						parameters.get("beginTime"));
			conditionList.add(condition);
		}

		if (parameters.containsKey("endTime")) {
			Condition condition = new Condition("createTime", ConditionTypeEnum.LESS_EQUAL,
						parameters.get("endTime"));
			conditionList.add(condition);
		}
		return conditionList;
	}
}
