/*
 * Deletes a project and the rows tied to it, in a fixed order. The order is the project row, its
 * mortgages, its risk control measures, the documents of those mortgages, the project's own
 * documents, and its projectGuarantorRelation rows. Each stage runs only if the previous one
 * reported success, and every failure branch throws RollBackException with the same message.
 * Related rows are found with a projectId EQUAL condition, or a mortgageId IN condition for
 * mortgage documents. Each stage then deletes its rows one primary key at a time.
 */
package com.privania.project;

import com.privania.entity.Mortgage;
import com.privania.entity.MortgageDocument;
import com.privania.entity.Project;
import com.privania.entity.ProjectDocument;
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
import com.framework.utils.SetUtils;
import com.frameworkLog.factory.LogFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * <pre>
 * 功能说明：删除投资项目服务
 * 
 * 功能简介：
 *     1，删除投资项目(project)
 *     2，删除项目相关联的抵押物(mortgage)
 *     3，删除项目相关联的风控措施(riskControlMeasure)
 *     4，抵押物相关联的抵押物文档(mortgageDocument)
 *     5，项目相关联的文档(projectDocument)
 *     6，删除项目关联的担保人关系(projectGuarantorRelation)
 * </pre>
 */
@ServiceConfig(act = "deleteProject", 
                 importantParameters = { "session", "encryptType", "projectId" },
                 requestEncrypt = CryptEnum.AES, 
                 parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, 
                 responseEncrypt = CryptEnum.PLAIN, 
                 responseType = ResponseTypeEnum.NO_DATA_JSON, 
                 terminalType = TerminalTypeEnum.WEB, 
                 requireLogin = LoginEnum.REQUIRE, 
                 description = "删除投资项目操作", 
                 validateParameters = { 
                     @Field(fieldName = "projectId",   fieldType = FieldTypeEnum.BIG_INT,  description = "项目id"),
                     @Field(fieldName = "session",     fieldType = FieldTypeEnum.CHAR1024, description = "sesion信息"), 
                     @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT,    description = "加密类型") 
                 })
public class DeleteProjectService implements Service {

	private Logger logger = LogFactory.getInstance().getLogger(DeleteProjectService.class);
	
