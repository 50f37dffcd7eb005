/*
 * Holds a guarantor's name, texts and creation time. Only guarantorId is readable;
 * GuarantorDocument and ProjectGuarantorRelation refer to that id.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 担保机构 (table guarantor). */
public class Guarantor extends Entity {

	private long guarantorId;
	private String guarantorName;
	private String guarantorDesc;
	private String guarantorAgreenment;
	private String guarantorAdvice;
	private Date createTime;

	public long getGuarantorId() {
		return guarantorId;
	}
}
