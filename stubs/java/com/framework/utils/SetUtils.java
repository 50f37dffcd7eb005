/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.utils;

import java.util.Set;

public class SetUtils {
	/** The ids as 1,2,3. */
	public static String LongSet2Str(Set<Long> set) {
		return ListUtils.join(set);
	}
}
