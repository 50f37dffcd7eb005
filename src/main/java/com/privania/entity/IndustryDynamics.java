/*
 * Holds an industry news item with no accessors. Apart from the id, title and content names, it
 * has the same fields in the same order as Announcement.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 行业动态 (table industryDynamics). */
public class IndustryDynamics extends Entity {

	private long industryDynamicsId;
	private String industryDynamicsTitle;
	private String industryDynamicsContent;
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
