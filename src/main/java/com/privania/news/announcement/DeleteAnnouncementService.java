/*
 * Handles the deleteAnnouncement action by removing one announcement row chosen by its id. Execute
 * reads the decoded request map from the shared ApplicationContext.CTX and builds a single-field
 * primary key from announcementId. It then asks the announcement DAO to delete that key and calls
 * success() only when the DAO returns true. A false result raises RollBackException, so success()
 * is never reached for a delete the DAO reports as failed.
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

import java.util.Map;

/**
 * The annotation declares the action name and lists announcementId as important alongside session
 * and encryptType. It also declares an AES-encrypted request, a plain response with no data, and a
 * logged-in web caller.
 */
@ServiceConfig(act = "deleteAnnouncement",
importantParameters = { "session", "encryptType", "announcementId" }, 
requestEncrypt = CryptEnum.AES, parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP, 
responseEncrypt = CryptEnum.PLAIN, responseType = ResponseTypeEnum.NO_DATA_JSON, terminalType = TerminalTypeEnum.WEB,requireLogin=LoginEnum.REQUIRE,
description = "删除新闻通告操作",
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
        @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "sesion信息"),
        @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class DeleteAnnouncementService implements Service {

	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();

        PrimaryKey primaryKey=new PrimaryKey();
        // The id goes into the key as the raw string from the map, so if the key were absent the
        // value put here would be null.
        primaryKey.putKeyField("announcementId", parameters.get("announcementId"));
        EntityDao<Announcement> entityDAO=applicationContext.getEntityDAO("announcement");
        boolean isDelete=entityDAO.delete(primaryKey);
        // Throwing on a false result stops before success(), so the caller only sees success when
        // the DAO reports a deletion.
        if(!isDelete){
        	 throw new RollBackException("操作失败");
        }

        applicationContext.success();

	}
}
