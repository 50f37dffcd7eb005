/*
 * Creates a manager account for the insertManager request, optionally with a role link and
 * privilege links. execute adds a creation date and a userId from the seq_user sequence to the
 * request parameters, then inserts the manager row. Using the new managerId, it inserts one
 * managerRole row when roleId is given and one managerPrivileges row for each comma-separated
 * privilegesId. The operator id and name come from the logged-in session in ApplicationContext.CTX
 * and are stamped on each link row. Any failed insert throws RollBackException; otherwise success
 * is set.
 */
package com.privania.manager;

import com.privania.entity.Manager;
import com.privania.entity.ManagerPrivileges;
import com.privania.entity.ManagerRole;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.dao.EntityDao;
import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.FieldTypeEnum;
import com.framework.enumeration.LoginEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
import com.framework.utils.DateTimeUtils;
import com.frameworkLog.factory.LogFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 * <p>
 * insertManager 新增管理员帐号
 * <p>
 * 描述：新增管理员帐号
 * 
 * @requestEncrypt AES
 * @responseEncrypt PLAIN
 * @requireLogin REQUIRE
 * @terminalType WEB
 * @parametersWrapperType SIMPLE_MAP
 */
@ServiceConfig(act = "insertManager", importantParameters = { "session", "encryptType" }, minorParameters = { "orgId", "roleId", "managerName", "managerPassword", "userName",
    "privilegesId" }, requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, responseEncrypt = CryptEnum.PLAIN, responseType = ResponseTypeEnum.NO_DATA_JSON, terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE, description = "新增管理员帐号", validateParameters = {
    @Field(fieldName = "orgId", fieldType = FieldTypeEnum.BIG_INT, description = "部门id"), @Field(fieldName = "roleId", fieldType = FieldTypeEnum.BIG_INT, description = "角色id"),
    @Field(fieldName = "managerName", fieldType = FieldTypeEnum.CHAR11, description = "管理员名称"),
    @Field(fieldName = "managerPassword", fieldType = FieldTypeEnum.CHAR36, description = "管理员密码"),
    @Field(fieldName = "privilegesId", fieldType = FieldTypeEnum.CHAR64, description = "权限id用逗号隔开"), @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
    @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class InsertManagerService implements Service {

    private Logger logger = LogFactory.getInstance().getLogger(InsertManagerService.class);

    @Override
    public void execute() {
        ApplicationContext applicationContext = ApplicationContext.CTX;

        Map<String, String> parameters = applicationContext.getSimpleMapParameters();
        // 从session里面获取信息
        long operatorId = applicationContext.getUserId();
        String operatorName = applicationContext.getUserName();

        // 设置创建时间
        parameters.put("createTime", DateTimeUtils.currentDay());
        EntityDao<Manager> entityDAO = applicationContext.getEntityDAO("manager");
        // 用序列生成userId
        String userId = entityDAO.seqValue("seq_user");
        // The sequence value is stored under userId in the same parameter map that becomes the
        // manager row.
        parameters.put("userId", userId);
        // 日志中不输出密码
        Map<String, String> logParameters = new HashMap<String, String>(parameters);
        // Only a copy is logged, so removing the password here does not alter the map passed to
        // insert.
        logParameters.remove("managerPassword");
        logger.debug("parameters={}", logParameters);
        // The Manager is built from the whole parameter map, including the createTime and userId
        // added above. A null result means the insert failed.
        Manager entity = entityDAO.insert(parameters);
        if (entity != null) {

            String roleId = parameters.get("roleId");
            if (roleId != null && !roleId.isEmpty()) {
                EntityDao<ManagerRole> managerRoleDAO = applicationContext.getEntityDAO("managerRole");
                Map<String, String> managerRoleMap = new HashMap<String, String>(8, 1);
                // The generated managerId comes from the returned entity, so link rows can only be
                // written after the manager insert has succeeded.
                managerRoleMap.put("managerId", String.valueOf(entity.getManagerId()));
                managerRoleMap.put("roleId", roleId);
                managerRoleMap.put("operatorId", String.valueOf(operatorId));
                managerRoleMap.put("operatorName", operatorName);
                managerRoleMap.put("createTime", DateTimeUtils.currentDay());
                ManagerRole managerRole = managerRoleDAO.insert(managerRoleMap);
                if (managerRole == null) {
                    throw new RollBackException("操作失败");
                }
            }

            EntityDao<ManagerPrivileges> managerPrivilegesDAO = applicationContext.getEntityDAO("managerPrivileges");
            String privilegesId = parameters.get("privilegesId");
            if (privilegesId != null && !privilegesId.isEmpty()) {
                // privilegesId is a comma list, so "3,7" gives two rows. String.split drops
                // trailing empty parts, so "3,7," also gives two, while "3,,7" passes an empty id
                // for the middle element.
                String[] privilegesIds = privilegesId.split(",");
                // Every id is attempted rather than stopping at the first failure. A single
                // RollBackException is then thrown if any insert returned null.
                boolean isSuccess = true;
                for (String tempPrivilegesId : privilegesIds) {
                    Map<String, String> privilegeMap = new HashMap<String, String>(8, 1);
                    privilegeMap.put("managerId", String.valueOf(entity.getManagerId()));
                    privilegeMap.put("privilegesId", tempPrivilegesId);
                    privilegeMap.put("operatorId", String.valueOf(operatorId));
                    privilegeMap.put("operatorName", operatorName);
                    privilegeMap.put("createTime", DateTimeUtils.currentDay());
                    ManagerPrivileges entityPrivilege = managerPrivilegesDAO.insert(privilegeMap);
                    if (entityPrivilege == null) {
                        isSuccess = false;
                    }
                }
                if (isSuccess) {
                    applicationContext.success();
                } else {
                    throw new RollBackException("操作失败");
                }
            } else {
                // With no privileges requested, the manager row and the optional role link are
                // enough for success.
                applicationContext.success();
            }
        } else {
            throw new RollBackException("操作失败");
        }
    }
}
