/*
 * Updates a role for the updateRole action and replaces its privilege set. The whole parameter
 * map, including roleId, goes to the role DAO's update. If a role comes back, the rolePrivileges
 * rows linked to roleId are read and their privilege ids are collected into a set. Those rows are
 * then removed with one SQL delete. The ids in privilegesId are then inserted one by one; any
 * failed step, or a null role, ends in RollBackException instead of success().
 */
package com.privania.role;

import com.privania.entity.Role;
import com.privania.entity.RolePrivileges;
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
import com.framework.utils.SetUtils;
import com.frameworkLog.factory.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

@ServiceConfig(act = "updateRole", importantParameters = { "session","encryptType","roleId" },minorParameters = {  "roleName" , "superId" , "status" , "roleType" , "mono" , "roleLevel","privilegesId"},requestEncrypt=CryptEnum.AES,parametersWrapperType=ParameterWrapperTypeEnum.SIMPLE_MAP,responseEncrypt=CryptEnum.PLAIN,responseType=ResponseTypeEnum.NO_DATA_JSON,terminalType=TerminalTypeEnum.WEB,requireLogin=LoginEnum.REQUIRE,description="修改角色",validateParameters={@Field(fieldName="roleId",fieldType=FieldTypeEnum.BIG_INT,description="角色id")
		,@Field(fieldName="roleName",fieldType=FieldTypeEnum.CHAR32,description="角色名称")
		,@Field(fieldName="superId",fieldType=FieldTypeEnum.BIG_INT,description="父角色")
		,@Field(fieldName="status",fieldType=FieldTypeEnum.TYINT,description="状态（0.正常 1.失效）")
		,@Field(fieldName="roleType",fieldType=FieldTypeEnum.TYINT,description="角色类型")
		,@Field(fieldName="mono",fieldType=FieldTypeEnum.CHAR128,description="角色的描述")
		,@Field(fieldName="roleLevel",fieldType=FieldTypeEnum.TYINT,description="角色级别（1.集团总部 ）")
		,@Field(fieldName="privilegesId",fieldType=FieldTypeEnum.CHAR64,description="权限id用逗号隔开")
		,@Field(fieldName="session",fieldType=FieldTypeEnum.CHAR1024,description="session信息")
		,@Field(fieldName="encryptType",fieldType=FieldTypeEnum.TYINT,description="加密类型")})

public class UpdateRoleService implements Service
{
	private Logger logger = LogFactory.getInstance().getLogger(UpdateRoleService.class);
	public void execute()
	{
		
		
		ApplicationContext applicationContext = ApplicationContext.CTX;
		long operatorId = applicationContext.getUserId();
		String operatorName = applicationContext.getUserName();
		
		Map<String,String> parameters = applicationContext.getSimpleMapParameters();
		logger.debug("parameters={}",parameters);
		
		// Kept as the raw request string because it is used both in the rolePrivileges condition
		// and as the bound value of the delete statement.
		String roleId = parameters.get("roleId");
		
		
		
		EntityDao<Role> entityDAO = applicationContext.getEntityDAO("role");
		
		
		// Unlike the operator values in the privilege rows below, no operator or time fields are
		// added to parameters here, so update receives only what the client sent.
		Role entity = entityDAO.update(parameters);
		
		if(entity!=null)
		{
			boolean isSuccess = true;
			EntityDao<RolePrivileges> rolePrivilegesDAO = applicationContext.getEntityDAO("rolePrivileges");
			
			
			List<Condition> conditionList = new ArrayList<Condition>(1);
			
			Condition roleIdCondition = new Condition("roleId",ConditionTypeEnum.EQUAL,roleId); 
			conditionList.add(roleIdCondition);
			
			
			
			List<RolePrivileges> rolePrivilegeList = rolePrivilegesDAO.inquireByCondition(conditionList);
			
			// The set keeps each existing privilege id once for the IN list.
			Set<Long> privilegeIdSet = new HashSet<Long>(); 
			
			for(RolePrivileges rolePrivileges:rolePrivilegeList)
			{
				
				
				privilegeIdSet.add(rolePrivileges.getPrivilegesId());
			}
			
			
			
			
			//先删除角色现有的权限，再按新的权限列表重新增加
			if(!privilegeIdSet.isEmpty())
			{
				
				// roleId is bound to the single ?. The privilege ids are placed in the statement
				// text by SetUtils.LongSet2Str and closed with a parenthesis.
				String deletePrivilegesSql = "delete from rolePrivileges  where roleId = ? and privilegesId in ("+SetUtils.LongSet2Str(privilegeIdSet).concat(")");
				
				// The table-name array and the parameter map are passed along with the statement.
				// The boolean result becomes isSuccess and decides whether new rows are added.
				isSuccess = rolePrivilegesDAO.executeUpdateBySql(new String[]{"rolePrivileges"}, deletePrivilegesSql, new String[]{roleId}, parameters);
			}
			
			if(isSuccess)
			{
				
				
				String privilegesId = parameters.get("privilegesId");
				// The old rows are removed even when privilegesId is empty or absent, so an update
				// without it leaves the role with no privilege rows. With "3,7" only rows for 3
				// and 7 are inserted afterwards.
				if(privilegesId!=null&&privilegesId.length()>0)
				{
					//为角色逐个增加权限
					
					String[] privilegesIds = privilegesId.split(",");
					
					for(String tempPrivilegesId:privilegesIds)
					{
						Map<String, String> privilegeMap = new HashMap<String, String>(8,1);
						privilegeMap.put("roleId", String.valueOf(entity.getRoleId()));
						privilegeMap.put("privilegesId", tempPrivilegesId);
						privilegeMap.put("operatorId", String.valueOf(operatorId));
						privilegeMap.put("operatorName", operatorName);
						privilegeMap.put("createTime",  DateTimeUtils.currentDay());
						RolePrivileges entityPrivilege = rolePrivilegesDAO.insert(privilegeMap);
					
						if(entityPrivilege==null)
						{
							// As in the insert service, a failed insert only clears the flag and
							// the loop continues; the result is checked once after the loop.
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
					applicationContext.success();
				}
				
				
			}
			else
			{
				throw new RollBackException("操作失败");
			}
			
			
			
			
			

			
		}
		else
		{
			
			throw new RollBackException("操作失败");
		}
		
		
		
	}

}
