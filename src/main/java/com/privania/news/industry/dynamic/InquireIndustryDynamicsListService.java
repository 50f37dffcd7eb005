/*
 * Returns industry dynamics records as an entity list, optionally limited to a createTime window.
 * execute builds zero to two createTime conditions from the optional beginTime and endTime
 * parameters. It fixes the order to isFirst descending, then createTime ascending, and passes
 * conditions and orders to the DAO's inquireByCondition. A non-null list, even an empty one, is
 * set on the context and reported as success; only a null list throws RollBackException.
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
 * beginTime and endTime are minor parameters and have no field type declared in
 * validateParameters. Only session and encryptType are typed here.
 */
@ServiceConfig(act = "inquireIndustryDynamicsList",
				importantParameters = { "session", "encryptType" },
				minorParameters = { "beginTime", "endTime" },
				responseType = ResponseTypeEnum.ENTITY_LIST_JSON, requestEncrypt = CryptEnum.AES,
				responseEncrypt = CryptEnum.AES,
				parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
				terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE,
				returnParameters = { "industryDynamicsId", "industryDynamicsTitle",
						"industryDynamicsContent", "newsCategoryId", "isFirst", "operatorId",
						"operatorName", "effectiveStartTime", "effectiveEndTime", "createTime",
						"source", "operateTime" },
				description = "查询IndustryDynamics配置",
				validateParameters = { @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
						@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class InquireIndustryDynamicsListService implements Service {

	private Logger logger = LogFactory.getInstance().getLogger(
				InquireIndustryDynamicsListService.class);

	@Override
	public void execute() {
		ApplicationContext context = ApplicationContext.CTX;
		Map<String, String> parameters = context.getSimpleMapParameters();

		if (logger.isDebugEnabled()) {
			logger.debug("parameters={}", parameters);
		}

		List<Condition> conditionList = buildCondition(parameters);
		// The first order sorts by isFirst descending, the second by createTime ascending within
		// equal isFirst. For example, rows (isFirst 0, day 1), (1, day 3) and (1, day 2) would
		// come back as (1, day 2), (1, day 3), (0, day 1).
		List<Order> orderList = new ArrayList<Order>();
		Order order = new Order("isFirst", OrderEnum.DESC);
		orderList.add(order);
		order = new Order("createTime", OrderEnum.ASC);
		orderList.add(order);

		EntityDao<IndustryDynamics> industryDynamicsDAO = context.getEntityDAO("industryDynamics");
		List<IndustryDynamics> entityList = industryDynamicsDAO.inquireByCondition(conditionList,
					orderList);
		// An empty list still counts as success here, unlike the paged service, which answers
		// noData.
		if (null != entityList) {
			context.setEntityList(entityList);
			context.success();
			return;
		}
		throw new RollBackException("操作失败");
	}

	// Builds the filter conditions. beginTime adds a GRATE_EQUAL condition on createTime and
	// endTime a LESS_EQUAL one, so the result holds zero, one or two conditions, and the capacity
	// of 2 matches that maximum. Because containsKey is tested rather than the value, a key that
	// is present with a null value still yields a condition carrying null.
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
