/*
 * Serves inquirePageAnnouncementList, which applies the same createTime filter and pinned-first
 * ordering as the unpaged list but fetches one page at a time together with totals. Execute reads
 * pageNo and pageCount from the request map and builds the conditions and ordering. It then calls
 * inquirePageByCondition, which returns a PageModel holding the page's rows, a total count and a
 * total page figure. A null row list raises RollBackException and an empty one ends in noData().
 * Otherwise the rows, count and total page are set on the context before success().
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
 * 分页查询新闻通告
 */
@ServiceConfig(act = "inquirePageAnnouncementList", 
importantParameters = { "session", "pageCount", "pageNo","encryptType"},
minorParameters={"beginTime", "endTime" },
requestEncrypt = CryptEnum.AES,
parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
responseEncrypt = CryptEnum.AES, 
responseType = ResponseTypeEnum.ENTITY_LIST_JSON_PAGE, 
terminalType = TerminalTypeEnum.WEB,
requireLogin=LoginEnum.REQUIRE,
returnParameters = { "announcementId", "announcementTitle",
		"announcementContent", "newsCategoryId", "isFirst",
		"operatorId", "operatorName","effectiveStartTime",
		"effectiveEndTime","createTime","source","operateTime"},
description = "分页查询新闻通告",
validateParameters = { 
		@Field(fieldName = "pageCount", fieldType = FieldTypeEnum.INT, description = "分页参数"),
		@Field(fieldName = "pageNo",  fieldType = FieldTypeEnum.INT ,description = "分页参数"),
		@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
		@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型"),
		@Field(fieldName = "beginTime", fieldType = FieldTypeEnum.DATETIME, description = "起始创建时间"),
		@Field(fieldName = "endTime", fieldType = FieldTypeEnum.DATETIME, description = "终止创建时间")})
public class InquirePageAnnouncementListService implements Service {
	private Logger logger = LogFactory.getInstance().getLogger(
			InquirePageAnnouncementListService.class);

	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
         if(logger.isDebugEnabled()){
        	 logger.debug("parameters={}",parameters);
         }
		
         String pageCount=parameters.get("pageCount");
         String pageNo=parameters.get("pageNo");
         List<Condition> conditionList =buildCondition(parameters);
         List<Order> orderList=new ArrayList<Order>();
		 //根据是否置顶降序 根据创建时间升序
		 Order order=new Order("isFirst",OrderEnum.DESC);
		 orderList.add(order);
		 // As in the unpaged list, isFirst is the primary sort key and createTime breaks ties, so
		 // page boundaries follow this combined order.
		 order=new Order("createTime",OrderEnum.ASC);
		 orderList.add(order);
		 
         EntityDao<Announcement> entityDAO=applicationContext.getEntityDAO("announcement");
		 // Integer.parseInt throws NumberFormatException for a null or non-numeric pageNo or
		 // pageCount, so both must arrive as plain integers. Note the argument order: pageNo is
		 // passed before pageCount.
		 PageModel enityPageMode=entityDAO.inquirePageByCondition(conditionList,Integer.parseInt(pageNo), Integer.parseInt(pageCount), orderList);
		 List<Announcement> entityList=enityPageMode.getDataList();
		 if(null==entityList){
			 throw new RollBackException("操作失败");
		 }
		 // An empty page returns early through noData(), so the count and total page are never set
		 // and success() is not called.
		 if(entityList.isEmpty()){
				applicationContext.noData();
				return;
			}
		applicationContext.setEntityList(entityList);
		// Both the count and the total page are read from the same PageModel that supplied the
		// rows.
		applicationContext.setCount(enityPageMode.getTotalCount());
		//总页数
        applicationContext.setTotalPage(enityPageMode.getTotalPage());
        applicationContext.success();
		
	}

	/**
	 * 构建条件
	 */
	private List<Condition> buildCondition(final Map<String, String> parameters) {
		List<Condition> conditionList=new ArrayList<Condition>(2);
		 // Each bound is added only when its key exists, giving zero, one or two inclusive
		 // createTime conditions.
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
