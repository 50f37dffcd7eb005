/*
 * Holds a role with its superId, status, type, level and operator. roleId and roleName are
 * readable; the manager acts join the name into their answers.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 角色 (table role). */
public class Role extends Entity {

	private long roleId;
	private String roleName;
	private long superId;
	private int status;
	private int roleType;
	private String mono;
	private int roleLevel;
	private long operatorId;
	private String operatorName;
	private Date createTime;

	public long getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}
}
