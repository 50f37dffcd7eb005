/*
 * Updates an existing FAQ row from the request's flat parameter map, where fAQId is required and
 * the title, content, category and effective times are optional. execute debug-logs a copy of the
 * parameters without the session. It then adds operatorId and operatorName from the logged-in user
 * and operateTime from the current day, and hands the whole map to the DAO's update. A null result
 * raises RollBackException, and otherwise success() sends a reply with no data.
 */
package com.privania.faq;

import com.privania.entity.FAQ;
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

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

@ServiceConfig(	
			act="updateFAQ",																	
			importantParameters={"session","encryptType","fAQId"},		
			minorParameters={"fAQTitle","fAQContent","fAQCategoryId","effectiveStartTime","effectiveEndTime"},						
			requestEncrypt=CryptEnum.AES,														
			parametersWrapperType=ParameterWrapperTypeEnum.SIMPLE_MAP,							
			responseEncrypt=CryptEnum.PLAIN,													
			responseType=ResponseTypeEnum.NO_DATA_JSON,										
			terminalType=TerminalTypeEnum.WEB,													
			requireLogin=LoginEnum.REQUIRE,														
			description="修改常见问题",																
			validateParameters={
					@Field(fieldName="fAQId",fieldType= FieldTypeEnum.BIG_INT,description=""),
					@Field(fieldName="fAQTitle",fieldType= FieldTypeEnum.CHAR36,description="常见问题的标题"),
					@Field(fieldName="fAQContent",fieldType= FieldTypeEnum.CHAR128,description="常见问题的内容"),
					@Field(fieldName="fAQCategoryId",fieldType= FieldTypeEnum.BIG_INT,description="分类id"),
					@Field(fieldName="operatorId",fieldType= FieldTypeEnum.BIG_INT,description="操作人"),
					@Field(fieldName="operatorName",fieldType= FieldTypeEnum.CHAR11,description="操作人名称"),
					@Field(fieldName="effectiveStartTime",fieldType= FieldTypeEnum.DATETIME,description="生效的开始时间"),
					@Field(fieldName="effectiveEndTime",fieldType= FieldTypeEnum.DATETIME,description="生效的结束时间"),
					@Field(fieldName="createTime",fieldType= FieldTypeEnum.DATETIME,description="创建时间"),
					@Field(fieldName="session",fieldType= FieldTypeEnum.CHAR1024,description="session信息"),
					@Field(fieldName="encryptType",fieldType= FieldTypeEnum.TYINT,description="加密类型")
			}
		)
public class UpdateFAQService implements Service {
	 // Used for the session-free debug dump below.
	 private Logger logger=LogFactory.getInstance().getLogger(UpdateFAQService.class);
	@SuppressWarnings("unchecked")
	@Override
	public void execute() {
		//获取上下文
		ApplicationContext applicationContext = ApplicationContext.CTX;

		//获取简单参数
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();	
		// This logs before the operator fields are added, so the log shows the client's values
		// only, less the session.
		if(logger.isDebugEnabled()){
			// Copying into a new HashMap means the remove never touches the map that update later
			// receives.
			Map<String, String> loggedParameters = new HashMap<String, String>(parameters);
			loggedParameters.remove("session");
			logger.debug("parameters={}",loggedParameters);
		}
		
		// Server values replace any operatorId or operatorName the client sent, because put
		// overwrites existing keys.
		long userId=applicationContext.getUserId();
		String userName=applicationContext.getUserName();
		parameters.put("operatorId", String.valueOf(userId));
		parameters.put("operatorName", userName);
		// createTime is not set here, so the map that reaches update holds the client's fields
		// plus these three.
		parameters.put("operateTime", DateTimeUtils.currentDay());
		
		//获取dao
		EntityDao<FAQ> entityDAO = applicationContext.getEntityDAO("fAQ");
		//修改实体
		FAQ entity=entityDAO.update(parameters);

		// Only a null return from update counts as failure. Otherwise the returned entity is
		// discarded.
		if(null==entity){
			throw new RollBackException("操作失败");
		}
		applicationContext.success();	
	}	
}
