/*
 * Handles the insertIndustryDynamics request by adding server-side fields to the client's string
 * map and handing that same map to the industryDynamics entity DAO to insert. The logged-in user's
 * id and name and the current day are written into the map first. A missing effectiveStartTime
 * defaults to the current day. A null insert result throws RollBackException, so success() is
 * reached only after a record is returned.
 */
package com.privania.news.industry.dynamic;

import com.privania.entity.IndustryDynamics;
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
 * 新增行业动态
 * @category 新增行业动态
 */
@ServiceConfig(
		act = "insertIndustryDynamics",
		importantParameters={"session","encryptType","industryDynamicsTitle","industryDynamicsContent","newsCategoryId"},
		minorParameters={"isFirst","effectiveStartTime","effectiveEndTime","source"},
		requestEncrypt = CryptEnum.AES,
		parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
		responseEncrypt = CryptEnum.PLAIN,
		responseType = ResponseTypeEnum.NO_DATA_JSON,
		terminalType = TerminalTypeEnum.WEB,
		requireLogin = LoginEnum.REQUIRE,
		description = "新增行业动态",
		validateParameters={
				@Field(fieldName="industryDynamicsId",fieldType=FieldTypeEnum.BIG_INT,description="行业动态id"),		
				@Field(fieldName="industryDynamicsTitle",fieldType=FieldTypeEnum.CHAR36,description="行业动态的标题"),		
				@Field(fieldName="industryDynamicsContent",fieldType=FieldTypeEnum.CHAR1024,description=""),		
				@Field(fieldName="newsCategoryId",fieldType=FieldTypeEnum.BIG_INT,description="操作人姓名"),
				@Field(fieldName="isFirst",fieldType=FieldTypeEnum.TYINT,description="是否置顶默认0，1表示置顶"),
				@Field(fieldName="effectiveStartTime",fieldType=FieldTypeEnum.DATETIME,description="生效时间开始时间"),
				@Field(fieldName="effectiveEndTime",fieldType=FieldTypeEnum.DATETIME,description="生效结束时间"),
				@Field(fieldName="source",fieldType=FieldTypeEnum.CHAR36,description="来源"),
				@Field(fieldName="session",fieldType=FieldTypeEnum.CHAR1024,description="session信息"),
				@Field(fieldName="encryptType",fieldType=FieldTypeEnum.TYINT,description="加密类型")
	}
)
public class InsertIndustryDynamicsService implements Service {
	
	/************************* 日志工具 ***************************************************/
	private Logger logger = LogFactory.getInstance().getLogger(InsertIndustryDynamicsService.class);
	/************************* 日志工具 ***************************************************/

	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		// This map object is changed below and then passed whole to insert, so every entry added
		// here is part of what the DAO receives, next to the client's own fields.
		Map<String,String> parameters=applicationContext.getSimpleMapParameters();		
    	// The logged map still holds the session value sent by the client.
    	if(logger.isDebugEnabled()){
    		logger.debug("parameters={}",parameters);
    	}
        
    	// The operator fields come from the context, not from the request. Because put replaces
    	// existing keys, they overwrite any operatorId or operatorName the client sent.
    	long userId=applicationContext.getUserId();
    	String userName=applicationContext.getUserName();
    	//设置操作人信息
    	parameters.put("operatorId", String.valueOf(userId));
    	parameters.put("operatorName", userName);
    	parameters.put("operateTime", DateTimeUtils.currentDay());
    	// createTime is set only here, on insert. It uses the same currentDay call as operateTime.
    	parameters.put("createTime", DateTimeUtils.currentDay());
    	// Only the presence of the key is checked. An effectiveStartTime sent with an empty value
    	// is kept, and only an absent key gets the current day.
    	if(!parameters.containsKey("effectiveStartTime")) {
    		parameters.put("effectiveStartTime", DateTimeUtils.currentDay());
    	}
    	EntityDao<IndustryDynamics> entityDAO=applicationContext.getEntityDAO("industryDynamics");
    	// The DAO builds the record from the whole map, including the operator and time entries
    	// added above.
    	IndustryDynamics entity=entityDAO.insert(parameters);
    	// A null entity is treated as a failed insert. Throwing here ends execute before
    	// success(), so no success response is sent for it.
    	if(null==entity){
    		throw new RollBackException("操作失败");
    	}
		// The response type is NO_DATA_JSON, so the client gets only the outcome, not the new
		// record.
		applicationContext.success();
	}

}
