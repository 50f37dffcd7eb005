/*
 * Ties a risk-control text to a project, a mortgage and a guarantor by id, and repeats
 * guarantorName and mortgageContent as text. Only its own id is readable.
 */
package com.privania.entity;

import com.framework.entity.pojo.Entity;

/** 风控措施 (table riskControlMeasure). */
public class RiskControlMeasure extends Entity {

	private long riskControlMeasureId;
	private long projectId;
	private long mortgageId;
	private long guarantorId;
	private String guarantorName;
	private String mortgageContent;
	private String riskControlMeasureContent;

	public long getRiskControlMeasureId() {
		return riskControlMeasureId;
	}
}
