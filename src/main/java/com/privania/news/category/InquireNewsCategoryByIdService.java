/*
 * Looks up one news category by its newsCategoryId and returns it as the response entity.
 * execute() builds a PrimaryKey from the request parameter and fetches the row with the
 * newsCategory DAO's inqurieByKey. It throws RollBackException when nothing comes back; otherwise
 * it stores the entity on the shared ApplicationContext and marks the request successful.
 */
package com.privania.news.category;

import com.privania.entity.NewsCategory;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.pojo.PrimaryKey;
import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.FieldTypeEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
import com.frameworkLog.factory.LogFactory;

import java.util.Map;

import org.slf4j.Logger;

/**
 * returnParameters names the entity fields for the response, and unlike the insert, update and
 * delete services this response is AES-encrypted.
 */
@ServiceConfig(act="inquireNewsCategoryById",importantParameters = {"session","encryptType","newsCategoryId"}
,requestEncrypt = CryptEnum.AES,parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,responseEncrypt = CryptEnum.AES
,responseType = ResponseTypeEnum.ENTITY_JSON,terminalType = TerminalTypeEnum.WEB
,returnParameters = {"newsCategoryId", "newsCategoryName", "newsCategoryParentId", "newsCategoryType", "newsCategoryStatus", "operatorId", "operateName", "operateTime"},
description="查询新闻分类详细内容",
validateParameters = {
		@Field(fieldName = "newsCategoryId", fieldType = FieldTypeEnum.BIG_INT,description ="新闻分类id" ),
		@Field(fieldName = "newsCategoryName", fieldType = FieldTypeEnum.CHAR36,description ="新闻分类名称" ),
		@Field(fieldName = "newsCategoryParentId", fieldType = FieldTypeEnum.BIG_INT,description ="新闻分类父id 默认-1" ),
		@Field(fieldName = "newsCategoryType", fieldType = FieldTypeEnum.TYINT,description ="新类类别类型1-行业 2-公告" ),
		@Field(fieldName = "newsCategoryStatus", fieldType = FieldTypeEnum.TYINT,description ="分类状态默认是1-正常 2-暂停" ),
		@Field(fieldName = "operatorId", fieldType = FieldTypeEnum.BIG_INT,description ="操作人id" ),
		@Field(fieldName = "operateName", fieldType = FieldTypeEnum.CHAR11,description ="操作人名称" ),
		@Field(fieldName = "operateTime", fieldType = FieldTypeEnum.DATETIME,description ="操作时间" ),
		@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024,description ="session类型" ),
		@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT,description ="加密类型" )

})
public class InquireNewsCategoryByIdService implements Service{
	private Logger logger = LogFactory.getInstance().getLogger(InquireNewsCategoryByIdService.class);	
	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		if (logger.isDebugEnabled()) {
			logger.debug("parameters={}", parameters);
		}
		
		PrimaryKey primaryKey = new PrimaryKey();
		// The id is passed on as text without parsing; its BIG_INT type is declared for validation
		// in the annotation above.
		primaryKey.putKeyField("newsCategoryId", String.valueOf(parameters.get("newsCategoryId")));
		
		// The DAO is looked up by the entity name "newsCategory", the same name every category
		// service here uses.
		EntityDao<NewsCategory> entityDAO = applicationContext.getEntityDAO("newsCategory");	
		NewsCategory entity = entityDAO.inqurieByKey(primaryKey);
		
		if(null == entity){
			throw new RollBackException("操作失败");
		}
		// The entity is placed on the context before success() is called, the same order the list
		// service follows with setListMapData.
		applicationContext.setEntityData(entity);
		applicationContext.success();
		
	}

}
