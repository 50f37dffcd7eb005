/*
 * Answers the inquirePageManagerList request with one page of managers, filtered by optional name,
 * department and role, with each manager's department name added. execute reads the request
 * parameters from the shared ApplicationContext.CTX and builds a condition list for the manager
 * DAO. When a role is given, it first resolves that role's manager ids through the managerRole
 * DAO. It then fetches the page and queries the organization DAO once for all orgIds on that page.
 * The joined rows, count and page total are written back to the context with success, or noData is
 * set when nothing matches.
 */
package com.privania.manager;

import com.privania.entity.Manager;
import com.privania.entity.ManagerRole;
import com.privania.entity.Organization;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.condition.Condition;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.enumeration.ConditionTypeEnum;
import com.framework.entity.pojo.PageModel;
import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.FieldTypeEnum;
import com.framework.enumeration.LoginEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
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
 * <p>
 * inquirePageManagerList 分页查询管理员列表
 * <p>
 * 描述：分页查询管理员列表
 * 
 * @requestEncrypt AES
 * @responseEncrypt AES
 * @requireLogin REQUIRE
 * @terminalType WEB
 * @parametersWrapperType SIMPLE_MAP
 */
@ServiceConfig(act = "inquirePageManagerList", importantParameters = { "session", "pageCount", "pageNo", "encryptType" }, minorParameters = { "managerName", "orgId",
    "roleId" }, requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, responseEncrypt = CryptEnum.AES, responseType = ResponseTypeEnum.ENTITY_LIST_JSON_PAGE, terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE, returnParameters = { "managerId", "orgId", "orgName", "sex", "source", "idNO", "managerName",
    "mobile", "email", "createTime", "userName" }, description = "分页查询管理员列表", validateParameters = { @Field(fieldName = "pageCount", fieldType = FieldTypeEnum.INT, description = "分页参数"),
    @Field(fieldName = "pageNo", fieldType = FieldTypeEnum.INT, description = "分页参数"), @Field(fieldName = "orgId", fieldType = FieldTypeEnum.BIG_INT, description = "部门id"),
    @Field(fieldName = "roleId", fieldType = FieldTypeEnum.BIG_INT, description = "角色id"), @Field(fieldName = "managerName", fieldType = FieldTypeEnum.CHAR11, description = "管理员名称"),
    @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"), @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class InquirePageManagerListService implements Service {

    private Logger logger = LogFactory.getInstance().getLogger(InquirePageManagerListService.class);

    @Override
    public void execute() {
        ApplicationContext applicationContext = ApplicationContext.CTX;
        Map<String, String> parameters = applicationContext.getSimpleMapParameters();
        logger.debug("parameters={}", parameters);
        String pageCount = parameters.get("pageCount");
        String pageNo = parameters.get("pageNo");
        String managerName = parameters.get("managerName");
        String userName = parameters.get("userName");
        String orgId = parameters.get("orgId");
        String roleId = parameters.get("roleId");

        EntityDao<Manager> entityDAO = applicationContext.getEntityDAO("manager");
        // Each optional filter appends one Condition only when its parameter is non-null and
        // non-empty, so filters that are absent simply leave the list shorter.
        List<Condition> conditionList = new ArrayList<Condition>(1);
        if (managerName != null && !managerName.isEmpty()) {
            // The name is matched with LIKE, while orgId and roleId use EQUAL.
            Condition manangerNameCondition = new Condition("managerName", ConditionTypeEnum.LIKE, managerName);
            conditionList.add(manangerNameCondition);
        }
        if (orgId != null && !orgId.isEmpty()) {
            Condition orgIdCondition = new Condition("orgId", ConditionTypeEnum.EQUAL, orgId);
            conditionList.add(orgIdCondition);
        }

        // 结果码初始为查询成功
        int resultCode = 0;
        // 按角色查询出用户列表
        if (roleId != null && !roleId.isEmpty()) {
            // Role filtering takes two steps: the managerRole rows for the role give the manager
            // ids, and those ids become an IN condition on the manager query.
            List<Condition> roleConditionList = new ArrayList<Condition>(1);
            Condition roleIdCondition = new Condition("roleId", ConditionTypeEnum.EQUAL, roleId);
            roleConditionList.add(roleIdCondition);
            EntityDao<ManagerRole> managerRoleDAO = applicationContext.getEntityDAO("managerRole");
            List<ManagerRole> managerRoleList = managerRoleDAO.inquireByCondition(roleConditionList);

            Set<Long> managerIdSet = new HashSet<Long>(managerRoleList.size());
            if (managerRoleList != null && !managerRoleList.isEmpty()) {
                for (ManagerRole managerRole : managerRoleList) {
                    managerIdSet.add(managerRole.getManagerId());
                }
                // The HashSet removes duplicate ids when a manager is linked to the role more than
                // once, and SetUtils.LongSet2Str turns the set into the string handed to the IN
                // condition.
                Condition managerIdCondition = new Condition("managerId", ConditionTypeEnum.IN, SetUtils.LongSet2Str(managerIdSet));
                conditionList.add(managerIdCondition);
            } else {
                // A role with no linked managers sets resultCode to 2, so the page query is
                // skipped and the response is noData rather than managers that are not filtered by
                // role.
                resultCode = 2;
            }

        }

        if (resultCode == 0) {
            // pageNo and pageCount go through Integer.parseInt, so a missing or non-numeric value
            // throws NumberFormatException here. The PageModel carries the rows together with the
            // total count and total pages.
            PageModel enityPageMode = entityDAO.inquirePageByCondition(conditionList, Integer.parseInt(pageNo), Integer.parseInt(pageCount));

            List<Manager> entityList = enityPageMode.getDataList();
            // 数据库操作失败的判断逻辑
            if (entityList == null) {
                // A null data list is treated as a database failure and aborts by throwing
                // RollBackException, while an empty list is an ordinary no-data result.
                throw new RollBackException("操作失败");
            }

            if (!entityList.isEmpty()) {
                // 组织机构号Id集合list 用于获取对应的organization对象
                Set<Long> orgIdSet = new HashSet<Long>(entityList.size());
                for (Manager manager : entityList) {
                    orgIdSet.add(manager.getOrgId());
                }

                // A single IN query covers all distinct orgIds on the page instead of one lookup
                // per manager. For example, managers in departments 10, 10 and 12 give the set
                // {10, 12} and one query.
                EntityDao<Organization> organizationDAO = applicationContext.getEntityDAO("organization");
                // 重置查询条件list
                conditionList = new ArrayList<Condition>(1);
                Condition orgIdCondition = new Condition("orgId", ConditionTypeEnum.IN, SetUtils.LongSet2Str(orgIdSet));
                conditionList.add(orgIdCondition);
                List<Organization> organizationList = organizationDAO.inquireByCondition(conditionList);

                // 该listmap用来保存返回结果参数
                List<Map<String, String>> managerMapList = new ArrayList<Map<String, String>>(entityList.size());
                // 添加orgName对应参数
                for (Manager manager : entityList) {
                    // Each manager is flattened with toMap, and its managerPassword entry is
                    // removed before the map is added to the response.
                    Map<String, String> managerMap = manager.toMap();
                    managerMap.remove("managerPassword");
                    // orgName defaults to an empty string, so every row carries the key even when
                    // no organization matches. The inner loop overwrites it with the name of the
                    // first matching organization.
                    managerMap.put("orgName", "");
                    for (Organization organization : organizationList) {
                        if (manager.getOrgId() == organization.getOrgId()) {
                            managerMap.put("orgName", organization.getOrgName());
                            break;
                        }
                    }
                    managerMapList.add(managerMap);
                }

                // The rows are returned under the key managerList, and count and totalPage come
                // from the same PageModel so the client can page through the results.
                Map<String, List<Map<String, String>>> resultMap = new HashMap<String, List<Map<String, String>>>(2, 1);
                resultMap.put("managerList", managerMapList);
                applicationContext.setListMapData(resultMap);

                applicationContext.setCount(enityPageMode.getTotalCount());
                applicationContext.setTotalPage(enityPageMode.getTotalPage());
                applicationContext.success();
            } else {
                // Reached when the requested page holds no rows.
                applicationContext.noData();
            }
        } else {
            // Reached only when the role filter found no linked managers.
            applicationContext.noData();
        }

    }
}
