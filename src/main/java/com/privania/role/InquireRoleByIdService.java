/*
 * Returns a single role together with its privilege rows for the inquireRoleById action. The role
 * is fetched by primary key. When it is found, the rolePrivileges DAO is queried with an equality
 * condition on the same roleId. The role is then turned into a string map, and the privileges are
 * added to that map as one JSON array string under privilegesList. The map is set as the
 * response's map data, and a missing role throws RollBackException instead.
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
import com.framework.entity.pojo.PrimaryKey;
import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.FieldTypeEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
import com.framework.utils.ConverterUtils;
import com.framework.utils.JsonUtils;
import com.frameworkLog.factory.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

@ServiceConfig(act = "inquireRoleById", importantParameters = { "session","encryptType","roleId"},requestEncrypt=CryptEnum.AES,parametersWrapperType=ParameterWrapperTypeEnum.SIMPLE_MAP,responseEncrypt=CryptEnum.AES,responseType=ResponseTypeEnum.MAP_DATA_JSON,terminalType=TerminalTypeEnum.WEB,returnParameters = { "roleId","roleName","superId","status","roleType","mono","roleLevel","operatorId","operatorName","createTime","privilegesList"},description="查询角色详细内容",validateParameters={@Field(fieldName="roleId",fieldType=FieldTypeEnum.BIG_INT,description="角色id")
		,@Field(fieldName="roleName",fieldType=FieldTypeEnum.CHAR32,description="角色名称")
		,@Field(fieldName="superId",fieldType=FieldTypeEnum.BIG_INT,description="父角色")
		,@Field(fieldName="status",fieldType=FieldTypeEnum.TYINT,description="状态（0.正常 1.失效）")
		,@Field(fieldName="roleType",fieldType=FieldTypeEnum.TYINT,description="角色类型")
		,@Field(fieldName="mono",fieldType=FieldTypeEnum.CHAR128,description="角色的描述")
		,@Field(fieldName="roleLevel",fieldType=FieldTypeEnum.TYINT,description="角色级别（1.集团总部 ）")
		,@Field(fieldName="operatorId",fieldType=FieldTypeEnum.BIG_INT,description="")
		,@Field(fieldName="operatorName",fieldType=FieldTypeEnum.CHAR11,description="操作人名称")
		,@Field(fieldName="createTime",fieldType=FieldTypeEnum.DATETIME,description="创建时间")
		,@Field(fieldName="session",fieldType=FieldTypeEnum.CHAR1024,description="session类型")
		,@Field(fieldName="encryptType",fieldType=FieldTypeEnum.TYINT,description="加密类型")})

public class InquireRoleByIdService implements Service
{
	
	private Logger logger = LogFactory.getInstance().getLogger(InquireRoleByIdService.class);
	
	@Override
	public void execute()
	{
		ApplicationContext applicationContext = ApplicationContext.CTX;
		
		
		Map<String,String> parameters = applicationContext.getSimpleMapParameters();
		
		logger.debug("parameters={}",parameters);
		
		PrimaryKey primaryKey = new PrimaryKey();
		
	    String roleId = parameters.get("roleId");
		// The same roleId string is reused below as the value of the rolePrivileges condition, so
		// both lookups refer to one role.
		primaryKey.putKeyField("roleId", String.valueOf(roleId));
		
		
		EntityDao<Role> entityDAO = applicationContext.getEntityDAO("role");
		
		Role entity = entityDAO.inqurieByKey(primaryKey);
		
		// Only a non-null role continues; a null result goes to the else branch, which throws.
		if(entity!=null)
		{
			EntityDao<RolePrivileges> rolePrivilegesDAO = applicationContext.getEntityDAO("rolePrivileges");
			
			List<Condition> conditionList = new ArrayList<Condition>(1);
			
			Condition roleIdCondition = new Condition("roleId",ConditionTypeEnum.EQUAL,roleId); 
			conditionList.add(roleIdCondition);
			
			
			
			List<RolePrivileges> rolePrivilegeList = rolePrivilegesDAO.inquireByCondition(conditionList);
			Map<String,String> resultMap = entity.toMap();
			
			
			
			// privilegesList is always present in the response. It defaults to the text of an
			// empty JSON array and is replaced only when the lookup returns at least one row, so a
			// null list and an empty list look the same to the client.
			resultMap.put("privilegesList", "[]");
			
			if(rolePrivilegeList!=null&&!rolePrivilegeList.isEmpty())
			{
				List<Map<String, String>> resultMapList = ConverterUtils.toMapList(rolePrivilegeList);
				
				
				// Each RolePrivileges row is first converted to a string map, then the list of
				// maps is serialized. The value stored is therefore one JSON array string nested
				// inside the flat string map.
				String json = JsonUtils.mapListToJsonArray(resultMapList);
				
				resultMap.put("privilegesList", json);
			}
			
			
			
			
			// This action declares MAP_DATA_JSON as its response type, so the result is handed
			// over as map data rather than as an entity list.
			applicationContext.setMapData(resultMap);
			
			applicationContext.success();
		}
		else
		{
			throw new RollBackException("操作失败");
		}
		
		
		
	}

}
