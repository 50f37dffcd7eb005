/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.utils;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class ListUtils {
	/** The ids as 1,2,3. */
	public static String integerList2Str(List<? extends Number> list) {
		return join(list);
	}

	static String join(Collection<?> values) {
		return values.stream().map(String::valueOf).collect(Collectors.joining(","));
	}
}
