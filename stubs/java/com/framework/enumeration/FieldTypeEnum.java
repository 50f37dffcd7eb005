/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.enumeration;

/** A parameter type and the pattern that a value of it fits. */
public enum FieldTypeEnum {
	CHAR11(11), CHAR16(16), CHAR24(24), CHAR32(32), CHAR36(36), CHAR64(64), CHAR128(128), CHAR256(256),
	CHAR512(512), CHAR1024(1024), CHAR2048(2048),
	INT("-?\\d+"), TYINT("-?\\d+"), BIG_INT("-?\\d+"), DOUBLE("-?(\\d+\\.?\\d*|\\.\\d+)"),
	DATE("\\d{4}-\\d{2}-\\d{2}"), DATETIME("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"),
	DATETIME_OR_EMPTY("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");

	private final int maxLength;
	private final String pattern;

	FieldTypeEnum(int maxLength) {
		this.maxLength = maxLength;
		this.pattern = null;
	}

	FieldTypeEnum(String pattern) {
		this.maxLength = Integer.MAX_VALUE;
		this.pattern = pattern;
	}

	public boolean fits(String value) {
		return value.length() <= maxLength && (pattern == null || value.matches(pattern));
	}
}
