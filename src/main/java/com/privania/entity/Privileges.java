/*
 * Holds one privilege whose name, resourceType and superId are copied from the resource it names.
 * Only the id and the name have getters.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 权限 (table privileges), copied from a resource. */
public class Privileges extends Entity {

	private long privilegesId;
	private String privilegesName;
	private long resourceId;
	private int resourceType;
	private long superId;
	private long operatorId;
	private String operatorName;
	private Date operateTime;

	public long getPrivilegesId() {
		return privilegesId;
	}

	public String getPrivilegesName() {
		return privilegesName;
	}
}
