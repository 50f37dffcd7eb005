/*
 * Holds an FAQ entry as ten private fields with no accessors; its category and its operator are
 * referred to by id only.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 常见问题 (table fAQ). */
public class FAQ extends Entity {

	private long fAQId;
	private String fAQTitle;
	private String fAQContent;
	private long fAQCategoryId;
	private long operatorId;
	private String operatorName;
	private Date effectiveStartTime;
	private Date effectiveEndTime;
	private Date createTime;
	private Date operateTime;
}
