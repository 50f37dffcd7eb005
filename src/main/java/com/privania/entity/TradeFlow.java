/*
 * Records one money movement of a user, with amount, fee, resulting balance and status, linked to
 * a project and a claim by id; it declares no accessors.
 */
package com.privania.entity;

import java.util.Date;

import com.framework.entity.pojo.Entity;

/** 用户交易流水 (table tradeFlow). */
public class TradeFlow extends Entity {

	private long tradeFlowId;
	private long userId;
	private String operatorName;
	private int tradeFlowType;
	private double balance;
	private String tradeFlowAbstract;
	private double tradeFlowAmount;
	private double feeAmount;
	private long projectId;
	private long claimsId;
	private int tradeFlowStatus;
	private Date tradeFlowTime;
}
