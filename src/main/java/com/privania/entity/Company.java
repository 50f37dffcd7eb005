/*
 * Holds a financing company's id and six text fields. Every field has a getter and none has a
 * setter, so outside code can read the record but cannot change it through this class.
 * FinanceApplication refers to a company through its companyId.
 */
package com.privania.entity;

import com.framework.entity.pojo.Entity;

/** 融资公司 (table company). */
public class Company extends Entity {

	private long companyId;
	private String companyName;
	private String companyCode;
	private String companyCorporate;
	private String corporateIDNo;
	private String companyTel;
	private String companyAddress;

	public long getCompanyId() {
		return companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public String getCompanyCorporate() {
		return companyCorporate;
	}

	public String getCorporateIDNo() {
		return corporateIDNo;
	}

	public String getCompanyTel() {
		return companyTel;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}
}
