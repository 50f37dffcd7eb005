/*
 * Handles the web request that edits a loan project and its linked records, reading every input as
 * a string from the context's simple parameter map. It updates the project row first, then in
 * fixed order the project-guarantor relation, the risk control measure and the mortgage. It aborts
 * with RollBackException when one of their ids is missing or an update returns null. When
 * attachment JSON is supplied, it replaces the mortgage attachments and then the project
 * attachments by deleting every existing row and inserting the parsed ones. One flag tracks delete
 * and insert outcomes across both attachment steps and is checked once before success is reported.
 */
package com.privania.project;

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
import com.framework.enumeration.LoginEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
import com.framework.utils.DateTimeUtils;
import com.framework.utils.JsonUtils;
import com.frameworkLog.factory.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * The annotation declares the request contract the framework applies before execute runs: an
 * AES-encrypted request, a required login, a plain JSON response with no data, and a type for each
 * validated field.
 */
@ServiceConfig(act = "updateProject", importantParameters = {"session", "encryptType",
        "projectId"}, minorParameters = {"projectName", "lendMoneyDate", "lendMoneyWay",
                "annualizedReturnRate", "loadMoneyAmount", "guarantorId", "loadMoneyProgress",
                "minLendMoneyAmount", "minIncreamentAmount", "projectStatus", "lendStartDate",
                "effectiveStartTime", "effectiveEndTime", "projectDesc", "projectDocumentList",
                "riskControlMeasureContent", "mortgageContent", "mortgageContent", "mortgageAmount",
                "mortgageStartDateTime", "mortgageEndDateTime", "mortgageDocumentList",
                "projectGuarantorRelationId", "riskControlMeasureId", "mortgageId",
                "guarantorAdvice", "companyCredit", "companyBackground", "companyInfo",
                "companyOperatingStatus"}, requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, responseEncrypt = CryptEnum.PLAIN, responseType = ResponseTypeEnum.NO_DATA_JSON, terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE, description = "修改项目", validateParameters = {
                        @Field(fieldName = "projectId", fieldType = FieldTypeEnum.BIG_INT, description = "项目id"),
                        @Field(fieldName = "projectName", fieldType = FieldTypeEnum.CHAR64, description = "项目名称"),
                        @Field(fieldName = "lendMoneyDate", fieldType = FieldTypeEnum.DATE, description = "还款日期"),
                        @Field(fieldName = "lendMoneyWay", fieldType = FieldTypeEnum.TYINT, description = "还款方式1一次性还款2按月等额本息还款3按月付息到期还本"),
                        @Field(fieldName = "annualizedReturnRate", fieldType = FieldTypeEnum.DOUBLE, description = "年化收益率"),
                        @Field(fieldName = "loadMoneyAmount", fieldType = FieldTypeEnum.BIG_INT, description = "融资金额"),
                        @Field(fieldName = "loadMoneyProgress", fieldType = FieldTypeEnum.TYINT, description = "融资进度"),
                        @Field(fieldName = "minLendMoneyAmount", fieldType = FieldTypeEnum.BIG_INT, description = "起投的金额"),
                        @Field(fieldName = "minIncreamentAmount", fieldType = FieldTypeEnum.BIG_INT, description = "递增金额"),
                        @Field(fieldName = "projectStatus", fieldType = FieldTypeEnum.TYINT, description = "项目状态 1-正在融资2-投资已满"),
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
                        @Field(fieldName = "projectGuarantorRelationId", fieldType = FieldTypeEnum.BIG_INT, description = "项目担保关系id"),
                        @Field(fieldName = "riskControlMeasureId", fieldType = FieldTypeEnum.BIG_INT, description = "风险控制id"),
                        @Field(fieldName = "mortgageId", fieldType = FieldTypeEnum.BIG_INT, description = "抵押id"),

                        @Field(fieldName = "guarantorAdvice", fieldType = FieldTypeEnum.CHAR256, description = "担保机构意见"),
                        @Field(fieldName = "companyCredit", fieldType = FieldTypeEnum.CHAR16, description = "企业信用"),
                        @Field(fieldName = "companyBackground", fieldType = FieldTypeEnum.CHAR512, description = "企业背景"),
                        @Field(fieldName = "companyInfo", fieldType = FieldTypeEnum.CHAR512, description = "企业信息"),
                        @Field(fieldName = "companyOperatingStatus", fieldType = FieldTypeEnum.CHAR512, description = "公司运转情况"),
                        @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
                        @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型")})
public class UpdateProjectService implements Service {
    // Used only to dump the incoming parameter map at debug level.
    private Logger logger = LogFactory.getInstance().getLogger(UpdateProjectService.class);

    @Override
    public void execute() {
        ApplicationContext applicationContext = ApplicationContext.CTX;
        // All values arrive as strings, and a parameter absent from the request reads as null from
        // the map; the null checks below rely on this.
        Map<String, String> parameters = applicationContext.getSimpleMapParameters();
        logger.debug("parameters={}", parameters);

        String projectId = parameters.get("projectId");
        String projectGuarantorRelationId = parameters.get("projectGuarantorRelationId");
        String mortgageId = parameters.get("mortgageId");
        String guarantorName = parameters.get("guarantorName");
        String riskControlMeasureId = parameters.get("riskControlMeasureId");
        String mortgageContent = parameters.get("mortgageContent");
        String riskControlMeasureContent = parameters.get("riskControlMeasureContent");
        String guarantorId = parameters.get("guarantorId");

        String mortgageAmount = parameters.get("mortgageAmount");
        String mortgageStartDateTime = parameters.get("mortgageStartDateTime");
        String mortgageEndDateTime = parameters.get("mortgageEndDateTime");
        String mortgageDocumentList = parameters.get("mortgageDocumentList");

        String projectDocumentList = parameters.get("projectDocumentList");

        // Each DAO is looked up by an entity name string and is driven with string maps: update
        // and insert return the entity, or null, which this method treats as failure.
        EntityDao<Project> entityDAO = applicationContext.getEntityDAO("project");

        EntityDao<ProjectDocument> projectDocumentDAO = applicationContext.getEntityDAO("projectDocument");

        EntityDao<Mortgage> mortgageDAO = applicationContext.getEntityDAO("mortgage");

        EntityDao<MortgageDocument> mortgageDocumentDAO = applicationContext.getEntityDAO("mortgageDocument");

        EntityDao<RiskControlMeasure> riskControlMeasureDAO = applicationContext.getEntityDAO("riskControlMeasure");

        EntityDao<ProjectGuarantorRelation> projectGuarantorRelationDAO =
                applicationContext.getEntityDAO("projectGuarantorRelation");

        // The project update receives the whole parameter map rather than a filtered one. If it
        // returns null, the method ends without throwing and without calling success.
        Project entity = entityDAO.update(parameters);

        if (entity != null) {

            // 修改项目担保关系表
            if (projectGuarantorRelationId == null) {

                throw new RollBackException("操作失败");
            }

            // Only the relation key and the new guarantor go into this map; a null guarantorId is
            // still put in as null.
            Map<String, String> projectGuarantorRelationMap = new HashMap<String, String>(2, 1.0f);
            projectGuarantorRelationMap.put("guarantorId", guarantorId);
            projectGuarantorRelationMap.put("projectGuarantorRelationId", projectGuarantorRelationId);
            ProjectGuarantorRelation projectGuarantorRelation =
                    projectGuarantorRelationDAO.update(projectGuarantorRelationMap);

            if (projectGuarantorRelation == null) {

                throw new RollBackException("操作失败");
            }

            // 修改风险控制
            if (riskControlMeasureId == null) {

                throw new RollBackException("操作失败");
            }

            // Besides its own key and content, the risk control record also gets guarantorId,
            // guarantorName and mortgageContent, so the same mortgageContent value feeds both this
            // record and the mortgage below.
            Map<String, String> riskControlMeasureContentMap = new HashMap<String, String>(8, 1.0f);
            riskControlMeasureContentMap.put("riskControlMeasureId", riskControlMeasureId);
            riskControlMeasureContentMap.put("guarantorId", guarantorId);
            riskControlMeasureContentMap.put("guarantorName", guarantorName);
            riskControlMeasureContentMap.put("mortgageContent", mortgageContent);
            riskControlMeasureContentMap.put("riskControlMeasureContent", riskControlMeasureContent);

            RiskControlMeasure riskControlMeasure = riskControlMeasureDAO.update(riskControlMeasureContentMap);

            if (riskControlMeasure == null) {

                throw new RollBackException("操作失败");
            }

            // 抵押
            if (mortgageId == null) {

                throw new RollBackException("操作失败");
            }

            // The mortgage is keyed by mortgageId and carries the shared guarantorName and
            // mortgageContent plus its own amount and date range.
            Map<String, String> morgageMap = new HashMap<String, String>(4, 1.0f);
            morgageMap.put("mortgageId", mortgageId);
            morgageMap.put("mortgageContent", mortgageContent);
            // The project id here comes from the updated entity, while the project attachment step
            // further down uses the raw projectId parameter.
            morgageMap.put("projectId", String.valueOf(entity.getProjectId()));
            morgageMap.put("guarantorName", guarantorName);
            morgageMap.put("mortgageAmount", mortgageAmount);
            morgageMap.put("mortgageStartDateTime", mortgageStartDateTime);
            morgageMap.put("mortgageEndDateTime", mortgageEndDateTime);

            Mortgage mortgage = mortgageDAO.update(morgageMap);

            if (mortgage == null) {

                throw new RollBackException("操作失败");
            }

            // Starts true so that a request with no attachment JSON at all reaches success; each
            // delete overwrites it, and a failed insert sets it false.
            boolean isDelete = true;

            // 抵押附件
            if (mortgageDocumentList != null && !mortgageDocumentList.isEmpty()) {

                List<Condition> conditionList = new ArrayList<Condition>(1);
                Condition mortgageIdCondition = new Condition("mortgageId", ConditionTypeEnum.EQUAL, mortgageId);
                conditionList.add(mortgageIdCondition);
                // Fetches every attachment linked to this mortgageId through a single equality
                // condition.
                List<MortgageDocument> morgageDocumentList = mortgageDocumentDAO.inquireByCondition(conditionList);

                if (!morgageDocumentList.isEmpty()) {

                    // 删除已经存在的附件
                    for (MortgageDocument mortgageDocument : morgageDocumentList) {

                        PrimaryKey primaryKey = new PrimaryKey();
                        primaryKey.putKeyField("mortgageDocumentId",
                                String.valueOf(mortgageDocument.getMortgageDocumentId()));
                        // The first failed delete stops the loop and leaves the flag false, so no
                        // new attachments are inserted and the final check throws.
                        isDelete = mortgageDocumentDAO.delete(primaryKey);

                        if (!isDelete) {

                            break;
                        }
                    }
                }

                // Example: the two existing rows are deleted. A JSON array of three objects then
                // yields three maps, each stamped with mortgageId and the current day and
                // inserted, so the mortgage ends with exactly those three attachments.
                if (isDelete) {

                    List<Map<String, String>> documentMapList = JsonUtils.parseJsonArrayToMap(mortgageDocumentList);

                    // 修改抵押附件
                    for (Map<String, String> documentMap : documentMapList) {

                        documentMap.put("mortgageId", mortgageId);
                        // createTime comes from DateTimeUtils.currentDay, so every attachment
                        // inserted in one request carries the same day value.
                        documentMap.put("createTime", DateTimeUtils.currentDay());

                        MortgageDocument mortgageDocument = mortgageDocumentDAO.insert(documentMap);

                        // A null insert marks failure and skips the remaining items; the check
                        // after both sections then throws.
                        if (mortgageDocument == null) {

                            isDelete = false;

                            break;
                        }
                    }
                }
            }

            // 项目附件
            if (projectDocumentList != null && !projectDocumentList.isEmpty()) {

                List<Condition> conditionList = new ArrayList<Condition>(1);
                Condition productIdCondition = new Condition("projectId", ConditionTypeEnum.EQUAL, projectId);
                conditionList.add(productIdCondition);
                List<ProjectDocument> documentList = projectDocumentDAO.inquireByCondition(conditionList);

                // Unlike the mortgage branch, a null query result is also treated as nothing to
                // delete.
                if (documentList != null && !documentList.isEmpty()) {

                    // 删除已经存在的附件
                    for (ProjectDocument projectDocument : documentList) {

                        PrimaryKey primaryKey = new PrimaryKey();
                        primaryKey.putKeyField("projectDocumentId",
                                String.valueOf(projectDocument.getProjectDocumentId()));
                        isDelete = projectDocumentDAO.delete(primaryKey);

                        if (!isDelete) {

                            break;
                        }
                    }
                }

                // When no existing project attachments were found, the flag still holds its value
                // from the mortgage section, so a failed mortgage attachment step also skips these
                // inserts.
                if (isDelete) {

                    List<Map<String, String>> documentMapList = JsonUtils.parseJsonArrayToMap(projectDocumentList);

                    // 新增项目附件
                    for (Map<String, String> documentMap : documentMapList) {

                        // Each new attachment is tied to the project by the request's projectId
                        // string.
                        documentMap.put("projectId", projectId);
                        documentMap.put("createTime", DateTimeUtils.currentDay());

                        ProjectDocument projectDocument = projectDocumentDAO.insert(documentMap);

                        if (projectDocument == null) {

                            isDelete = false;

                            break;
                        }
                    }
                }
            }

            // A single check covers both attachment sections and throws after any failed delete or
            // insert in either one.
            if (!isDelete) {

                throw new RollBackException("操作失败");
            }

            // Reached only when the project update returned an entity and every later step passed;
            // it marks the response as successful, with no data attached.
            applicationContext.success();
        }
    }
}
