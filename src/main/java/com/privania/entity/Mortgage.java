/*
 * Holds a collateral item of a project with its amount and date range. Only mortgageId is
 * readable; MortgageDocument refers to that id.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 抵押物 (table mortgage). */
public class Mortgage extends Entity {

	private long mortgageId;
	private long projectId;
	private String guarantorName;
	private String mortgageContent;
	private long mortgageAmount;
	private Date mortgageStartDateTime;
	private Date mortgageEndDateTime;
	private Date createTime;

	public long getMortgageId() {
		return mortgageId;
	}
}
