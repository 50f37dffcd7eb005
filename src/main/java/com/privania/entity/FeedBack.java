/*
 * Holds one piece of user feedback with its processing status, operator and times, as nine private
 * fields with no accessors.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 用户反馈 (table feedBack). */
public class FeedBack extends Entity {

	private long feedBackId;
	private String feedBackContent;
	private long userId;
	private String userName;
	private int proccessStatus;
	private long operatorId;
	private String operatorName;
	private Date proccessTime;
	private Date createTime;
}
