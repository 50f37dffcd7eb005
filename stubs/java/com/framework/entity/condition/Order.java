/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.entity.condition;

import com.framework.entity.enumeration.OrderEnum;

/** One sort key of a query. */
public class Order {
	private final String fieldName;
	private final OrderEnum orderType;

	public Order(String fieldName, OrderEnum orderType) {
		this.fieldName = fieldName;
		this.orderType = orderType;
	}

	public String getFieldName() {
		return fieldName;
	}

	public OrderEnum getOrderType() {
		return orderType;
	}
}
