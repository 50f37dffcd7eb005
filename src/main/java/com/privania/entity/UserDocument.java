/*
 * Links one document URL to a user by userId; only the URL is readable.
 */
package com.privania.entity;

import com.framework.entity.pojo.Entity;

/** 用户文档 (table userDocument). */
public class UserDocument extends Entity {

	private long userDocumentId;
	private long userId;
	private String userDocumentURL;

	public String getUserDocumentURL() {
		return userDocumentURL;
	}
}
