/*
 * Builds the detail view of one manager for inquireManagerById. execute loads the manager by
 * primary key, turns it into a string map without the password, and gives orgName, roleNames,
 * roleIds, privileges and privilegesList defaults so those keys exist even when later lookups find
 * nothing. It then adds the organization name, the comma-joined names and ids of roles linked
 * through managerRole, and the names plus a JSON list of privileges linked through
 * managerPrivileges. A missing manager raises RollBackException; otherwise the map is set as
 * AES-encrypted response data.
 */
package com.privania.manager;

import com.privania.entity.Manager;
import com.privania.entity.ManagerPrivileges;
import com.privania.entity.ManagerRole;
import com.privania.entity.Organization;
import com.privania.entity.Privileges;
import com.privania.entity.Role;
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
import com.framework.utils.JsonUtils;
import com.framework.utils.SetUtils;
import com.frameworkLog.factory.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/** 根据管理员id查询详细信息 . */
@ServiceConfig(
    act = "inquireManagerById", importantParameters = {"session", "encryptType", "managerId"},
    requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
    responseEncrypt = CryptEnum.AES, responseType = ResponseTypeEnum.MAP_DATA_JSON,
    terminalType = TerminalTypeEnum.WEB, returnParameters = {"managerId", "orgId", "orgName", "roleNames", "roleIds",
            "sex", "source", "idNO", "managerName", "mobile", "email", "createTime", "userName",
            "iconURL", "privileges", "privilegesList"},
    description = "查询管理员详细内容",
    validateParameters = {
    // 管理员id
        @Field(fieldName = "managerId", fieldType = FieldTypeEnum.BIG_INT, description = "管理员帐号id"),
        // session类型
        @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session类型"),
        // 加密类型
        @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型")})
public class InquireManagerByIdService implements Service {
    private Logger logger = LogFactory.getInstance().getLogger(InquireManagerByIdService.class);

    @Override
    public void execute() {

        // ----------------按主键查询管理员帐号----------------
        // 获取上下文
        ApplicationContext applicationContext = ApplicationContext.CTX;
        // 获取参数
        Map<String, String> parameters = applicationContext.getSimpleMapParameters();
        logger.debug("parameters={}", parameters);

        // 构建主键
        PrimaryKey primaryKey = new PrimaryKey();
        // managerId stays a string: it feeds the primary key, the privilege-link condition and,
        // parsed to long, the match inside the privilege loop.
        String managerId = parameters.get("managerId");
        primaryKey.putKeyField("managerId", String.valueOf(managerId));
        // 获取EntityDao
        EntityDao<Manager> entityDAO = applicationContext.getEntityDAO("manager");

        // 按主键查询
        Manager entity = entityDAO.inqurieByKey(primaryKey);

        // Everything below runs only for an existing manager; a missing one ends in the
        // RollBackException of the else branch.
        if (entity != null) {

            // Map类型数据
            Map<String, String> resultMap = entity.toMap();
            // The password is removed so it is not part of the returned map. Each derived key then
            // gets an empty default, with "[]" for privilegesList, so a manager with no
            // organization, roles or privileges still returns every key.
            resultMap.remove("managerPassword");
            // 组织名称
            resultMap.put("orgName", "");

            // 管理员角色名称串
            resultMap.put("roleNames", "");

            // 管理员角色id串
            resultMap.put("roleIds", "");
            // 功能名称
            resultMap.put("privileges", "");
            // 功能JSON数据
            resultMap.put("privilegesList", "[]");
            // ----------------查询组织----------------
            // 获取EntityDao
            EntityDao<Organization> orgDAO = applicationContext.getEntityDAO("organization");
            // 构建主键
            primaryKey = new PrimaryKey();
            // The organization is looked up from the manager's own orgId, using a fresh PrimaryKey
            // object.
            primaryKey.putKeyField("orgId", String.valueOf(entity.getOrgId()));

            // 按主键查询
            Organization organization = orgDAO.inqurieByKey(primaryKey);

            // If no organization row matches, orgName keeps its empty default.
            if (organization != null) {
                // 获取组织名称
                String orgName = organization.getOrgName();
                // 组织名称
                resultMap.put("orgName", orgName);
            }
            // ----------------查询管理员角色关联----------------
            EntityDao<ManagerRole> managerRoleDAO = applicationContext.getEntityDAO("managerRole");
            List<Condition> conditionList = new ArrayList<>(1);
            // Uses the id from the loaded entity, while the privilege query below uses the request
            // string; both name the same manager because the entity was found by that key.
            Condition managerIdConditionn = new Condition("managerId", ConditionTypeEnum.EQUAL,
                    String.valueOf(entity.getManagerId()));
            conditionList.add(managerIdConditionn);
            // 按条件查询
            List<ManagerRole> managerRoleList = managerRoleDAO.inquireByCondition(conditionList);
            // 构建角色id
            Set<Long> roleIdSet = new HashSet<>(managerRoleList.size());
            // A Set drops duplicate role ids, so two link rows for role 3 put 3 into the IN
            // condition once.
            for (ManagerRole managerRole : managerRoleList) {
                roleIdSet.add(managerRole.getRoleId());
            }
            // With no linked roles, the role query is skipped and both role strings stay empty.
            if (!roleIdSet.isEmpty()) {
                // ----------------查询管理员角色----------------
                EntityDao<Role> roleDAO = applicationContext.getEntityDAO("role");
                conditionList = new ArrayList<>(1);
                // SetUtils.LongSet2Str turns the id set into the value the IN condition takes.
                Condition roleIdConditionn = new Condition("roleId", ConditionTypeEnum.IN,
                        SetUtils.LongSet2Str(roleIdSet));
                conditionList.add(roleIdConditionn);
                // 按条件查询
                List<Role> roleList = roleDAO.inquireByCondition(conditionList);

                String roleNames = "";
                String roleIds = "";
                // Worked example: roles Admin (3) and Audit (5) build "Admin,Audit," and "3,5,",
                // and the trimming below gives "Admin,Audit" and "3,5". The order follows the list
                // roleDAO returns.
                for (Role role : roleList) {
                    roleNames += role.getRoleName() + ",";

                    roleIds += role.getRoleId() + ",";
                }
                // Guards substring: with an empty roleList, lastIndexOf returns -1 and
                // substring(0, -1) would throw.
                if (roleNames.length() > 0) {
                    roleNames = roleNames.substring(0, roleNames.lastIndexOf(","));
                }
                if (roleIds.length() > 0) {
                    roleIds = roleIds.substring(0, roleIds.lastIndexOf(","));
                }
                // 角色名称串
                resultMap.put("roleNames", roleNames);
                // 角色id串
                resultMap.put("roleIds", roleIds);
            }

            // ----------------查询管理员功能表----------------
            EntityDao<ManagerPrivileges> managerPrivilegesDAO = applicationContext.getEntityDAO("managerPrivileges");
            conditionList = new ArrayList<>(1);
            // Link rows are filtered by the request's managerId string.
            Condition managerIdCondition = new Condition("managerId", ConditionTypeEnum.EQUAL, managerId);
            conditionList.add(managerIdCondition);
            // 按条件查询
            List<ManagerPrivileges> managerPrivilegeList = managerPrivilegesDAO.inquireByCondition(conditionList);
            // 构建功能Id
            Set<Long> privilegesIdSet = new HashSet<>(managerPrivilegeList.size());
            // Collecting into a Set gives each privilege id once in the IN condition below.
            for (ManagerPrivileges managerPrivilege : managerPrivilegeList) {
                privilegesIdSet.add(managerPrivilege.getPrivilegesId());
            }

            // With no privilege links, privileges stays empty and privilegesList stays "[]".
            if (!privilegesIdSet.isEmpty()) {
                // ----------------查询功能项----------------
                EntityDao<Privileges> privilegesDAO = applicationContext.getEntityDAO("privileges");
                conditionList = new ArrayList<>(1);
                Condition privilegesIdCondition = new Condition("privilegesId", ConditionTypeEnum.IN,
                        SetUtils.LongSet2Str(privilegesIdSet));
                conditionList.add(privilegesIdCondition);
                // 按条件查询
                List<Privileges> privilegesList = privilegesDAO.inquireByCondition(conditionList);

                StringBuilder privilegesNames = new StringBuilder(50);
                List<Map<String, String>> privilegesMapList = new ArrayList<>();
                for (Privileges privilege : privilegesList) {
                    // Each fetched privilege is paired with every link row that names it, so
                    // duplicate link rows give duplicate entries. The managerId test repeats the
                    // query's filter, and Long.parseLong needs managerId to be numeric.
                    for (ManagerPrivileges managerPrivilege : managerPrivilegeList) {
                        if (privilege.getPrivilegesId() == managerPrivilege.getPrivilegesId()
                                && managerPrivilege.getManagerId() == Long.parseLong(managerId)) {
                            // Capacity 2 with load factor 1.0 holds its two entries without
                            // resizing.
                            Map<String, String> privilegeMap = new HashMap<>(2, 1.0f);
                            privilegesNames.append(privilege.getPrivilegesName()).append(",");

                            privilegeMap.put("privilegesId", String.valueOf(privilege.getPrivilegesId()));
                            privilegeMap.put("privilegesName", privilege.getPrivilegesName());
                            privilegesMapList.add(privilegeMap);
                        }
                    }
                }
                if (privilegesNames.length() > 0) {
                    // Drops the trailing comma, so "Read,Write," becomes "Read,Write"; the length
                    // check keeps setLength from receiving -1 when nothing matched.
                    privilegesNames.setLength(privilegesNames.length() - 1);
                }
                resultMap.put("privileges", privilegesNames.toString());
                // privilegesList is a JSON array string of objects with privilegesId and
                // privilegesName, one per matched link row.
                resultMap.put("privilegesList", JsonUtils.mapListToJsonArray(privilegesMapList));
            }

            // The map is set as response data before success() marks the call as succeeded.
            applicationContext.setMapData(resultMap);

            // 设置成功状态码
            applicationContext.success();
        } else {
            // A missing manager is reported as a failed call rather than an empty map.
            throw new RollBackException("操作失败");
        }
    }

}
