/*
 * Links one document URL to a guarantor by guarantorId; only the document's own id has a getter.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 担保机构文档 (table guarantorDocument). */
public class GuarantorDocument extends Entity {

	private long guarantorDocumentId;
	private long guarantorId;
	private String guarantorDocumentURL;
	private Date createTime;

	public long getGuarantorDocumentId() {
		return guarantorDocumentId;
	}
}
