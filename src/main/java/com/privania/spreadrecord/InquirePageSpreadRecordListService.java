/*
 * Pages through users left-joined with their project relations, optionally narrowed to nicknames
 * containing a given text, and per user sums 1 for each joined row whose recommenderId is above -1
 * (registerCount) and each whose projectId is above -1 (investCount). The page offset and size
 * come from the request, and the SQL is built as one string whose LIMIT carries both. Each
 * returned row then gets a fixed award of 50 per registration and a total award. Rows go to the
 * context under "dataList" followed by the request parameters, and an empty or null result reports
 * no data.
 */
package com.privania.spreadrecord;

import com.privania.entity.User;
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
import com.framework.service.api.Service;
import com.frameworkLog.factory.LogFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * Declares the action name, which parameters are required or optional, AES on request and
 * response, the login requirement, the returned field names and per-field validation types.
 */
@ServiceConfig(//
act = "inquirePageSpreadRecordList", //
importantParameters = { "session", "pageCount", "pageNo", "encryptType" }, //
minorParameters = { "nickName" }, //
requestEncrypt = CryptEnum.AES, //
parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, //
responseEncrypt = CryptEnum.AES, //
responseType = ResponseTypeEnum.ENTITY_LIST_JSON_PAGE, //
terminalType = TerminalTypeEnum.WEB, //
requireLogin = LoginEnum.REQUIRE, //
returnParameters = { "nickName", "registerCount", "investCount", "awardPer", "totalAward" }, //
description = "分页查询推广记录", //
validateParameters = { //
		@Field(fieldName = "pageCount", fieldType = FieldTypeEnum.INT, description = "分页参数"), //
		@Field(fieldName = "pageNo", fieldType = FieldTypeEnum.INT, description = "分页参数"), //
		@Field(fieldName = "nickName", fieldType = FieldTypeEnum.CHAR24, description = "推广名称"), //
		@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"), //
		@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") } //
)
public class InquirePageSpreadRecordListService implements Service {
	private Logger logger = LogFactory.getInstance().getLogger(InquirePageSpreadRecordListService.class);

	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		String nickName = parameters.get("nickName");
		logger.debug("parameters={}", parameters);
		String pageCount = parameters.get("pageCount");
		String pageNo = parameters.get("pageNo");

		// Row offset for the LIMIT clause: pageNo 3 with pageCount 10 gives (3-1)*10 = 20, so
		// LIMIT 20,10 returns rows 21 to 30, and pageNo 1 gives offset 0. parseInt throws if
		// either value is missing or not numeric.
		int startIndex = (Integer.parseInt(pageNo) - 1) * Integer.parseInt(pageCount);

		String sql = "";
		// Stays empty when no nickname is given, because the unfiltered SQL has no placeholder.
		String[] sqlParameterNames = new String[] {};
		// Null and empty nickName are treated alike as no filter.
		if (nickName != null && !nickName.isEmpty()) {
			sql = "select user.userId,nickName,sum(case when recommenderId > -1 then 1 else 0 end) as registerCount,sum(case when projectId > -1 then 1 else 0 end) as investCount from user left join projectuserrelation on user"
					+ ".userId = projectuserrelation.userId" + " where nickName like concat('%', ?, '%')" + " group by user.userId limit "
					+ startIndex + "," + pageCount;
			// Names the value for the single ? in the LIKE clause, so the nickname is bound as a
			// parameter instead of being concatenated into the SQL.
			sqlParameterNames = new String[] { "nickName" };
		} else {
			sql = "select user.userId,nickName,sum(case when recommenderId > -1 then 1 else 0 end) as registerCount,sum(case when projectId > -1 then 1 else 0 end) as investCount from user left join projectuserrelation on user"
					+ ".userId = projectuserrelation.userId " + " group by user.userId limit " + startIndex + "," + pageCount;
		}
		EntityDao<User> entityDAO = applicationContext.getEntityDAO("user");
		// Both tables read by the join are named to the DAO, and the parameters map is passed
		// alongside the names.
		List<Map<String, String>> mapList = entityDAO.executeQueryBySql(new String[] { "user", "projectuserrelation" },
				sql, sqlParameterNames, parameters);
		if (mapList != null && !mapList.isEmpty()) {
			// 计算金额
			for (Map<String, String> resultMap : mapList) {
				// Every row gets the same per-registration award of 50, stored as a string like
				// the other result fields.
				resultMap.put("awardPer", String.valueOf(50));
				// Example: registerCount "4" gives totalAward "200". parseInt throws if
				// registerCount is absent or not an integer.
				resultMap.put("totalAward",
						String.valueOf(Integer.parseInt(resultMap.get("registerCount")) * 50));
			}

			// Capacity 2 with load factor 1 holds the single "dataList" entry without resizing.
			Map<String, List<Map<String, String>>> dataMapList = new HashMap<String, List<Map<String, String>>>(2, 1f);
			dataMapList.put("dataList", mapList);
			applicationContext.setListMapData(dataMapList);

			applicationContext.setListMapData(parameters);

		} else {
			// Reached when the query returns null or no rows.
			applicationContext.noData();
		}

	}

}
