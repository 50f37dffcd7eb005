/*
 * Assigns one role to one manager and records who made the change and when; only the two ids are
 * readable.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 管理员与角色的关联 (table managerRole). */
public class ManagerRole extends Entity {

	private long managerRoleId;
	private long managerId;
	private long roleId;
	private long operatorId;
	private String operatorName;
	private Date createTime;

	public long getManagerId() {
		return managerId;
	}

	public long getRoleId() {
		return roleId;
	}
}
