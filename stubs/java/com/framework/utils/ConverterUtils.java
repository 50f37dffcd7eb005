/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.framework.entity.pojo.Entity;

public class ConverterUtils {
	public static List<Map<String, String>> toMapList(List<? extends Entity> entities) {
		List<Map<String, String>> mapList = new ArrayList<Map<String, String>>(entities.size());
		for (Entity entity : entities) {
			mapList.add(entity.toMap());
		}
		return mapList;
	}
}
