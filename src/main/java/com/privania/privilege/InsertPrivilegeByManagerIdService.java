/*
 * Replaces the privilege set of the role bound to a manager with the resource ids sent in the
 * request. execute takes the manager's first managerRole row and deletes every rolePrivileges row
 * of that role one key at a time. It then inserts one row per requested resource id, stamped with
 * the session operator and the current day. Because these rows belong to the role, the change
 * reaches every manager who shares it. A failed delete or insert ends in a RollBackException, and
 * a manager with no role gets fail(1006).
 */
package com.privania.privilege;

import com.privania.entity.ManagerRole;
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
import com.framework.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p/>
 * 给管理员分配权限
 * </p>
 *
 */
@ServiceConfig(act = "insertPrivilegeByManagerId", importantParameters = {
        "session", "managerId", "resourceId", "encryptType" }, requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.BATCH_MAP, responseEncrypt = CryptEnum.PLAIN, responseType = ResponseTypeEnum.NO_DATA_JSON, terminalType = TerminalTypeEnum.WEB, description = "分配权限", validateParameters = {
        @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "会话信息"),
        @Field(fieldName = "resourceId", fieldType = FieldTypeEnum.BIG_INT, description = "资源id"),
        @Field(fieldName = "managerId", fieldType = FieldTypeEnum.BIG_INT, description = "用户id"),
        @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class InsertPrivilegeByManagerIdService implements Service {

	private final Logger logger = LoggerFactory
			.getLogger(InsertPrivilegeByManagerIdService.class);

	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		// The operator id and name come from the session and are written into each new row.
		long operatorId = applicationContext.getUserId();
		String operatorName = applicationContext.getUserName();
		Map<String, String[]> parameters = applicationContext
				.getBatchMapParameters();
		String[] resourcesId = parameters.get("resourceId");
		// BATCH_MAP delivers arrays; only the first managerId value is used, while every
		// resourceId value is inserted.
		String[] managerIds = parameters.get("managerId");
		// 用户角色关联DAO
		EntityDao<ManagerRole> managerRoleDAO = applicationContext
				.getEntityDAO("managerRole");
		// 角色资源关联DAO
		EntityDao<RolePrivileges> roleResourceDAO = applicationContext
				.getEntityDAO("rolePrivileges");
		List<Condition> conditionList = new ArrayList<Condition>(1);
		Condition managerIdCondition = new Condition("managerId",
				ConditionTypeEnum.EQUAL, managerIds[0]);
		conditionList.add(managerIdCondition);
		List<ManagerRole> ssmRoleUserList = managerRoleDAO
				.inquireByCondition(conditionList);
		if (ssmRoleUserList != null && !ssmRoleUserList.isEmpty()) {
			// Only the first role bound to the manager is changed.
			ManagerRole roleUser = ssmRoleUserList.get(0);
			conditionList = new ArrayList<Condition>(1);
			Condition roleIdCondition = new Condition("roleId",
					ConditionTypeEnum.EQUAL, String.valueOf(roleUser
							.getRoleId()));
			conditionList.add(roleIdCondition);
			// 先删除该角色原有的权限
			List<RolePrivileges> roleResourceList = roleResourceDAO
					.inquireByCondition(conditionList);
			boolean isSuccess = true;
			// Deletion stops at the first failed delete, leaving isSuccess false so that no
			// inserts run.
			for (RolePrivileges smsRoleResource : roleResourceList) {
				PrimaryKey primaryKey = new PrimaryKey();
				primaryKey.putKeyField("roleResourceId",
						String.valueOf(smsRoleResource.getRoleResourceId()));
				isSuccess = roleResourceDAO.delete(primaryKey);
				if (!isSuccess) {
					break;
				}
			}
			if (isSuccess) {
				// 重新关联权限
				for (String resourceId : resourcesId) {
					Map<String, String> resouceRoleMap = new HashMap<String, String>(
							8, 1.0f);
					resouceRoleMap.put("roleId",
							String.valueOf(roleUser.getRoleId()));
					// Each request resourceId is stored as privilegesId, the field the menu
					// service puts into its id set and compares with resource ids.
					resouceRoleMap.put("privilegesId", resourceId);
					resouceRoleMap.put("operatorId", String.valueOf(operatorId));
					resouceRoleMap.put("operatorName", operatorName);
					resouceRoleMap.put("createTime",
							DateTimeUtils.currentDay());
					RolePrivileges roleResource = roleResourceDAO
							.insert(resouceRoleMap);
					if (roleResource == null) {
						isSuccess = false;
						break;
					}
				}
				if (isSuccess) {
					applicationContext.success();
				} else {
					// Failure is signalled by throwing RollBackException instead of calling fail,
					// because some deletes or inserts may already have been applied by this point.
					throw new RollBackException("操作失败");
				}
			} else {
				throw new RollBackException("操作失败");
			}
		} else {
			applicationContext.fail(1006);
		}
	}
}
