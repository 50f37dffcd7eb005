/*
 * Holds a news category, placed in a tree through newsCategoryParentId. Each of its eight fields
 * has a getter and none has a setter, so the class is read-only from outside. Announcement and
 * IndustryDynamics point at a category through their own newsCategoryId.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 新闻分类 (table newsCategory); top-level categories have newsCategoryParentId -1. */
public class NewsCategory extends Entity {

	private long newsCategoryId;
	private String newsCategoryName;
	private long newsCategoryParentId;
	private int newsCategoryType;
	private int newsCategoryStatus;
	private long operatorId;
	private String operateName;
	private Date operateTime;

	public long getNewsCategoryId() {
		return newsCategoryId;
	}

	public String getNewsCategoryName() {
		return newsCategoryName;
	}

	public long getNewsCategoryParentId() {
		return newsCategoryParentId;
	}

	public int getNewsCategoryType() {
		return newsCategoryType;
	}

	public int getNewsCategoryStatus() {
		return newsCategoryStatus;
	}

	public long getOperatorId() {
		return operatorId;
	}

	public String getOperateName() {
		return operateName;
	}

	public Date getOperateTime() {
		return operateTime;
	}
}
