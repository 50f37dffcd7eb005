/*
 * Drives the role administration acts through ActTest's act and checks both the JSON answers and
 * the role and rolePrivileges rows through column and rows. The assertions expect each test to
 * begin with one role, id 1, that holds three privilege rows, so a new role gets id 2. Every
 * answer carries a numeric code: 0 on success, 9999 when the role id does not exist, and 1 when a
 * page query matches nothing.
 */
package com.privania;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class AdminRoleActsTest extends ActTest {

	@Test
	void insertedRoleIsReadBackWithItsPrivileges() throws Exception {
		// privilegesId is a comma-separated list, and "1,3" must become two rolePrivileges rows.
		assertEquals(0, act("insertRole", "roleName", "Auditor", "superId", "1", "status", "0", "roleLevel", "1",
				"privilegesId", "1,3").get("code").getAsInt());
		assertEquals(List.of("2"), column("select roleId from role where roleName='Auditor'"));
		// No operator is passed, yet the row records "admin" as its operatorName.
		assertEquals("admin", column("select operatorName from role where roleId=2").get(0));
		assertEquals(List.of("1", "3"), column("select privilegesId from rolePrivileges where roleId=2 order by privilegesId"));

		JsonObject data = act("inquireRoleById", "roleId", "2").getAsJsonObject("data");
		assertEquals("Auditor", data.get("roleName").getAsString());
		// privilegesList arrives as a JSON string inside data, so it is parsed a second time
		// before indexing.
		JsonArray list = JsonParser.parseString(data.get("privilegesList").getAsString()).getAsJsonArray();
		assertEquals(2, list.size());
		assertEquals("3", list.get(1).getAsJsonObject().get("privilegesId").getAsString());
		assertEquals(9999, act("inquireRoleById", "roleId", "99").get("code").getAsInt());
	}

	@Test
	void updateRoleRenamesAndReplacesPrivileges() throws Exception {
		assertEquals(0, act("updateRole", "roleId", "1", "roleName", "Root", "privilegesId", "2").get("code").getAsInt());
		assertEquals("Root", column("select roleName from role where roleId=1").get(0));
		assertEquals(List.of("2"), column("select privilegesId from rolePrivileges where roleId=1"));
		assertEquals(9999, act("updateRole", "roleId", "99", "roleName", "x").get("code").getAsInt());
	}

	@Test
	void deleteRoleRemovesOnlyTheRoleRow() throws Exception {
		assertEquals(0, act("deleteRole", "roleId", "1").get("code").getAsInt());
		assertEquals(List.of(), column("select roleId from role"));
		// The three privilege rows of role 1 remain after the delete, and only the role row is
		// removed.
		assertEquals(3, rows("select * from rolePrivileges where roleId=1").size());
		assertEquals(9999, act("deleteRole", "roleId", "1").get("code").getAsInt());
	}

	@Test
	void rolePageCountsPagesAndFiltersByName() throws Exception {
		sql("insert into role (roleId, roleName) values (2, 'Auditor')");
		// There are two roles and one role per page, so count is 2, totalPage is 2, and page 2
		// holds the second row, Auditor.
		JsonObject page = act("inquirePageRoleList", "pageNo", "2", "pageCount", "1");
		assertEquals(2, page.get("count").getAsInt());
		assertEquals(2, page.get("totalPage").getAsInt());
		assertEquals("Auditor", page.getAsJsonArray("dataList").get(0).getAsJsonObject().get("roleName").getAsString());

		// roleName matches a substring, so "udi" finds Auditor.
		JsonObject named = act("inquirePageRoleList", "pageNo", "1", "pageCount", "10", "roleName", "udi");
		assertEquals(1, named.get("count").getAsInt());
		assertEquals("2", named.getAsJsonArray("dataList").get(0).getAsJsonObject().get("roleId").getAsString());
		assertEquals(1, act("inquirePageRoleList", "pageNo", "1", "pageCount", "10", "roleName", "zzz").get("code").getAsInt());
	}
}
