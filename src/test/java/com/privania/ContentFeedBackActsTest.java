/*
 * Tests the managing side of feedback: rows are seeded with SQL before each test, then the update,
 * delete, by-id, list and page acts are run against them. The seed gives ids 1 to 3 with create
 * times out of id order and two rows at status 0, so ordering and the status filter can each be
 * checked.
 */
package com.privania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

/** The feedback acts, on rows the users' app would insert: update, delete, by id, list and page. */
class ContentFeedBackActsTest extends ActTest {

	@BeforeEach
	void feedBackFromUsers() throws Exception {
		// Fixed ids and dates: id 2 is oldest (January), then 1 (February), then 3 (March); ids 1
		// and 3 have proccessStatus 0.
		String insert = "insert into feedBack (feedBackId, feedBackContent, userId, userName, proccessStatus, createTime)"
				+ " values (?, ?, ?, ?, ?, ?)";
		sql(insert, 1, "slow page", 11, "ann", 0, "2024-02-01 09:00:00");
		sql(insert, 2, "typo", 12, "bob", 1, "2024-01-01 09:00:00");
		sql(insert, 3, "crash", 13, "cat", 0, "2024-03-01 09:00:00");
	}

	@Test
	void updateMarksTheFeedBackProcessedByTheSessionsManager() throws Exception {
		// Processing sets proccessStatus and is expected to stamp operatorId 1, admin and today's
		// proccessTime, leaving the user's content unchanged.
		assertEquals(0, act("updateFeedBack", "feedBackId", "3", "proccessStatus", "1").get("code").getAsInt());
		Map<String, String> row = rows("select * from feedBack where feedBackId = 3").get(0);
		assertEquals("1", row.get("proccessStatus"));
		assertEquals("1", row.get("operatorId"));
		assertEquals("admin", row.get("operatorName"));
		assertEquals(LocalDate.now() + " 00:00:00", row.get("proccessTime"));
		assertEquals("crash", row.get("feedBackContent"));

		JsonObject data = act("inquireFeedBackById", "feedBackId", "3").getAsJsonObject("data");
		assertEquals("crash", data.get("feedBackContent").getAsString());
		assertEquals("cat", data.get("userName").getAsString());
		assertEquals("1", data.get("proccessStatus").getAsString());
		assertEquals("admin", data.get("operatorName").getAsString());

		// Both update and read of a missing id answer 9999.
		assertEquals(9999, act("updateFeedBack", "feedBackId", "99", "proccessStatus", "1").get("code").getAsInt());
		assertEquals(9999, act("inquireFeedBackById", "feedBackId", "99").get("code").getAsInt());
	}

	@Test
	void deleteRemovesOneFeedBack() throws Exception {
		assertEquals(0, act("deleteFeedBack", "feedBackId", "2").get("code").getAsInt());
		// Only the deleted id 2 disappears; a second delete of it answers 9999.
		assertEquals(List.of(Map.of("feedBackId", "1"), Map.of("feedBackId", "3")),
				rows("select feedBackId from feedBack order by feedBackId"));
		assertEquals(9999, act("deleteFeedBack", "feedBackId", "2").get("code").getAsInt());
	}

	@Test
	void listsRunOldestFirstAndFilterByStatus() throws Exception {
		// With no filter the order is by createTime: 2 (Jan), 1 (Feb), 3 (Mar). With
		// proccessStatus 0 only 1 and 3 remain, in the same order.
		assertEquals(List.of("2", "1", "3"), values(act("inquireFeedBackList").getAsJsonArray("dataList"), "feedBackId"));
		assertEquals(List.of("1", "3"), values(act("inquireFeedBackList", "proccessStatus", "0")
				.getAsJsonArray("dataList"), "feedBackId"));

		// Status 0 matches two rows; at one per page, count is 2, totalPage is 2, and page 2 holds
		// id 3.
		JsonObject page = act("inquirePageFeedBackList", "pageNo", "2", "pageCount", "1", "proccessStatus", "0");
		assertEquals(List.of("3"), values(page.getAsJsonArray("dataList"), "feedBackId"));
		assertEquals(2, page.get("count").getAsInt());
		assertEquals(2, page.get("totalPage").getAsInt());

		// Three rows fit on page 1 at five per page, so page 2 is empty and answers code 1 without
		// a dataList.
		JsonObject empty = act("inquirePageFeedBackList", "pageNo", "2", "pageCount", "5");
		assertEquals(1, empty.get("code").getAsInt());
		assertFalse(empty.has("dataList"));
	}
}
