/*
 * Returns one page of roles for the inquirePageRoleList action, optionally filtered by role name.
 * Request parameters arrive as strings from ApplicationContext.CTX. An optional LIKE condition is
 * built from roleName, and pageNo and pageCount are parsed and passed with it to
 * inquirePageByCondition. A non-empty page is stored on the context together with the total row
 * count and total page count. An empty page is reported with noData(), and a null data list throws
 * RollBackException.
 */
package com.privania.role;

import com.privania.entity.Role;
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
import com.frameworkLog.factory.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

@ServiceConfig(act = "inquirePageRoleList", importantParameters = { "session","pageCount","pageNo","encryptType" },minorParameters = {"roleName" },requestEncrypt=CryptEnum.AES,parametersWrapperType=ParameterWrapperTypeEnum.SIMPLE_MAP,responseEncrypt=CryptEnum.AES,responseType=ResponseTypeEnum.ENTITY_LIST_JSON_PAGE,terminalType=TerminalTypeEnum.WEB,requireLogin=LoginEnum.REQUIRE,returnParameters = { "roleId","roleName","superId","status","roleType","mono","roleLevel","operatorId","operatorName","createTime"},description="分页查询Role",validateParameters={@Field(fieldName="pageCount",fieldType=FieldTypeEnum.INT,description="分页参数")
		,@Field(fieldName="roleName",fieldType=FieldTypeEnum.CHAR32,description="角色名称")
		,@Field(fieldName="pageNo",fieldType=FieldTypeEnum.INT,description="分页参数")
		,@Field(fieldName="session",fieldType=FieldTypeEnum.CHAR1024,description="session信息")
		,@Field(fieldName="encryptType",fieldType=FieldTypeEnum.TYINT,description="加密类型")})

public class InquirePageRoleListService implements Service
{
	private Logger logger = LogFactory.getInstance().getLogger(InquirePageRoleListService.class);
	public void execute()
	{
		
		
		
		ApplicationContext applicationContext = ApplicationContext.CTX;
		
		
		Map<String,String> parameters = applicationContext.getSimpleMapParameters();
		
		logger.debug("parameters={}",parameters);
		String pageCount = parameters.get("pageCount");
		
		String pageNo = parameters.get("pageNo");
		
		String roleName = parameters.get("roleName");
		
		
		
		EntityDao<Role> entityDAO = applicationContext.getEntityDAO("role");
		
			
			
			
			
			
		// Starts empty so that, when roleName is absent or blank, the query runs with no
		// conditions and pages over every role.
		List<Condition> conditionList = new ArrayList<Condition>(0);
		
		if(roleName!=null&&roleName.length()>0)
		{
			// The name is wrapped in % on both sides so it matches anywhere in the column; for
			// roleName "adm" the pattern is "%adm%".
			Condition roleNameCondition = new Condition("roleName",ConditionTypeEnum.LIKE,"%"+roleName+"%"); 
			conditionList.add(roleNameCondition);
			
		}
		
		
		
		
		
		// Integer.parseInt throws NumberFormatException if pageNo or pageCount is missing or not a
		// whole number, so both must arrive as plain digits.
		PageModel<Role> enityPageMode = entityDAO.inquirePageByCondition(conditionList,Integer.parseInt(pageNo),Integer.parseInt(pageCount));
		List<Role> entityList = enityPageMode.getDataList();
			
			
			
			
		if(entityList!=null)
		{
			if(entityList.size()>0)
			{
				applicationContext.setEntityList(entityList);
				
				// The count and total page number come from the same PageModel as the list, so
				// they describe the same query and condition list.
				applicationContext.setCount(enityPageMode.getTotalCount());
				applicationContext.setTotalPage(enityPageMode.getTotalPage());
				applicationContext.success();
			}
			else
			{
				
				// An empty page is not an error. It is reported through noData() and sets no count
				// or total page.
				applicationContext.noData();
			}
			
		}
		else
		{
			
			throw new RollBackException("操作失败");
		}
			
			
			
		
			
		
	}

}
