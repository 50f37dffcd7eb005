/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.entity.pojo;

import java.util.LinkedHashMap;
import java.util.Map;

/** The key of one row: key field names and their values. */
public class PrimaryKey {
	private final Map<String, String> keyFields = new LinkedHashMap<String, String>();

	public void putKeyField(String fieldName, String value) {
		keyFields.put(fieldName, value);
	}

	public String getKeyField(String fieldName) {
		return keyFields.get(fieldName);
	}

	public Map<String, String> getKeyFields() {
		return keyFields;
	}
}
