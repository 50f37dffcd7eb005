/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.utils;

import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class JsonUtils {
	private static final Gson GSON = new Gson();

	public static String mapListToJsonArray(List<Map<String, String>> mapList) {
		return GSON.toJson(mapList);
	}

	/** Each object of a JSON array as a map of its members' text. */
	public static List<Map<String, String>> parseJsonArrayToMap(String json) {
		return GSON.fromJson(json, new TypeToken<List<Map<String, String>>>() {
		}.getType());
	}
}
