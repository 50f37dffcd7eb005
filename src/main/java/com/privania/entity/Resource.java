package com.privania.entity;

import com.framework.entity.pojo.Entity;

/** 菜单资源 (table resource): resourceType 6 group, 7 module, 1 control; superId is the parent, -1 at the top. */
public class Resource extends Entity {

	private long resourceId;
	private String resourceName;
	private int resourceType;
	private long superId;
	private String resourceTarget;

	public long getResourceId() {
		return resourceId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public int getResourceType() {
		return resourceType;
	}

	public long getSuperId() {
		return superId;
	}

	public String getResourceTarget() {
		return resourceTarget;
	}
}
