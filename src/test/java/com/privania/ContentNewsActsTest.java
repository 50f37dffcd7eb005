/*
 * Tests the news acts: announcements, the news category tree and industry dynamics, each through
 * insert, update, delete, by-id, list and page. Helpers seed four news rows with fixed create
 * times, add categories under a parent and sign in a second manager. Announcements and industry
 * dynamics list pinned rows (isFirst 1) first and then oldest first, and filter on createTime with
 * both bounds inclusive.
 */
package com.privania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The news acts: announcements, news categories (a tree) and industry dynamics. */
class ContentNewsActsTest extends ActTest {
	/**
	 * Expected stamp: today's date at midnight.
	 */
	private final String today = LocalDate.now() + " 00:00:00";

	// ---- announcements

	@Test
	void insertedAnnouncementIsStampedAndReadBackById() throws Exception {
		assertEquals(0, act("insertAnnouncement", "newsCategoryId", "2", "announcementTitle", "Holiday",
				"announcementContent", "Closed on Monday", "isFirst", "1", "source", "HQ").get("code").getAsInt());
		Map<String, String> row = rows("select * from announcement").get(0);
		assertEquals("1", row.get("operatorId"));
		assertEquals("admin", row.get("operatorName"));
		assertEquals(today, row.get("createTime"));
		assertEquals(today, row.get("operateTime"));
		// The insert sent no effectiveStartTime, so it is expected to be today, like createTime
		// and operateTime.
		assertEquals(today, row.get("effectiveStartTime"));

		JsonObject data = act("inquireAnnouncementById", "announcementId", row.get("announcementId")).getAsJsonObject("data");
		assertEquals("Holiday", data.get("announcementTitle").getAsString());
		assertEquals("Closed on Monday", data.get("announcementContent").getAsString());
		assertEquals("2", data.get("newsCategoryId").getAsString());
		assertEquals("1", data.get("isFirst").getAsString());
		assertEquals("HQ", data.get("source").getAsString());
		assertEquals("admin", data.get("operatorName").getAsString());
		assertEquals(9999, act("inquireAnnouncementById", "announcementId", "99").get("code").getAsInt());
	}

	@Test
	void updateRecordsTheUpdatingManagerAsOperator() throws Exception {
		act("insertAnnouncement", "newsCategoryId", "2", "announcementTitle", "Old", "announcementContent", "Kept");
		String id = rows("select announcementId from announcement").get(0).get("announcementId");
		// Backdates operateTime so the update's new stamp of today can be told apart.
		sql("update announcement set operateTime = '2024-01-01'");
		// From here on, acts run under the second manager, so the operator assertions below expect
		// id 2 and editor instead of admin.
		loginAs("editor");

		assertEquals(0, act("updateAnnouncement", "announcementId", id, "announcementTitle", "New").get("code").getAsInt());
		Map<String, String> row = rows("select * from announcement").get(0);
		assertEquals("New", row.get("announcementTitle"));
		assertEquals("Kept", row.get("announcementContent"));
		// isFirst was not sent on insert and is expected to default to 0.
		assertEquals("0", row.get("isFirst"));
		assertEquals("2", row.get("operatorId"));
		assertEquals("editor", row.get("operatorName"));
		assertEquals(today, row.get("operateTime"));
		assertEquals(9999, act("updateAnnouncement", "announcementId", "99", "announcementTitle", "x").get("code").getAsInt());
	}

	@Test
	void deleteAnnouncementRemovesTheRow() throws Exception {
		act("insertAnnouncement", "newsCategoryId", "2", "announcementTitle", "a", "announcementContent", "a");
		String id = rows("select announcementId from announcement").get(0).get("announcementId");
		assertEquals(0, act("deleteAnnouncement", "announcementId", id).get("code").getAsInt());
		assertEquals(List.of(), rows("select * from announcement"));
		assertEquals(9999, act("deleteAnnouncement", "announcementId", id).get("code").getAsInt());
	}

	@Test
	void announcementListsPutPinnedFirstThenOldestAndFilterByCreateTime() throws Exception {
		news("insertAnnouncement", "announcement");
		// The pinned row has the newest time (2024-12-01) yet comes first; the rest run jan, feb,
		// mar by createTime.
		assertEquals(List.of("pinned", "jan", "feb", "mar"), values(act("inquireAnnouncementList").getAsJsonArray("dataList"),
				"announcementTitle"));
		// Both bounds are inclusive: feb is exactly at beginTime and mar exactly at endTime, and
		// both are kept.
		assertEquals(List.of("feb", "mar"), values(act("inquireAnnouncementList", "beginTime", "2024-02-01 00:00:00",
				"endTime", "2024-03-01 00:00:00").getAsJsonArray("dataList"), "announcementTitle"));

		JsonObject page = act("inquirePageAnnouncementList", "pageNo", "2", "pageCount", "1", "beginTime", "2024-01-15 00:00:00");
		assertEquals(List.of("feb"), values(page.getAsJsonArray("dataList"), "announcementTitle"));
		// From 2024-01-15 on, feb, mar and pinned match: count 3, and at one per page totalPage 3,
		// with page 2 being feb after pinned.
		assertEquals(3, page.get("count").getAsInt());
		assertEquals(3, page.get("totalPage").getAsInt());
		// No row is older than 2023-01-01, so the page answers code 1 with no count.
		JsonObject empty = act("inquirePageAnnouncementList", "pageNo", "1", "pageCount", "5", "endTime", "2023-01-01 00:00:00");
		assertEquals(1, empty.get("code").getAsInt());
		assertFalse(empty.has("count"));
	}

