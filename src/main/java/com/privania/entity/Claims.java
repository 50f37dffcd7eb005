/*
 * Holds a claims record tied to a project and a user by id. Only claimsId and projectId have
 * getters; the other seven fields have none.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 债权转让 (table claims). */
public class Claims extends Entity {

	private long claimsId;
	private long projectId;
	private long userId;
	private double annualizedReturnRate;
	private Date claimsEndDate;
	private double allowance;
	private long claimsAmount;
	private int claimsProgress;
	private Date createTime;

	public long getClaimsId() {
		return claimsId;
	}

	public long getProjectId() {
		return projectId;
	}
}
