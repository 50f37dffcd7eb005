/*
 * Deletes one role for the deleteRole action. It reads roleId from the decrypted simple parameter
 * map, wraps it in a PrimaryKey, and asks the role EntityDao to delete that row. A true result is
 * reported with success(). A false result ends the call by throwing RollBackException, so the
 * client gets no success response.
 */
package com.privania.role;

import com.privania.entity.Role;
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

@ServiceConfig(act = "deleteRole", importantParameters = { "session","encryptType","roleId"},requestEncrypt=CryptEnum.AES,parametersWrapperType=ParameterWrapperTypeEnum.SIMPLE_MAP,responseEncrypt=CryptEnum.PLAIN,responseType=ResponseTypeEnum.NO_DATA_JSON,terminalType=TerminalTypeEnum.WEB,requireLogin=LoginEnum.REQUIRE,description="删除角色操作",validateParameters={@Field(fieldName="roleId",fieldType=FieldTypeEnum.BIG_INT,description="角色id")
		,@Field(fieldName="session",fieldType=FieldTypeEnum.CHAR1024,description="sesion信息")
		,@Field(fieldName="encryptType",fieldType=FieldTypeEnum.TYINT,description="加密类型")})

public class DeleteRoleService implements Service
{
	private Logger logger = LogFactory.getInstance().getLogger(DeleteRoleService.class);
	
	public void execute()
	{
		
		
		ApplicationContext applicationContext = ApplicationContext.CTX;
		
		
		Map<String,String> parameters = applicationContext.getSimpleMapParameters();
		
		
		PrimaryKey primaryKey = new PrimaryKey();
		
		
	    String roleId = parameters.get("roleId");
		// The key field name must match the role entity's key field. For a non-null request value,
		// String.valueOf passes the text through as it is.
		primaryKey.putKeyField("roleId", String.valueOf(roleId));
		
		
		EntityDao<Role> entityDAO = applicationContext.getEntityDAO("role");
		
		
		
		boolean isDelete = entityDAO.delete(primaryKey);
		
		if(isDelete)
		{
			
			
			applicationContext.success();
			
		}
		else
		{
			
			// Any false return from delete, whatever its cause, ends here rather than in
			// success().
			throw new RollBackException("操作失败");
			
		}
		
		
	
		
	
	}

}
