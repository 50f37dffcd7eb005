/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.entity.enumeration;

/** A comparison of a Condition, with its SQL operator. */
public enum ConditionTypeEnum {
	EQUAL("="), LIKE("like"), GRATE_EQUAL(">="), LESS_EQUAL("<="), LESS("<"), IN("in");

	private final String operator;

	ConditionTypeEnum(String operator) {
		this.operator = operator;
	}

	public String getOperator() {
		return operator;
	}
}
