/*
 * Rejects the ID number verification of a user: finds the user info record matching the userId
 * parameter, sets its isIDNoValidation flag to 0, stores an optional reason, then reports success.
 * A missing record ends the request with code 9001, while a null result from the update throws a
 * RollBackException instead. No response data is set on success.
 */
package com.privania.user;

import com.privania.entity.UserInfo;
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
import com.frameworkLog.factory.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Declares the unApproveUser action: AES-encrypted simple map request, login required, userId,
 * session and encryptType mandatory and reason optional, each checked against its field type.
 */
@ServiceConfig(act = "unApproveUser", importantParameters = { "session", "encryptType", "userId" }, minorParameters = "reason", requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, responseEncrypt = CryptEnum.AES, responseType = ResponseTypeEnum.MAP_DATA_JSON, terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE, returnParameters = { "userId", "nickName", "userName", "password", "token", "thirdPartyType",
	"recommenderId", "email", "mobile", "createTime", "monthIncome", "realName", "idType", "idNO", "mobile", "email", "sex",
	"birthday", "degree", "school", "isMarried", "address", "industryType", "companySize", "postion",
	"isIDNoValidation", "isMobileValidation", "isEmailValidation", "spreadLink", "spreadDimissionCode", "source",
	"terminal", "iconURL", "questionnaireScore", "androidRegisterID", "iphoneRegisterID", "updateTime", "userDocumentList" }, description = "查询用户详细信息", validateParameters = {
		@Field(fieldName = "userId", fieldType = FieldTypeEnum.BIG_INT, description = "用户id"),
		@Field(fieldName = "reason", fieldType = FieldTypeEnum.CHAR128, description = "不通过审核的原因"),
		@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
		@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class UnApproveUserService implements Service {

	private Logger logger = LogFactory.getInstance().getLogger(UnApproveUserService.class);

	// Reads parameters from the shared context, performs at most one update and signals the
	// outcome through success, fail or an exception.
	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;

		// parameters
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();

		logger.debug("parameters={}", parameters);

		String userId = parameters.get("userId");
		String reason = parameters.get("reason");

		// The lookup filters user info on userId equality; only the first record returned is
		// updated.
		List<Condition> conditionList = new ArrayList<Condition>(1);
		Condition userIdCondition = new Condition("userId", ConditionTypeEnum.EQUAL, userId);
		conditionList.add(userIdCondition);

		EntityDao<UserInfo> userInfoDAO = applicationContext.getEntityDAO("userInfo");

		List<UserInfo> entityList = userInfoDAO.inquireByCondition(conditionList);

		if (entityList != null && !entityList.isEmpty()) {
			UserInfo userInfo = entityList.get(0);

			Map<String, String> updateMap = new HashMap<String, String>(2, 1f);
			// userInfoId keys the update to that one record; the other entries name the columns to
			// write.
			updateMap.put("userInfoId", String.valueOf(userInfo.getUserInfoId()));
			// mark the ID number as not validated
			updateMap.put("isIDNoValidation", String.valueOf(0));
			// A null or empty reason is left out of the update map, so only a supplied reason is
			// written.
			if (reason != null && !reason.isEmpty()) {
				updateMap.put("reason", reason);
			}

			// A null result from update is treated as failure below.
			userInfo = userInfoDAO.update(updateMap);

			if (userInfo != null) {
				applicationContext.success();
			} else {
				// A failed update is signalled by throwing RollBackException rather than by fail
				// with a code, unlike the missing-record case.
				throw new RollBackException("操作失败");
			}
		} else {
			// No user info record exists for this userId, so nothing is updated and the request
			// fails with code 9001.
			applicationContext.fail(9001);
		}

	}

}
