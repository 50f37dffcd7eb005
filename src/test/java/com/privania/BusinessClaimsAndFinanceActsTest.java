/*
 * Checks the claims and finance application acts against rows written straight into the database
 * with sql. claims and applications each build a small data set that the tests then filter, and
 * every expected id list below is traced from those rows. Single-record reads return nested lists
 * as JSON strings, which are parsed a second time here. Page queries are read through firstPage
 * and values. The codes seen are 0 on success, 9999 or 9001 for a missing record, and 1 for an
 * empty page.
 */
package com.privania;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.framework.utils.DateTimeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class BusinessClaimsAndFinanceActsTest extends ActTest {

	/**
	 * Two claims are on project 1 (ids 1 and 3) and one is on project 2, with progress 50, 100 and
	 * 0. Claim 1 has subscribers 1, 2 and 99, and user 99 has no user row.
	 */
	private void claims() throws Exception {
		sql("insert into project (projectId, projectName) values (1,'Alpha fund'),(2,'Beta')");
		sql("insert into claims (claimsId, projectId, userId, claimsAmount, claimsProgress, claimsEndDate) values "
				+ "(1,1,5,100,50,'2030-01-01'),(2,2,5,200,100,'2031-01-01'),(3,1,6,50,0,'2029-01-01')");
		sql("insert into user (userId, userName) values (1,'alice'),(2,'bob')");
		sql("insert into claimsUserRelation (claimsId, subscribeUserId) values (1,1),(1,2),(1,99)");
	}

	@Test
	void inquireClaimsByIdGivesTheProjectAndTheSubscribersNames() throws Exception {
		claims();
		JsonObject data = act("inquireClaimsById", "claimsId", "1").getAsJsonObject("data");
		assertEquals("Alpha fund", data.get("projectName").getAsString());
		assertEquals("100", data.get("claimsAmount").getAsString());
		JsonArray subscribers = JsonParser.parseString(data.get("suscribleList").getAsString()).getAsJsonArray();
		List<String> names = new java.util.ArrayList<String>();
		subscribers.forEach(e -> names.add(e.getAsJsonObject().get("userName").getAsString()));
		// The subscriber without a user row still appears in the list, with an empty name.
		assertEquals(List.of("alice", "bob", ""), names);
		// A claim with no subscribers gives the literal string "[]", not a missing field.
		assertEquals("[]", act("inquireClaimsById", "claimsId", "2").getAsJsonObject("data").get("suscribleList")
				.getAsString());
		assertEquals(9999, act("inquireClaimsById", "claimsId", "9").get("code").getAsInt());
	}

	@Test
	void inquirePageClaimsListFilters() throws Exception {
		claims();
		// projectName matches a substring, so "Alpha" finds project 1 and with it claims 1 and 3,
		// for a count of 2.
		JsonObject answer = firstPage("inquirePageClaimsList", "projectName", "Alpha");
		assertEquals(2, answer.get("count").getAsInt());
		assertEquals("Alpha fund", answer.getAsJsonArray("claimsList").get(0).getAsJsonObject().get("projectName")
				.getAsString());
		// Only claim 1, with an amount of 100, lies between the bounds 60 and 150.
		assertEquals(List.of("1"), values(firstPage("inquirePageClaimsList", "minClaimsAmount", "60",
				"maxClaimsAmount", "150").getAsJsonArray("claimsList"), "claimsId"));
		// claimsStatus 2 selects progress 100, which is claim 2; status 1 selects claims 1 and 3,
		// with progress 50 and 0.
		assertEquals(List.of("2"), values(firstPage("inquirePageClaimsList", "claimsStatus", "2")
				.getAsJsonArray("claimsList"), "claimsId"));
		assertEquals(List.of("1", "3"), values(firstPage("inquirePageClaimsList", "claimsStatus", "1")
				.getAsJsonArray("claimsList"), "claimsId"));
		// The end-date filters split the claims at 2029-06-01: claims 1 and 2 end in 2030 and
		// 2031, and claim 3 ends in 2029.
		assertEquals(List.of("1", "2"), values(firstPage("inquirePageClaimsList",
				"startClaimsEndDate", "2029-06-01 00:00:00").getAsJsonArray("claimsList"), "claimsId"));
		assertEquals(List.of("3"), values(firstPage("inquirePageClaimsList", "endClaimsEndDate", "2029-06-01 00:00:00")
				.getAsJsonArray("claimsList"), "claimsId"));
		assertEquals(1, firstPage("inquirePageClaimsList", "projectName", "Gamma").get("code").getAsInt());
	}

	/**
	 * All three applications start in proccessStatus 0. Applications 1 and 3 belong to company 1,
	 * Acme, and the submit dates fall one month apart.
	 */
	private void applications() throws Exception {
		sql("insert into company (companyId, companyName, companyCode) values (1,'Acme Ltd','AC'),(2,'Bolt Inc','BO')");
		sql("insert into financeApplication (financeApplicationId, companyId, loadMoneyAmount, proccessStatus, submitTime)"
				+ " values (1,1,1000,0,'2024-01-10'),(2,2,2000,0,'2024-02-10'),(3,1,3000,0,'2024-03-10')");
	}

	@Test
	void financeApplicationsAreApprovedRefusedReadAndDeleted() throws Exception {
		applications();
		assertEquals(0, act("approveFinanceApplication", "financeApplicationId", "1").get("code").getAsInt());
		assertEquals(0, act("unApproveFinanceApplication", "financeApplicationId", "2", "reason", "no").get("code")
				.getAsInt());
		Map<String, String> one = rows("select * from financeApplication where financeApplicationId=1").get(0);
		assertEquals("1", one.get("proccessStatus"));
		// The approval time is stored as the current day at midnight, so the expected value is
		// built from DateTimeUtils.currentDay().
		assertEquals(DateTimeUtils.currentDay() + " 00:00:00", one.get("proccessTime"));
		Map<String, String> two = rows("select * from financeApplication where financeApplicationId=2").get(0);
		assertEquals("2", two.get("proccessStatus"));
		assertEquals("no", two.get("reason"));
		assertEquals(9999, act("approveFinanceApplication", "financeApplicationId", "9").get("code").getAsInt());

		JsonObject data = act("inquireFinanceApplicationById", "financeApplicationId", "1").getAsJsonObject("data");
		assertEquals("Acme Ltd", data.get("companyName").getAsString());
		assertEquals("AC", data.get("companyCode").getAsString());
		assertEquals("1000", data.get("loadMoneyAmount").getAsString());

		// deleting an application deletes its company, and so every application of that company
		assertEquals(0, act("deleteFinanceApplication", "financeApplicationId", "3").get("code").getAsInt());
		assertEquals(List.of("2"), rows("select financeApplicationId i from financeApplication").stream()
				.map(r -> r.get("i")).toList());
		assertEquals(List.of("2"), rows("select companyId i from company").stream().map(r -> r.get("i")).toList());
		// Deleting the same id a second time answers 9001, not the 9999 that approving a missing
		// id gives.
		assertEquals(9001, act("deleteFinanceApplication", "financeApplicationId", "3").get("code").getAsInt());
	}

	@Test
	void inquirePageFinanceApplicationListFilters() throws Exception {
		applications();
		// Marks application 1 as approved so that the proccessStatus filter below has exactly one
		// match.
		sql("update financeApplication set proccessStatus=1 where financeApplicationId=1");
		// From 2024-02-01 on, applications 2 and 3 qualify, and they are listed Bolt (submitted
		// 02-10) before Acme (submitted 03-10).
		JsonObject answer = firstPage("inquirePageFinanceApplicationList", "startSubmitTime", "2024-02-01 00:00:00");
		assertEquals(2, answer.get("count").getAsInt());
		JsonArray list = answer.getAsJsonArray("financeApplicationList");
		assertEquals("Bolt Inc", list.get(0).getAsJsonObject().get("companyName").getAsString());
		assertEquals("Acme Ltd", list.get(1).getAsJsonObject().get("companyName").getAsString());
		assertEquals(List.of("3"), values(firstPage("inquirePageFinanceApplicationList", "startSubmitTime",
				"2024-02-01 00:00:00", "companyName", "Acme").getAsJsonArray("financeApplicationList"),
				"financeApplicationId"));
		// The end bound is inclusive: application 2, submitted exactly on 2024-02-10, is kept.
		assertEquals(List.of("1", "2"), values(firstPage("inquirePageFinanceApplicationList",
				"endSubmitTime", "2024-02-10 00:00:00").getAsJsonArray("financeApplicationList"), "financeApplicationId"));
		assertEquals(List.of("1"), values(firstPage("inquirePageFinanceApplicationList", "proccessStatus", "1")
				.getAsJsonArray("financeApplicationList"), "financeApplicationId"));
		// No application is older than 2023, so the page answers code 1.
		assertEquals(1, firstPage("inquirePageFinanceApplicationList", "endSubmitTime", "2023-01-01 00:00:00")
				.get("code").getAsInt());
		assertEquals(1, firstPage("inquirePageFinanceApplicationList", "companyName", "Nobody").get("code").getAsInt());
	}
}
