/*
 * Pages through users with filters that span two tables: creation-time bounds, exact mobile and
 * nickname or user-name substrings apply to user, while exact idNO and source apply to userInfo.
 * When any userInfo filter is given, the matching userIds are collected first and added to the
 * user query as an IN condition. If nothing matches, the request ends with no data and the user
 * table is never paged. The user page is then joined in memory with the userInfo rows for its ids,
 * and each user map, without password and token, gains sex and isIDNoValidation. The maps go to
 * the context under "userList" with the total count and page number.
 */
package com.privania.user;

import com.privania.entity.User;
import com.privania.entity.UserInfo;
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

@ServiceConfig(//
act = "inquirePageUserList", //
importantParameters = { "session", "pageCount", "pageNo", "encryptType" }, //
minorParameters = { "startCreateTime", "endCreateTime", "mobile", "idNO", "source", "nickName", "userName" }, //
requestEncrypt = CryptEnum.AES, //
parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, //
responseEncrypt = CryptEnum.AES, //
responseType = ResponseTypeEnum.MAP_DATA_LIST_JSON_PAGE, //
terminalType = TerminalTypeEnum.WEB, //
requireLogin = LoginEnum.REQUIRE, //
returnParameters = { "userId", "nickName", "userName", "recommenderId", "email", //
		"mobile", "createTime", "sex", "isIDNoValidation" }, //
description = "分页查询用户列表", //
validateParameters = { //
		@Field(fieldName = "pageCount", fieldType = FieldTypeEnum.INT, description = "分页参数"), //
		@Field(fieldName = "pageNo", fieldType = FieldTypeEnum.INT, description = "分页参数"), //
		@Field(fieldName = "nickName", fieldType = FieldTypeEnum.CHAR24, description = "昵称"), //
		@Field(fieldName = "userName", fieldType = FieldTypeEnum.CHAR24, description = "真实姓名"), //
		@Field(fieldName = "idNO", fieldType = FieldTypeEnum.CHAR24, description = "身份证"), //
		@Field(fieldName = "source", fieldType = FieldTypeEnum.TYINT, description = "来源"), //
		@Field(fieldName = "mobile", fieldType = FieldTypeEnum.CHAR11, description = "手机号"), //
		@Field(fieldName = "startCreateTime", fieldType = FieldTypeEnum.DATETIME, description = "开始注册时间"), //
		@Field(fieldName = "endCreateTime", fieldType = FieldTypeEnum.DATETIME, description = "结束注册时间"), //
		@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"), //
		@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") } //
)
public class InquirePageUserListService implements Service {
	private Logger logger = LogFactory.getInstance().getLogger(InquirePageUserListService.class);

	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		logger.debug("parameters={}", parameters);
		String pageCount = parameters.get("pageCount");
		String pageNo = parameters.get("pageNo");

		// 查询参数
		String startCreateTime = parameters.get("startCreateTime");
		String endCreateTime = parameters.get("endCreateTime");
		String mobile = parameters.get("mobile");
		String idNO = parameters.get("idNO");
		String source = parameters.get("source");
		String nickName = parameters.get("nickName");
		String userName = parameters.get("userName");

		EntityDao<User> entityDAO = applicationContext.getEntityDAO("user");
		EntityDao<UserInfo> userInfoDAO = applicationContext.getEntityDAO("userInfo");

		// Holds only user-table conditions; the userInfo filters go into a separate list below.
		List<Condition> conditionList = new ArrayList<Condition>(6);

		// 第一步从user里面拿
		if (startCreateTime != null && !startCreateTime.isEmpty()) {
			Condition startCreateTimeCondition = new Condition("createTime", ConditionTypeEnum.GRATE_EQUAL, startCreateTime);
			conditionList.add(startCreateTimeCondition);
		}
		if (endCreateTime != null && !endCreateTime.isEmpty()) {
			Condition endCreateTimeCondition = new Condition("createTime", ConditionTypeEnum.LESS_EQUAL, endCreateTime);
			conditionList.add(endCreateTimeCondition);
		}
		if (mobile != null && !mobile.isEmpty()) {
			Condition mobileCondition = new Condition("mobile", ConditionTypeEnum.EQUAL, mobile);
			conditionList.add(mobileCondition);
		}
		if (nickName != null && !nickName.isEmpty()) {
			Condition nickNameCondition = new Condition("nickName", ConditionTypeEnum.LIKE, "%" + nickName + "%");
			conditionList.add(nickNameCondition);
		}
		if (userName != null && !userName.isEmpty()) {
			Condition userNameCondition = new Condition("userName", ConditionTypeEnum.LIKE, "%" + userName + "%");
			conditionList.add(userNameCondition);
		}
		// 第二步从userinfo里面拿
		int resultCode = 0;
		List<Condition> userInfoConditonList = new ArrayList<Condition>(2);
		if (idNO != null && !idNO.isEmpty()) {
			Condition idNOCondition = new Condition("idNO", ConditionTypeEnum.EQUAL, idNO);
			userInfoConditonList.add(idNOCondition);
		}
		if (source != null && !source.isEmpty()) {
			Condition sourceCondition = new Condition("source", ConditionTypeEnum.EQUAL, source);
			userInfoConditonList.add(sourceCondition);
		}

		Set<Long> userIdSet = new HashSet<Long>();

		// The userInfo table is queried up front only when idNO or source was given; otherwise
		// userIdSet stays empty.
		if (!userInfoConditonList.isEmpty()) {
			List<UserInfo> userInfoList = userInfoDAO.inquireByCondition(userInfoConditonList);
			if (userInfoList != null && !userInfoList.isEmpty()) {
				for (UserInfo userInfo : userInfoList) {
					userIdSet.add(userInfo.getUserId());
				}
			} else {
				resultCode = 2;
			}
		}

		if (resultCode == 0) {
			/***************** 查询user ***************/
			if (userIdSet != null && !userIdSet.isEmpty()) {
				// SetUtils.LongSet2Str turns the collected ids into the value for the IN
				// condition.
				Condition userIdCondition = new Condition("userId", ConditionTypeEnum.IN, SetUtils.LongSet2Str(userIdSet));
				conditionList.add(userIdCondition);
			}
			// No order list is passed here, unlike the trade flow query.
			PageModel enityPageMode = entityDAO.inquirePageByCondition(conditionList, Integer.parseInt(pageNo), Integer.parseInt(pageCount));
			List<User> entityList = enityPageMode.getDataList();
			if (null == entityList) {
				throw new RollBackException("操作失败");
			} else if (!entityList.isEmpty()) {
				// 第二次根据user里面查出来的userId去userinfo里面查找
				userIdSet = new HashSet<Long>();
				for (User user : entityList) {
					userIdSet.add(user.getUserId());
				}

				Condition userIdCondition = new Condition("userId", ConditionTypeEnum.IN, SetUtils.LongSet2Str(userIdSet));
				// Appended to the list that may still hold the idNO and source conditions, so the
				// info rows fetched match both the filters and the page's ids.
				userInfoConditonList.add(userIdCondition);
				List<UserInfo> userInfoList = userInfoDAO.inquireByCondition(userInfoConditonList);

				List<Map<String, String>> userMapList = new ArrayList<Map<String, String>>(entityList.size());
				Map<String, String> userMap;
				for (User user : entityList) {
					userMap = user.toMap();
					// Credential fields are stripped from every returned user map.
					userMap.remove("password");
					userMap.remove("token");
					// Defaults sex to an empty string for users with no matching info row;
					// isIDNoValidation is then left as the user map supplied it.
					userMap.put("sex", "");
					for (UserInfo userInfo : userInfoList) {
						// The first info row with the same userId supplies both fields, and the
						// break stops the scan there; the nested loop compares each page user with
						// each info row fetched.
						if (userInfo.getUserId() == user.getUserId()) {
							userMap.put("sex", String.valueOf(userInfo.getSex()));
							userMap.put("isIDNoValidation", String.valueOf(userInfo.getIsIDNoValidation()));
							break;
						}
					}
					userMapList.add(userMap);
				}

				Map<String, List<Map<String, String>>> resultMap = new HashMap<String, List<Map<String, String>>>(2, 1f);
				resultMap.put("userList", userMapList);

				// Results are keyed "userList", and the count and total page below come from the
				// same PageModel as the list.
				applicationContext.setListMapData(resultMap);
				applicationContext.setCount(enityPageMode.getTotalCount());
				applicationContext.setTotalPage(enityPageMode.getTotalPage());
				applicationContext.success();
			} else {
				// The page came back empty, for example when pageNo is past the last page.
				applicationContext.noData();
			}

		} else {
			// Reached only when resultCode is 2, meaning the userInfo filters matched no rows.
			applicationContext.noData();
		}

	}
}
