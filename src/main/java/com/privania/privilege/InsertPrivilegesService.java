/*
 * Handles the insertPrivileges request. It stamps the caller's id, name and the current day onto
 * the request parameter map, then loads the Resource keyed by the resourceId parameter. It copies
 * that resource's name, type and superId into the same map and inserts one Privileges row from the
 * whole map. A missing resource or a null insert result throws RollBackException; otherwise
 * success is reported.
 */
package com.privania.privilege;

import com.privania.entity.Privileges;
import com.privania.entity.Resource;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.pojo.PrimaryKey;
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
 * <pre>
 * 功能说明：新增权限
 * 
 * 功能简介：
 *     1，根据resourceId查询出resource，然后根据resource设置privileges的信息
 *     2，插入privileges基本数据Model<br/>
 * </pre>
 */
@ServiceConfig(act = "insertPrivileges", 
                 importantParameters = { "session", "encryptType", "resourceId" },
                 requestEncrypt = CryptEnum.AES, 
                 parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, 
                 responseEncrypt = CryptEnum.PLAIN, 
                 responseType = ResponseTypeEnum.NO_DATA_JSON, 
                 terminalType = TerminalTypeEnum.WEB, 
                 requireLogin = LoginEnum.REQUIRE, 
                 description = "新增权限", 
                 validateParameters = { 
	                   @Field(fieldName = "resourceId", fieldType = FieldTypeEnum.BIG_INT, description = "资源id"),
	                   @Field(fieldName = "session",    fieldType = FieldTypeEnum.CHAR1024, description = "session信息"), 
	                   @Field(fieldName = "encryptType",fieldType = FieldTypeEnum.TYINT,    description = "加密类型")
	               })
public class InsertPrivilegesService implements Service {

	
	private Logger logger = LogFactory.getInstance().getLogger(InsertPrivilegesService.class);

	@Override
	public void execute() {
		final ApplicationContext applicationContext = ApplicationContext.CTX;
		final Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		final long userId = applicationContext.getUserId();
		final String userName = applicationContext.getUserName();
		
		//设置用户id，用户名以及操作时间
		parameters.put("operatorId", String.valueOf(userId));
		parameters.put("operatorName", userName);
		// The map holds only strings, so the user id goes in as text (42 becomes "42"), and
		// operateTime comes from DateTimeUtils.currentDay.
		parameters.put("operateTime", DateTimeUtils.currentDay());
		logger.debug("parameters={}", parameters);
		
		//查询resource的信息
		final EntityDao<Resource> resourceDAO = applicationContext.getEntityDAO("resource");
		
		final PrimaryKey primaryKey = new PrimaryKey();
		// The lookup key is built straight from the raw resourceId string in the request.
		primaryKey.putKeyField("resourceId", parameters.get("resourceId"));
		final Resource resource = resourceDAO.inqurieByKey(primaryKey);
		if (resource != null) {
			//设置resource参数
			parameters.put("privilegesName", resource.getResourceName());
			// String.valueOf turns the resource's type and superId into map strings, so a superId
			// of 0 is stored as "0".
			parameters.put("resourceType", String.valueOf(resource.getResourceType()));
			parameters.put("superId", String.valueOf(resource.getSuperId()));
			
			//插入一条新的权限
			final EntityDao<Privileges> entityDAO = applicationContext.getEntityDAO("privileges");
			// insert receives the whole parameter map, including the operator and resource fields
			// added above; a null result is treated as failure.
			final Privileges entity = entityDAO.insert(parameters);
			
			if (entity != null) {
				applicationContext.success();
			} else {
				throw new RollBackException("操作失败");
			}
		} else {
			// This branch throws the same exception and message as a failed insert, so a
			// resourceId with no match looks to the caller like a failed write.
			throw new RollBackException("操作失败");
		}
	}

}
