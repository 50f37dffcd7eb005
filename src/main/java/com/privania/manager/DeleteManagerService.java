/*
 * Handles deleteManager, which removes one manager record identified by the managerId request
 * parameter, for a logged-in user. The id is put into a PrimaryKey and the manager DAO deletes by
 * that key. A false result becomes RollBackException instead of a success code.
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

import java.util.Map;

import org.slf4j.Logger;

/** 删除管理员 . */
@ServiceConfig(
	act = "deleteManager", importantParameters = {"session", "encryptType", "managerId"},
	requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
	responseEncrypt = CryptEnum.PLAIN, responseType = ResponseTypeEnum.NO_DATA_JSON,
	terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE, description = "删除管理员操作",
	validateParameters = {
	// 管理员id
		@Field(fieldName = "managerId", fieldType = FieldTypeEnum.BIG_INT, description = "管理员帐号id"),
		// session字段
		@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "sesion信息"),
		// 加密类型
		@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型")})
public class DeleteManagerService implements Service {
	private Logger logger = LogFactory.getInstance().getLogger(DeleteManagerService.class);

	@Override
	public void execute() {

		// ----------------删除管理员帐号----------------
		// 获取上下文
		ApplicationContext applicationContext = ApplicationContext.CTX;

		// 获取参数
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();

		PrimaryKey primaryKey = new PrimaryKey();
		String managerId = parameters.get("managerId");
		logger.debug("manangerId={}", managerId);
		// The key field name must match the manager entity's key column, managerId; the request
		// value is passed through as text.
		primaryKey.putKeyField("managerId", String.valueOf(managerId));

		// 获取EntityDao
		EntityDao<Manager> entityDAO = applicationContext.getEntityDAO("manager");
		// 按主键删除
		boolean isDelete = entityDAO.delete(primaryKey);

		// success() is set only when delete returns true. This service deletes the manager row
		// alone and issues no deletes against role or privilege link tables.
		if (isDelete) {
			// 设置成功状态码
			applicationContext.success();
		} else {
			// Throwing here, rather than returning, makes the framework treat the call as failed
			// and roll back.
			throw new RollBackException("操作失败");
		}

	}

}
