/*
 * Runs a paged search over projects, building optional filters from request parameters and handing
 * the matching page back through the shared application context. Each non-empty filter parameter
 * adds one Condition to a list; name uses a substring match, code, credit and status use equality,
 * and the two date parameters bound createTime from both sides. The condition list, page number
 * and page size go to the project DAO in a single call. A non-empty page stores its rows, total
 * count and page total on the context and marks success; an empty page marks no data instead.
 */
package com.privania.project;

import com.privania.entity.Project;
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
import com.framework.service.api.Service;
import com.frameworkLog.factory.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 分页查询项目列表
 * 
 */
@ServiceConfig( act = "inquirePageProjectList", importantParameters = { "session", "pageCount", "pageNo", "encryptType" }, minorParameters = { "projectName", "projectCode", "companyCredit",
		"projectStatus", "startDateTime", "endDateTime" }, requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, responseEncrypt = CryptEnum.AES, responseType = ResponseTypeEnum.ENTITY_LIST_JSON_PAGE, terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE, returnParameters = {
		"projectId", "projectName", "projectCode", "companyCredit", "projectStatus", "createTime" }, description = "分页查询项目列表", validateParameters = { @Field( fieldName = "pageCount", fieldType = FieldTypeEnum.INT, description = "分页参数" ),
		@Field( fieldName = "pageNo", fieldType = FieldTypeEnum.INT, description = "分页参数" ), @Field( fieldName = "projectName", fieldType = FieldTypeEnum.CHAR128, description = "项目名称" ), @Field( fieldName = "projectCode", fieldType = FieldTypeEnum.CHAR64, description = "项目编号" ),
		@Field( fieldName = "projectStatus", fieldType = FieldTypeEnum.TYINT, description = "项目状态" ),
		@Field( fieldName = "startDateTime", fieldType = FieldTypeEnum.DATETIME_OR_EMPTY, description = "开始时间" ),
		@Field( fieldName = "endDateTime", fieldType = FieldTypeEnum.DATETIME_OR_EMPTY, description = "结束时间" ),
		@Field( fieldName = "companyCredit", fieldType = FieldTypeEnum.CHAR16, description = "企业信用" ),
		@Field( fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息" ),
		@Field( fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型" ) } )
public class InquirePageProjectListService implements Service {

	// Logger keyed to this class; only used for debug output of the incoming parameters.
	private Logger logger = LogFactory.getInstance().getLogger( this.getClass() );

	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		// Parameters arrive as a flat string map, matching the SIMPLE_MAP wrapper type in the
		// annotation; any filter absent from the request reads as null.
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		String projectName = parameters.get( "projectName" );
		String projectCode = parameters.get( "projectCode" );
		String companyCredit = parameters.get( "companyCredit" );
		String projectStatus = parameters.get( "projectStatus" );
		String startDateTime = parameters.get( "startDateTime" );
		String endDateTime = parameters.get( "endDateTime" );
		if ( logger.isDebugEnabled() ) {
			logger.debug( "parameters={}", parameters );
		}
		String pageCount = parameters.get( "pageCount" );
		String pageNo = parameters.get( "pageNo" );
		// Starts with capacity 1 but grows to as many as six conditions, one per supplied filter.
		List<Condition> projectConditionList = new ArrayList<Condition>( 1 );
		// Null and empty strings are both treated as "no filter", so sending projectName=""
		// returns unfiltered results rather than matching blank names.
		if ( projectName != null && ! projectName.isEmpty() ) {
			// Wraps the value in wildcards for a contains-style match, e.g. projectName "loan"
			// becomes "%loan%".
			Condition projectNameCondition = new Condition( "projectName", ConditionTypeEnum.LIKE, '%' + projectName + '%' );
			projectConditionList.add( projectNameCondition );
		}
		if ( projectCode != null && ! projectCode.isEmpty() ) {
			Condition projectCodeCondition = new Condition( "projectCode", ConditionTypeEnum.EQUAL, projectCode );
			projectConditionList.add( projectCodeCondition );
		}
		if ( companyCredit != null && ! companyCredit.isEmpty() ) {
			Condition companyCreditCondition = new Condition( "companyCredit", ConditionTypeEnum.EQUAL, companyCredit );
			projectConditionList.add( companyCreditCondition );
		}
		if ( startDateTime != null && ! startDateTime.isEmpty() ) {
			// Start and end both constrain createTime, inclusive on each side; sending only one
			// leaves that side of the range open.
			Condition startDateTimeCondition = new Condition( "createTime", ConditionTypeEnum.GRATE_EQUAL, startDateTime );
			projectConditionList.add( startDateTimeCondition );
		}
		if ( endDateTime != null && ! endDateTime.isEmpty() ) {
			Condition endDateTimeCondition = new Condition( "createTime", ConditionTypeEnum.LESS_EQUAL, endDateTime );
			projectConditionList.add( endDateTimeCondition );
		}
		if ( projectStatus != null && ! projectStatus.isEmpty() ) {
			Condition projectStatusCondition = new Condition( "projectStatus", ConditionTypeEnum.EQUAL, projectStatus );
			projectConditionList.add( projectStatusCondition );
		}
		// The DAO is looked up by the entity key "project" and typed to Project, so the page rows
		// are read back as Project objects.
		EntityDao<Project> entityDAO = applicationContext.getEntityDAO( "project" );
		// parseInt throws NumberFormatException if pageNo or pageCount is null or not numeric;
		// both are declared as important INT parameters in the annotation.
		PageModel pageModel = entityDAO.inquirePageByCondition( projectConditionList, Integer.parseInt( pageNo ), Integer.parseInt( pageCount ) );
		List<Project> projectList = pageModel.getDataList();
		// A null or empty data list is treated the same way: no rows, count or page total are
		// stored on the context.
		if ( projectList != null && ! projectList.isEmpty() ) {
			applicationContext.setEntityList( projectList );
			applicationContext.setCount( pageModel.getTotalCount() );
			applicationContext.setTotalPage( pageModel.getTotalPage() );
			applicationContext.success();
		} else {
			// The no-data branch leaves the entity list, count and page total unset.
			applicationContext.noData();
		}
	}

}
