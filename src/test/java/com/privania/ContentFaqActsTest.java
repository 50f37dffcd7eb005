/*
 * Tests the FAQ acts end to end through the shared act helpers: each test calls acts, reads the
 * fAQ table back with plain SQL and asserts on both the table and the JSON answer. Operator fields
 * come from the session's manager, and stamps use today's date at midnight. Unknown ids answer
 * 9999. A page past the last answers code 1 with no list or count.
 */
package com.privania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

/** The FAQ acts: insert, update, delete, by id, list and page. */
class ContentFaqActsTest extends ActTest {
	/**
	 * Stamps are expected to be today's date with the time fixed at midnight, so the expected text
	 * is built once per test instance.
	 */
	private final String today = LocalDate.now() + " 00:00:00";

	@Test
	void insertedFAQIsStampedWithTheSessionsManagerAndReadBackById() throws Exception {
		// The request sends its own operatorId and operatorName; the asserts below expect them to
		// be overridden by the logged-in manager (id 1, admin).
		assertEquals(0, act("insertFAQ", "fAQTitle", "How to invest", "fAQContent", "Sign up first", "fAQCategoryId", "3",
				"effectiveEndTime", "2030-01-01 00:00:00", "operatorId", "9", "operatorName", "mallory").get("code").getAsInt());
		Map<String, String> row = rows("select * from fAQ").get(0);
		assertEquals("1", row.get("operatorId"));
		assertEquals("admin", row.get("operatorName"));
		assertEquals(today, row.get("createTime"));
		// No effectiveStartTime was sent, so the insert is expected to default it to today, while
		// the sent effectiveEndTime is kept as given.
		assertEquals(today, row.get("effectiveStartTime"));

		JsonObject data = act("inquireFAQById", "fAQId", row.get("fAQId")).getAsJsonObject("data");
		assertEquals("How to invest", data.get("fAQTitle").getAsString());
		assertEquals("Sign up first", data.get("fAQContent").getAsString());
		assertEquals("3", data.get("fAQCategoryId").getAsString());
		assertEquals("admin", data.get("operatorName").getAsString());
		assertEquals("2030-01-01 00:00:00", data.get("effectiveEndTime").getAsString());
	}

	@Test
	void updateChangesOnlyTheFieldsSentAndStampsTheOperator() throws Exception {
		act("insertFAQ", "fAQTitle", "Old", "fAQContent", "Kept", "fAQCategoryId", "3", "effectiveStartTime", "2020-05-05 10:00:00");
		// Sets a different operator directly in SQL so the update is shown to restamp it rather
		// than leave the old values.
		sql("update fAQ set operatorId = 7, operatorName = 'editor'");
		String id = rows("select fAQId from fAQ").get(0).get("fAQId");

		assertEquals(0, act("updateFAQ", "fAQId", id, "fAQTitle", "New").get("code").getAsInt());
		Map<String, String> row = rows("select * from fAQ").get(0);
		assertEquals("New", row.get("fAQTitle"));
		assertEquals("Kept", row.get("fAQContent"));
		// Fields left out of the update request keep their stored values; for example, the start
		// time stays 2020-05-05 10:00:00 rather than becoming today.
		assertEquals("2020-05-05 10:00:00", row.get("effectiveStartTime"));
		assertEquals("1", row.get("operatorId"));
		assertEquals("admin", row.get("operatorName"));
		assertEquals(today, row.get("operateTime"));

		// An id with no row answers 9999, not the no-data code 1.
		assertEquals(9999, act("updateFAQ", "fAQId", "999", "fAQTitle", "None").get("code").getAsInt());
	}

	@Test
	void deleteRemovesTheRowAndUnknownIdsFail() throws Exception {
		act("insertFAQ", "fAQTitle", "a", "fAQContent", "a", "fAQCategoryId", "1");
		act("insertFAQ", "fAQTitle", "b", "fAQContent", "b", "fAQCategoryId", "1");
		List<Map<String, String>> before = rows("select fAQId from fAQ order by fAQId");

		assertEquals(0, act("deleteFAQ", "fAQId", before.get(0).get("fAQId")).get("code").getAsInt());
		// Only the second row remains; deleting or reading the removed id again then answers 9999.
		assertEquals(List.of(before.get(1)), rows("select fAQId from fAQ"));
		assertEquals(9999, act("deleteFAQ", "fAQId", before.get(0).get("fAQId")).get("code").getAsInt());
		assertEquals(9999, act("inquireFAQById", "fAQId", before.get(0).get("fAQId")).get("code").getAsInt());
	}

	@Test
	void listAndPagesRunOldestFirst() throws Exception {
		for (String title : new String[] { "mid", "new", "old" }) {
			act("insertFAQ", "fAQTitle", title, "fAQContent", "c", "fAQCategoryId", "1");
		}
		// Titles were inserted as mid, new, old, so id order differs from time order; the expected
		// old, mid, new proves sorting by createTime.
		sql("update fAQ set createTime = case fAQTitle when 'old' then '2024-01-01' when 'mid' then '2024-02-01' else '2024-03-01' end");

		JsonObject list = act("inquireFAQList");
		assertEquals(0, list.get("code").getAsInt());
		assertEquals(List.of("old", "mid", "new"), values(list.getAsJsonArray("dataList"), "fAQTitle"));

		JsonObject page = act("inquirePageFAQList", "pageNo", "2", "pageCount", "2");
		assertEquals(List.of("new"), values(page.getAsJsonArray("dataList"), "fAQTitle"));
		// Three rows at two per page: count 3, totalPage 2 (3 / 2 rounded up), and page 2 holds
		// only the third row, new.
		assertEquals(3, page.get("count").getAsInt());
		assertEquals(2, page.get("totalPage").getAsInt());

		JsonObject empty = act("inquirePageFAQList", "pageNo", "3", "pageCount", "2");
		// Page 3 starts past the last row, so the answer is code 1 and neither dataList nor count
		// is set.
		assertEquals(1, empty.get("code").getAsInt());
		assertTrue(!empty.has("dataList") && !empty.has("count"));
	}
}
