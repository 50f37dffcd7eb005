/*
 * Serves insertAnnouncement, which stores a new announcement built from the request parameters
 * plus server-side fields. Execute takes the request map from ApplicationContext.CTX and writes
 * the context's user id and name and the current time into it. It defaults effectiveStartTime when
 * the client omitted it and passes the whole map to the announcement DAO's insert. A null from
 * insert raises RollBackException; otherwise success() is reported with a no-data response.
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
 * The annotation lists isFirst, the effective times and source as minor parameters, so only the
 * title, content, category, session and encryptType are listed as important.
 */
@ServiceConfig(act = "insertAnnouncement",
importantParameters = { "session", "encryptType", "newsCategoryId","announcementTitle","announcementContent" },
minorParameters = { "isFirst", "effectiveStartTime", "effectiveEndTime", "source"},
requestEncrypt = CryptEnum.AES,
parametersWrapperType = ParameterWrapperTypeEnum.SIMPLE_MAP,
responseEncrypt = CryptEnum.PLAIN, 
responseType = ResponseTypeEnum.NO_DATA_JSON,
terminalType = TerminalTypeEnum.WEB,
requireLogin=LoginEnum.REQUIRE,
description = "新增新闻通告",
validateParameters = { 
		@Field(fieldName = "announcementTitle", fieldType = FieldTypeEnum.CHAR36, description = "公告标题"),
		@Field(fieldName = "announcementContent", fieldType = FieldTypeEnum.CHAR128, description = "公告的内容"),
		@Field(fieldName = "newsCategoryId", fieldType = FieldTypeEnum.BIG_INT, description = "分类"),
		@Field(fieldName = "isFirst", fieldType = FieldTypeEnum.TYINT, description = "是否置顶默认是0，1-表示置顶 "),
		@Field(fieldName = "effectiveStartTime", fieldType = FieldTypeEnum.DATETIME, description = "生效的开始时间"),
		@Field(fieldName = "effectiveEndTime", fieldType = FieldTypeEnum.DATETIME, description = "生效的结束时间"),
		@Field(fieldName = "source", fieldType = FieldTypeEnum.CHAR36, description = "来源"),
        @Field(fieldName = "session", fieldType = FieldTypeEnum.CHAR1024, description = "session信息"),
        @Field(fieldName = "encryptType", fieldType = FieldTypeEnum.TYINT, description = "加密类型") })
public class InsertAnnouncementService implements Service{
	
	private Logger logger = LogFactory.getInstance().getLogger(
			InsertAnnouncementService.class);

	@Override
	public void execute() {
		ApplicationContext applicationContext = ApplicationContext.CTX;
		
		Map<String, String> parameters = applicationContext.getSimpleMapParameters();
		if(logger.isDebugEnabled()){
        	 logger.debug("parameters={}",parameters);
         }
        long userId=applicationContext.getUserId();
        String userName=applicationContext.getUserName();
        // These puts overwrite any client-sent operatorId, operatorName, operateTime or
        // createTime, because Map.put replaces an existing value. As a result the stored operator
        // is always the context's user. Note that the map returned by the context is modified in
        // place.
        parameters.put("operatorId", String.valueOf(userId));
        parameters.put("operatorName",userName);
        // DateTimeUtils.currentDay() is called separately for each field, so the values come from
        // separate calls rather than from one shared reading.
        parameters.put("operateTime",DateTimeUtils.currentDay());
        parameters.put("createTime",DateTimeUtils.currentDay());
        //没有设置开始时间的话就是当前时间
        if(!parameters.containsKey("effectiveStartTime")){
        	parameters.put("effectiveStartTime", DateTimeUtils.currentDay());
        }
        EntityDao<Announcement> entityDAO=applicationContext.getEntityDAO("announcement");
        Announcement entity=entityDAO.insert(parameters);
        if(null==entity){
        	throw new RollBackException("操作失败");
        }
        applicationContext.success();
		
	}

}
