/*
 * Fetches one FAQ record by its fAQId and returns it as an entity JSON body, with request and
 * response encrypted as AES per the annotation. execute reads the flat parameter map from
 * ApplicationContext.CTX, logs it at debug level, builds a PrimaryKey from fAQId and asks the FAQ
 * DAO for the matching row. A null lookup result becomes a RollBackException. A found row is
 * stored with setEntityData before success(), and returnParameters names the nine columns sent
 * back.
 */
package com.privania.faq;

import com.privania.entity.FAQ;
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

@ServiceConfig(
		act = "inquireFAQById",
		importantParameters = { "session", "encryptType", "fAQId" },
		requestEncrypt = CryptEnum.AES,
		parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
		responseEncrypt = CryptEnum.AES,
		responseType = ResponseTypeEnum.ENTITY_JSON,
		terminalType = TerminalTypeEnum.WEB,
		returnParameters = { "fAQId", "fAQTitle", "fAQContent",
				"fAQCategoryId", "operatorId", "operatorName",
				"effectiveStartTime", "effectiveEndTime", "createTime" },
		description = "查询常见问题详细内容",
		validateParameters = {
				@Field(fieldName = "fAQId", 
						fieldType = FieldTypeEnum.BIG_INT, 
						description = ""),
				@Field(fieldName = "fAQTitle", 
						fieldType = FieldTypeEnum.CHAR36, 
						description = "常见问题的标题"),
				@Field(fieldName = "fAQContent",
						fieldType = FieldTypeEnum.CHAR128,
						description = "常见问题的内容"),
				@Field(fieldName = "fAQCategoryId",
						fieldType = FieldTypeEnum.BIG_INT, 
						description = "分类id"),
				@Field(fieldName = "operatorId",
						fieldType = FieldTypeEnum.BIG_INT,
						description = "操作人"),
				@Field(fieldName = "operatorName",
						fieldType = FieldTypeEnum.CHAR11,
						description = "操作人名称"),
				@Field(fieldName = "effectiveStartTime",
						fieldType = FieldTypeEnum.DATETIME,
						description = "生效的开始时间"),
				@Field(fieldName = "effectiveEndTime",
						fieldType = FieldTypeEnum.DATETIME,
						description = "生效的结束时间"),
				@Field(fieldName = "createTime",
						fieldType = FieldTypeEnum.DATETIME,
						description = "创建时间"),
				@Field(fieldName = "session",
						fieldType = FieldTypeEnum.CHAR1024,
						description = "session类型"),
				@Field(fieldName = "encryptType",
						fieldType = FieldTypeEnum.TYINT,
						description = "加密类型") })
public class InquireFAQByIdService implements Service {
	// Logger from the project's LogFactory, used here only for the debug dump of incoming
	// parameters.
	private Logger logger = LogFactory.getInstance().getLogger(InquireFAQByIdService.class);

	@SuppressWarnings("unchecked")
	@Override
	public void execute() {
		// 获取上下文
		ApplicationContext applicationContext = ApplicationContext.CTX;

		// 获取简单参数
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		// The isDebugEnabled guard skips the call when debug output is off. When it is on, the
		// whole map is logged, session included.
		if(logger.isDebugEnabled()){
			logger.debug("parameters={}",parameters);
		}

		// 构造主键
		PrimaryKey primaryKey = new PrimaryKey();

		String fAQId = parameters.get("fAQId");
		// A null fAQId becomes the text null here, because String.valueOf(Object) prints null
		// references that way.
		primaryKey.putKeyField("fAQId", String.valueOf(fAQId));

		// 获取dao
		EntityDao<FAQ> entityDAO = applicationContext.getEntityDAO("fAQ");
		// Only the nullness of the result is checked, and any non-null FAQ is passed on unchanged.
		FAQ entity=entityDAO.inqurieByKey(primaryKey);

		if (null == entity) {
			throw new RollBackException("操作失败");
		}
		// The entity is placed on the shared context before success() is called, in the same order
		// the list services use with setEntityList.
		applicationContext.setEntityData(entity);
		applicationContext.success();
	}
}
