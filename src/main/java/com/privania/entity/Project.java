/*
 * Holds an investment project: its amounts, rate, progress, status, dates, descriptive texts and
 * the financing company's id. Only projectId and projectName are readable. Money amounts are long
 * whole numbers, while annualizedReturnRate is a double, so amount arithmetic and rate arithmetic
 * use different types.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 投资项目 (table project). */
public class Project extends Entity {

	private long projectId;
	private String projectName;
	private String projectCode;
	private Date lendMoneyDate;
	private int lendMoneyWay;
	private double annualizedReturnRate;
	private long loadMoneyAmount;
	private int loadMoneyProgress;
	private long currentLoadMoneyAmount;
	private long needLoadMoneyAmount;
	private long minLendMoneyAmount;
	private long minIncreamentAmount;
	private int projectStatus;
	private Date lendStartDate;
	private Date effectiveStartTime;
	private Date effectiveEndTime;
	private String projectDesc;
	private String guarantorAdvice;
	private String companyCredit;
	private String companyBackground;
	private String companyInfo;
	private String companyOperatingStatus;
	private long companyId;
	private String projectURL;
	private Date createTime;

	public long getProjectId() {
		return projectId;
	}

	public String getProjectName() {
		return projectName;
	}
}
