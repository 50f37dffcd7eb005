/*
 * Holds a front-end user account with login, token, contact and recommenderId fields. Only userId
 * and userName are readable; the other eight fields have no getters.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 用户 (table user). */
public class User extends Entity {

	private long userId;
	private String nickName;
	private String userName;
	private String password;
	private String token;
	private int thirdPartyType;
	private long recommenderId;
	private String email;
	private String mobile;
	private Date createTime;

	public long getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
}
