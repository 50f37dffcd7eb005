/*
 * Holds a project's account with number, name, balance and status, and has no accessors. The
 * balance is a double, unlike Project's long amounts.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 项目账户 (table projectAccount). */
public class ProjectAccount extends Entity {

	private long projectAccountId;
	private String projectAccountNo;
	private long projectId;
	private String projectAccountName;
	private double projectAccountBalance;
	private int projectAccountStatus;
	private Date createTime;
}
