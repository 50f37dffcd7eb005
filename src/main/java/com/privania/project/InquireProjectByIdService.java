/*
 * Looks up one project by its id and returns it as a flat string map, with its related records
 * attached as JSON array strings. execute builds a primary key from the projectId parameter, loads
 * the Project and either stores the built map on the context or throws a RollBackException when
 * nothing matches. buildResultMap reuses a single projectId condition for risk measures,
 * mortgages, project documents and guarantor relations. Guarantors and mortgage documents take a
 * second query keyed by ids gathered from the first one. Stored document and project URLs are
 * prefixed with the context's upload URL whenever they are non-empty.
 */
package com.privania.project;

import com.privania.entity.Guarantor;
import com.privania.entity.Mortgage;
import com.privania.entity.MortgageDocument;
import com.privania.entity.Project;
import com.privania.entity.ProjectDocument;
import com.privania.entity.ProjectGuarantorRelation;
import com.privania.entity.RiskControlMeasure;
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
import com.framework.utils.ConverterUtils;
import com.framework.utils.JsonUtils;
import com.framework.utils.ListUtils;
import com.frameworkLog.factory.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 跟据id查询项目
 * 
 */
@ServiceConfig( act = "inquireProjectById", importantParameters = { "session", "encryptType", "projectId" },
requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, responseEncrypt = CryptEnum.AES,
responseType = ResponseTypeEnum.MAP_DATA_JSON, terminalType = TerminalTypeEnum.WEB,
returnParameters = { "projectId", "projectName", "projectCode", "lendMoneyDate", "lendMoneyWay", "annualizedReturnRate", "loadMoneyAmount", "loadMoneyProgress", "currentLoadMoneyAmount",
		"needLoadMoneyAmount", "minLendMoneyAmount", "minIncreamentAmount", "projectStatus", "lendStartDate", "effectiveStartTime", "effectiveEndTime", "projectDesc", "guarantorAdvice", "companyCredit",
		"companyBackground", "companyInfo", "companyOperatingStatus", // 企业运营状况
		"createTime", "riskControlMeasureList", "mortgageList", "projectDocumentList", "mortgageDocumentList" }, description = "查询项目详细内容",
validateParameters = { @Field( fieldName = "projectId", fieldType = FieldTypeEnum.BIG_INT, description = "项目id" ),
		@Field( fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session类型" ), @Field( fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型" ) } )
public class InquireProjectByIdService implements Service {

