/*
 * Holds an announcement as twelve private fields and declares no methods, so it exposes nothing
 * beyond what Entity provides.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 新闻通告 (table announcement). */
public class Announcement extends Entity {

	private long announcementId;
	private String announcementTitle;
	private String announcementContent;
	private long newsCategoryId;
	private int isFirst;
	private long operatorId;
	private String operatorName;
	private Date effectiveStartTime;
	private Date effectiveEndTime;
	private Date createTime;
	private String source;
	private Date operateTime;
}
