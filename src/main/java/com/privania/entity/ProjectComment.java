/*
 * Holds a user's comment on a project with its type, superId, processing status and handling
 * operator. Only projectCommentId has a getter.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 项目评论 (table projectComment). */
public class ProjectComment extends Entity {

	private long projectCommentId;
	private String projectCommentContent;
	private long projectId;
	private int projectCommentType;
	private long superId;
	private long userId;
	private String userName;
	private Date createTime;
	private int proccessStatus;
	private long operatorId;
	private String operatorName;

	public long getProjectCommentId() {
		return projectCommentId;
	}
}
