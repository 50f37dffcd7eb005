/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.entity.condition;

import com.framework.entity.enumeration.ConditionTypeEnum;

/** One condition of a query: field, comparison and value (IN takes a comma list). */
public class Condition {
	private final String fieldName;
	private final ConditionTypeEnum type;
	private final String value;

	public Condition(String fieldName, ConditionTypeEnum type, String value) {
		this.fieldName = fieldName;
		this.type = type;
		this.value = value;
	}

	public String getFieldName() {
		return fieldName;
	}

	public ConditionTypeEnum getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
