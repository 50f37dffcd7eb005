/*
 * Returns the news category tree. execute() queries the top-level categories, those whose
 * newsCategoryParentId equals "-1", and turns each into a map with toMap(). For each of them,
 * getChildNewsCategoryMap recursively queries children by parent id and builds their nested JSON
 * array by hand, and that array is stored as a string under childNewsCategories. The maps are
 * returned under the key newsCategoryList, and a null result from any DAO query aborts with
 * RollBackException.
 */
package com.privania.news.category;

import com.privania.entity.NewsCategory;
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

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

@ServiceConfig(act="inquireNewsCategoryList",importantParameters = {"session","encryptType"}
,requestEncrypt = CryptEnum.AES,parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,responseEncrypt = CryptEnum.AES
,responseType = ResponseTypeEnum.MAP_DATA_LIST_JSON,terminalType = TerminalTypeEnum.WEB,requireLogin = LoginEnum.REQUIRE
,returnParameters = {"newsCategoryId", "newsCategoryName", "newsCategoryParentId", "newsCategoryType", "newsCategoryStatus", "operatorId", "operateName", "operateTime","childNewsCategories"},
description="查询新闻分类配置",
validateParameters = {
		@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024,description ="session信息" ),
		@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT,description ="加密类型" )	
})
public class InquireNewsCategoryListService implements Service{
	private Logger logger = LogFactory.getInstance().getLogger(InquireNewsCategoryListService.class);
	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		if (logger.isDebugEnabled()) {
			logger.debug("parameters={}", parameters);
		}
		
		EntityDao<NewsCategory> entityDAO = applicationContext.getEntityDAO("newsCategory");		
		// -1 is the parent id that marks a root category, matching the default noted on
		// newsCategoryParentId in the other category services.
		Condition condition = new Condition("newsCategoryParentId", ConditionTypeEnum.EQUAL,"-1");
		List<Condition> conditionList = new ArrayList<>(1);
		conditionList.add(condition);
		
		List<NewsCategory> entityList = entityDAO.inquireByCondition(conditionList);
		if(null == entityList){
			throw new RollBackException("操作失败");
		}
		// Building the tree costs one inquireByCondition query for every category in it, since
		// each level issues its own lookup.
		List<Map<String,String>> newsCategoryMapList = new ArrayList<>(entityList.size());
		for (NewsCategory nc : entityList) {
			Map<String,String> newsCategoryMap = nc.toMap();
			
			StringBuilder jsonBuilder = new StringBuilder();
			// A fresh builder for each root keeps each subtree's JSON separate; the map then holds
			// childNewsCategories as JSON text, not as nested maps.
			getChildNewsCategoryMap(entityDAO,nc.getNewsCategoryId(),jsonBuilder);		
			newsCategoryMap.put("childNewsCategories", jsonBuilder.toString());
			
			newsCategoryMapList.add(newsCategoryMap);
		}
		
		// A capacity of 2 with load factor 1 holds the single entry without resizing.
		Map<String,List<Map<String,String>>> listMap = new HashMap<>(2,1f);
		listMap.put("newsCategoryList", newsCategoryMapList);
		applicationContext.setListMapData(listMap);
		applicationContext.success();
	}

	// Appends the children of the given category, recursively, as a JSON array.
	private void getChildNewsCategoryMap(EntityDao<NewsCategory> entityDAO, long newsCategoryId,
			StringBuilder jsonBuilder) {		
		Condition parentConditon = new Condition("newsCategoryParentId", ConditionTypeEnum.EQUAL,String.valueOf(newsCategoryId));
		List<Condition> conditionList = new ArrayList<>(1);
		conditionList.add(parentConditon);
		List<NewsCategory> newsCategoryList = entityDAO.inquireByCondition(conditionList);
		if(null==newsCategoryList){
			throw new RollBackException("操作失败");
		}		
		// Every caller passes a new, empty builder, so after this append its length is 1 until a
		// child is written.
		jsonBuilder.append("[");
		for (NewsCategory nc : newsCategoryList) {
			// The child's array is built first into its own builder, so the whole subtree is ready
			// before this object is written.
			StringBuilder childJsonBuilder = new StringBuilder();
			getChildNewsCategoryMap(entityDAO,nc.getNewsCategoryId(),childJsonBuilder);	
			jsonBuilder.append("{").
			append("\"newsCategoryId\":\"").append(nc.getNewsCategoryId()).append("\",").
			append("\"newsCategoryName\":\"").append(escapeJson(nc.getNewsCategoryName())).append("\",").
			append("\"newsCategoryParentId\":\"").append(nc.getNewsCategoryParentId()).append("\",").
			append("\"newsCategoryType\":\"").append(nc.getNewsCategoryType()).append("\",").
			append("\"newsCategoryStatus\":\"").append(nc.getNewsCategoryStatus()).append("\",").
			append("\"operatorId\":\"").append(nc.getOperatorId()).append("\",").
			append("\"operateName\":\"").append(escapeJson(nc.getOperateName())).append("\",").
			append("\"operateTime\":\"").append(DateTimeUtils.timestamp2Str(new Timestamp(nc.getOperateTime().getTime()))).append("\",").
			append("\"childNewsCategories\":").append(childJsonBuilder.toString()).
			append("},");
			
		}
		// Each object ends with a comma, so a length above 1 means at least one child was written
		// and the last character is that comma. Example: two children give "[{..},{..}," which
		// becomes "[{..},{..}]" after trimming and closing; no children give "[]".
		if(jsonBuilder.length()>1){
			jsonBuilder.setLength(jsonBuilder.length()-1);
		}
		jsonBuilder.append("]");
		
	}

	// Escapes backslashes and quotes so text stays inside its JSON string.
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are escaped first; escaping quotes first would double the backslash placed
		// before each quote.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	
}
