/*
 * Grants one privilege to one role. roleResourceId is this row's own id, and the role id itself
 * has no getter.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 角色与权限的关联 (table rolePrivileges). */
public class RolePrivileges extends Entity {

	private long roleResourceId;
	private long roleId;
	private long privilegesId;
	private long operatorId;
	private String operatorName;
	private Date createTime;

	public long getRoleResourceId() {
		return roleResourceId;
	}

	public long getPrivilegesId() {
		return privilegesId;
	}
}
