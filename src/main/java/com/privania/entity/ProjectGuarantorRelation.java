/*
 * Pairs a project with a guarantor by their ids; only guarantorId is readable.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 项目担保关系 (table projectGuarantorRelation). */
public class ProjectGuarantorRelation extends Entity {

	private long projectGuarantorRelationId;
	private long guarantorId;
	private long projectId;
	private Date createTime;

	public long getGuarantorId() {
		return guarantorId;
	}
}
