/*
 * Holds one log entry saying who did what kind of operation and when; no accessors are declared.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 操作日志 (table operationLog). */
public class OperationLog extends Entity {

	private long operationLogId;
	private long operatorId;
	private String operatorName;
	private int operateType;
	private String operateDesc;
	private Date operateTime;
}
