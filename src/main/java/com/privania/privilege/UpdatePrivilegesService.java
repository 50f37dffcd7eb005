/*
 * Handles updatePrivileges. It adds the caller's id and name to the request parameters and loads
 * the Resource keyed by resourceId. It then overwrites privilegesName, resourceType and superId in
 * the map with that resource's values and passes the whole map to the privileges DAO update. A
 * missing resource or a null update result throws RollBackException; otherwise success is
 * reported.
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
import com.frameworkLog.factory.LogFactory;

import java.util.Map;

import org.slf4j.Logger;

/**
 * <pre>
 * 功能说明：修改权限
 * 
 * 功能简介：
 *     1，根据privileges关联的resourceId，获取resource，在根据resource修改privileges的信息
 *     2，数据库操作：根据修改的privileges的信息来操作<br/>
 * </pre>
 */
@ServiceConfig(act = "updatePrivileges", 
                 importantParameters = { "session", "encryptType", "privilegesId", "resourceId" },
                 requestEncrypt = CryptEnum.AES, 
                 parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, 
                 responseEncrypt = CryptEnum.PLAIN, 
                 responseType = ResponseTypeEnum.NO_DATA_JSON, 
                 terminalType = TerminalTypeEnum.WEB, 
                 requireLogin = LoginEnum.REQUIRE, 
                 description = "修改权限", 
                 validateParameters = {
	                   @Field(fieldName = "privilegesId", fieldType = FieldTypeEnum.BIG_INT, description = "权限id"),
	                   @Field(fieldName = "resourceId", fieldType = FieldTypeEnum.BIG_INT, description = "资源id"),
	                   @Field(fieldName = "session",    fieldType = FieldTypeEnum.CHAR1024, description = "session信息"), 
	                   @Field(fieldName = "encryptType",fieldType = FieldTypeEnum.TYINT,    description = "加密类型")
	               })
public class UpdatePrivilegesService implements Service {

	private Logger logger = LogFactory.getInstance().getLogger(UpdatePrivilegesService.class);
	@Override
	public void execute() {
		final ApplicationContext applicationContext = ApplicationContext.CTX;
		final Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		final long userId = applicationContext.getUserId();
		final String userName = applicationContext.getUserName();
		
		// The user id is stored as its decimal string, for example 17 becomes "17", and both
		// operator fields are in the map before the debug log below.
		parameters.put("operatorId", String.valueOf(userId));
		parameters.put("operatorName", userName);
		
		logger.debug("parameters={}", parameters);
		
		final EntityDao<Resource> resourceDAO = applicationContext.getEntityDAO("resource");
		
		final PrimaryKey primaryKey = new PrimaryKey();
		// The resource is found by the resourceId parameter. privilegesId is not read here and
		// reaches the DAO only inside the map passed to update.
		primaryKey.putKeyField("resourceId", parameters.get("resourceId"));
		
		final Resource resource = resourceDAO.inqurieByKey(primaryKey);
				
		if (resource != null) {
			
			final EntityDao<Privileges> entityDAO = applicationContext.getEntityDAO("privileges");
			// These puts replace any values the request sent for these three keys with the
			// resource's own name, type and superId.
			parameters.put("privilegesName", resource.getResourceName());
			parameters.put("resourceType",String.valueOf(resource.getResourceType()));
			parameters.put("superId", String.valueOf(resource.getSuperId()));
			
			// update receives the full parameter map; a null return is taken as failure.
			final Privileges entity = entityDAO.update(parameters);
			if (entity != null) {
				applicationContext.success();
			} else {
				throw new RollBackException("操作失败");
			}
		} else {
			// This branch uses the same exception and message as a failed update, so callers
			// cannot tell an unknown resourceId from a failed write.
			throw new RollBackException("操作失败");
		}
	}

}
