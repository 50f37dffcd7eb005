/*
 * Returns every FAQ row, sorted by createTime ascending, as an AES-encrypted entity list. execute
 * reads and debug-logs the parameter map, then builds a one-element order list and an empty
 * condition list and passes both to inquireByCondition. A null list raises RollBackException.
 * Otherwise the list, even an empty one, goes onto the context and success() is called.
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

@ServiceConfig(	act="inquireFAQList",			
		importantParameters={"session","encryptType"},
		requestEncrypt=CryptEnum.AES,
		parametersWrapperType=ParameterWrapperTypeEnum.SIMPLE_MAP,
		responseEncrypt=CryptEnum.AES,
		responseType=ResponseTypeEnum.ENTITY_LIST_JSON,
		terminalType=TerminalTypeEnum.WEB,
		requireLogin=LoginEnum.REQUIRE,	
		returnParameters={"fAQId","fAQTitle","fAQContent","fAQCategoryId","operatorId","operatorName","effectiveStartTime","effectiveEndTime","createTime"},			
		description="查询常见问题列表",																
		validateParameters={
			@Field(fieldName="session",fieldType= FieldTypeEnum.CHAR1024,description="session信息"),
			@Field(fieldName="encryptType",fieldType= FieldTypeEnum.TYINT,description="加密类型")
		}
		)
public class InquireFAQListService implements Service {
	 // Used only for the debug dump of the request parameters.
	 private Logger logger=LogFactory.getInstance().getLogger(InquireFAQListService.class);
	@SuppressWarnings("unchecked")
	@Override
	public void execute() {
		//获取上下文
		ApplicationContext applicationContext = ApplicationContext.CTX;

		//获取简单参数
		Map<String,String> parameters=applicationContext.getSimpleMapParameters();	
		if(logger.isDebugEnabled()){
			logger.debug("parameters={}",parameters);
		}

		//获取dao
		EntityDao<FAQ> entityDAO=applicationContext.getEntityDAO("fAQ");

		// There is a single sort key, with the oldest createTime first.
		List<Order> orderList = new ArrayList<Order>();
		Order order = new Order("createTime", OrderEnum.ASC);
		orderList.add(order);
	
		// The condition list is empty with initial capacity 0, so no filter is applied and neither
		// session nor encryptType narrows the query.
		List<Condition> conditionList = new ArrayList<Condition>(0);
	    //获取常见问题的列表
		List<FAQ> entityList=entityDAO.inquireByCondition(conditionList,orderList);
		// Only null counts as failure here. Unlike the paged service, an empty result is not
		// mapped to noData() but sent as an empty list.
		if(null==entityList){
			throw new RollBackException("操作失败");
		}
		applicationContext.setEntityList(entityList);
		applicationContext.success();	
	}	
}
