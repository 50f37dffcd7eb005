/*
 * Handles a logged-in web request that creates an investment project and its dependent records
 * through a fixed chain of inserts: the project, its documents, a mortgage, the mortgage
 * documents, a risk control measure, a project-guarantor relation and finally a project account.
 * Later inserts link back through ids produced by earlier ones, so the project id and then the
 * mortgage id must exist before their dependents are written. A single isSuccess flag gates every
 * step; the first insert that returns null skips all remaining steps. The method then either calls
 * success() on the context or throws RollBackException.
 */
package com.privania.project;

import com.privania.entity.Mortgage;
import com.privania.entity.MortgageDocument;
import com.privania.entity.Project;
import com.privania.entity.ProjectAccount;
import com.privania.entity.ProjectDocument;
import com.privania.entity.ProjectGuarantorRelation;
import com.privania.entity.RiskControlMeasure;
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
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
import com.framework.utils.DateTimeUtils;
import com.framework.utils.JsonUtils;
import com.frameworkLog.factory.LogFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

@ServiceConfig(responseEncrypt = CryptEnum.PLAIN, requestEncrypt = CryptEnum.AES, act = "insertProject", importantParameters = { "session", "encryptType" }
        , minorParameters = {"projectName", "projectCode", "lendMoneyDate", "lendMoneyWay","annualizedReturnRate","loadMoneyAmount","needLoadMoneyAmount",
        "minLendMoneyAmount","minIncreamentAmount","companyId",
        "lendStartDate","effectiveStartTime","effectiveEndTime","projectDesc","projectDocumentList","guarantorId","riskControlMeasureContent",
        "mortgageContent","mortgageContent","mortgageAmount","mortgageStartDateTime","mortgageEndDateTime","mortgageDocumentList","guarantorAdvice",
        "companyCredit","companyBackground","companyInfo","companyOperatingStatus","projectURL"}, responseType = ResponseTypeEnum.NO_DATA_JSON,
        terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, description = "新增投资项目"
        , validateParameters = {
        @Field(fieldName = "projectName", fieldType = FieldTypeEnum.CHAR128, description = "项目名称"),
        @Field(fieldName = "projectCode", fieldType = FieldTypeEnum.CHAR64, description = "项目编号"),
        @Field(fieldName = "lendMoneyDate", fieldType = FieldTypeEnum.DATE, description = "还款日期"),
        @Field(fieldName = "lendMoneyWay", fieldType = FieldTypeEnum.TYINT, description = "还款方式1-次性还款2按月等额本息还款3按月付息到期还本"),
        @Field(fieldName = "annualizedReturnRate", fieldType = FieldTypeEnum.DOUBLE, description = "年化收益率"),
        @Field(fieldName = "loadMoneyAmount", fieldType = FieldTypeEnum.BIG_INT, description = "融资金额"),
        @Field(fieldName = "needLoadMoneyAmount", fieldType = FieldTypeEnum.BIG_INT, description = "还需融资金额"),
        @Field(fieldName = "minLendMoneyAmount", fieldType = FieldTypeEnum.BIG_INT, description = "起投的金额"),
        @Field(fieldName = "minIncreamentAmount", fieldType = FieldTypeEnum.BIG_INT, description = "递增金额"),
        @Field(fieldName = "companyId", fieldType = FieldTypeEnum.BIG_INT, description = "公司id"),
        @Field(fieldName = "lendStartDate", fieldType = FieldTypeEnum.DATE, description = "借款开始时间"),
        @Field(fieldName = "effectiveStartTime", fieldType = FieldTypeEnum.DATETIME, description = "生效开始时间"),
        @Field(fieldName = "effectiveEndTime", fieldType = FieldTypeEnum.DATETIME, description = "生效的结束时间"),
        @Field(fieldName = "projectDesc", fieldType = FieldTypeEnum.CHAR1024, description = "项目的描述"),
        @Field(fieldName = "guarantorId", fieldType = FieldTypeEnum.BIG_INT, description = "担保公司id"),
        @Field(fieldName = "guarantorName", fieldType = FieldTypeEnum.CHAR36, description = "担保公司名称"),
        @Field(fieldName = "riskControlMeasureContent", fieldType = FieldTypeEnum.CHAR128, description = "风控措施内容"),
        @Field(fieldName = "mortgageContent", fieldType = FieldTypeEnum.CHAR128, description = "抵押信息"),
        @Field(fieldName = "mortgageAmount", fieldType = FieldTypeEnum.BIG_INT, description = "抵押金额"),
        @Field(fieldName = "mortgageStartDateTime", fieldType = FieldTypeEnum.DATETIME, description = "抵押开始时间"),
        @Field(fieldName = "mortgageEndDateTime", fieldType = FieldTypeEnum.DATETIME, description = "抵押结束时间"),
        @Field(fieldName = "mortgageDocumentList", fieldType = FieldTypeEnum.CHAR2048, description = "抵押附件"),
        @Field(fieldName = "projectDocumentList", fieldType = FieldTypeEnum.CHAR2048, description = "项目附件"),
        @Field(fieldName = "guarantorAdvice", fieldType = FieldTypeEnum.CHAR256, description = "担保机构意见"),
        @Field(fieldName = "companyCredit", fieldType = FieldTypeEnum.CHAR16, description = "企业信用"),
        @Field(fieldName = "companyBackground", fieldType = FieldTypeEnum.CHAR512, description = "企业背景"),
        @Field(fieldName = "companyInfo", fieldType = FieldTypeEnum.CHAR512, description = "企业信息"),
        @Field(fieldName = "companyOperatingStatus", fieldType = FieldTypeEnum.CHAR512, description = "公司运转情况"),
        @Field(fieldName = "projectURL", fieldType = FieldTypeEnum.CHAR128, description = "项目图片url"),
    @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
    @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型"),
})
public class InsertProjectService implements Service {
    // Only used once, to write the full parameter map at debug level.
    private Logger logger = LogFactory.getInstance().getLogger(InsertProjectService.class);