	// ---- news categories

	@Test
	void categoryTreeIsListedNestedAndDeletedWithEveryCategoryBelow() throws Exception {
		// Builds two roots and a three-level chain: Industry > Finance > Banks, with Notices
		// beside Industry.
		long industry = category("Industry", null);
		long finance = category("Finance", industry);
		long banks = category("Banks", finance);
		long notices = category("Notices", null);

		// The list holds only the two roots, with lower levels nested inside them.
		JsonArray roots = act("inquireNewsCategoryList").getAsJsonArray("newsCategoryList");
		assertEquals(2, roots.size());
		JsonObject root = roots.asList().stream().map(e -> e.getAsJsonObject())
				.filter(o -> o.get("newsCategoryName").getAsString().equals("Industry")).findFirst().get();
		// A root stored without a parent is read back with newsCategoryParentId -1.
		assertEquals("-1", root.get("newsCategoryParentId").getAsString());
		assertEquals("admin", root.get("operateName").getAsString());
		// At root level childNewsCategories arrives as a JSON string and must be parsed; one level
		// down it is already a JSON array.
		JsonArray children = JsonParser.parseString(root.get("childNewsCategories").getAsString()).getAsJsonArray();
		assertEquals(1, children.size());
		JsonObject child = children.get(0).getAsJsonObject();
		assertEquals("Finance", child.get("newsCategoryName").getAsString());
		// Finance's insert sent no status, yet it is expected to read 1.
		assertEquals("1", child.get("newsCategoryStatus").getAsString());
		assertEquals(String.valueOf(industry), child.get("newsCategoryParentId").getAsString());
		assertEquals("Banks", child.getAsJsonArray("childNewsCategories").get(0).getAsJsonObject().get("newsCategoryName").getAsString());
		// Banks is a leaf, so its childNewsCategories is an empty array rather than absent.
		assertEquals(0, child.getAsJsonArray("childNewsCategories").get(0).getAsJsonObject().getAsJsonArray("childNewsCategories").size());

		// Deleting Industry removes Finance and Banks too, leaving only Notices; Banks is then
		// gone, so deleting it answers 9999.
		assertEquals(0, act("deleteNewsCategory", "newsCategoryId", String.valueOf(industry)).get("code").getAsInt());
		assertEquals(List.of(Map.of("newsCategoryId", String.valueOf(notices))), rows("select newsCategoryId from newsCategory"));
		assertEquals(9999, act("deleteNewsCategory", "newsCategoryId", String.valueOf(banks)).get("code").getAsInt());
	}

	@Test
	void categoryUpdateIsReadBackByIdWithItsOperator() throws Exception {
		long id = category("Old", null);
		// Sets an old operator and time so the update is shown to restamp them as admin and today.
		sql("update newsCategory set operateName = 'someone', operateTime = '2024-01-01'");
		assertEquals(0, act("updateNewsCategory", "newsCategoryId", String.valueOf(id), "newsCategoryName", "New",
				"newsCategoryStatus", "2").get("code").getAsInt());

		JsonObject data = act("inquireNewsCategoryById", "newsCategoryId", String.valueOf(id)).getAsJsonObject("data");
		assertEquals("New", data.get("newsCategoryName").getAsString());
		assertEquals("2", data.get("newsCategoryStatus").getAsString());
		// The type 1 from the insert survives an update that does not send it.
		assertEquals("1", data.get("newsCategoryType").getAsString());
		assertEquals("admin", data.get("operateName").getAsString());
		assertEquals(today, data.get("operateTime").getAsString());
		assertEquals(9999, act("inquireNewsCategoryById", "newsCategoryId", "99").get("code").getAsInt());
		assertEquals(9999, act("updateNewsCategory", "newsCategoryId", "99", "newsCategoryName", "x").get("code").getAsInt());
	}

	// ---- industry dynamics

