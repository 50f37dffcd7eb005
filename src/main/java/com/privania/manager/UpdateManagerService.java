/*
 * Updates a manager's profile, role and privileges for updateManager. When roleId is given,
 * execute deletes every managerRole row for managerId and inserts one new link, so this path
 * leaves the manager with a single role. It then reads the manager's current privilege ids,
 * deletes those rows with one SQL statement and inserts a row for each comma-separated
 * privilegesId. Finally it updates the manager row from the request parameters. Each step runs
 * only after the earlier ones succeed, any failure throws RollBackException, and the session's
 * operator id and name are stamped on new link rows.
 */
package com.privania.manager;

import com.privania.entity.Manager;
import com.privania.entity.ManagerPrivileges;
import com.privania.entity.ManagerRole;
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

/**
 *         <p>
 *         updateManager 修改管理员信息
 *         <p>
 *         描述：修改管理员信息
 * @requestEncrypt AES
 * @responseEncrypt PLAIN
 * @requireLogin REQUIRE
 * @terminalType WEB
 * @parametersWrapperType SIMPLE_MAP
 */
@ServiceConfig(act = "updateManager", importantParameters = { "session", "encryptType", "managerId" }, minorParameters = { "orgId", "sex", "idNO", "managerName", "mobile", "email",
    "userName", "iconURL", "privilegesId", "roleId" }, requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, responseEncrypt = CryptEnum.PLAIN, responseType =
    ResponseTypeEnum.NO_DATA_JSON, terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE, description = "修改管理员信息", validateParameters = {
    @Field(fieldName = "managerId", fieldType = FieldTypeEnum.BIG_INT, description = "管理员帐号id"),
    @Field(fieldName = "orgId", fieldType = FieldTypeEnum.BIG_INT, description = "部门id"),
    @Field(fieldName = "roleId", fieldType = FieldTypeEnum.BIG_INT, description = "角色id"),
    @Field(fieldName = "sex", fieldType = FieldTypeEnum.TYINT, description = "性别 默认-1 0-女 1-男"),
    @Field(fieldName = "idNO", fieldType = FieldTypeEnum.CHAR24, description = "身份正"),
    @Field(fieldName = "managerName", fieldType = FieldTypeEnum.CHAR24, description = "管理员名称"),
    @Field(fieldName = "mobile", fieldType = FieldTypeEnum.CHAR11, description = "手机号码"),
    @Field(fieldName = "email", fieldType = FieldTypeEnum.CHAR32, description = "邮箱"),
    @Field(fieldName = "userName", fieldType = FieldTypeEnum.CHAR24, description = "真实姓名"),
    @Field(fieldName = "iconURL", fieldType = FieldTypeEnum.CHAR128, description = "头像"),
    @Field(fieldName = "privilegesId", fieldType = FieldTypeEnum.CHAR64, description = "权限id用逗号隔开"),
    @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
    @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class UpdateManagerService implements Service {

	private Logger logger = LogFactory.getInstance().getLogger(UpdateManagerService.class);

	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		long operatorId = applicationContext.getUserId();
		String operatorName = applicationContext.getUserName();
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		String privilegesId = parameters.get("privilegesId");
		String roleId = parameters.get("roleId");
		String managerId = parameters.get("managerId");
		logger.debug("parameters={}", parameters);

		EntityDao<ManagerRole> managerRoleDAO = applicationContext.getEntityDAO("managerRole");
		// 换角色时删除该帐号原有的角色对应关系,再关联新的角色
		boolean isSuccess = true;
		if (roleId != null && !roleId.isEmpty()) {
			String deleteRoleSql = "delete from managerRole where  managerId = ?";
			// The delete binds managerId as its only SQL parameter; the table name array and the
			// parameter map are passed along with it.
			isSuccess = managerRoleDAO.executeUpdateBySql(new String[] {"managerRole"}, deleteRoleSql, new String[] { managerId }, parameters);
			Map<String, String> managerRoleMap = new HashMap<String, String>(8, 1);
			managerRoleMap.put("managerId", managerId);
			managerRoleMap.put("roleId", roleId);
			managerRoleMap.put("operatorId", String.valueOf(operatorId));
			managerRoleMap.put("operatorName", operatorName);
			managerRoleMap.put("createTime", DateTimeUtils.currentDay());
			// Because && short-circuits, the new role link is inserted only if the delete reported
			// success.
			isSuccess = isSuccess && managerRoleDAO.insert(managerRoleMap) != null;
		}

		if (isSuccess) {
			EntityDao<Manager> entityDAO = applicationContext.getEntityDAO("manager");
			EntityDao<ManagerPrivileges> managerPrivilegesDAO = applicationContext.getEntityDAO("managerPrivileges");
			// 查询该管理员已经有的权限返回权限信息的list对象 需要删除
			List<Condition> conditionList = new ArrayList<Condition>(1);
			Condition managerIdCondition = new Condition("managerId", ConditionTypeEnum.EQUAL, managerId);
			conditionList.add(managerIdCondition);

			// The existing privileges are read first so that the delete can list exactly their
			// ids.
			List<ManagerPrivileges> managerPrivilegeList = managerPrivilegesDAO.inquireByCondition(conditionList);
			Set<Long> privilegeIdSet = new HashSet<Long>();

			for (ManagerPrivileges managerPrivileges : managerPrivilegeList) {
				privilegeIdSet.add(managerPrivileges.getPrivilegesId());
			}

			// 删除原来的权限
			if (!privilegeIdSet.isEmpty()) {
				// The IN list is the string form of the privilege ids just read, and managerId is
				// the bound parameter. When the manager has no privileges, the delete is skipped
				// and isSuccess keeps its earlier value.
				String deletePrivilegesSql = "delete from managerPrivileges  where managerId = ? and privilegesId in (" + SetUtils.LongSet2Str(privilegeIdSet).concat(")");
				isSuccess = managerPrivilegesDAO.executeUpdateBySql(new String[] {"managerPrivileges"}, deletePrivilegesSql, new String[] { managerId }, parameters);
			}

			// 将新的权限值插入到数据库中
			if (isSuccess) {
				if (privilegesId != null && !privilegesId.isEmpty()) {
					// Each element of the comma list becomes one managerPrivileges row. An empty
					// privilegesId inserts none, so after the delete above the manager is left
					// with no privileges.
					String[] privilegesIds = privilegesId.split(",");
					if (privilegesIds.length > 0) {
						privilegeIdSet = new HashSet<Long>(privilegesIds.length);
						for (String tempPrivilegesId : privilegesIds) {
							Map<String, String> privilegeMap = new HashMap<String, String>(8, 1);
							privilegeMap.put("managerId", managerId);
							privilegeMap.put("privilegesId", tempPrivilegesId);
							privilegeMap.put("operatorId", String.valueOf(operatorId));
							privilegeMap.put("operatorName", operatorName);
							privilegeMap.put("createTime", DateTimeUtils.currentDay());
							ManagerPrivileges entityPrivilege = managerPrivilegesDAO.insert(privilegeMap);
							if (entityPrivilege == null) {
								isSuccess = false;
							}
						}
					}
				}

				if (isSuccess) {
					applicationContext.success();
					// The manager row is updated last, from the full parameter map, only after all
					// link rows are written. A null result throws.
					Manager entity = entityDAO.update(parameters);
					if (entity != null) {
						applicationContext.success();
					} else {
						throw new RollBackException("操作失败");
					}
				} else {
					// Reached when at least one privilege insert returned null.
					throw new RollBackException("操作失败");
				}
			} else {
				// Reached when deleting the old privileges failed.
				throw new RollBackException("操作失败");
			}
		} else {
			// Reached when replacing the role link failed.
			throw new RollBackException("操作失败");
		}
	}
}
