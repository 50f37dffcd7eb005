/*
 * Checks the user administration acts: approving or refusing a user's identity, reading one user,
 * and paging users, referral records and trade flows. users writes three users, plus the userInfo
 * and userDocument rows of two of them, so bonnie (id 3) is the case with no userInfo row. The
 * codes are 0 on success, 9001 for a user without a userInfo row or with no row at all, 1004 for a
 * badly formed date filter, and 1 for an empty page.
 */
package com.privania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class BusinessUserActsTest extends ActTest {

	/** Users from the users' app: bob and bonnie were recommended by alice; only alice and bob have user info. */
	private void users() throws Exception {
		sql("insert into user (userId, nickName, userName, mobile, recommenderId, createTime, password, token) values "
				+ "(1,'ali','alice','13800000001',-1,'2024-01-01','pw','tok'),(2,'bo','bob','13800000002',1,'2024-02-01','pw','tok'),"
				+ "(3,'bonnie','bonnie','13800000003',1,'2024-03-01','pw','tok')");
		sql("insert into userInfo (userId, idNO, sex, source, iconURL, isIDNoValidation) values "
				+ "(1,'ID1',1,2,'i.png',0),(2,'ID2',2,3,null,1)");
		sql("insert into userDocument (userId, userDocumentURL) values (1,'d.jpg')");
	}

	@Test
	void usersAreApprovedAndRefused() throws Exception {
		users();
		// Approval sets isIDNoValidation to 1. Refusal sets it to 0 and stores the reason.
		assertEquals(0, act("approveUser", "userId", "1").get("code").getAsInt());
		assertEquals(0, act("unApproveUser", "userId", "2", "reason", "blurred").get("code").getAsInt());
		Map<String, String> alice = rows("select * from userInfo where userId=1").get(0);
		Map<String, String> bob = rows("select * from userInfo where userId=2").get(0);
		assertEquals("1", alice.get("isIDNoValidation"));
		assertEquals("0", bob.get("isIDNoValidation"));
		assertEquals("blurred", bob.get("reason"));
		// Bonnie has a user row but no userInfo row, and both acts answer 9001 for her.
		assertEquals(9001, act("approveUser", "userId", "3").get("code").getAsInt());
		assertEquals(9001, act("unApproveUser", "userId", "3").get("code").getAsInt());
	}

	@Test
	void inquireUserByIdGivesUserInfoAndDocuments() throws Exception {
		users();
		String upload = settings.getProperty("upload.url");
		JsonObject data = act("inquireUserById", "userId", "1").getAsJsonObject("data");
		assertEquals("alice", data.get("userName").getAsString());
		assertEquals("ID1", data.get("idNO").getAsString());
		// The password and token stored in the user row are left out of the answer.
		assertFalse(data.has("password") || data.has("token"));
		// iconURL and the document URLs come back prefixed with upload.url.
		assertEquals(upload + "i.png", data.get("iconURL").getAsString());
		JsonArray documents = JsonParser.parseString(data.get("userDocumentList").getAsString()).getAsJsonArray();
		assertEquals(upload + "d.jpg", documents.get(0).getAsJsonObject().get("userDocumentURL").getAsString());
		// Without userInfo the read still succeeds, with an empty idNO and the literal "[]" for
		// documents.
		JsonObject bonnie = act("inquireUserById", "userId", "3").getAsJsonObject("data");
		assertEquals("", bonnie.get("idNO").getAsString());
		assertEquals("[]", bonnie.get("userDocumentList").getAsString());
		assertEquals(9001, act("inquireUserById", "userId", "9").get("code").getAsInt());
	}

	@Test
	void inquirePageUserListFilters() throws Exception {
		users();
		// nickName matches a substring, so "bo" finds bo and bonnie, including bonnie, who has no
		// userInfo.
		JsonObject answer = firstPage("inquirePageUserList", "nickName", "bo");
		assertEquals(2, answer.get("count").getAsInt());
		assertEquals(List.of("bob", "bonnie"), values(answer.getAsJsonArray("userList"), "userName"));
		// sex comes from userInfo, and bob's row holds 2.
		assertEquals("2", answer.getAsJsonArray("userList").get(0).getAsJsonObject().get("sex").getAsString());
		assertFalse(answer.getAsJsonArray("userList").get(0).getAsJsonObject().has("password"));
		assertEquals(List.of("alice"), values(firstPage("inquirePageUserList", "source", "2")
				.getAsJsonArray("userList"), "userName"));
		// The filters combine and both must hold, which leaves only bob.
		assertEquals(List.of("bob"), values(firstPage("inquirePageUserList", "idNO", "ID2", "mobile", "13800000002")
				.getAsJsonArray("userList"), "userName"));
		assertEquals(List.of("bob", "bonnie"), values(firstPage("inquirePageUserList",
				"startCreateTime", "2024-01-15 00:00:00").getAsJsonArray("userList"), "userName"));
		// The end bound is inclusive: bob, created exactly on 2024-02-01, is kept.
		assertEquals(List.of("alice", "bob"), values(firstPage("inquirePageUserList",
				"endCreateTime", "2024-02-01 00:00:00").getAsJsonArray("userList"), "userName"));
		// A date without its time part is refused with 1004 instead of being ignored.
		assertEquals(1004, firstPage("inquirePageUserList", "startCreateTime", "2024-01-15").get("code").getAsInt());
		assertEquals(1, firstPage("inquirePageUserList", "idNO", "none").get("code").getAsInt());
	}

	@Test
	void inquirePageSpreadRecordListCountsRegistrationsAndInvestments() throws Exception {
		users();
		// There is one investment row, for bob, so only he has investCount 1.
		sql("insert into projectuserrelation (userId, projectId) values (2,10)");
		// one row a user: bob and bonnie came through a recommendation, bob invested
		JsonArray list = firstPage("inquirePageSpreadRecordList").getAsJsonArray("dataList");
		assertEquals(List.of("1", "2", "3"), values(list, "userId"));
		assertEquals(List.of("0", "1", "1"), values(list, "registerCount"));
		assertEquals(List.of("0", "1", "0"), values(list, "investCount"));
		assertEquals("50", list.get(1).getAsJsonObject().get("awardPer").getAsString());
		// In this data totalAward equals registerCount times awardPer: 0 times 50, 1 times 50 and
		// 1 times 50.
		assertEquals(List.of("0", "50", "50"), values(list, "totalAward"));
		JsonObject ali = firstPage("inquirePageSpreadRecordList", "nickName", "ali")
				.getAsJsonArray("dataList").get(0).getAsJsonObject();
		assertEquals("ali", ali.get("nickName").getAsString());
		assertEquals("0", ali.get("totalAward").getAsString());
	}

	@Test
	void inquirePageTradeFlowListFiltersNewestFirst() throws Exception {
		// Writes three flows, two of them of type 1 (ids 1 and 3); the lists below come back
		// newest first.
		sql("insert into tradeFlow (tradeFlowId, userId, operatorName, tradeFlowType, tradeFlowAmount, tradeFlowTime)"
				+ " values (1,1,'alice',1,10,'2024-01-01'),(2,2,'bob',2,20,'2024-02-01'),(3,1,'alice',1,30,'2024-03-01')");
		JsonObject answer = firstPage("inquirePageTradeFlowList", "tradeType", "1");
		assertEquals(2, answer.get("count").getAsInt());
		assertEquals(List.of("3", "1"), values(answer.getAsJsonArray("dataList"), "tradeFlowId"));
		assertEquals("1", answer.getAsJsonArray("dataList").get(0).getAsJsonObject().get("tradeFlowType").getAsString());
		// userName "bo" matches only flow 2, whose operatorName is bob.
		assertEquals(List.of("2"), values(firstPage("inquirePageTradeFlowList", "userName", "bo")
				.getAsJsonArray("dataList"), "tradeFlowId"));
		assertEquals(List.of("3", "2"), values(firstPage("inquirePageTradeFlowList",
				"startTradeFlowTime", "2024-02-01 00:00:00").getAsJsonArray("dataList"), "tradeFlowId"));
		// An end of 2024-01-31 keeps only flow 1, from 2024-01-01.
		assertEquals(List.of("1"), values(firstPage("inquirePageTradeFlowList", "endTradeFlowTime", "2024-01-31 00:00:00")
				.getAsJsonArray("dataList"), "tradeFlowId"));
		// With no filter all three flows come back, newest first.
		assertEquals(List.of("3", "2", "1"), values(firstPage("inquirePageTradeFlowList").getAsJsonArray("dataList"),
				"tradeFlowId"));
	}
}
