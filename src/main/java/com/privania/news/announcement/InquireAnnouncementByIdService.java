/*
 * Serves the inquireAnnouncementById action, which looks up one announcement by its id and returns
 * the entity as the response data. Execute reads the request map from ApplicationContext.CTX, logs
 * it at debug level and builds a one-field primary key. It fetches the row through the
 * announcement DAO, sets the entity on the context and then calls success(). A null from
 * inqurieByKey raises RollBackException instead, so both setEntityData and success() are skipped.
 */
package com.privania.news.announcement;

import com.privania.entity.Announcement;
import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.entity.dao.EntityDao;
import com.framework.entity.pojo.PrimaryKey;
import com.framework.enumeration.CryptEnum;
import com.framework.enumeration.FieldTypeEnum;
import com.framework.enumeration.LoginEnum;
import com.framework.enumeration.ParameterWrapperTypeEnum;
import com.framework.enumeration.ResponseTypeEnum;
import com.framework.enumeration.TerminalTypeEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
import com.frameworkLog.factory.LogFactory;

import java.util.Map;

import org.slf4j.Logger;

/**
 * Unlike the delete action, this one declares an AES-encrypted ENTITY_JSON response, and
 * returnParameters names the twelve fields listed for it.
 */
@ServiceConfig(act = "inquireAnnouncementById", 
importantParameters = { "session", "encryptType", "announcementId" }, 
requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, responseEncrypt = CryptEnum.AES, responseType = ResponseTypeEnum.ENTITY_JSON, terminalType = TerminalTypeEnum.WEB, requireLogin=LoginEnum.REQUIRE, 
returnParameters = { "announcementId", "announcementTitle",
		"announcementContent", "newsCategoryId", "isFirst", "operatorId", "operatorName",
		"effectiveStartTime", "effectiveEndTime", "createTime", "source","operateTime" }, description = "查询指定新闻通告详细内容", 
		validateParameters = { @Field(fieldName = "announcementId", fieldType = FieldTypeEnum.BIG_INT, description = "公司公告id"),
		@Field(fieldName = "announcementTitle", fieldType = FieldTypeEnum.CHAR36, description = "公告标题"),
		@Field(fieldName = "announcementContent", fieldType = FieldTypeEnum.CHAR128, description = "公告的内容"),
		@Field(fieldName = "newsCategoryId", fieldType = FieldTypeEnum.BIG_INT, description = "分类"),
		@Field(fieldName = "isFirst", fieldType = FieldTypeEnum.TYINT, description = "是否置顶默认是0，1-表示置顶 "),
		@Field(fieldName = "operatorId", fieldType = FieldTypeEnum.BIG_INT, description = "操作人id"),
		@Field(fieldName = "operatorName", fieldType = FieldTypeEnum.CHAR11, description = "操作人名称"),
		@Field(fieldName = "effectiveStartTime", fieldType = FieldTypeEnum.DATETIME, description = "生效的开始时间"),
		@Field(fieldName = "effectiveEndTime", fieldType = FieldTypeEnum.DATETIME, description = "生效的结束时间"),
		@Field(fieldName = "createTime", fieldType = FieldTypeEnum.DATETIME, description = "公告的时间"),
		@Field(fieldName = "source", fieldType = FieldTypeEnum.CHAR36, description = "来源"),
		@Field(fieldName = "operateTime", fieldType = FieldTypeEnum.DATETIME, description = "修改时间"),
        @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session类型"),
        @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class InquireAnnouncementByIdService implements Service {
	
	// Each service instance gets its own logger, and in this class it is used only for the debug
	// dump of the parameters.
	private Logger logger = LogFactory.getInstance().getLogger(
			InquireAnnouncementByIdService.class);

	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
         // The isDebugEnabled guard skips formatting the whole map when debug logging is off.
         if(logger.isDebugEnabled()){
        	 logger.debug("parameters={}",parameters);
         }
		
        PrimaryKey primaryKey=new PrimaryKey();
        // The String.valueOf(Object) overload is chosen here, so an absent announcementId becomes
        // the text "null" rather than a null key value.
        primaryKey.putKeyField("announcementId", String.valueOf(parameters.get("announcementId")));
        
        EntityDao<Announcement> entityDAO=applicationContext.getEntityDAO("announcement");
        // The DAO is looked up by the name "announcement",
        // which must stay paired with this entity type.
        Announcement entity=entityDAO.inqurieByKey(primaryKey);
        if(null==entity){
        	throw new RollBackException("操作失败");
        }
        // The entity is stored on the context before success() is called, the same order the list
        // services use for their results.
        applicationContext.setEntityData(entity);
        applicationContext.success();
	}

}