	@Test
	void industryDynamicsAreInsertedUpdatedReadAndDeleted() throws Exception {
		assertEquals(0, act("insertIndustryDynamics", "industryDynamicsTitle", "Rates", "industryDynamicsContent", "Up",
				"newsCategoryId", "5", "source", "Wire", "effectiveStartTime", "2024-06-01 08:00:00").get("code").getAsInt());
		Map<String, String> row = rows("select * from industryDynamics").get(0);
		String id = row.get("industryDynamicsId");
		assertEquals("1", row.get("operatorId"));
		assertEquals("admin", row.get("operatorName"));
		assertEquals(today, row.get("createTime"));
		// The sent effectiveStartTime is kept as given rather than defaulted to today, and isFirst
		// defaults to 0.
		assertEquals("2024-06-01 08:00:00", row.get("effectiveStartTime"));
		assertEquals("0", row.get("isFirst"));

		// Puts a different operator and an old time on the row so the update must restamp all
		// three.
		sql("update industryDynamics set operatorId = 7, operatorName = 'someone', operateTime = '2024-01-01'");
		assertEquals(0, act("updateIndustryDynamics", "industryDynamicsId", id, "industryDynamicsTitle", "Rates fall").get("code").getAsInt());
		row = rows("select * from industryDynamics").get(0);
		assertEquals("1", row.get("operatorId"));
		assertEquals("admin", row.get("operatorName"));
		assertEquals(today, row.get("operateTime"));

		JsonObject data = act("inquireIndustryDynamicsById", "industryDynamicsId", id).getAsJsonObject("data");
		assertEquals("Rates fall", data.get("industryDynamicsTitle").getAsString());
		assertEquals("Up", data.get("industryDynamicsContent").getAsString());
		assertEquals("Wire", data.get("source").getAsString());
		assertEquals("5", data.get("newsCategoryId").getAsString());
		assertEquals(9999, act("updateIndustryDynamics", "industryDynamicsId", "99", "source", "x").get("code").getAsInt());

		assertEquals(0, act("deleteIndustryDynamics", "industryDynamicsId", id).get("code").getAsInt());
		assertEquals(List.of(), rows("select * from industryDynamics"));
		assertEquals(9999, act("deleteIndustryDynamics", "industryDynamicsId", id).get("code").getAsInt());
		assertEquals(9999, act("inquireIndustryDynamicsById", "industryDynamicsId", id).get("code").getAsInt());
	}

	@Test
	void industryDynamicsListsPutPinnedFirstThenOldestAndFilterByCreateTime() throws Exception {
		news("insertIndustryDynamics", "industryDynamics");
		assertEquals(List.of("pinned", "jan", "feb", "mar"), values(act("inquireIndustryDynamicsList")
				.getAsJsonArray("dataList"), "industryDynamicsTitle"));
		// endTime 2024-02-01 keeps jan and feb, the bound being inclusive; pinned (2024-12-01) is
		// filtered out as well.
		assertEquals(List.of("jan", "feb"), values(act("inquireIndustryDynamicsList", "endTime", "2024-02-01 00:00:00")
				.getAsJsonArray("dataList"), "industryDynamicsTitle"));

		// Four rows at three per page: count 4, totalPage 2, and page 2 holds the fourth row in
		// list order, mar.
		JsonObject page = act("inquirePageIndustryDynamicsList", "pageNo", "2", "pageCount", "3");
		assertEquals(List.of("mar"), values(page.getAsJsonArray("dataList"), "industryDynamicsTitle"));
		assertEquals(4, page.get("count").getAsInt());
		assertEquals(2, page.get("totalPage").getAsInt());
		// Page 3 starts past the four rows and answers code 1 without a dataList.
		JsonObject empty = act("inquirePageIndustryDynamicsList", "pageNo", "3", "pageCount", "3");
		assertEquals(1, empty.get("code").getAsInt());
		assertFalse(empty.has("dataList"));
	}

	// ---- helpers

	private void loginAs(String name) throws Exception {
		// Adds manager 2 in org 1 with a known password so it can sign in.
		sql("insert into manager (managerId, orgId, managerName, managerPassword) values (2, 1, ?, 'pw')", name);
		// Replaces the shared session, so every later act in the test runs as this manager.
		session = raw("login", "managerName", name, "managerPassword", "pw").get("session").getAsString();
	}

	/** Four rows through the insert act (kind is announcement or industryDynamics), then their times. */
	private void news(String insertAct, String kind) throws Exception {
		// Rows are inserted out of date order; only pinned gets isFirst 1.
		for (String title : new String[] { "mar", "jan", "pinned", "feb" }) {
			act(insertAct, "newsCategoryId", "2", kind + "Title", title, kind + "Content", "c", "isFirst",
					title.equals("pinned") ? "1" : "0");
		}
		// Rewrites each row's createTime by title: jan, feb and mar get their month of 2024, and
		// pinned, the else branch, gets 2024-12-01.
		sql("update " + kind + " set createTime = case " + kind + "Title when 'jan' then '2024-01-01' when 'feb' then"
				+ " '2024-02-01' when 'mar' then '2024-03-01' else '2024-12-01' end");
	}

	private long category(String name, Long parent) throws Exception {
		// A root is sent with type 1 and status 1; a child is sent with only its name and parent
		// id.
		JsonObject answer = parent == null
				? act("insertNewsCategory", "newsCategoryName", name, "newsCategoryType", "1", "newsCategoryStatus", "1")
				: act("insertNewsCategory", "newsCategoryName", name, "newsCategoryParentId", String.valueOf(parent));
		assertEquals(0, answer.get("code").getAsInt());
		// Reads the new id back by name, so category names must be unique within a test.
		return Long.parseLong(rows("select newsCategoryId from newsCategory where newsCategoryName = ?", name).get(0)
				.get("newsCategoryId"));
	}
}
