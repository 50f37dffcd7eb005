/*
 * Replaces the privilege rows of the role held by a manager. It finds the ManagerRole rows for the
 * first managerId in the batch parameters and takes the roleId of the first row. It then deletes
 * every RolePrivileges row for that role, one key at a time. After that it inserts one
 * RolePrivileges row per resourceId value, each stamped with the operator and the current day. A
 * failed delete or insert stops its loop and throws RollBackException. A manager with no role ends
 * with fail(1006) before any row is written.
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
import com.framework.enumeration.LoginEnum;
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
 * <pre>
 * 功能说明：根据输入用户的id，更新其相应的权限
 * 
 * 功能简介：数据库操作
 *    1,查询该用户对应的角色，根据用户
 *    2，根据角色获取到权限
 *    3，删除rolePrivileges里面该角色的所有权限，根据roleId
 *    4，插入菜单数据
 * </pre>
 */
@ServiceConfig(act = "updatePrivilegeByManagerId", 
                 importantParameters = { "session", "managerId", "resourceId", "encryptType" },
                 requestEncrypt = CryptEnum.AES, 
                 parametersWrapperType = ParameterWrapperTypeEnum.BATCH_MAP, 
                 responseEncrypt = CryptEnum.PLAIN, 
                 responseType = ResponseTypeEnum.NO_DATA_JSON, 
                 terminalType = TerminalTypeEnum.WEB, 
                 requireLogin = LoginEnum.REQUIRE, 
                 description = "更新权限的菜单列表", 
                 validateParameters = { 
                     @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "会话信息"), 
                     @Field(fieldName = "resourceId", fieldType = FieldTypeEnum.BIG_INT, description = "资源id"),
                     @Field(fieldName = "managerId", fieldType=FieldTypeEnum.BIG_INT, description = "用户id"),
                     @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型")
                 })
public class UpdatePrivilegeByManagerIdService implements Service {

	private final Logger logger = LoggerFactory.getLogger(UpdatePrivilegeByManagerIdService.class);
	/**
	 * 1，根据managerId映射roleId
	 * 2，删除roleId所对应的所有菜单和权限
	 * 3，插入新的权限和菜单
	 */
	@Override
	public void execute() {
		
		final ApplicationContext applicationContext = ApplicationContext.CTX;
		final long operatorId = applicationContext.getUserId();
		final String operatorName = applicationContext.getUserName();	
		// BATCH_MAP parameters map each name to an array of values, so one request can carry
		// several resourceId values.
		final Map<String, String[]> parameters =  applicationContext.getBatchMapParameters();
		final String[] resourcesId = parameters.get("resourceId");
		final String[] managerIds  = parameters.get("managerId");
		
		final EntityDao<ManagerRole> managerRoleDAO = applicationContext.getEntityDAO("managerRole");
		final EntityDao<RolePrivileges> roleResourceDAO = applicationContext.getEntityDAO("rolePrivileges");
		List<Condition>  conditionList = new ArrayList<Condition>(1);
		//更新请求中第一个managerId对应用户的数据
		final Condition managerIdCondition = new Condition("managerId", ConditionTypeEnum.EQUAL, managerIds[0]);
		
		// Only managerIds[0] is used; any further managerId values in the request are ignored.
		conditionList.add(managerIdCondition);
		final List<ManagerRole> ssmRoleUserList = managerRoleDAO.inquireByCondition(conditionList);
		if (ssmRoleUserList != null && !ssmRoleUserList.isEmpty()) {
			// If a manager has several ManagerRole rows, only the role of the first row returned
			// is updated.
			final ManagerRole roleUser = ssmRoleUserList.get(0);
			//查询该角色所对应的权限
			conditionList = new ArrayList<Condition>(1);
			// Condition takes its value as a string, so the numeric roleId is converted first
			// (role 3 becomes "3").
			final Condition roleIdCondition = new Condition("roleId", ConditionTypeEnum.EQUAL, String.valueOf(roleUser.getRoleId()));
			conditionList.add(roleIdCondition);
			final List<RolePrivileges> roleResourceList = roleResourceDAO.inquireByCondition(conditionList);
			PrimaryKey primaryKey = null;
			// isSuccess starts true, so a role with no existing rows goes straight to the insert
			// step.
			boolean isSuccess = true;
			//删除roleResource的权限数据
			for (RolePrivileges smsRoleResource : roleResourceList) {
				primaryKey = new PrimaryKey();
				// Rows are deleted one by one by their roleResourceId key. The first delete that
				// returns false breaks out with isSuccess false, and the check below then throws
				// before any insert runs.
				primaryKey.putKeyField("roleResourceId", String.valueOf(smsRoleResource.getRoleResourceId()));
				isSuccess = roleResourceDAO.delete(primaryKey);
				if (!isSuccess) {
					break;
				}
			}
			
			if (isSuccess) {
				RolePrivileges roleResource = null;
				//更新角色权限表
				for (String resourceId : resourcesId) {
					// A fresh map is built for each insert. Capacity 8 with load factor 1.0 holds
					// the five entries without resizing.
					final Map<String, String> resouceRoleMap = new HashMap<String, String>(8, 1.0f);
					resouceRoleMap.put("roleId", String.valueOf(roleUser.getRoleId()));
					// Each incoming resourceId value is written under the privilegesId key of the
					// new row.
					resouceRoleMap.put("privilegesId", resourceId);
					
					//填充操作人员，操作时间等信息
					resouceRoleMap.put("operatorId", String.valueOf(operatorId));
					resouceRoleMap.put("operatorName", operatorName);
					// All rows in one request share the same operator, but each row calls
					// currentDay separately for its createTime.
					resouceRoleMap.put("createTime", DateTimeUtils.currentDay());
					
					roleResource = roleResourceDAO.insert(resouceRoleMap);
					// A null insert result counts as failure and stops the loop. With resources 5,
					// 6 and 7, a failure on 6 leaves 7 uninserted and leads to the
					// RollBackException below.
					if (roleResource == null) {
						isSuccess = false;
						break;
					}
				}
				
				if (isSuccess) {
					applicationContext.success();
				} else {
					throw new RollBackException("操作失败");
				}
			} else {
				// Reached when a delete failed, before any new row was inserted.
				throw new RollBackException("操作失败");
				
			}
		} else {
			//用户对应的角色信息不存在
			applicationContext.fail(1006);			
		}
	}

}