	/**
	 * <pre>
	 * 1，删除投资项目
	 * 2，删除项目关联的抵押物和风控措施
	 * 3，删除抵押物所关联的文档
	 * 4，删除项目相关联的文档
	 * 5，删除项目关联的担保人关系
	 * </pre>
	 */
	@Override
	public void execute() {
		
		final ApplicationContext applicationContext = ApplicationContext.CTX;
		final Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		
		final PrimaryKey primaryKey = new PrimaryKey();
		final String projectId = parameters.get("projectId");
		// The same projectId string serves as the project key here and as the condition value and
		// SQL argument below.
		primaryKey.putKeyField("projectId", String.valueOf(projectId));
		
		final EntityDao<Project> entityDAO = applicationContext.getEntityDAO("project");
		
		final EntityDao<ProjectDocument> projectDocumentDAO = applicationContext.getEntityDAO("projectDocument");
		
		final EntityDao<Mortgage> mortgageDAO = applicationContext.getEntityDAO("mortgage");
		
		final EntityDao<MortgageDocument> mortgageDocumentDAO = applicationContext.getEntityDAO("mortgageDocument");
		
		final EntityDao<RiskControlMeasure> riskControlMeasureDAO = applicationContext.getEntityDAO("riskControlMeasure");
		
		// The project row goes first. If this delete reports false, nothing else is touched and
		// the outermost else throws.
		boolean isDelete = entityDAO.delete(primaryKey);
        
		if (isDelete) {
		    // This one condition list is reused for the mortgage, risk control and project
		    // document queries, all filtered by projectId.
		    final List<Condition> conditionList = new ArrayList<Condition>(1);
	        final Condition productIdConditon = new Condition("projectId", ConditionTypeEnum.EQUAL, projectId);
	        conditionList.add(productIdConditon);
			
			//删除关联的抵押物
			
			final List<Mortgage> mortgageList = mortgageDAO.inquireByCondition(conditionList);
			
			// The set keeps mortgage ids for the later mortgage document query, and duplicates
			// collapse. For example, ids 7, 9 and 7 give {7, 9}.
			final Set<Long> mortgageSet = new HashSet<Long>(mortgageList.size());
			final List<PrimaryKey> primaryKeyList = new ArrayList<PrimaryKey>();
			PrimaryKey mortgagePrimaryKey = null;
			for (Mortgage mortgage : mortgageList) {
				mortgageSet.add(mortgage.getMortgageId());
				mortgagePrimaryKey = new PrimaryKey();
				mortgagePrimaryKey.putKeyField("mortgageId", String.valueOf(mortgage.getMortgageId()));
				primaryKeyList.add(mortgagePrimaryKey);
			}
			
			//批量删除抵押物
			for (PrimaryKey tempPrimaryKey : primaryKeyList) {
				// Keys are built first and deleted in a second loop, and the first false stops it
				// with isDelete false. With no mortgages the loop does not run, and isDelete stays
				// true from the project delete.
				isDelete = mortgageDAO.delete(tempPrimaryKey);
				
				if (!isDelete) {
					break;
				}
			}
			
			if (isDelete) {
				//删除风控措施
				final List<RiskControlMeasure> riskControlMeasureList = riskControlMeasureDAO.inquireByCondition(conditionList);
				final List<PrimaryKey> riskControlMeasusreList = new ArrayList<PrimaryKey>(riskControlMeasureList.size());
				for (RiskControlMeasure riskControlMeasure : riskControlMeasureList) {
					final PrimaryKey riskControlMeasurePrimaryKey = new PrimaryKey();
					riskControlMeasurePrimaryKey.putKeyField("riskControlMeasureId", String.valueOf(riskControlMeasure.getRiskControlMeasureId()));
					riskControlMeasusreList.add(riskControlMeasurePrimaryKey);
				}
				
				for (PrimaryKey tempPrimaryKey : riskControlMeasusreList) {
					isDelete = riskControlMeasureDAO.delete(tempPrimaryKey);
					
					if (!isDelete) {
						break;
					}
				}
				
				if (isDelete) {
					// With no mortgages there are no mortgage documents to look up. This step is
					// then skipped, and isDelete keeps its value from the risk control stage.
					if (!mortgageSet.isEmpty()) {
						
						final List<Condition> mortgageIdConditionList = new ArrayList<Condition>(1);
				        // SetUtils.LongSet2Str turns the id set into the value of the IN
				        // condition, so the documents of all the project's mortgages come back in
				        // one query.
				        final Condition mortgageIdCondition = new Condition("mortgageId", ConditionTypeEnum.IN, SetUtils.LongSet2Str(mortgageSet));
				        mortgageIdConditionList.add(mortgageIdCondition);
						
						//删除抵押物的所对应的文档
						final List<MortgageDocument> documentList = mortgageDocumentDAO.inquireByCondition(mortgageIdConditionList);
						final Set<String> mortgageDocumentURLSet = new HashSet<String>(documentList.size());
						final List<PrimaryKey> documentPrimaryKeyList = new ArrayList<PrimaryKey>();
						PrimaryKey documentPrimaryKey = null;
						if (documentList != null && !documentList.isEmpty()) {
							for (MortgageDocument morgageDocument : documentList) {
								mortgageDocumentURLSet.add(morgageDocument.getMortgageDocumentURL());
								documentPrimaryKey = new PrimaryKey();
								documentPrimaryKey.putKeyField("mortgageDocumentId", String.valueOf(morgageDocument.getMortgageDocumentId()));
								documentPrimaryKeyList.add(documentPrimaryKey);
							}
						}
						
						//批量删除抵押物文档
						for (PrimaryKey tempDocumentPrimaryKey : documentPrimaryKeyList) {
							// This follows the same stop-on-first-failure rule. A false here skips
							// the project document and guarantor steps and leads to a throw.
							isDelete = mortgageDocumentDAO.delete(tempDocumentPrimaryKey);
							if (!isDelete ) {
								break;
							}
						}
					}
					
					if (isDelete) {
						//删除项目相关联的文档
						final List<ProjectDocument> productDocumentList = projectDocumentDAO.inquireByCondition(conditionList);
						final Set<String> productDocumentURL = new HashSet<String>(productDocumentList.size());
						final List<PrimaryKey> productPrimaryKeyList = new ArrayList<PrimaryKey>();
						PrimaryKey documentPrimaryKey = null;
						if (productDocumentList != null && !productDocumentList.isEmpty()) {
							for (ProjectDocument projectDocument : productDocumentList) {
								productDocumentURL.add(projectDocument.getProjectDocumentURL());
								documentPrimaryKey = new PrimaryKey();
								documentPrimaryKey.putKeyField("projectDocumentId", String.valueOf(projectDocument.getProjectDocumentId()));
								productPrimaryKeyList.add(documentPrimaryKey);
							}
							
							//批量删除项目的文档
							for (PrimaryKey tempDocumentPrimaryKey : productPrimaryKeyList) {
								isDelete = projectDocumentDAO.delete(tempDocumentPrimaryKey);
								if (!isDelete) {
									break;
								}
							}
						}
						if (isDelete) {
							//删除项目关联的担保人
							final String sql = "delete from projectGuarantorRelation where projectId = ?";
							// Guarantor links are removed with SQL through the projectDocument
							// DAO's executeUpdateBySql. The call takes a table name array holding
							// projectGuarantorRelation, projectId as the single ? argument and the
							// request parameters. Its boolean result decides success.
							isDelete = projectDocumentDAO.executeUpdateBySql(new String[]{"projectGuarantorRelation"}, sql, new String[]{projectId}, parameters);
						} 
						
						if (isDelete) {
							// Success is reported only when every stage, including the SQL delete,
							// returned true.
							applicationContext.success();
						}else {
							throw new RollBackException("操作失败");
						}
					} else {
						throw new RollBackException("操作失败");
						
					}
					
				} else {
					throw new RollBackException("操作失败");
				}
				
			} else {
				throw new RollBackException("操作失败");
				
			}
		} else {
			// The message is the same at every failing stage, so the response does not say which
			// delete failed.
			throw new RollBackException("操作失败");
		}
	}

}
