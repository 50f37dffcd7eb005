/*
 * Looks up a single industry dynamics record by id and returns it as entity JSON. execute logs the
 * incoming parameters at debug level and builds a one-field PrimaryKey from industryDynamicsId. It
 * reads the record through the industryDynamics DAO's inqurieByKey. A null result becomes a
 * RollBackException; otherwise the entity is set on the shared context before success is
 * signalled. Request and response are both declared AES-encrypted, and unlike the list services
 * the annotation sets no requireLogin value.
 */
package com.privania.news.industry.dynamic;

import com.privania.entity.IndustryDynamics;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.pojo.PrimaryKey;
import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.FieldTypeEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
import com.frameworkLog.factory.LogFactory;

import java.util.Map;

import org.slf4j.Logger;

/**
 * returnParameters names the twelve entity fields listed for the response. The validateParameters
 * block repeats field types for all of them, but only industryDynamicsId, session and encryptType
 * are declared important.
 */
@ServiceConfig(act = "inquireIndustryDynamicsById",
				importantParameters = { "session", "encryptType", "industryDynamicsId" },
				responseType = ResponseTypeEnum.ENTITY_JSON, requestEncrypt = CryptEnum.AES,
				responseEncrypt = CryptEnum.AES,
				parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
				terminalType = TerminalTypeEnum.WEB,
				returnParameters = { "industryDynamicsId", "industryDynamicsTitle",
						"industryDynamicsContent", "newsCategoryId", "isFirst", "operatorId",
						"operatorName", "effectiveStartTime", "effectiveEndTime", "createTime",
						"source", "operateTime" },
				description = "查询IndustryDynamics详细内容",
				validateParameters = {
						@Field(fieldName = "industryDynamicsId", fieldType = FieldTypeEnum.BIG_INT,
									description = "行业动态id"),
						@Field(fieldName = "industryDynamicsTitle", fieldType = FieldTypeEnum.CHAR36,
									description = "行业动态的标题"),
						@Field(fieldName = "industryDynamicsContent",
									fieldType = FieldTypeEnum.CHAR1024, description = ""),
						@Field(fieldName = "newsCategoryId", fieldType = FieldTypeEnum.BIG_INT,
									description = "操作人姓名"),
						@Field(fieldName = "isFirst", fieldType = FieldTypeEnum.TYINT,
									description = "是否置顶默认0，1表示置顶"),
						@Field(fieldName = "operatorId", fieldType = FieldTypeEnum.BIG_INT,
									description = "操作人id"),
						@Field(fieldName = "operatorName", fieldType = FieldTypeEnum.CHAR11,
									description = "操作人姓名"),
						@Field(fieldName = "effectiveStartTime", fieldType = FieldTypeEnum.DATETIME,
									description = "生效时间开始时间"),
						@Field(fieldName = "effectiveEndTime", fieldType = FieldTypeEnum.DATETIME,
									description = "生效结束时间"),
						@Field(fieldName = "createTime", fieldType = FieldTypeEnum.DATETIME,
									description = "发布的时间"),
						@Field(fieldName = "source", fieldType = FieldTypeEnum.CHAR36,
									description = "来源"),
						@Field(fieldName = "operateTime", fieldType = FieldTypeEnum.DATETIME,
									description = "修改时间"),
						@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024,
									description = "session类型"),
						@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT,
									description = "加密类型") })
public class InquireIndustryDynamicsByIdService implements Service {

	// Instance logger, used only to dump the parameter map when debug logging is on.
	private Logger logger = LogFactory.getInstance().getLogger(
				InquireIndustryDynamicsByIdService.class);

	@Override
	public void execute() {
		ApplicationContext context = ApplicationContext.CTX;
		Map<String, String> parameters = context.getSimpleMapParameters();

		// The guard skips the debug call entirely when that level is off.
		if (logger.isDebugEnabled()) {
			logger.debug("parameters={}", parameters);
		}

		PrimaryKey primaryKey = new PrimaryKey();
		// As in the delete service, a missing id reaches the key as the string "null", not as a
		// null reference.
		primaryKey.putKeyField("industryDynamicsId",
					String.valueOf(parameters.get("industryDynamicsId")));
		EntityDao<IndustryDynamics> industryDynamicsDAO = context.getEntityDAO("industryDynamics");
		IndustryDynamics industryDynamics = industryDynamicsDAO.inqurieByKey(primaryKey);
		
		// A null from inqurieByKey is reported as a failure. By contrast, the paged service
		// answers noData when its page comes back empty.
		if (null == industryDynamics) {
			throw new RollBackException("操作失败");
		}
		context.setEntityData(industryDynamics);
		context.success();
	}
}
