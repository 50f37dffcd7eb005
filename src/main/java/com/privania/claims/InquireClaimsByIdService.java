/*
 * Answers the inquireClaimsById request by reading the claimsId parameter and loading that claim
 * row, then its project, then the claim's subscription rows and the users behind them. The result
 * is one flat string map: the claim's own fields come from toMap, projectName comes from the
 * project, and suscribleList holds a JSON array of subscription maps, each carrying a userName.
 * The lookups run in this order because each key comes from the previous result. A missing claim
 * or project throws RollBackException, while a user who is not found only leaves userName empty.
 */
package com.privania.claims;

import com.privania.entity.Claims;
import com.privania.entity.ClaimsUserRelation;
import com.privania.entity.Project;
import com.privania.entity.User;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

@ServiceConfig(act = "inquireClaimsById",
importantParameters = { "session", "encryptType",  "claimsId"},
requestEncrypt = CryptEnum.AES, // 请求加密方式
parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, // 取得Map参数
responseEncrypt = CryptEnum.AES, // 返回加密方式
responseType = ResponseTypeEnum.MAP_DATA_JSON, // 返回model json格式
terminalType = TerminalTypeEnum.WEB, // terminal是WEB
returnParameters = { "claimsId",
					 "projectId",
					 "projectName",
					 "userId", 
					 "annualizedReturnRate",
					 "claimsEndDate",
					 "allowance",
					 "claimsAmount",
					 "claimsProgress",
					 "createTime",
					 "suscribleList"
					 },
description = "查询债权 转让详细内容",
validateParameters = { // 信息验证配置
@Field(fieldName = "claimsId", fieldType = FieldTypeEnum.BIG_INT, description = "项目id"),
@Field(fieldName = "session",fieldType = FieldTypeEnum.CHAR1024, description = "session类型"),
@Field(fieldName = "encryptType",fieldType = FieldTypeEnum.TYINT, description = "加密类型")})
public class InquireClaimsByIdService implements Service
{
	private Logger logger = LogFactory.getInstance().getLogger(InquireClaimsByIdService.class);
	
	public void execute()
	{
		ApplicationContext applicationContext = ApplicationContext.CTX;
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		if(logger.isDebugEnabled()) logger.debug("parameters={}", parameters);
		
		// The claim is read by primary key, so at most one row comes back, and a null result means
		// no claim has that id.
		PrimaryKey primaryKey = new PrimaryKey();
		String claimsId = parameters.get("claimsId");
		primaryKey.putKeyField("claimsId", claimsId);
		//查询这条债权转让信息
		EntityDao<Claims> claimsDAO = applicationContext.getEntityDAO("claims");
		Claims claimsEntity = claimsDAO.inqurieByKey(primaryKey);
		if(claimsEntity != null)
		{
			//查询项目信息
			primaryKey = new PrimaryKey();
			// The project key is the claim's own projectId turned into text, matching how the
			// claimsId key was set from a string.
			primaryKey.putKeyField("projectId", String.valueOf(claimsEntity.getProjectId()));
			EntityDao<Project> entityDAO = applicationContext.getEntityDAO("project");
			Project entity = entityDAO.inqurieByKey(primaryKey);
			// A claim whose project row cannot be found is treated as a failure and rolled back
			// rather than returned without a name.
			if(null == entity)
			{
				throw new RollBackException("操作失败");
			}
			else
			{
				Map<String, String> claimsMap = claimsEntity.toMap();
				claimsMap.put("projectName", entity.getProjectName());
				// This is preset to an empty JSON array so the field is present even when nobody
				// has subscribed; it is overwritten below only when subscribers exist.
				claimsMap.put("suscribleList", "[]");
				
				//查询申购信息
				EntityDao<ClaimsUserRelation> claimsUserRelationDAO = applicationContext.getEntityDAO("claimsUserRelation");
				List<Condition> conditionList = new ArrayList<Condition>(1);
				
				Condition claimsIdCondition = new Condition("claimsId", ConditionTypeEnum.EQUAL, 
						String.valueOf(claimsEntity.getClaimsId()));
				conditionList.add(claimsIdCondition);
				
				List<ClaimsUserRelation> entityList = claimsUserRelationDAO.inquireByCondition(conditionList);
				//获取所有的申购用户id
				Set<Long> subscribeUserIdSet = new HashSet<Long>();
				if(entityList != null && !entityList.isEmpty())
				{
					for(ClaimsUserRelation claimsUserRelation : entityList)
					{
						subscribeUserIdSet.add(claimsUserRelation.getSubscribeUserId());
					}
				}
				//查询申购用户的名称
				if(!subscribeUserIdSet.isEmpty())
				{
					//查询用户信息
					EntityDao<User> userDAO = applicationContext.getEntityDAO("user");
					// Reusing conditionList is fine because the subscription query has already
					// run; the set is non-empty here, so entityList is non-null and non-empty too.
					conditionList = new ArrayList<Condition>(1);
					Condition userIdCondition = new Condition("userId", ConditionTypeEnum.IN, SetUtils.LongSet2Str(subscribeUserIdSet));
					conditionList.add(userIdCondition);
					List<User> userList = userDAO.inquireByCondition(conditionList);
					
					List<Map<String, String>> suscribleMapList = new ArrayList<Map<String, String>>(entityList.size());
					Map<String, String> suscribleMap;
					for(ClaimsUserRelation claimsUserRelation : entityList)
					{
						suscribleMap = claimsUserRelation.toMap();
						// Each subscription row becomes one map, in the order the DAO returned it;
						// the first user whose id matches supplies userName, and the empty default
						// stays if that user was not returned.
						suscribleMap.put("userName", "");//默认无用户名
						for(User user : userList)
						{
							if(claimsUserRelation.getSubscribeUserId() == user.getUserId())
							{
								suscribleMap.put("userName", user.getUserName());
								break;
							}
						}
						suscribleMapList.add(suscribleMap);
					}
					//转换成Json
					String json = JsonUtils.mapListToJsonArray(suscribleMapList);
					claimsMap.put("suscribleList", json);
				}

				// The map is handed to the context only after it is fully built, and both failure
				// paths throw before reaching this.
				applicationContext.setMapData(claimsMap);
				applicationContext.success();
			}
		}
		else
		{
			throw new RollBackException("操作失败");
		}
	}

}
