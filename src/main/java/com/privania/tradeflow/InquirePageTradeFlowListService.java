/*
 * Pages through trade flow records filtered by any mix of trade type, operator-name substring and
 * a time window on tradeFlowTime, with results ordered newest first. Each non-empty filter
 * parameter becomes one Condition. The list then goes with the parsed page number, page size and
 * order list to the DAO's paged query. The returned PageModel supplies the entity list, total
 * count and total page number, which are set on the context before success. A null data list
 * throws RollBackException, while an empty list still reports success.
 */
package com.privania.tradeflow;

import com.privania.entity.TradeFlow;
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

@ServiceConfig(act = "inquirePageTradeFlowList", //
importantParameters = { "session", "pageCount", "pageNo", "encryptType" }, //
minorParameters = { "tradeType", "userName", "startTradeFlowTime", "endTradeFlowTime" }, //
requestEncrypt = CryptEnum.AES, //
parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, //
responseEncrypt = CryptEnum.AES, //
responseType = ResponseTypeEnum.ENTITY_LIST_JSON_PAGE, //
terminalType = TerminalTypeEnum.WEB, //
requireLogin = LoginEnum.REQUIRE, //
returnParameters = { "tradeFlowId", "userId", "operatorName", "tradeFlowType", "balance", "tradeFlowAbstract",
		"tradeFlowAmount", "feeAmount", "projectId", "claimsId", "tradeFlowStatus", "tradeFlowTime" }, //
description = "分页查询用户交易流水", //
validateParameters = { @Field(fieldName = "tradeType", fieldType = FieldTypeEnum.TYINT, description = "交易类型; 1:充值 2:提现 3:投资4:收益5:回收本金"), //
		@Field(fieldName = "userName", fieldType = FieldTypeEnum.CHAR16, description = "用户名"), //
		@Field(fieldName = "startTradeFlowTime", fieldType = FieldTypeEnum.DATETIME_OR_EMPTY, description = "交易开始时间"), //
		@Field(fieldName = "endTradeFlowTime", fieldType = FieldTypeEnum.DATETIME_OR_EMPTY, description = "交易结束时间"), //
		@Field(fieldName = "pageCount", fieldType = FieldTypeEnum.INT, description = "分页参数"), //
		@Field(fieldName = "pageNo", fieldType = FieldTypeEnum.INT, description = "分页参数"), //
		@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"), //
		@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") } //
)
public class InquirePageTradeFlowListService implements Service {
	private Logger logger = LogFactory.getInstance().getLogger(InquirePageTradeFlowListService.class);

	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();

		if (logger.isDebugEnabled()) {
			logger.debug("parameters={}", parameters);
		}
		String pageCount = parameters.get("pageCount");
		String pageNo = parameters.get("pageNo");
		String userName = parameters.get("userName");
		String tradeType = parameters.get("tradeType");
		String startTradeFlow = parameters.get("startTradeFlowTime");
		String endTradeFlowTime = parameters.get("endTradeFlowTime");
		EntityDao<TradeFlow> entityDAO = applicationContext.getEntityDAO("tradeFlow");

		// Initial capacity only; up to four conditions may be added and the list grows as needed,
		// and an empty list applies no filter.
		List<Condition> conditionList = new ArrayList<Condition>(3);

		if (tradeType != null && !tradeType.isEmpty()) {
			Condition tradeTypeCondition = new Condition("tradeFlowType", ConditionTypeEnum.EQUAL, tradeType);
			conditionList.add(tradeTypeCondition);
		}
		if (userName != null && !userName.isEmpty()) {
			// Wraps the name in % on both sides for a substring match on operatorName, e.g. "li"
			// becomes "%li%".
			Condition operatorNameCondition = new Condition("operatorName", ConditionTypeEnum.LIKE, "%" + userName + "%");
			conditionList.add(operatorNameCondition);
		}
		if (startTradeFlow != null && !startTradeFlow.isEmpty()) {
			// Start and end times are two separate conditions on the same tradeFlowTime column,
			// GRATE_EQUAL here and LESS_EQUAL below, so either bound can be given alone.
			Condition startTradeFlowCondition = new Condition("tradeFlowTime", ConditionTypeEnum.GRATE_EQUAL, startTradeFlow);
			conditionList.add(startTradeFlowCondition);
		}
		if (endTradeFlowTime != null && !endTradeFlowTime.isEmpty()) {
			Condition endTradeFlowCondition = new Condition("tradeFlowTime", ConditionTypeEnum.LESS_EQUAL, endTradeFlowTime);
			conditionList.add(endTradeFlowCondition);
		}

		// The ordering never depends on the request.
		List<Order> orderList = buildOrder(parameters);

		// pageNo and pageCount are parsed here, and parseInt throws on a missing or non-numeric
		// value.
		PageModel enityPageMode = entityDAO.inquirePageByCondition(conditionList, Integer.parseInt(pageNo), Integer.parseInt(pageCount), orderList);
		List<TradeFlow> entityList = enityPageMode.getDataList();
		// Only a null list counts as failure, and the exception rolls back the request; an empty
		// page falls through to success with a zero-length list.
		if (null == entityList) {
			throw new RollBackException("操作失败");
		} else {
			applicationContext.setEntityList(entityList);
			applicationContext.setCount(enityPageMode.getTotalCount());
			applicationContext.setTotalPage(enityPageMode.getTotalPage());
			applicationContext.success();
		}

	}

	// Ignores its parameters and always returns one order, tradeFlowTime descending, so the newest
	// records come first on page 1.
	private List<Order> buildOrder(Map<String, String> parameters) {
		List<Order> orderList = new ArrayList<Order>(1);
		Order order = new Order("tradeFlowTime", OrderEnum.DESC);
		orderList.add(order);
		return orderList;
	}

}
