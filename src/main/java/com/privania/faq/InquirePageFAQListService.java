/*
 * Returns one page of FAQ rows, sorted by createTime ascending, together with the total count and
 * page total, encrypted as AES. execute reads pageNo and pageCount from the flat parameter map and
 * passes them, with an empty condition list and a createTime order, to inquirePageByCondition. It
 * then reads the rows from the returned PageModel. A null row list raises RollBackException, and
 * an empty one ends in noData(). Otherwise the rows, count and page total are set on the context
 * before success().
 */
package com.privania.faq;

import com.privania.entity.FAQ;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.condition.Condition;
import com.framework.entity.condition.Order;
import com.framework.entity.dao.EntityDao;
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

@ServiceConfig(
		act = "inquirePageFAQList",
		importantParameters = { "session", "pageCount", "pageNo",
				"encryptType" },
		requestEncrypt = CryptEnum.AES,
		parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
		responseEncrypt = CryptEnum.AES,
		responseType = ResponseTypeEnum.ENTITY_LIST_JSON_PAGE,
		terminalType = TerminalTypeEnum.WEB,
		requireLogin = LoginEnum.REQUIRE,
		returnParameters = { "fAQId", "fAQTitle", "fAQContent",
				"fAQCategoryId", "operatorId", "operatorName",
				"effectiveStartTime", "effectiveEndTime", "createTime" },
		description = "分页查询常见问题列表",
		validateParameters = {
				@Field(fieldName = "pageCount",
						fieldType = FieldTypeEnum.INT, 
						description = "分页参数"),
				@Field(fieldName = "pageNo", 
						fieldType = FieldTypeEnum.INT, 
						description = "分页参数"),
				@Field(fieldName = "session",
						fieldType = FieldTypeEnum.CHAR1024, 
						description = "session信息"),
				@Field(fieldName = "encryptType", 
						fieldType = FieldTypeEnum.TYINT, 
						description = "加密类型") })
public class InquirePageFAQListService implements Service {
	private Logger logger = LogFactory.getInstance().getLogger(InquirePageFAQListService.class);

	@SuppressWarnings("unchecked")
	@Override
	public void execute() {
		// 获取上下文
		ApplicationContext applicationContext = ApplicationContext.CTX;

		// 获取简单参数
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		if(logger.isDebugEnabled()){
			logger.debug("parameters={}",parameters);
		}

		// Both values arrive as strings. Integer.parseInt below throws NumberFormatException if
		// either is missing or is not a whole number, and that happens before the DAO is called.
		String pageCount = parameters.get("pageCount");
		String pageNo = parameters.get("pageNo");
		// 获取dao

		EntityDao<FAQ> entityDAO = applicationContext.getEntityDAO("fAQ");

		List<Order> orderList = new ArrayList<Order>();
		Order order = new Order("createTime", OrderEnum.ASC);
		orderList.add(order);

		List<Condition> conditionList = new ArrayList<Condition>(0);

		// pageNo goes in as the second argument and pageCount as the third. With pageNo=2 and
		// pageCount=10, the call receives 2 and then 10.
		PageModel enityPageMode = entityDAO.inquirePageByCondition(
				conditionList, Integer.parseInt(pageNo),
				Integer.parseInt(pageCount), orderList);
		// 获取常见问题的列表
		List<FAQ> entityList = enityPageMode.getDataList();
		if (null == entityList) {
			throw new RollBackException("操作失败");
		}
		// An empty page returns early through noData(), so count and page total are never set for
		// it.
		if (entityList.isEmpty()) {
			applicationContext.noData();
			return;
		}
		applicationContext.setEntityList(entityList);
		// Count and page total come from the same PageModel as the rows, so they describe the same
		// query.
		applicationContext.setCount(enityPageMode.getTotalCount());
		applicationContext.setTotalPage(enityPageMode.getTotalPage());
		applicationContext.success();
	}
}
