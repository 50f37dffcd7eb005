/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.enumeration;

public enum LoginEnum {
	REQUIRE, NOT_REQUIRE
}
