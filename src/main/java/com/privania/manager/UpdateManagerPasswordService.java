/*
 * Changes the logged-in manager's own password for updateManagerPassword. execute takes the
 * manager id from the session rather than from the request and loads that manager by primary key.
 * It compares the stored managerPassword with oldManagerPassword, and only on a match writes
 * newManagerPassword through the manager DAO's update. A mismatch answers with status 9001, and a
 * failed update throws RollBackException.
 */
package com.privania.manager;

import com.privania.entity.Manager;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.pojo.PrimaryKey;
import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.FieldTypeEnum;
import com.framework.enumeration.LoginEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
import com.frameworkLog.factory.LogFactory;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

/**
 *         <p>
 *         updateManagerPassword 修改管理员密码
 *         <p>
 *         描述：修改管理员密码
 * @requestEncrypt AES
 * @responseEncrypt PLAIN
 * @requireLogin REQUIRE
 * @terminalType WEB
 * @statusCode 9001 原密码错误
 * @parametersWrapperType SIMPLE_MAP
 */
@ServiceConfig(act = "updateManagerPassword", importantParameters = { "session", "encryptType", "oldManagerPassword", "newManagerPassword" }, requestEncrypt = CryptEnum.AES, parametersWrapperType =
    ParameterWrapperTypeEnum.SIMPLE_MAP, responseEncrypt = CryptEnum.PLAIN, responseType = ResponseTypeEnum.NO_DATA_JSON, terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE, description = "修改管理员密码",
    validateParameters = { @Field(fieldName = "oldManagerPassword", fieldType = FieldTypeEnum.CHAR64, description = "旧密码"),
        @Field(fieldName = "newManagerPassword", fieldType = FieldTypeEnum.CHAR64, description = "新密码"),
        @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
        @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class UpdateManagerPasswordService implements Service {

	private Logger logger = LogFactory.getInstance().getLogger(UpdateManagerPasswordService.class);

	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		long manangerId = applicationContext.getUserId();
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		String oldPassword = parameters.get("oldManagerPassword");
		String newManagerPassword = parameters.get("newManagerPassword");
		// managerId is forced into the parameter map from the session, so the later update targets
		// the caller's own row whatever the request contains.
		parameters.put("managerId", String.valueOf(manangerId));
		// 日志中不输出密码
		Map<String, String> logParameters = new HashMap<String, String>(parameters);
		// Both passwords are removed from a copy, so logging leaves the map used for the update
		// intact.
		logParameters.remove("oldManagerPassword");
		logParameters.remove("newManagerPassword");
		logger.debug("parameters={}", logParameters);
		EntityDao<Manager> entityDAO = applicationContext.getEntityDAO("manager");
		PrimaryKey primaryKey = new PrimaryKey();
		primaryKey.putKeyField("managerId", String.valueOf(manangerId));
		Manager manager = entityDAO.inqurieByKey(primaryKey);
		if (manager != null) {
			// 确认原密码输入是否正确
			if (manager.getManagerPassword().equals(oldPassword)) {
				// The whole parameter map, now carrying managerId and managerPassword, is handed
				// to update; oldManagerPassword and newManagerPassword are still in it.
				parameters.put("managerPassword", newManagerPassword);
				Manager entity = entityDAO.update(parameters);
				if (entity == null) {
					throw new RollBackException("操作失败");
				}
				applicationContext.success();
			} else {
				// Status 9001 tells the client the old password did not match, and nothing is
				// written.
				applicationContext.fail(9001);
			}
		}
	}
}
