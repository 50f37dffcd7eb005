/*
 * Creates a role and, optionally, its privilege links for the insertRole action. The logged-in
 * user's id and name and the current day are written into the request parameter map, which is then
 * passed whole to the role DAO's insert. If a role comes back and privilegesId is non-empty, the
 * comma-separated ids are split. One rolePrivileges row is then inserted per id, using the new
 * role's getRoleId(). Any failed privilege insert, or a null role, ends in RollBackException;
 * otherwise success() is called.
 */
package com.privania.role;

import com.privania.entity.Role;
import com.privania.entity.RolePrivileges;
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

@ServiceConfig(act = "insertRole", importantParameters = { "session","encryptType" },minorParameters = {  "roleName" , "superId" , "status" , "roleType" , "mono" , "roleLevel" ,"privilegesId"},requestEncrypt=CryptEnum.AES,parametersWrapperType=ParameterWrapperTypeEnum.SIMPLE_MAP,responseEncrypt=CryptEnum.PLAIN,responseType=ResponseTypeEnum.NO_DATA_JSON,terminalType=TerminalTypeEnum.WEB,requireLogin=LoginEnum.REQUIRE,description="新增角色",validateParameters={@Field(fieldName="roleName",fieldType=FieldTypeEnum.CHAR32,description="角色名称")
		,@Field(fieldName="superId",fieldType=FieldTypeEnum.BIG_INT,description="父角色")
		,@Field(fieldName="status",fieldType=FieldTypeEnum.TYINT,description="状态（0.正常 1.失效）")
		,@Field(fieldName="roleType",fieldType=FieldTypeEnum.TYINT,description="角色类型")
		,@Field(fieldName="mono",fieldType=FieldTypeEnum.CHAR128,description="角色的描述")
		,@Field(fieldName="privilegesId",fieldType=FieldTypeEnum.CHAR64,description="权限id用逗号隔开")
		,@Field(fieldName="roleLevel",fieldType=FieldTypeEnum.TYINT,description="角色级别（1.集团总部 ）")
		,@Field(fieldName="session",fieldType=FieldTypeEnum.CHAR1024,description="session信息")
		,@Field(fieldName="encryptType",fieldType=FieldTypeEnum.TYINT,description="加密类型")})

public class InsertRoleService implements Service
{
	private Logger logger = LogFactory.getInstance().getLogger(InsertRoleService.class);

	public void execute()
	{
		
		
		ApplicationContext applicationContext = ApplicationContext.CTX;
		long operatorId = applicationContext.getUserId();
		String operatorName = applicationContext.getUserName();
		Map<String,String> parameters = applicationContext.getSimpleMapParameters();
		// These keys are added to the same map the client filled, so insert receives the operator
		// and creation day alongside roleName, superId and the other role fields. A client-sent
		// value under any of these keys is overwritten.
		parameters.put("operatorId", String.valueOf(operatorId));
		parameters.put("operatorName", operatorName);
		parameters.put("createTime", DateTimeUtils.currentDay());
		logger.debug("parameters={}",parameters);
		
		
		
		
		EntityDao<Role> entityDAO = applicationContext.getEntityDAO("role");
	
		
		Role entity = entityDAO.insert(parameters);

		
		

			
			
		if(entity!=null)
		{

			EntityDao<RolePrivileges> rolePrivilegesDAO = applicationContext.getEntityDAO("rolePrivileges");

			String privilegesId = parameters.get("privilegesId");
			if(privilegesId!=null&&privilegesId.length()>0)
			{
				//为新角色逐个增加权限
				
				String[] privilegesIds = privilegesId.split(",");
				// With privilegesId "3,7,9" the split yields three ids and the loop inserts three
				// rows. Ids are used exactly as split, so a space after a comma stays part of the
				// value.
				boolean isSuccess = true;
				for(String tempPrivilegesId:privilegesIds)
				{
					Map<String, String> privilegeMap = new HashMap<String, String>(8,1);
					// The role id is read from the entity returned by insert, because roleId is
					// not one of this action's request parameters.
					privilegeMap.put("roleId", String.valueOf(entity.getRoleId()));
					privilegeMap.put("privilegesId", tempPrivilegesId);
					privilegeMap.put("operatorId", String.valueOf(operatorId));
					privilegeMap.put("operatorName", operatorName);
					privilegeMap.put("createTime",  DateTimeUtils.currentDay());
					RolePrivileges entityPrivilege = rolePrivilegesDAO.insert(privilegeMap);
				
					if(entityPrivilege==null)
					{
						// A failure only clears the flag. The loop still tries the remaining ids,
						// and the outcome is decided once after the loop.
						isSuccess = false;
					}
				}
				
				
				if(isSuccess)
				{


					
					applicationContext.success();
				}
				else
				{
					
					throw new RollBackException("操作失败");
				}

			}
			else
			{
				// Without privilegesId the role is created with no privilege rows and the call
				// still succeeds.
				applicationContext.success();
			}



		}
		else
		{

			throw new RollBackException("操作失败");
		}


			
			
			
		

			
		
	}
	

}
