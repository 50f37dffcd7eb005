/*
 * Links a claims record to a subscribing user by id; only subscribeUserId can be read.
 */
package com.privania.entity;

import com.framework.entity.pojo.Entity;

/** 债权申购 (table claimsUserRelation). */
public class ClaimsUserRelation extends Entity {

	private long claimsUserRelationId;
	private long claimsId;
	private long subscribeUserId;

	public long getSubscribeUserId() {
		return subscribeUserId;
	}
}
