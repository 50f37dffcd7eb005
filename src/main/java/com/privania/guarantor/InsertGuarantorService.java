/*
 * Handles the insertGuarantor request by stamping the request map with a creation day and
 * inserting it as a guarantor row. It then parses the optional guarantorDocuments JSON array and
 * inserts one document row per element, each linked to the new guarantor's id. Success is reported
 * only after the guarantor insert and every document insert return non-null. Any null result
 * throws RollBackException, which the code marks as its transaction rollback path, so a partial
 * set of documents is not meant to be kept.
 */
package com.privania.guarantor;

import com.privania.entity.Guarantor;
import com.privania.entity.GuarantorDocument;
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

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * 新增Guarantor
 *
 */
@ServiceConfig(act = "insertGuarantor", importantParameters = {
		"session",
		"encryptType" }, minorParameters = {
				"guarantorName", "guarantorDesc",
				"guarantorAgreenment", "guarantorAdvice",
				"guarantorDocuments" }, requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, responseEncrypt = CryptEnum.PLAIN, responseType = ResponseTypeEnum.NO_DATA_JSON, terminalType = TerminalTypeEnum.WEB, requireLogin = LoginEnum.REQUIRE, description = "新增Guarantor", validateParameters = {
				@Field(fieldName = "guarantorName", fieldType = FieldTypeEnum.CHAR36, description = "担保机构名称"),
				@Field(fieldName = "guarantorDesc", fieldType = FieldTypeEnum.CHAR128, description = ""),
				@Field(fieldName = "guarantorAgreenment", fieldType = FieldTypeEnum.CHAR128, description = "战略合作协议"),
				@Field(fieldName = "guarantorAdvice", fieldType = FieldTypeEnum.CHAR128, description = "担保公司意见"),
				@Field(fieldName = "guarantorDocuments", fieldType = FieldTypeEnum.CHAR2048, description = "担保公司的文档信息"),
				@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
				@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class InsertGuarantorService implements Service {

	private Logger logger = LogFactory.getInstance()
			.getLogger(InsertGuarantorService.class);

	@Override
	public void execute() {

		ApplicationContext applicationContext = ApplicationContext.CTX;

		// 获取所有的参数 String,String
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		logger.debug("parameters={}", parameters);

		// /新增担保公司
		parameters.put("createTime", DateTimeUtils.currentDay());

		// 获取对象的EntityDAO
		EntityDao<Guarantor> entityDAO = applicationContext.getEntityDAO(
				"guarantor");

		// 插入对象返回属性
		Guarantor entity = entityDAO.insert(parameters);

		// entityDAO.insert receives the whole request map, including session, encryptType, the raw
		// guarantorDocuments string and the createTime added above. A null return means the
		// guarantor was not stored, and the outer else throws.
		if (entity != null) {
			// /获取所有的文档信息
			String guarantorDocuments = parameters
					.get("guarantorDocuments");

			// A null or empty string skips all document handling and reports success at once,
			// since the guarantor alone is then complete.
			if (guarantorDocuments != null && !guarantorDocuments.isEmpty()) {
				List<Map<String, String>> documentMapList = JsonUtils
						.parseJsonArrayToMap(guarantorDocuments);
				EntityDao<GuarantorDocument> guarantorDocumentDAO = applicationContext
						.getEntityDAO("guarantorDocument");

				boolean isSuccess = true;
				for (Map<String, String> documentMap : documentMapList) {
					// The id comes from the inserted entity, not from the request, so documents
					// always point at the row just created. Map.put overwrites any guarantorId or
					// createTime the client put in an element.
					documentMap.put("guarantorId",
							String.valueOf(entity.getGuarantorId()));
					documentMap.put("createTime",
							DateTimeUtils.currentDay());

					GuarantorDocument guarantorDocument = guarantorDocumentDAO
							.insert(documentMap);

					// The loop stops at the first failed insert: with three documents where the
					// second returns null, the third is never attempted and the request ends in
					// RollBackException.
					if (guarantorDocument == null) {
						// //插入失败
						// 设置事物回滚
						isSuccess = false;
						break;
					}

				}

				// isSuccess stays true only when the loop ran through every element without a null
				// insert.
				if (isSuccess) {
					applicationContext.success();
				}
				else {
					// 事物回滚
					throw new RollBackException("操作失败");
				}
			}
			else {
				applicationContext.success();
			}

		}
		else {
			// 事物回滚
			throw new RollBackException("操作失败");
		}

	}

}