    // Runs the whole chain in one call with no try/catch, so an exception from a DAO or from JSON
    // parsing propagates unchanged instead of setting isSuccess.
    @Override
    public void execute() {
        ApplicationContext applicationContext = ApplicationContext.CTX;
        // This map is changed in place: createTime and projectStatus are added before the project
        // insert, and the guarantor and mortgage values are read from it again further down.
        Map<String, String> parameters = applicationContext.getSimpleMapParameters();
        // Every record in the chain gets its own currentDay() call rather than sharing this value.
        parameters.put("createTime", DateTimeUtils.currentDay());
        // Both document lists are JSON array strings; they stay in the parameter map that is
        // passed to the project insert.
        String mortgageDocumentList = parameters.get("mortgageDocumentList");
        String projectDocumentList = parameters.get("projectDocumentList");
        logger.debug("parameters={}", parameters);
        EntityDao<Project> entityDAO = applicationContext.getEntityDAO("project");
        // New projects always start with status 0.
        parameters.put("projectStatus", String.valueOf(0));
        // A null entity means the project row was not created; the else branch at the end then
        // fails the request without attempting any other insert.
        Project entity = entityDAO.insert(parameters);
        boolean isSuccess = true;
        if (entity != null) {
            // A missing or empty list skips document creation and leaves isSuccess true, so a
            // project with no documents still proceeds.
            if (projectDocumentList != null && !projectDocumentList.isEmpty()) {
                List<Map<String, String>> documentMapList = JsonUtils.parseJsonArrayToMap(projectDocumentList);
                EntityDao<ProjectDocument> projectDocumentDAO = applicationContext.getEntityDAO("projectDocument");
                for (Map<String, String> documentMap : documentMapList) {
                    // projectId and createTime overwrite any keys of the same name that the client
                    // put in each document object.
                    documentMap.put("projectId", String.valueOf(entity.getProjectId()));
                    documentMap.put("createTime", DateTimeUtils.currentDay());
                    ProjectDocument projectDocument = projectDocumentDAO.insert(documentMap);
                    if (projectDocument == null) {
                        isSuccess = false;
                        // Stops at the first document that fails; documents already inserted are
                        // not revisited, and the flag being false skips everything below.
                        break;
                    }
                }
            }
            // The mortgage insert runs whenever the project documents succeeded, even if no
            // mortgage fields were sent, in which case the map holds null values.
            if (isSuccess) {
                String guarantorId = parameters.get("guarantorId");
                String guarantorName = parameters.get("guarantorName");
                String riskControlMeasureContent = parameters.get("riskControlMeasureContent");
                String mortgageContent = parameters.get("mortgageContent");
                String mortgageAmount = parameters.get("mortgageAmount");
                String mortgageStartDateTime = parameters.get("mortgageStartDateTime");
                String mortgageEndDateTime = parameters.get("mortgageEndDateTime");
                EntityDao<Mortgage> mortgageDAO = applicationContext.getEntityDAO("mortgage");
                // Builds the mortgage row from request values, linked to the new project by
                // projectId; guarantorName is copied here as well as into the risk measure.
                Map<String, String> morgageMap = new HashMap<>(4, 1);
                morgageMap.put("mortgageContent", mortgageContent);
                morgageMap.put("projectId", String.valueOf(entity.getProjectId()));
                morgageMap.put("guarantorName", guarantorName);
                morgageMap.put("mortgageAmount", mortgageAmount);
                morgageMap.put("mortgageStartDateTime", mortgageStartDateTime);
                morgageMap.put("mortgageEndDateTime", mortgageEndDateTime);
                morgageMap.put("createTime", DateTimeUtils.currentDay());
                Mortgage mortgage = mortgageDAO.insert(morgageMap);
                // Mortgage documents and the risk measure both need the mortgage id, so they run
                // only when this insert returned an entity.
                if (mortgage != null) {
                    if (mortgageDocumentList != null && !mortgageDocumentList.isEmpty()) {
                        List<Map<String, String>> mortgageDocumentMapList = JsonUtils.parseJsonArrayToMap(mortgageDocumentList);
                        EntityDao<MortgageDocument> mortgageDocumentDAO = applicationContext.getEntityDAO("mortgageDocument");
                        for (Map<String, String> documentMap : mortgageDocumentMapList) {
                            // Each mortgage document is tied to the mortgage, not directly to the
                            // project.
                            documentMap.put("mortgageId", String.valueOf(mortgage.getMortgageId()));
                            documentMap.put("createTime", DateTimeUtils.currentDay());
                            MortgageDocument mortgageDocument = mortgageDocumentDAO.insert(documentMap);
                            if (mortgageDocument == null) {
                                isSuccess = false;
                                break;
                            }
                        }
                    }
                    // Skipped when any mortgage document failed, which in turn skips the relation
                    // insert and, via the shared flag, the project account.
                    if (isSuccess) {
                        // The risk measure links the mortgage, the guarantor and the project, and
                        // copies guarantorName and mortgageContent so they are stored with it.
                        Map<String, String> riskControlMeasureContentMap = new HashMap<>(8, 1);
                        riskControlMeasureContentMap.put("mortgageId", String.valueOf(mortgage.getMortgageId()));
                        riskControlMeasureContentMap.put("guarantorId", guarantorId);
                        riskControlMeasureContentMap.put("projectId", String.valueOf(entity.getProjectId()));
                        riskControlMeasureContentMap.put("guarantorName", guarantorName);
                        riskControlMeasureContentMap.put("mortgageContent", mortgageContent);
                        riskControlMeasureContentMap.put("riskControlMeasureContent", riskControlMeasureContent);
                        EntityDao<RiskControlMeasure> riskControlMeasureDAO = applicationContext.getEntityDAO("riskControlMeasure");
                        RiskControlMeasure riskControlMeasure = riskControlMeasureDAO.insert(riskControlMeasureContentMap);
                        // The project-guarantor relation is written only after the risk measure
                        // exists; either one failing sets the flag false.
                        if (riskControlMeasure != null) {
                            EntityDao<ProjectGuarantorRelation> projectGuarantorRelationDAO = applicationContext.getEntityDAO("projectGuarantorRelation");
                            Map<String, String> projectGuarantorRelationMap = new HashMap<>(4, 1);
                            // guarantorId comes straight from the request string, and is null if
                            // the client omitted it.
                            projectGuarantorRelationMap.put("guarantorId", guarantorId);
                            projectGuarantorRelationMap.put("projectId", String.valueOf(entity.getProjectId()));
                            projectGuarantorRelationMap.put("createTime", DateTimeUtils.currentDay());
                            ProjectGuarantorRelation projectGuarantorRelation = projectGuarantorRelationDAO.insert(projectGuarantorRelationMap);
                            if (projectGuarantorRelation == null) {
                                isSuccess = false;
                            }
                        } else {
                            isSuccess = false;
                        }
                    }
                } else {
                    isSuccess = false;
                }
            }
            // Reached with isSuccess true only if every earlier insert returned an entity, so the
            // account is always the last record created.
            if (isSuccess) {
                EntityDao<ProjectAccount> projectAccountDAO = applicationContext.getEntityDAO("projectAccount");
                // For a project id of 42 the sum gives 522600000000000042; the account name is
                // taken from the stored project entity rather than from the request.
                Map<String, String> projectAccountMap = new HashMap<>(8, 1);
                // account number is a fixed prefix plus the project id
                projectAccountMap.put("projectAccountNo", String.valueOf(522600000000000000L + entity.getProjectId()));
                projectAccountMap.put("projectId", String.valueOf(entity.getProjectId()));
                projectAccountMap.put("projectAccountName", entity.getProjectName());
                // Accounts open with a balance of "0" and status 1.
                projectAccountMap.put("projectAccountBalance", "0");
                projectAccountMap.put("projectAccountStatus", String.valueOf(1));
                projectAccountMap.put("createTime", DateTimeUtils.currentDay());
                // A null account is the last point at which the request can still fail.
                ProjectAccount projectAccount = projectAccountDAO.insert(projectAccountMap);
                if (projectAccount == null) {
                    isSuccess = false;
                }
            }
        } else {
            // Reached only when the project insert itself returned null.
            isSuccess = false;
        }
        // The single flag decides the outcome; the response carries no data beyond success,
        // matching NO_DATA_JSON.
        if (isSuccess) {
            applicationContext.success();
        } else {
            // Failure is reported only by throwing, with one fixed message whichever insert
            // failed, and no partial-success response is ever sent.
            throw new RollBackException("操作失败");
        }
    }
}
