/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.enumeration;

public enum ResponseTypeEnum {
	NO_DATA_JSON, ENTITY_JSON, ENTITY_LIST_JSON, ENTITY_LIST_JSON_PAGE, MAP_DATA_JSON, MAP_DATA_LIST_JSON,
	MAP_DATA_LIST_JSON_PAGE
}
