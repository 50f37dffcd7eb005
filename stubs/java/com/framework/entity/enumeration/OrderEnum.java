/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.entity.enumeration;

public enum OrderEnum {
	ASC, DESC
}
