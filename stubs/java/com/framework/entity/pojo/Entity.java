/*
 * Stand-in for the maker's in-house framework (not served by any registry): the base of every
 * entity. toMap() gives all of the entity's declared fields as text, times as yyyy-MM-dd HH:mm:ss.
 */
package com.framework.entity.pojo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class Entity {

	public Map<String, String> toMap() {
		Map<String, String> map = new HashMap<String, String>();
		for (Field field : getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			field.setAccessible(true);
			try {
				Object value = field.get(this);
				map.put(field.getName(), value instanceof Date
						? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value)
						: value == null ? null : String.valueOf(value));
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return map;
	}
}
