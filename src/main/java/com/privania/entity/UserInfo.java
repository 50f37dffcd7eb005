/*
 * Holds a user's detailed profile, keyed by its own userInfoId and linked to User through userId.
 * It covers identity, education, work, validation flags, promotion fields, device registration ids
 * and a questionnaire score. Only five fields have getters. The flags and other codes are plain
 * ints, and nothing in this class says what their values mean.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 用户详细信息 (table userInfo). */
public class UserInfo extends Entity {

	private long userInfoId;
	private long userId;
	private double monthIncome;
	private String realName;
	private int idType;
	private String idNO;
	private int sex;
	private Date birthday;
	private int degree;
	private String school;
	private int isMarried;
	private String address;
	private int industryType;
	private int companySize;
	private String postion;
	private int isIDNoValidation;
	private int isMobileValidation;
	private int isEmailValidation;
	private String spreadLink;
	private String spreadDimissionCode;
	private int source;
	private int terminal;
	private String iconURL;
	private int questionnaireScore;
	private String androidRegisterID;
	private String iphoneRegisterID;
	private Date updateTime;
	private String reason;

	public long getUserInfoId() {
		return userInfoId;
	}

	public long getUserId() {
		return userId;
	}

	public int getSex() {
		return sex;
	}

	public int getIsIDNoValidation() {
		return isIDNoValidation;
	}

	public String getIconURL() {
		return iconURL;
	}
}
