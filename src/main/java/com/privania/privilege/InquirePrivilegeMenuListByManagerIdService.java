/*
 * Builds the menu tree for the manager of the current session as a JSON array string and returns
 * it under privilegeList. execute resolves the manager's first role and collects that role's
 * privilege ids into a set. It loads every resource once and the root resources (superId -1) once,
 * then walks the roots. getModelsPrivileges and getControlsPrivileges both scan the same full
 * resource list for children and receive the id set from execute. Only the lowest level, type 1
 * controls, is filtered by that set; roots and type 7 modules are written whether or not the role
 * holds them.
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

/**
 * <p/>
 * 查询当前会话管理员的权限菜单列表,按分组、模块、控制生成
 * </p>
 *
 */
@ServiceConfig(act = "inquirePrivilegeMenuListByManagerId", importantParameters = {
        "session", "encryptType" }, requestEncrypt = CryptEnum.PLAIN, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, returnParameters = {
        "privilegeList" }, responseEncrypt = CryptEnum.AES, responseType = ResponseTypeEnum.MAP_DATA_JSON, description = "查询某个管理员权限的菜单列表", terminalType = TerminalTypeEnum.WEB, validateParameters = {
        @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "会话信息"),
        @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型"), })
public class InquirePrivilegeMenuListByManagerIdService implements Service {

	private final Logger logger = LoggerFactory
			.getLogger(InquirePrivilegeMenuListByManagerIdService.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.framework.service.api.Service#execute()
	 */
	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		// The manager id comes from the session context, not from the request parameters.
		long managerId = applicationContext.getUserId();
		// 读取角色DAO
		EntityDao<Role> roleDAO = applicationContext.getEntityDAO("role");
		// 读取资源DAO
		EntityDao<Resource> resourceDAO = applicationContext
				.getEntityDAO("resource");
		// 用户角色关联DAO
		EntityDao<ManagerRole> managerRoleDAO = applicationContext
				.getEntityDAO("managerRole");
		// 角色资源关联DAO
		EntityDao<RolePrivileges> roleResourceDAO = applicationContext
				.getEntityDAO("rolePrivileges");
		List<Condition> conditionList = new ArrayList<Condition>(1);
		Condition managerIdCondition = new Condition("managerId",
				ConditionTypeEnum.EQUAL, String.valueOf(managerId));
		conditionList.add(managerIdCondition);
		// 查询出所有的用户角色
		List<ManagerRole> managerRoleList = managerRoleDAO
				.inquireByCondition(conditionList);
		// 用户存在绑定角色
		if (managerRoleList != null && !managerRoleList.isEmpty()) {
			// Only the first role row is used; any further roles bound to the same manager are
			// ignored, in whatever order the DAO returns them.
			ManagerRole ssmRoleUser = managerRoleList.get(0);
			long roleId = ssmRoleUser.getRoleId();
			PrimaryKey primaryKey = new PrimaryKey();
			primaryKey.putKeyField("roleId", String.valueOf(roleId));
			// The role row is looked up only to confirm it exists; a missing role gets the same
			// code 1006 as a manager with no role binding.
			Role role = roleDAO.inqurieByKey(primaryKey);
			if (role != null) {
				conditionList = new ArrayList<Condition>(1);
				Condition roleIdCondition = new Condition("roleId",
						ConditionTypeEnum.EQUAL, String.valueOf(roleId));
				conditionList.add(roleIdCondition);
				// 查询出该角色有那些权限
				List<RolePrivileges> roleResourceList = roleResourceDAO
						.inquireByCondition(conditionList);
				if (roleResourceList != null && !roleResourceList.isEmpty()) {
					// Holds the privilege ids the role has, and lookups against it decide which
					// controls appear; duplicate assignment rows collapse to one entry here.
					Set<Long> resourceIdSet = new HashSet<Long>(
							roleResourceList.size());
					for (RolePrivileges ssmRoleResource : roleResourceList) {
						resourceIdSet.add(ssmRoleResource.getPrivilegesId());
					}
					conditionList = new ArrayList<Condition>(1);
					// Runs with the still-empty condition list, so no filter is applied. It must
					// run before superIdCondition is added to the same list; otherwise only roots
					// would be loaded and no children could be found in it.
					List<Resource> allResourceList = resourceDAO
							.inquireByCondition(conditionList);
					Condition superIdCondition = new Condition("superId",
							ConditionTypeEnum.EQUAL, "-1");
					conditionList.add(superIdCondition);
					// Roots are resources whose superId equals the string -1, and each root
					// becomes one top-level element of the array.
					List<Resource> parentResourceList = resourceDAO
							.inquireByCondition(conditionList);
					StringBuilder privilegesBuilder = new StringBuilder(300);
					// 权限列表
					privilegesBuilder.append("[");
					for (Resource ssmResource : parentResourceList) {
						// A type 6 root is written as a group whose modules are its type 7
						// children. Any other root type is written directly as a module whose
						// controls are its type 1 children, so a root carries modules or controls
						// but never both.
						if (ssmResource.getResourceType() == 6) {
							// 分组,或者顶级菜单
							privilegesBuilder.append("{\"group\":\"")
									.append(ssmResource.getResourceId())
									.append("\",");
							privilegesBuilder.append("\"groupName\":\"")
									.append(ssmResource.getResourceName())
									.append("\",");
							// showList carries the numeric resource type as a string, for example
							// "6" for every group written in this branch.
							privilegesBuilder.append("\"showList\":\"")
									.append(ssmResource.getResourceType())
									.append("\",");
							privilegesBuilder.append("\"modules\":[")
									.append(getModelsPrivileges(ssmResource,
											allResourceList, resourceIdSet))
									.append("]");
							privilegesBuilder.append("},");
						} else {
							privilegesBuilder.append("{\"module\":\"")
									.append(ssmResource.getResourceId())
									.append("\",");
							privilegesBuilder.append("\"moduleName\":\"")
									.append(ssmResource.getResourceName())
									.append("\",");
							privilegesBuilder.append("\"showList\":\"")
									.append(ssmResource.getResourceType())
									.append("\",");
							privilegesBuilder
									.append("\"controls\":[")
									.append(getControlsPrivileges(ssmResource,
											allResourceList, resourceIdSet))
									.append("]");
							privilegesBuilder.append("},");
						}
					}
					// 去掉最后一个逗号,保留开头的"["
					if (privilegesBuilder.length() > 1) {
						privilegesBuilder.setLength(privilegesBuilder.length() - 1);
					}
					// With no roots the builder holds only "[", the trim is skipped, and the
					// result is "[]". With two roots, "[{..},{..}," first loses its final comma
					// and becomes "[{..},{..}]".
					privilegesBuilder.append("]");
					Map<String, String> resultMap = new HashMap<String, String>(2, 1.0f);
					resultMap.put("privilegeList", privilegesBuilder.toString());
					applicationContext.setMapData(resultMap);
					applicationContext.success();
				} else {
					// Reached when the role exists but has no privilege rows; no menu is built and
					// a different code from the missing-role case is returned.
					applicationContext.fail(1007);
				}
			} else {
				applicationContext.fail(1006);
			}
		} else {
			applicationContext.fail(1006);
		}
	}

	/**
	 * 返回模块上的权限
	 */
	private StringBuilder getModelsPrivileges(Resource ssmResource,
			List<Resource> allSsmResourceList, Set<Long> resourceIdSet) {
		// Writes one module object for each type 7 resource whose superId equals the group's id,
		// without checking resourceIdSet at this level. Each module's controls come from
		// getControlsPrivileges.
		StringBuilder privilegeBuilder = new StringBuilder(100);
		for (Resource tempSsmResource : allSsmResourceList) {
			if (tempSsmResource.getSuperId() == ssmResource.getResourceId()
					&& tempSsmResource.getResourceType() == 7) {
				privilegeBuilder.append("{\"module\":\"")
						.append(tempSsmResource.getResourceId()).append("\",");
				privilegeBuilder.append("\"moduleName\":\"")
						.append(tempSsmResource.getResourceName())
						.append("\",");
				privilegeBuilder.append("\"showList\":\"")
						.append(tempSsmResource.getResourceType())
						.append("\",");
				privilegeBuilder
						.append("\"controls\":[")
						.append(getControlsPrivileges(tempSsmResource,
								allSsmResourceList, resourceIdSet))
						.append("]");
				privilegeBuilder.append("},");
			}
		}
		// Drops the comma after the last object; the length check keeps an empty result empty,
		// which the caller wraps as "modules":[].
		if (privilegeBuilder.length() > 0) {
			privilegeBuilder.setLength(privilegeBuilder.length() - 1);
		}
		return privilegeBuilder;
	}

	/**
	 * 生成控制上的权限信息
	 */
	private StringBuilder getControlsPrivileges(Resource ssmResource,
			List<Resource> allSsmResourceList, Set<Long> resourceIdSet) {
		// Writes a control only when it is a type 1 child of the given resource and its id is in
		// resourceIdSet. Controls the role lacks are therefore left out, while their parent module
		// still appears, possibly with an empty controls array.
		StringBuilder privilegeBuilder = new StringBuilder(100);
		for (Resource tempSsmResource : allSsmResourceList) {
			if (tempSsmResource.getSuperId() == ssmResource.getResourceId()
					&& tempSsmResource.getResourceType() == 1
					&& resourceIdSet.contains(tempSsmResource.getResourceId())) {
				privilegeBuilder.append("{\"control\":\"")
						.append(tempSsmResource.getResourceId()).append("\",");
				privilegeBuilder
						.append("\"controlName\":\"")
						.append(tempSsmResource.getResourceName())
						.append("\",");
				privilegeBuilder
						.append("\"targetHref\":\"")
						.append(tempSsmResource.getResourceTarget())
						.append("\",");
				// showList is the last field of a control, so it has no trailing comma; the
				// object's own comma follows and is trimmed below for the final control.
				privilegeBuilder.append("\"showList\":\"")
						.append(tempSsmResource.getResourceType()).append("\"");
				privilegeBuilder.append("},");
			}
		}
		if (privilegeBuilder.length() > 0) {
			privilegeBuilder.setLength(privilegeBuilder.length() - 1);
		}
		return privilegeBuilder;
	}

}
