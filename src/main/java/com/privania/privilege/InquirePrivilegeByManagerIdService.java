/*
 * Builds a JSON text tree of the resources for the logged-in manager and marks each control as
 * checked when the manager's role holds it. execute takes the manager's first managerRole row and
 * confirms that its role exists. It then gathers the role's privilege ids into a set and walks the
 * resources whose superId is -1. Type 6 entries become groups, and getModelsPrivileges nests their
 * type 7 children as modules. Other top-level entries become modules directly.
 * getControlsPrivileges lists each module's type 1 children with a checked flag taken from the
 * set. The text is returned under privilegeList as map data.
 */
package com.privania.privilege;

import com.privania.entity.ManagerRole;
import com.privania.entity.Resource;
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
import com.framework.service.api.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ServiceConfig(act = "inquirePrivilegeByManagerId", importantParameters = { "session", "encryptType" }, requestEncrypt = CryptEnum.PLAIN, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, returnParameters = "privilegeList", responseEncrypt = CryptEnum.AES, responseType = ResponseTypeEnum.MAP_DATA_JSON, terminalType = TerminalTypeEnum.WEB, description = "查询某个管理员权限列表", validateParameters = { @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "会话信息"), @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class InquirePrivilegeByManagerIdService implements Service {
	/**
	 * 日志
	 */
	private final Logger logger = LoggerFactory.getLogger(InquirePrivilegeByManagerIdService.class);
	
	@Override
	@SuppressWarnings("unchecked")
	public void execute() {
		final ApplicationContext applicationContext = ApplicationContext.CTX;
		
		// The manager id comes from the logged-in user rather than from a request parameter, so a
		// caller can only see their own privileges.
		final long managerId = applicationContext.getUserId();
		
		final EntityDao<Role> roleDAO = applicationContext.getEntityDAO("role");
		final EntityDao<Resource> resourceDAO = applicationContext.getEntityDAO("resource");
		final EntityDao<ManagerRole> managerRoleDAO = applicationContext.getEntityDAO("managerRole");
		final EntityDao<RolePrivileges> roleResourceDAO = applicationContext.getEntityDAO("rolePrivileges");
		
		List<Condition> conditionList = new ArrayList<Condition>(1);
		Condition condition = new Condition("managerId", ConditionTypeEnum.EQUAL, String.valueOf(managerId));
		conditionList.add(condition);
		final List<ManagerRole> managerRoleList = managerRoleDAO.inquireByCondition(conditionList);
		
		// Code 1006 is returned both here, when the manager has no role mapping, and below, when
		// the mapped role row is missing.
		if (managerRoleList == null || managerRoleList.isEmpty()) {
			applicationContext.fail(1006);
			return;
		}
		
		// Only the first managerRole row is used; any further roles of the same manager play no
		// part in the result.
		final ManagerRole managerRole = managerRoleList.get(0);
		final long roleId = managerRole.getRoleId();
		
		final PrimaryKey primaryKey = new PrimaryKey();
		primaryKey.putKeyField("roleId", String.valueOf(roleId));
		
		Role role = roleDAO.inqurieByKey(primaryKey);
		if (role == null) {
			applicationContext.fail(1006);
			return;
		}
		
		conditionList = new ArrayList<Condition>(1);
		condition = new Condition("roleId", ConditionTypeEnum.EQUAL, String.valueOf(roleId));
		conditionList.add(condition);
		final List<RolePrivileges> roleResourceList = roleResourceDAO.inquireByCondition(conditionList);
		
		conditionList = new ArrayList<Condition>(1);
		final List<Resource> allResourceList = resourceDAO.inquireByCondition(conditionList);
		
		condition = new Condition("superId", ConditionTypeEnum.EQUAL, "-1");
		conditionList.add(condition);
		final List<Resource> parentResourceList = resourceDAO.inquireByCondition(conditionList);
		
		final StringBuilder privilegesBuilder = new StringBuilder(300);
		
		// The set stays empty in the no-privileges branch, so every control there is written with
		// "checked":"0".
		Set<Long> resourceIdSet = new HashSet<Long>(0);
		if (roleResourceList == null || roleResourceList.isEmpty()) {
			privilegesBuilder.append("[");
			
			for (final Resource ssmResource : parentResourceList) {
				// Resource type 6 marks a group. Any other top-level type is written as a module
				// whose controls are listed directly.
				if (ssmResource.getResourceType() == 6) {
					privilegesBuilder.append("{\"group\":\"").append(ssmResource.getResourceId()).append("\",");
					privilegesBuilder.append("\"groupName\":\"").append(ssmResource.getResourceName()).append("\",");
					
					privilegesBuilder.append("\"modules\":[");
					privilegesBuilder.append(this.getModelsPrivileges(ssmResource, allResourceList, resourceIdSet));
					privilegesBuilder.append("]");
					privilegesBuilder.append("},");
				} else {
					privilegesBuilder.append("{\"module\":\"").append(ssmResource.getResourceId()).append("\",");
					privilegesBuilder.append("\"moduleName\":\"").append(ssmResource.getResourceName()).append("\",");
					
					privilegesBuilder.append("\"controls\":[");
					privilegesBuilder.append(this.getControlsPrivileges(ssmResource, allResourceList, resourceIdSet));
					privilegesBuilder.append("]");
					privilegesBuilder.append("},");
				}
			}
			
			// 去掉末尾多余的逗号，保留开头的"["
			if (privilegesBuilder.length() > 1) {
				// The check is > 1 because index 0 holds "[". For example, "[{…}," becomes "[{…}",
				// and with no top-level resources the text stays "[" and ends as "[]".
				privilegesBuilder.setLength(privilegesBuilder.length() - 1);
			}
			
			privilegesBuilder.append("]");
			
			Map<String, String> resultMap = new HashMap<>(2, 1F);
			resultMap.put("privilegeList", privilegesBuilder.toString());
			applicationContext.setMapData(resultMap);
			applicationContext.success();
			return;
		}
		
		// Privilege ids from rolePrivileges are later matched against resource ids in
		// getControlsPrivileges, so the two id spaces are compared directly.
		for (final RolePrivileges ssmRoleResource : roleResourceList) {
			resourceIdSet.add(ssmRoleResource.getPrivilegesId());
		}
		
		privilegesBuilder.append("[");
		
		for (final Resource ssmResource : parentResourceList) {
			
			if (ssmResource.getResourceType() == 6) {
				privilegesBuilder.append("{\"group\":\"").append(ssmResource.getResourceId()).append("\",");
				privilegesBuilder.append("\"groupName\":\"").append(ssmResource.getResourceName()).append("\",");
				
				privilegesBuilder.append("\"modules\":[");
				privilegesBuilder.append(this.getModelsPrivileges(ssmResource, allResourceList, resourceIdSet));
				privilegesBuilder.append("]");
				privilegesBuilder.append("},");
			} else {
				privilegesBuilder.append("{\"module\":\"").append(ssmResource.getResourceId()).append("\",");
				privilegesBuilder.append("\"moduleName\":\"").append(ssmResource.getResourceName()).append("\",");
				
				privilegesBuilder.append("\"controls\":[");
				privilegesBuilder.append(this.getControlsPrivileges(ssmResource, allResourceList, resourceIdSet));
				privilegesBuilder.append("]");
				privilegesBuilder.append("},");
			}
		}
		
		// 去掉末尾多余的逗号，保留开头的"["
		if (privilegesBuilder.length() > 1) {
			// This trims the trailing comma after the last top-level entry; the length test keeps
			// the opening "[" when the loop appended nothing.
			privilegesBuilder.setLength(privilegesBuilder.length() - 1);
		}
		
		privilegesBuilder.append("]");
		
		// A capacity of 2 with load factor 1 holds the single privilegeList entry without
		// resizing.
		Map<String, String> resultMap = new HashMap<>(2, 1F);
		resultMap.put("privilegeList", privilegesBuilder.toString());
		applicationContext.setMapData(resultMap);
		applicationContext.success();
	}
	
	/**
	 * 功能:查询分组下的模块
	 */
	private StringBuilder getModelsPrivileges(final Resource ssmResource, final List<Resource> allSsmResourceList, final Set<Long> resourceIdSet) {
		// The method scans the whole resource list once for every group. It is called from execute
		// for each type 6 top-level resource.
		final StringBuilder privilegeBuilder = new StringBuilder(100);
		
		for (Resource tempSsmResource : allSsmResourceList) {
			
			// A child belongs to the group when its superId equals the group's resourceId and its
			// type is 7. Each match gets its controls from getControlsPrivileges.
			if (tempSsmResource.getSuperId() == ssmResource.getResourceId() && tempSsmResource.getResourceType() == 7) {
				privilegeBuilder.append("{\"module\":\"").append(tempSsmResource.getResourceId()).append("\",");
				privilegeBuilder.append("\"moduleName\":\"").append(tempSsmResource.getResourceName()).append("\",");
				
				privilegeBuilder.append("\"controls\":[");
				privilegeBuilder.append(this.getControlsPrivileges(tempSsmResource, allSsmResourceList, resourceIdSet));
				privilegeBuilder.append("]");
				privilegeBuilder.append("},");
			}
		}
		
		// This drops the trailing comma. A group with no type 7 children yields an empty builder,
		// so the caller writes "modules":[].
		if (privilegeBuilder.length() > 0) {
			privilegeBuilder.setLength(privilegeBuilder.length() - 1);
		}
		
		return privilegeBuilder;
	}
	
	/**
	 * 功能:查询模块下的资源
	 */
	private StringBuilder getControlsPrivileges(final Resource ssmResource, final List<Resource> allSsmResourceList, final Set<Long> resourceIdSet) {
		final StringBuilder privilegeBuilder = new StringBuilder(100);
		
		for (Resource tempSsmResource : allSsmResourceList) {
			
			// Only type 1 resources whose superId equals this module's resourceId become controls,
			// each with its id, name and target.
			if (tempSsmResource.getSuperId() == ssmResource.getResourceId() && tempSsmResource.getResourceType() == 1) {
				privilegeBuilder.append("{\"control\":\"").append(tempSsmResource.getResourceId()).append("\",");
				privilegeBuilder.append("\"controlName\":\"").append(tempSsmResource.getResourceName()).append("\",");
				privilegeBuilder.append("\"targetHref\":\"").append(tempSsmResource.getResourceTarget()).append("\",");
				
				// The flag is the string "1" or "0", not a JSON boolean. It is "1" exactly when
				// this resource id is among the role's privilege ids.
				if (resourceIdSet.contains(tempSsmResource.getResourceId())) {
					privilegeBuilder.append("\"checked\":\"1\"");
				} else {
					privilegeBuilder.append("\"checked\":\"0\"");
				}
				
				privilegeBuilder.append("},");
			}
		}
		
		// This removes the comma after the last control. With no matching children the result is
		// empty, giving "controls":[].
		if (privilegeBuilder.length() > 0) {
			privilegeBuilder.setLength(privilegeBuilder.length() - 1);
		}
		
		return privilegeBuilder;
	}
}
