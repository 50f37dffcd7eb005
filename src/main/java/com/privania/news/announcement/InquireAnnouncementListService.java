/*
 * Serves inquireAnnouncementList, which returns all announcements matching an optional createTime
 * window, unpaged and sorted with pinned items first. Execute gets the request map from
 * ApplicationContext.CTX and turns beginTime and endTime into DAO conditions through
 * buildCondition. It adds a two-key ordering and passes both lists to inquireByCondition. The
 * resulting list is then set on the context and reported as success.
 */
package com.privania.news.announcement;

import com.privania.entity.Announcement;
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
 * The annotation lists beginTime and endTime as minorParameters, so a request may carry neither,
 * one or both of them, and buildCondition handles each case.
 */
@ServiceConfig(act = "inquireAnnouncementList", 
importantParameters = { "session", "encryptType" },
minorParameters = { "beginTime", "endTime" },
requestEncrypt = CryptEnum.AES,
parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, 
responseEncrypt = CryptEnum.AES, 
responseType = ResponseTypeEnum.ENTITY_LIST_JSON, 
terminalType = TerminalTypeEnum.WEB,
requireLogin=LoginEnum.REQUIRE,
returnParameters = {"announcementId",
		"announcementTitle", "announcementContent", "newsCategoryId",
		"isFirst", "operatorId", "operatorName",
		"effectiveStartTime", "effectiveEndTime","createTime",
		"source", "operateTime"},
description = "查询新闻通告详细内容列表", 
validateParameters = { 
		@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
		@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型"),
		@Field(fieldName = "beginTime", fieldType = FieldTypeEnum.DATETIME, description = "起始创建时间"),
		@Field(fieldName = "endTime", fieldType = FieldTypeEnum.DATETIME, description = "终止创建时间")})
public class InquireAnnouncementListService implements Service {
	
	private Logger logger = LogFactory.getInstance().getLogger(
			InquireAnnouncementListService.class);

	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
         if(logger.isDebugEnabled()){
        	 logger.debug("parameters={}",parameters);
         }
		
         EntityDao<Announcement> entityDAO=applicationContext.getEntityDAO("announcement");
		 List<Condition> conditionList=buildCondition(parameters);
		 List<Order> orderList=new ArrayList<Order>();
		 //根据是否置顶降序 根据创建时间升序
		 Order order=new Order("isFirst",OrderEnum.DESC);
		 // Orders apply in list order, so isFirst is the primary sort key and createTime only
		 // breaks ties. Rows with isFirst 1 come before rows with 0, and within each group the
		 // earlier createTime comes first.
		 orderList.add(order);
		 order=new Order("createTime",OrderEnum.ASC);
		 orderList.add(order);
		 
		 List<Announcement> entityList= entityDAO.inquireByCondition(conditionList, orderList);
		 // Only null counts as failure, so an empty list still goes through setEntityList and
		 // success().
		 if(null==entityList){
			 throw new RollBackException("操作失败");
		 }
		 
		 applicationContext.setEntityList(entityList);
		 applicationContext.success();
	}

	

	/**
	 * 构建条件
	 */
	private List<Condition> buildCondition(final Map<String, String> parameters) {
		// Both bounds are inclusive on createTime, so bounds B and E keep a row whose createTime
		// equals B or E. With neither key present, an empty list is passed to the DAO. The
		// capacity of 2 matches the most conditions this method can add.
		List<Condition> conditionList=new ArrayList<Condition>(2);
		 // Because containsKey is used, a key that is present with a null value would still add a
		 // condition with a null bound.
		 if(parameters.containsKey("beginTime")){
			 Condition condition=new Condition("createTime",ConditionTypeEnum.GRATE_EQUAL,parameters.get("beginTime"));
			 conditionList.add(condition);
		 }
		 if(parameters.containsKey("endTime")){
			 Condition condition=new Condition("createTime",ConditionTypeEnum.LESS_EQUAL,parameters.get("endTime"));
			 conditionList.add(condition);
		 }
		 return conditionList;
	}
}
