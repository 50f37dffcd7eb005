/*
 * Handles updateGuarantor by updating the guarantor row from the request map and then replacing
 * its documents wholesale. Every existing document row whose guarantorId matches the request is
 * deleted, and the elements of the optional guarantorDocuments JSON array are then inserted fresh.
 * Deletion must finish without a failure before any insert runs. A null update, any failed delete
 * or any null insert throws RollBackException, the code's rollback path. Because the replacement
 * is total, a request without guarantorDocuments leaves the guarantor with no documents at all.
 */
package com.privania.guarantor;

import com.privania.entity.Guarantor;
import com.privania.entity.GuarantorDocument;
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
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 修改Guarantor
 *
 */
@ServiceConfig(act = "updateGuarantor", importantParameters = {
		"session",
		"encryptType",
		"guarantorId" }, minorParameters = { "guarantorName",
				"guarantorDesc", "guarantorAgreenment",
				"guarantorAdvice", "guarantorDocuments" }, requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, responseEncrypt = CryptEnum.PLAIN, responseType = ResponseTypeEnum.NO_DATA_JSON, terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE, description = "修改担保公司", validateParameters = {
				@Field(fieldName = "guarantorId", fieldType = FieldTypeEnum.BIG_INT, description = "担保公司id"),
				@Field(fieldName = "guarantorName", fieldType = FieldTypeEnum.CHAR36, description = "担保机构名称"),
				@Field(fieldName = "guarantorDesc", fieldType = FieldTypeEnum.CHAR128, description = ""),
				@Field(fieldName = "guarantorAgreenment", fieldType = FieldTypeEnum.CHAR128, description = "战略合作协议"),
				@Field(fieldName = "guarantorAdvice", fieldType = FieldTypeEnum.CHAR128, description = "担保公司意见"),
				@Field(fieldName = "guarantorDocuments", fieldType = FieldTypeEnum.CHAR2048, description = "担保公司的文档信息"),
				@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
				@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class UpdateGuarantorService implements Service {

	private Logger logger = LogFactory.getInstance()
			.getLogger(UpdateGuarantorService.class);

	@Override
	public void execute() {

		ApplicationContext applicationContext = ApplicationContext.CTX;

		// 获取所有的参数 String,String
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		logger.debug("parameters={}", parameters);

		// 更新的主键
		String guarantorId = parameters.get("guarantorId");

		// 修改担保公司
		// 获取对象的EntityDAO
		EntityDao<Guarantor> entityDAO = applicationContext.getEntityDAO(
				"guarantor");

		// 更新对象返回属性
		Guarantor entity = entityDAO.update(parameters);

		// update receives the full request map, and the guarantorId read above comes from that
		// same map. A null return means nothing was updated, and the outer else then throws.
		if (entity != null) {

			EntityDao<GuarantorDocument> guarantorDocumentDAO = applicationContext
					.getEntityDAO("guarantorDocument");

			// 首先删除所有的文档信息
			// 根据guarantorId查找所有的文档
			List<Condition> conditionList = new ArrayList<Condition>(1);
			// The lookup of old documents uses the guarantorId string sent in the request, while
			// the inserts below link new documents to the id returned on the updated entity.
			Condition guarantorIdCondition = new Condition("guarantorId",
					ConditionTypeEnum.EQUAL, guarantorId);
			conditionList.add(guarantorIdCondition);

			List<GuarantorDocument> guarantorDocumentList = guarantorDocumentDAO
					.inquireByCondition(conditionList);
			boolean isSuccess = true;
			// Unlike the insert loop, this loop does not break on failure: it attempts every
			// delete and only records that one failed. With four old documents and the second
			// delete failing, the other three are still deleted before the RollBackException in
			// the else branch.
			for (GuarantorDocument guarantorDocument : guarantorDocumentList) {

				// Each document is deleted through its own primary key, built fresh per iteration
				// from its id as a string.
				PrimaryKey primaryKey = new PrimaryKey();
				primaryKey.putKeyField("guarantorDocumentId",
						String.valueOf(guarantorDocument.getGuarantorDocumentId()));

				boolean isDelete = guarantorDocumentDAO.delete(primaryKey);
				if (isDelete == false) {
					isSuccess = false;
				}
			}

			if (isSuccess) {

				// //// /获取所有的文档信息
				String guarantorDocuments = parameters
						.get("guarantorDocuments");

				// This block runs only once all old documents are gone. When the string is null or
				// empty, nothing is inserted, yet the request still succeeds with the guarantor
				// now holding no documents.
				if (guarantorDocuments != null && !guarantorDocuments.isEmpty()) {
					List<Map<String, String>> documentMapList = JsonUtils
							.parseJsonArrayToMap(guarantorDocuments);

					for (Map<String, String> documentMap : documentMapList) {
						// Each element is linked to the guarantor and stamped with the current
						// day, and Map.put overwrites those keys if the client sent them.
						documentMap.put("guarantorId",
								String.valueOf(entity.getGuarantorId()));
						documentMap.put("createTime",
								DateTimeUtils.currentDay());

						GuarantorDocument guarantorDocument = guarantorDocumentDAO
								.insert(documentMap);

						if (guarantorDocument == null) {
							// //插入失败
							// 设置事物回滚
							isSuccess = false;
							// Stopping at the first null insert leaves isSuccess false, so the
							// check below throws instead of reporting success.
							break;
						}

					}

				}

				if (isSuccess) {
					applicationContext.success();
				}
				else {
					// 事物回滚
					throw new RollBackException("操作失败");
				}

			}
			else {
				throw new RollBackException("操作失败");
			}
		}
		else {
			// 事物回滚
			throw new RollBackException("操作失败");
		}

	}

}
