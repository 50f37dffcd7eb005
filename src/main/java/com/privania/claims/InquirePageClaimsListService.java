/*
 * Serves one page of claims for the inquirePageClaimsList request, filtered by an optional amount
 * range, end-date range, transfer status and project-name fragment. Each supplied filter adds a
 * Condition, while an absent or empty parameter adds none, so with no filters every claim is
 * paged. A name filter is first resolved into a set of project ids; if no project matches, the
 * service reports no data without querying claims. After paging, project names for the page's
 * projects are fetched in one query and merged into each claim map. The context then receives the
 * map list, the entities and the page totals.
 */
package com.privania.claims;

import com.privania.entity.Claims;
import com.privania.entity.Project;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.condition.Condition;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.enumeration.ConditionTypeEnum;
import com.framework.entity.pojo.PageModel;
import com.framework.entity.pojo.PrimaryKey;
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

@ServiceConfig(act = "inquirePageClaimsList", // 访问点
importantParameters = { "session", "pageCount", "pageNo", "encryptType" }, // 重要参数
minorParameters = { "projectName",
					"claimsStatus",
					"startClaimsEndDate",
					"endClaimsEndDate",
					"minClaimsAmount", 
					"maxClaimsAmount"
					},//次要参数
requestEncrypt = CryptEnum.AES, // 请求加密方式
parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, // 取得Map参数
responseEncrypt = CryptEnum.AES, // 返回加密方式
responseType = ResponseTypeEnum.MAP_DATA_LIST_JSON_PAGE, // 返回联合格式
terminalType = TerminalTypeEnum.WEB, // terminal是WEB
requireLogin = LoginEnum.REQUIRE, // 需要登录
returnParameters = {
		"claimsId",
		"projectId",
		"projectName",
		"userId",
		"annualizedReturnRate",
		"claimsEndDate",
		"allowance",
		"claimsAmount",
		"claimsProgress",
		"createTime"
		}, description = "分页查询债权转让列表",
validateParameters = { // 信息验证配置
@Field(fieldName = "pageCount", fieldType = FieldTypeEnum.INT, description = "分页参数"),
@Field(fieldName = "pageNo", fieldType = FieldTypeEnum.INT, description = "分页参数"),
@Field(fieldName = "projectName", fieldType = FieldTypeEnum.CHAR128, description = "项目名称"),
@Field(fieldName = "minClaimsAmount",fieldType = FieldTypeEnum.TYINT, description = "最小转让金额"),
@Field(fieldName = "maxClaimsAmount",fieldType = FieldTypeEnum.TYINT, description = "最大转让金额"),
@Field(fieldName = "claimsStatus",fieldType = FieldTypeEnum.TYINT, description = "转让状态1-转让中2-已转让"),
@Field(fieldName = "startClaimsEndDate", fieldType = FieldTypeEnum.DATETIME_OR_EMPTY,description = "开始时间"),
@Field(fieldName = "endClaimsEndDate", fieldType = FieldTypeEnum.DATETIME_OR_EMPTY,description = "结束时间"),
@Field(fieldName = "session",fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
@Field(fieldName = "encryptType",fieldType = FieldTypeEnum.TYINT, description = "加密类型")
})
public class InquirePageClaimsListService implements Service
{
	private Logger logger = LogFactory.getInstance().getLogger(InquirePageClaimsListService.class);
	
	public void execute()
	{
		ApplicationContext applicationContext = ApplicationContext.CTX;
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		if(logger.isDebugEnabled()) logger.debug("parameters={}", parameters);
		
		String pageCount = parameters.get("pageCount");
		String pageNo = parameters.get("pageNo");
		String maxClaimsAmount = parameters.get("maxClaimsAmount");
		String minClaimsAmount = parameters.get("minClaimsAmount");
		String projectName = parameters.get("projectName");
		String claimsStatus = parameters.get("claimsStatus");
		String startClaimsEndDate = parameters.get("startClaimsEndDate");
		String endClaimsEndDate = parameters.get("endClaimsEndDate");
		
		EntityDao<Claims> entityDAO = applicationContext.getEntityDAO("claims");
		// At most seven conditions are added (two amount bounds, two date bounds, two progress
		// bounds for status 1 and one project IN list), so a capacity of 8 avoids growth.
		List<Condition> conditionList = new ArrayList<Condition>(8);
		
		//金额在区间之内
		if(minClaimsAmount != null && !minClaimsAmount.isEmpty())
		{
			// Both bounds are inclusive, so minClaimsAmount=100 with maxClaimsAmount=500 keeps
			// amounts from 100 to 500, and either bound may be given alone.
			Condition minClaimsAmountCondition = 
					new Condition("claimsAmount", ConditionTypeEnum.GRATE_EQUAL, minClaimsAmount);
			conditionList.add(minClaimsAmountCondition);
		}
		if(maxClaimsAmount != null && !maxClaimsAmount.isEmpty())
		{
			Condition maxClaimsAmountCondition = 
					new Condition("claimsAmount", ConditionTypeEnum.LESS_EQUAL, maxClaimsAmount);
			conditionList.add(maxClaimsAmountCondition);
		}
		//时间区间限制
		if(startClaimsEndDate != null && !startClaimsEndDate.isEmpty())
		{
			// The date range works the same way on claimsEndDate, with inclusive bounds that can
			// each be used alone.
			Condition startClaimEndDateCondition = 
					new Condition("claimsEndDate", ConditionTypeEnum.GRATE_EQUAL, startClaimsEndDate);
			conditionList.add(startClaimEndDateCondition);
		}
		if(endClaimsEndDate != null && !endClaimsEndDate.isEmpty())
		{
			Condition endClaimEndDateCondition = 
					new Condition("claimsEndDate", ConditionTypeEnum.LESS_EQUAL, endClaimsEndDate);
			conditionList.add(endClaimEndDateCondition);
		}
		//转让状态  1为转让中  2为已转让
		if(claimsStatus != null && !claimsStatus.isEmpty())
		{
			// Status is mapped onto claimsProgress: 2 keeps only claims at exactly 100, 1 keeps
			// progress from 0 up to but not including 100, and any other value adds no condition.
			if("2".equals(claimsStatus))
			{
				Condition claimsProgressCondition = new Condition("claimsProgress", ConditionTypeEnum.EQUAL, "100");
				conditionList.add(claimsProgressCondition);
			}
			else if("1".equals(claimsStatus))
			{
				Condition startProgressCondition = new Condition("claimsProgress", ConditionTypeEnum.GRATE_EQUAL, "0");
				conditionList.add(startProgressCondition);
				Condition endProgressCondition = new Condition("claimsProgress", ConditionTypeEnum.LESS, "100");
				conditionList.add(endProgressCondition);
			}
		}
		//针对项目名称
		int resultCode = 0;
		// resultCode stays 0 unless a project name was given and matched nothing, in which case it
		// becomes 2 and the claim query is skipped.
		EntityDao<Project> projectDAO = applicationContext.getEntityDAO("project");
		//存放项目id
		Set<Long> projectIdSet = new HashSet<Long>();
		if(projectName != null && !projectName.isEmpty())
		{
			//查询项目名称
			List<Condition> projectConditionList = new ArrayList<Condition>(1);
			// The name is wrapped in % on both sides, so projectName=abc matches any project name
			// containing abc.
			Condition projectCondition = new Condition("projectName", ConditionTypeEnum.LIKE, "%" + projectName + "%");
			projectConditionList.add(projectCondition);
			
			List<PrimaryKey> projectPrimaryKeyList = projectDAO.inquireKeyByCondition(projectConditionList);
			
			//不存在
			if(projectPrimaryKeyList == null ||  projectPrimaryKeyList.isEmpty())
			{
				resultCode = 2;
			}
			else
			{
				for(PrimaryKey primaryKey :  projectPrimaryKeyList)
				{
					// Only the key field is read back and parsed to Long, and key text that is not
					// numeric would throw NumberFormatException.
					projectIdSet.add(Long.parseLong(primaryKey.getKeyField("projectId")));
				}
			}
		}
		if(resultCode == 0)
		{
			// An empty set here means no name filter was given, so no project condition is added
			// and claims of every project qualify.
			if(!projectIdSet.isEmpty())
			{
				Condition projectIdConditon = new Condition("projectid", ConditionTypeEnum.IN, SetUtils.LongSet2Str(projectIdSet));
				conditionList.add(projectIdConditon);
			}
			
			// pageNo and pageCount are parsed as int, and the page model supplies the data list
			// along with the total count and total page used at the end.
			PageModel enityPageMode = entityDAO.inquirePageByCondition(conditionList, Integer.parseInt(pageNo), Integer.parseInt(pageCount));
			List<Claims> entityList = enityPageMode.getDataList();
			// A null list is a failure and rolls back, while an empty list is a normal no-data
			// answer.
			if(null == entityList)
			{
				throw new RollBackException("操作失败");
			}
			else if(entityList.isEmpty())
			{
				applicationContext.noData();
			}
			else
			{
				//重新提取item对应的项目id
				projectIdSet = new HashSet<Long>();
				for(Claims claims : entityList)
				{
					projectIdSet.add(claims.getProjectId());
				}
				//查询项目名称
				Condition projectIdConditon = new Condition("projectid", ConditionTypeEnum.IN, SetUtils.LongSet2Str(projectIdSet));
				List<Condition> projectConditionList = new ArrayList<Condition>(1);
				projectConditionList.add(projectIdConditon);
				
				// One query fetches the names of all projects on the page, instead of one query
				// per claim.
				List<Project> projectList = projectDAO.inquireByCondition(projectConditionList);
				
				List<Map<String, String>> resultMapList = new ArrayList<Map<String, String>>();
				Map<String, String> claimsMap;
				for(Claims claims : entityList)
				{
					claimsMap = claims.toMap();
					// projectName defaults to empty and is replaced by the first project whose id
					// equals the claim's projectId.
					claimsMap.put("projectName", "");
					for(Project project : projectList)
					{
						if(project.getProjectId() == claims.getProjectId())
						{
							claimsMap.put("projectName", project.getProjectName());
							break;
						}
					}
					resultMapList.add(claimsMap);
				}
				
				// A capacity of 2 with load factor 1 holds the single claimsList entry without
				// resizing.
				Map<String, List<Map<String, String>>> resultMap = new HashMap<String, List<Map<String, String>>>(2, 1);
				resultMap.put("claimsList", resultMapList);
				
				applicationContext.setListMapData(resultMap);
				
				// Besides the map list, the entities and the page model's total count and total
				// page are set for the paged response.
				applicationContext.setEntityList(entityList);
				applicationContext.setCount(enityPageMode.getTotalCount());
				applicationContext.setTotalPage(enityPageMode.getTotalPage());
				applicationContext.success();
			}
		}
		else
		{
			// This is reached only when resultCode is 2, meaning the name filter matched no
			// project.
			applicationContext.noData();
		}
	}
}
