/*
 * Tests paging, filtering and deleting of operation log entries. Before each test, three log rows
 * are written a day apart: two by admin and one by bob.
 */
package com.privania;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

class AdminOperationLogActsTest extends ActTest {

	@BeforeEach
	void logs() throws Exception {
		sql("insert into operationLog (operationLogId, operatorId, operatorName, operateType, operateDesc, operateTime) values "
				+ "(1, 1, 'admin', 1, 'a', '2024-01-01 10:00:00'), (2, 1, 'admin', 2, 'b', '2024-01-02 10:00:00'), "
				+ "(3, 2, 'bob', 1, 'c', '2024-01-03 10:00:00')");
	}

	@Test
	void logPageFiltersByOperatorAndTime() throws Exception {
		// Page 2 with a page size of 2 holds only the third of three rows. count still reports all
		// 3, and totalPage is 3 divided by 2 rounded up, which is 2.
		JsonObject page = act("inquirePageOperationLogList", "pageNo", "2", "pageCount", "2");
		assertEquals(3, page.get("count").getAsInt());
		assertEquals(2, page.get("totalPage").getAsInt());
		assertEquals(List.of("3"), values(page.getAsJsonArray("dataList"), "operationLogId"));
		JsonObject row = page.getAsJsonArray("dataList").get(0).getAsJsonObject();
		assertEquals("bob", row.get("operatorName").getAsString());
		// operateTime comes back as text to the second.
		assertEquals("2024-01-03 10:00:00", row.get("operateTime").getAsString());

		// "dmi" matches admin only, so the name filter finds operators whose name contains the
		// text.
		assertEquals(List.of("1", "2"), values(act("inquirePageOperationLogList", "pageNo", "1", "pageCount", "10",
				"operatorName", "dmi").getAsJsonArray("dataList"), "operationLogId"));
		// Both ends are inclusive: rows 2 and 3 are stamped exactly at the start and end times and
		// are still returned.
		assertEquals(List.of("2", "3"), values(act("inquirePageOperationLogList", "pageNo", "1", "pageCount", "10",
				"startOperateTime", "2024-01-02 10:00:00", "endOperateTime", "2024-01-03 10:00:00")
				.getAsJsonArray("dataList"), "operationLogId"));
		// No matching row gives code 1.
		assertEquals(1, act("inquirePageOperationLogList", "pageNo", "1", "pageCount", "10", "operatorName", "zzz")
				.get("code").getAsInt());
	}

	@Test
	void deleteOperationLogRemovesEveryIdSentOrNoneOnAnUnknownId() throws Exception {
		// One unknown id among those sent fails the whole call with 9999. The row count below
		// shows that row 1 was not removed either.
		assertEquals(9999, act("deleteOperationLog", "operationLogId", "1", "operationLogId", "99").get("code").getAsInt());
		assertEquals(3, rows("select * from operationLog").size());
		assertEquals(0, act("deleteOperationLog", "operationLogId", "1", "operationLogId", "3").get("code").getAsInt());
		assertEquals(List.of("2"), rows("select operationLogId from operationLog").stream()
				.map(r -> r.get("operationLogId")).collect(Collectors.toList()));
	}
}
