/*
 * Handles the updateAnnouncement request. It reads the decrypted flat parameter map from the
 * shared ApplicationContext, stamps it with the logged-in operator and the current day, and passes
 * the whole map to the announcement DAO as an update. A null result from the DAO aborts with a
 * RollBackException; otherwise the request is marked successful and the response carries no data.
 */
package com.privania.news.announcement;

import com.privania.entity.Announcement;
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
import com.frameworkLog.factory.LogFactory;

import java.util.Map;

import org.slf4j.Logger;

/**
 * announcementId is listed as an important parameter, while every editable announcement field is a
 * minor parameter, so a request may carry any subset of them; each named field is validated
 * against the type declared here.
 */
@ServiceConfig(act = "updateAnnouncement",importantParameters = {"session","encryptType","announcementId"},
		minorParameters = {"announcementTitle","announcementContent","newsCategoryId","isFirst","effectiveStartTime","effectiveEndTime","source"},
		requestEncrypt = CryptEnum.AES,parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
		responseEncrypt = CryptEnum.PLAIN,responseType = ResponseTypeEnum.NO_DATA_JSON,
		terminalType = TerminalTypeEnum.WEB,requireLogin = LoginEnum.REQUIRE,description="修改新闻通告",
		validateParameters={
				@Field(fieldName = "announcementId", fieldType = FieldTypeEnum.BIG_INT,description ="公司公告id" ),
				@Field(fieldName = "announcementTitle", fieldType = FieldTypeEnum.CHAR36,description ="公告标题" ),
				@Field(fieldName = "announcementContent", fieldType = FieldTypeEnum.CHAR128,description ="公告的内容" ),
				@Field(fieldName = "newsCategoryId", fieldType = FieldTypeEnum.BIG_INT,description ="分类" ),
				@Field(fieldName = "isFirst", fieldType = FieldTypeEnum.TYINT,description ="是否置顶默认是0，1-表示置顶 " ),
				@Field(fieldName = "effectiveStartTime", fieldType = FieldTypeEnum.DATETIME,description ="生效的开始时间" ),
				@Field(fieldName = "effectiveEndTime", fieldType = FieldTypeEnum.DATETIME,description ="生效的结束时间" ),
				@Field(fieldName = "createTime", fieldType = FieldTypeEnum.DATETIME,description ="公告的时间" ),
				@Field(fieldName = "source", fieldType = FieldTypeEnum.CHAR36,description ="来源" ),
				@Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024,description ="session信息" ),
				@Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT,description ="加密类型" )
})
public class UpdateAnnouncementService implements Service {

	private Logger logger = LogFactory.getInstance().getLogger(
			UpdateAnnouncementService.class);
	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		// The guard skips formatting the whole map when debug logging is off.
		if (logger.isDebugEnabled()) {
			logger.debug("parameters={}", parameters);
		}
		long userId = applicationContext.getUserId();
		String userName = applicationContext.getUserName();
		// The operator fields are written into the same map that goes to the DAO, so they replace
		// any same-named values sent in the request.
		parameters.put("operatorId", String.valueOf(userId));
		parameters.put("operatorName", userName);
		// operateTime takes the string from DateTimeUtils.currentDay(), the same stamp the
		// category insert uses.
		parameters.put("operateTime", DateTimeUtils.currentDay());

		
		EntityDao<Announcement> entityDAO = applicationContext.getEntityDAO("announcement");
		// The whole parameter map is handed over, including request-only keys such as session and
		// encryptType, and the returned entity is the only success signal checked.
		Announcement entity = entityDAO.update(parameters);
		if (null == entity) {
			// Throwing here keeps applicationContext.success() from being reached when the update
			// returned nothing.
			throw new RollBackException("操作失败");
		}
		applicationContext.success();
	}

}
