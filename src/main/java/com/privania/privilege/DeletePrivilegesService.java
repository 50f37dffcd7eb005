/*
 * Deletes the single privileges row named by the request's privilegesId and reports success, or
 * throws RollBackException when the DAO's delete returns false. The annotation declares an
 * AES-encrypted simple-map request, a required login and a JSON response with no data, and it
 * lists privilegesId, session and encryptType as fields with their types.
 */
package com.privania.privilege;

import com.privania.entity.Privileges;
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
 * 删除Privileges操作
 */
@ServiceConfig(act = "deletePrivileges", importantParameters = { "session", "encryptType", "privilegesId" }, requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, responseEncrypt = CryptEnum.PLAIN, responseType = ResponseTypeEnum.NO_DATA_JSON, terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE, description = "删除Privileges操作", validateParameters = { @Field(fieldName = "privilegesId", fieldType = FieldTypeEnum.BIG_INT, description = "权限id"), @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "sesion信息"), @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class DeletePrivilegesService implements Service {
	/**
	 * 日志
	 */
	private Logger logger = LogFactory.getInstance().getLogger(DeletePrivilegesService.class);
	
	@Override
	public void execute() {
		final ApplicationContext applicationContext = ApplicationContext.CTX;
		
		final Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		
		final PrimaryKey primaryKey = new PrimaryKey();
		final String privilegesId = parameters.get("privilegesId");
		// String.valueOf turns a missing (null) privilegesId into the text "null" rather than
		// null, so an absent parameter reaches the DAO as that key value instead of failing here.
		primaryKey.putKeyField("privilegesId", String.valueOf(privilegesId));
		
		final EntityDao<Privileges> entityDAO = applicationContext.getEntityDAO("privileges");
		// Only a true result from the DAO counts as success; any other outcome falls through to
		// the exception below.
		boolean isDelete = entityDAO.delete(primaryKey);
		
		if (isDelete) {
			applicationContext.success();
		} else {
			// Failure is signalled by throwing with the message 操作失败 rather than by calling fail
			// with a code.
			throw new RollBackException("操作失败");
		}
	}
}
