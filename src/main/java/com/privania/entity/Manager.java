/*
 * Holds a back-office manager account; managerId, orgId and managerPassword are the only readable
 * fields. orgId links the manager to an Organization, and the manager acts report that
 * organization's orgName but leave the password out.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 管理员帐号 (table manager). */
public class Manager extends Entity {

	private long managerId;
	private long orgId;
	private int sex;
	private String source;
	private String idNO;
	private String managerName;
	private String managerPassword;
	private String mobile;
	private String email;
	private Date createTime;
	private String userName;
	private String iconURL;
	private long userId;

	public long getManagerId() {
		return managerId;
	}

	public long getOrgId() {
		return orgId;
	}

	public String getManagerPassword() {
		return managerPassword;
	}
}
