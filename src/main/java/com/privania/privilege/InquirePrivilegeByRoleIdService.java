/*
 * Returns the privileges entities granted to the role named by the request's roleId. execute reads
 * the rolePrivileges rows for that role and collects their privilege ids into a set. It then
 * fetches privileges rows with an IN condition over those ids and sets them as the entity list.
 * When the role has no rows, or no privileges match, it reports noData instead of success.
 */
package com.privania.privilege;

import com.privania.entity.Privileges;
import com.privania.entity.RolePrivileges;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.condition.Condition;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.enumeration.ConditionTypeEnum;
import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.FieldTypeEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.service.api.Service;
import com.framework.utils.SetUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能: 根据角色id查询权限列表
 */
@ServiceConfig(act = "inquirePrivilegesByRoleId", importantParameters = { "session", "encryptType", "roleId" }, requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, returnParameters = { "privilegesId", "privilegesName" }, responseEncrypt = CryptEnum.AES, responseType = ResponseTypeEnum.ENTITY_LIST_JSON, terminalType = TerminalTypeEnum.WEB, description = "根据角色id查询权限类表", validateParameters = { @Field(fieldName = "roleId", fieldType = FieldTypeEnum.BIG_INT, description = "角色id"), @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "会话信息"), @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class InquirePrivilegeByRoleIdService implements Service {
	/**
	 * 日志
	 */
	private final Logger logger = LoggerFactory.getLogger(InquirePrivilegeByRoleIdService.class);

	@Override
	public void execute() {
		final ApplicationContext applicationContext = ApplicationContext.CTX;

		final EntityDao<RolePrivileges> roleResourceDAO = applicationContext.getEntityDAO("rolePrivileges");

		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		logger.debug("parameters={}", parameters);
		final String roleId = parameters.get("roleId");

		List<Condition> conditionList = new ArrayList<Condition>(1);
		// roleId is passed as the raw parameter string; unlike the delete service, it is not
		// wrapped in String.valueOf.
		Condition condition = new Condition("roleId", ConditionTypeEnum.EQUAL, roleId);
		conditionList.add(condition);

		List<RolePrivileges> rolePrivilegesList = roleResourceDAO.inquireByCondition(conditionList);

		// The set removes duplicate privilege ids, so each id appears only once in the IN
		// condition.
		Set<Long> privilegeIdSet = new HashSet<>();
		for (RolePrivileges rolePrivileges : rolePrivilegesList) {
			privilegeIdSet.add(rolePrivileges.getPrivilegesId());
		}
		// Returning here avoids building an IN condition with no ids and skips the second DAO
		// lookup.
		if (privilegeIdSet.isEmpty()) {
			applicationContext.noData();
			return;
		}

		final EntityDao<Privileges> entityDAO = applicationContext.getEntityDAO("privileges");

		conditionList = new ArrayList<Condition>(1);
		// The IN value is the single string that SetUtils.LongSet2Str builds from the set. HashSet
		// iteration order is unspecified, so the order of ids in that string can vary.
		condition = new Condition("privilegesId", ConditionTypeEnum.IN, SetUtils.LongSet2Str(privilegeIdSet));
		conditionList.add(condition);
		List<Privileges> privilegesList = entityDAO.inquireByCondition(conditionList);
		// Ids held by the role that have no matching privileges row simply drop out. noData is
		// reported only when none match at all.
		if (privilegesList == null || privilegesList.isEmpty()) {
			applicationContext.noData();
			return;
		}
		
		applicationContext.setEntityList(privilegesList);
		applicationContext.success();
	}
}
