/*
 * Holds a company's financing application as ten private fields. The only getter is for companyId,
 * which links the application to a Company record.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 融资申请 (table financeApplication). */
public class FinanceApplication extends Entity {

	private long financeApplicationId;
	private long companyId;
	private long loadMoneyAmount;
	private int loadMoneyPeriod;
	private String loadMoneyUsage;
	private String lendMoneySource;
	private int proccessStatus;
	private Date proccessTime;
	private Date submitTime;
	private String reason;

	public long getCompanyId() {
		return companyId;
	}
}
