/*
 * Lists the privileges a given role lacks, using the same scan as the manager variant but against
 * rolePrivileges rows. execute fetches the role's rows by roleId and loads all privileges with an
 * empty condition list. It keeps each privilege that has no row with the same privilegesId. A
 * non-empty result is returned as an entity list with success; otherwise noData is reported.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p/>
 * 查询某角色发没有的权限列表
 * </p>
 *
 */
@ServiceConfig(act = "inquireUnPrivilegesByRoleId", importantParameters = {
        "session", "encryptType", "roleId" }, requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, returnParameters = {
        "privilegesId", "privilegesName" }, responseEncrypt = CryptEnum.AES, responseType = ResponseTypeEnum.ENTITY_LIST_JSON, terminalType = TerminalTypeEnum.WEB, description = "查询某个角色没有的权限类表", validateParameters = {
        @Field(fieldName = "roleId", fieldType = FieldTypeEnum.BIG_INT, description = "角色id"),
        @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "会话信息"),
        @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class InquireUnPrivilegeByRoleIdService implements Service {

	private final Logger logger = LoggerFactory
			.getLogger(InquireUnPrivilegeByRoleIdService.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.framework.service.api.Service#execute()
	 */
	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		Map<String, String> parameters = applicationContext
				.getSimpleMapParameters();
		this.logger.debug("parameters={}", parameters);
		// roleId is passed unchanged as a string into the equality condition; the service declares
		// it as BIG_INT.
		String roleId = parameters.get("roleId");
		EntityDao<RolePrivileges> rolePrivilegesDAO = applicationContext
				.getEntityDAO("rolePrivileges");
		List<Condition> conditionList = new ArrayList<Condition>(1);
		Condition roleIdCondition = new Condition("roleId",
				ConditionTypeEnum.EQUAL, roleId);
		conditionList.add(roleIdCondition);
		List<RolePrivileges> rolePrivilegeList = rolePrivilegesDAO
				.inquireByCondition(conditionList);
		EntityDao<Privileges> entityDAO = applicationContext
				.getEntityDAO("privileges");
		List<Privileges> privilegesList = entityDAO
				.inquireByCondition(new ArrayList<Condition>(0));
		List<Privileges> unPrivilegeList = new ArrayList<Privileges>();
		boolean isExist = false;
		// For each privilege, the inner loop stops at the first rolePrivileges row with the same
		// id. For example, if the role holds ids 4 and 9 out of 4, 7 and 9, only 7 is collected.
		// Duplicate role rows for one id do not change the result.
		for (Privileges privileges : privilegesList) {
			isExist = false;
			for (RolePrivileges rolePrivileges : rolePrivilegeList) {
				if (privileges.getPrivilegesId() == rolePrivileges
						.getPrivilegesId()) {
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				unPrivilegeList.add(privileges);
			}
		}
		if (!unPrivilegeList.isEmpty()) {
			applicationContext.setEntityList(unPrivilegeList);
			applicationContext.success();
		} else {
			// Reached both when the role already holds every privilege and when the privileges
			// table returns no rows.
			applicationContext.noData();
		}
	}
}
