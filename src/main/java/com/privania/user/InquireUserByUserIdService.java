/*
 * Looks up one user by the userId request parameter and returns, as map data, the user's record
 * merged with the matching user info record and a JSON array of the user's documents, or fails
 * with code 9001 when no user exists. The user entity is read first by primary key, and only when
 * it is found are the user info and user document entities queried, both with the same userId
 * equality condition. Stored relative paths for the icon and each document are prefixed with the
 * context's upload URL before the finished map is handed to the context.
 */
package com.privania.user;

import com.privania.entity.User;
import com.privania.entity.UserDocument;
import com.privania.entity.UserInfo;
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
import com.framework.service.api.Service;
import com.framework.utils.JsonUtils;
import com.frameworkLog.factory.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Declares the inquireUserById action: the request is AES-decrypted into a simple string map,
 * login is required, and userId, session and encryptType are each checked against the listed field
 * type before execute runs.
 */
@ServiceConfig(act = "inquireUserById", importantParameters = { "session", "encryptType", "userId" }, requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, responseEncrypt = CryptEnum.AES, responseType = ResponseTypeEnum.MAP_DATA_JSON, terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE, returnParameters = { "userId", "nickName", "userName", "thirdPartyType",
	"recommenderId", "email", "mobile", "createTime", "monthIncome", "realName", "idType", "idNO", "mobile", "email", "sex",
	"birthday", "degree", "school", "isMarried", "address", "industryType", "companySize", "postion",
	"isIDNoValidation", "isMobileValidation", "isEmailValidation", "spreadLink", "spreadDimissionCode", "source",
	"terminal", "iconURL", "questionnaireScore", "androidRegisterID", "iphoneRegisterID", "updateTime", "userDocumentList" }, description = "查询用户详细信息", validateParameters = {
		@Field(fieldName = "userId", fieldType = FieldTypeEnum.BIG_INT, description = "用户id"),
		@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
		@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class InquireUserByUserIdService implements Service {

	private Logger logger = LogFactory.getInstance().getLogger(InquireUserByUserIdService.class);

	// Builds the response in one pass and ends by calling exactly one of success or fail on the
	// shared context.
	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;

		// parameters
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();

		String contextURL = applicationContext.getUploadURL();

		logger.debug("parameters={}", parameters);

		PrimaryKey primaryKey = new PrimaryKey();
		String userId = parameters.get("userId");
		primaryKey.putKeyField("userId", String.valueOf(userId));

		// The user is read by primary key, so at most one entity comes back; null means no user
		// has this userId.
		EntityDao<User> entityDAO = applicationContext.getEntityDAO("user");

		User entity = entityDAO.inqurieByKey(primaryKey);

		if (entity != null) {
			Map<String, String> userMap = entity.toMap();
			// Password and token are taken out of the map so the stored credentials are not placed
			// in the response data.
			userMap.remove("password");
			userMap.remove("token");

			// defaults for the user info fields, overwritten below when a user info record exists
			userMap.put("monthIncome", "");
			userMap.put("realName", "");
			userMap.put("idType", "");
			userMap.put("idNO", "");
			userMap.put("sex", "");
			userMap.put("birthday", "");
			userMap.put("degree", "");
			userMap.put("school", "");
			userMap.put("isMarried", "");
			userMap.put("address", "");
			userMap.put("industryType", "");
			userMap.put("companySize", "");
			userMap.put("isIDNoValidation", "");
			userMap.put("isMobileValidation", "");
			userMap.put("isEmailValidation", "");
			userMap.put("spreadLink", "");
			userMap.put("spreadDimissionCode", "");
			userMap.put("terminal", "");
			userMap.put("iconURL", "");
			userMap.put("androidRegisterID", "");
			userMap.put("iphoneRegisterID", "");
			userMap.put("updateTime", "");
			// userDocumentList starts as an empty JSON array so the key holds valid JSON even when
			// the user has no documents.
			userMap.put("userDocumentList", "[]");

			// One condition list serves both the user info and the document queries, since both
			// filter on the userId column.
			List<Condition> conditionList = new ArrayList<Condition>(1);
			Condition userIdCondition = new Condition("userId", ConditionTypeEnum.EQUAL, userId);
			conditionList.add(userIdCondition);

			EntityDao<UserInfo> userInfoDAO = applicationContext.getEntityDAO("userInfo");

			List<UserInfo> entityList = userInfoDAO.inquireByCondition(conditionList);

			if (entityList != null && !entityList.isEmpty()) {
				UserInfo userInfo = entityList.get(0);
				// putAll runs after the defaults, so each field the record carries replaces its
				// empty default while fields it lacks stay empty strings; if several records
				// match, only the first is used.
				userMap.putAll(userInfo.toMap());

				// The prefix is added only for a non-empty stored path, so a user without an icon
				// keeps an empty iconURL instead of the bare upload URL; for example upload URL
				// /files/ and stored icon u/1.png give /files/u/1.png.
				if (userInfo.getIconURL() != null && !userInfo.getIconURL().isEmpty()) {
					userMap.put("iconURL", contextURL + userInfo.getIconURL());
				}
			}

			EntityDao<UserDocument> userDocumentDAO = applicationContext.getEntityDAO("userDocument");

			List<UserDocument> userDocumentList = userDocumentDAO.inquireByCondition(conditionList);

			if (userDocumentList != null && !userDocumentList.isEmpty()) {

				List<Map<String, String>> userDocumentMapList = new ArrayList<Map<String, String>>();

				for (UserDocument userDocument : userDocumentList) {
					Map<String, String> userDocumentMap = userDocument.toMap();

					// Each document's stored path is replaced in its map by the upload URL
					// followed by that path.
					userDocumentMap.put("userDocumentURL", contextURL + userDocument.getUserDocumentURL());

					userDocumentMapList.add(userDocumentMap);
				}

				// The list is serialized to a JSON array string because the response map holds
				// only string values.
				userMap.put("userDocumentList", JsonUtils.mapListToJsonArray(userDocumentMapList));
			}

			applicationContext.setMapData(userMap);

			applicationContext.success();
		} else {
			// No user matched the key, so no map data is set and the request fails with code 9001.
			applicationContext.fail(9001);
		}
	}

}
