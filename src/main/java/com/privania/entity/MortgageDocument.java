/*
 * Links one document URL to a mortgage by mortgageId. The document's id and URL are readable; the
 * mortgage link and the creation time are not.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 抵押物文档 (table mortgageDocument). */
public class MortgageDocument extends Entity {

	private long mortgageDocumentId;
	private long mortgageId;
	private String mortgageDocumentURL;
	private Date createTime;

	public long getMortgageDocumentId() {
		return mortgageDocumentId;
	}

	public String getMortgageDocumentURL() {
		return mortgageDocumentURL;
	}
}