	// Logger keyed to this class; execute logs the raw parameter map at debug level.
	private Logger logger = LogFactory.getInstance().getLogger( this.getClass() );

	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		logger.debug( "parameters={}", parameters );
		PrimaryKey primaryKey = new PrimaryKey();
		String projectId = parameters.get( "projectId" );
		// String.valueOf on a missing parameter yields the text "null", so the key is always
		// populated with some string.
		primaryKey.putKeyField( "projectId", String.valueOf( projectId ) );
		EntityDao<Project> entityDAO = applicationContext.getEntityDAO( "project" );
		// Returns null when no project has this key, which sends control to the exception branch
		// below.
		Project entity = entityDAO.inqurieByKey( primaryKey );
		if ( entity != null ) {
			Map<String, String> resultMap = buildResultMap( applicationContext, entity );
			applicationContext.setMapData( resultMap );
			applicationContext.success();
		} else {
			// No result map is set on this path; the exception message is the only output.
			throw new RollBackException( "操作失败" );
		}

	}

	private final Map<String, String> buildResultMap( ApplicationContext applicationContext, Project entity ) {
		// Read once and used as a plain string prefix, e.g. uploadURL "/files/" and stored path
		// "p1.pdf" give "/files/p1.pdf".
		String uploadURL = applicationContext.getUploadURL();
		// 担保人
		EntityDao<Guarantor> guarantorDAO = applicationContext.getEntityDAO( "guarantor" );
		// 风控
		EntityDao<RiskControlMeasure> riskControlMeasureDAO = applicationContext.getEntityDAO( "riskControlMeasure" );
		// 抵押品
		EntityDao<Mortgage> mortgageDAO = applicationContext.getEntityDAO( "mortgage" );
		// 项目文档
		EntityDao<ProjectDocument> pdocDAO = applicationContext.getEntityDAO( "projectDocument" );

		// Built from the loaded entity's id rather than the raw parameter, and shared unchanged by
		// the four project-scoped queries below.
		Condition prjCondition = new Condition( "projectId", ConditionTypeEnum.EQUAL, String.valueOf( entity.getProjectId() ) );
		List<Condition> prjConditionGroup = new ArrayList<>( 1 );
		prjConditionGroup.add( prjCondition );

		// Order matters only for mortgage documents: they are looked up from the mortgage ids
		// returned on the previous line.
		List<Guarantor> guarantorList = takeGuarantor( applicationContext,guarantorDAO, prjConditionGroup );
		List<RiskControlMeasure> riskControlMeasureList = takeControlMeasure( riskControlMeasureDAO, prjConditionGroup );
		List<Mortgage> mortgageList = takeMortgage( mortgageDAO, prjConditionGroup );
		List<MortgageDocument> mortgageDocList = takeMorgageDoc( applicationContext, mortgageList );
		List<ProjectDocument> projectDocumentList = takeProjectDocument( pdocDAO, prjConditionGroup );
		// The entity's own fields form the base map; the list keys are added to it afterwards as
		// JSON array strings.
		Map<String, String> prjMap = entity.toMap();
		List<Map<String, String>> mortgageDocMapList = ConverterUtils.toMapList( mortgageDocList );
		// 补全抵押品文档url
		for ( Map<String, String> mortgageDocMap : mortgageDocMapList ) {
			// Only non-empty document URLs get the prefix; missing or blank values are left as
			// they were.
			if ( mortgageDocMap.get( "mortgageDocumentURL" ) != null && ! mortgageDocMap.get( "mortgageDocumentURL" ).isEmpty() ) {
				mortgageDocMap.put( "mortgageDocumentURL", uploadURL + mortgageDocMap.get( "mortgageDocumentURL" ) );
			}
		}
		List<Map<String, String>> projectDocumentMapList = ConverterUtils.toMapList( projectDocumentList );
		// 补全项目文档的url
		for ( Map<String, String> projectDocumentMap : projectDocumentMapList ) {
			if ( projectDocumentMap.get( "projectDocumentURL" ) != null && ! projectDocumentMap.get( "projectDocumentURL" ).isEmpty() ) {
				projectDocumentMap.put( "projectDocumentURL", uploadURL + projectDocumentMap.get( "projectDocumentURL" ) );
			}
		}
		// 担保人列表
		prjMap.put( "guarantorList", JsonUtils.mapListToJsonArray( ConverterUtils.toMapList( guarantorList ) ) );
		// 风控列表
		prjMap.put( "riskControlMeasureList", JsonUtils.mapListToJsonArray( ConverterUtils.toMapList( riskControlMeasureList ) ) );
		// 抵押品列表
		prjMap.put( "mortgageList", JsonUtils.mapListToJsonArray( ConverterUtils.toMapList( mortgageList ) ) );
		// 抵押品文档列表
		prjMap.put( "mortgageDocumentList", JsonUtils.mapListToJsonArray( mortgageDocMapList ) );
		// 项目文档列表
		prjMap.put( "projectDocumentList", JsonUtils.mapListToJsonArray( projectDocumentMapList ) );
		// The project's own URL follows the same rule as the document URLs and is prefixed only
		// when non-empty.
		String projectURL = prjMap.get( "projectURL" );
		if ( projectURL != null && ! projectURL.isEmpty() ) {
			prjMap.put( "projectURL", uploadURL + projectURL );
		}
		return prjMap;
	}

	// Returns every risk measure matched by the projectId condition, in whatever order the DAO
	// yields.
	private final List<RiskControlMeasure> takeControlMeasure( EntityDao<RiskControlMeasure> riskControlMeasureDAO, List<Condition> prjConditionGroup ) {
		return riskControlMeasureDAO.inquireByCondition( prjConditionGroup );
	}

	// Guarantors are not linked to projects directly: relation rows give the guarantor ids, which
	// then feed an IN query on the guarantor table.
	private final List<Guarantor> takeGuarantor( ApplicationContext applicationContext, EntityDao<Guarantor> guarantorDAO, List<Condition> prjConditionGroup ) {
		EntityDao<ProjectGuarantorRelation> projectGuarantorRelationDAO = applicationContext.getEntityDAO( "projectGuarantorRelation" );
		List<ProjectGuarantorRelation> projectGuarantorRelationList = projectGuarantorRelationDAO.inquireByCondition( prjConditionGroup );
		// 如果为空这返回
		if ( projectGuarantorRelationList.isEmpty() ) {
			// With no relation rows the guarantor query is skipped, so it only runs with at least
			// one id.
			return new ArrayList<>( 0 );
		}
		// One id per relation row; if two rows share a guarantor, that id appears twice in the IN
		// list.
		List<Long> guarantorId = new ArrayList<Long>();
		for ( ProjectGuarantorRelation pgr : projectGuarantorRelationList ) {
			guarantorId.add( pgr.getGuarantorId() );
		}
		// The collected ids are turned into the value of a single IN condition on guarantorId.
		Condition guarantorIdCondition = new Condition( "guarantorId", ConditionTypeEnum.IN, ListUtils.integerList2Str( guarantorId ) );
		List<Condition> guarantorIdConditionGroup = new ArrayList<Condition>();
		guarantorIdConditionGroup.add( guarantorIdCondition );
		return guarantorDAO.inquireByCondition( guarantorIdConditionGroup );
	}

	private final List<ProjectDocument> takeProjectDocument( EntityDao<ProjectDocument> pdocDAO, List<Condition> prjConditionGroup ) {
		return pdocDAO.inquireByCondition( prjConditionGroup );
	}

	private final List<Mortgage> takeMortgage( EntityDao<Mortgage> mortgageDAO, List<Condition> prjConditionGroup ) {
		return mortgageDAO.inquireByCondition( prjConditionGroup );
	}

	// Mortgage documents hang off mortgages, so the result depends on the list fetched by
	// takeMortgage.
	private final List<MortgageDocument> takeMorgageDoc( ApplicationContext applicationContext, List<Mortgage> mortgageList ) {
		if ( null != mortgageList && mortgageList.isEmpty() ) {
			// An empty mortgage list returns an empty result without querying the document table.
			return new ArrayList<>( 0 );
		}

		List<Long> mIds = new ArrayList<>( mortgageList.size() );
		for ( Mortgage m : mortgageList ) {
			mIds.add( m.getMortgageId() );
		}
		// The gathered mortgage ids form one IN condition, so every mortgage's documents come back
		// from a single query.
		Condition mCndt = new Condition( "mortgageId", ConditionTypeEnum.IN, ListUtils.integerList2Str( mIds ) );
		List<Condition> mCndtList = new ArrayList<>( 1 );
		mCndtList.add( mCndt );
		// The mortgageDocument DAO is only obtained once at least one mortgage id exists.
		EntityDao<MortgageDocument> mortgageDocDAO = applicationContext.getEntityDAO( "mortgageDocument" );
		return mortgageDocDAO.inquireByCondition( mCndtList );
	}

}
