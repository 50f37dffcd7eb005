/*
 * Creates a news category from the request. execute() takes the decrypted parameter map from the
 * shared ApplicationContext, adds the logged-in user's id and name and the current day as operator
 * fields, and passes the map to the newsCategory DAO's insert. A null result throws
 * RollBackException; otherwise the request is marked successful and the response carries no data.
 */
package com.privania.news.category;

import com.privania.entity.NewsCategory;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.dao.EntityDao;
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

import java.util.Map;

import org.slf4j.Logger;

/**
 * Only newsCategoryName is required; parent id, type and status are optional minor parameters, and
 * the operator fields are not listed at all because execute() sets them.
 */
@ServiceConfig(act = "insertNewsCategory",importantParameters = {"session","encryptType","newsCategoryName"},
		 minorParameters = {"newsCategoryParentId","newsCategoryType", "newsCategoryStatus"},
requestEncrypt = CryptEnum.AES,parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
responseEncrypt = CryptEnum.PLAIN,responseType = ResponseTypeEnum.NO_DATA_JSON,
terminalType = TerminalTypeEnum.WEB,requireLogin = LoginEnum.REQUIRE,description="新增新闻分类",
validateParameters={
	@Field(fieldName = "newsCategoryName", fieldType = FieldTypeEnum.CHAR36,description ="新闻分类名称" ),
	@Field(fieldName = "newsCategoryParentId", fieldType = FieldTypeEnum.BIG_INT,description ="新闻分类父id 默认-1" ),
	@Field(fieldName = "newsCategoryType", fieldType = FieldTypeEnum.TYINT,description ="新类类别类型1-行业 2-公告" ),
	@Field(fieldName = "newsCategoryStatus", fieldType = FieldTypeEnum.TYINT,description ="分类状态默认是1-正常 2-暂停" ),
	@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024,description ="session信息" ),
	@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT,description ="加密类型" )
	
})
public class InsertNewsCategoryService implements Service {
	private Logger logger = LogFactory.getInstance().getLogger(InsertNewsCategoryService.class);	
	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		if (logger.isDebugEnabled()) {
			logger.debug("parameters={}", parameters);
		}		
		long userId = applicationContext.getUserId();
		String userName = applicationContext.getUserName();	
		// These puts overwrite any same-named keys already in the map, so the stored operator id
		// and name always come from applicationContext.
		parameters.put("operatorId", String.valueOf(userId));
		parameters.put("operateName", userName);
		// operateTime is the string from DateTimeUtils.currentDay(), the same stamp the
		// announcement update uses.
		parameters.put("operateTime", DateTimeUtils.currentDay());		
		
		EntityDao<NewsCategory> entityDAO = applicationContext.getEntityDAO("newsCategory");	
		// insert receives the whole map, including request-only keys such as session and
		// encryptType, and the returned entity is the only success signal checked.
		NewsCategory entity = entityDAO.insert(parameters);
		
		if(null == entity){
			throw new RollBackException("操作失败");
		}
		applicationContext.success();
		
	}
	

}
