/*
 * Holds an organization's id and name, both readable; managers point at it through orgId.
 */
package com.privania.entity;

import com.framework.entity.pojo.Entity;

/** 组织机构 (table organization). */
public class Organization extends Entity {

	private long orgId;
	private String orgName;

	public long getOrgId() {
		return orgId;
	}

	public String getOrgName() {
		return orgName;
	}
}
