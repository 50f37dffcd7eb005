/*
 * Links one document URL to a project by projectId. The document's id and URL are readable; the
 * project link is not.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 项目文档 (table projectDocument). */
public class ProjectDocument extends Entity {

	private long projectDocumentId;
	private long projectId;
	private String projectDocumentURL;
	private Date createTime;

	public long getProjectDocumentId() {
		return projectDocumentId;
	}

	public String getProjectDocumentURL() {
		return projectDocumentURL;
	}
}
