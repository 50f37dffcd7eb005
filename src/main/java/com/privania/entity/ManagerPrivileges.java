/*
 * Grants one privilege directly to one manager; both ids are readable. A manager may hold several
 * such rows, one for each privilege.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 管理员与权限的关联 (table managerPrivileges). */
public class ManagerPrivileges extends Entity {

	private long managerPrivilegesId;
	private long managerId;
	private long privilegesId;
	private long operatorId;
	private String operatorName;
	private Date createTime;

	public long getManagerId() {
		return managerId;
	}

	public long getPrivilegesId() {
		return privilegesId;
	}
}
