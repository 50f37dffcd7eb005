/*
 * Tests the manager administration acts end to end. Each test calls acts on the in-process
 * dispatcher as the seeded admin, then reads the tables back with SQL to see what was really
 * written. The assertions count on the schema's seed: manager 1 is admin with password admin123 in
 * organization 1 "Head Office", holding role 1 "Administrator". The code member of each answer
 * carries the outcome: 0 for success, and each failure case is checked against the particular code
 * the test expects.
 */
package com.privania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class AdminManagerActsTest extends ActTest {

	@Test
	void insertedManagerLogsInAndIsReadBackWithOrgRoleAndPrivileges() throws Exception {
		// privilegesId is sent as one comma-separated value, "2,3", which is expected to become
		// two managerPrivileges rows; roleId 1 becomes one managerRole row.
		assertEquals(0, act("insertManager", "orgId", "1", "roleId", "1", "managerName", "bob", "managerPassword", "pw1",
				"userName", "Bob", "privilegesId", "2,3").get("code").getAsInt());
		// get(0) takes the first row, so this relies on bob being the only manager with that name.
		String id = column("select managerId from manager where managerName='bob'").get(0);
		// getString turns SQL NULL into null, and column passes that through, so this asserts that
		// the insert filled userId.
		assertNotNull(column("select userId from manager where managerId=?", id).get(0));
		assertEquals(List.of("1"), column("select roleId from managerRole where managerId=?", id));
		assertEquals(List.of("2", "3"),
				column("select privilegesId from managerPrivileges where managerId=? order by privilegesId", id));
		// raw logs in without the admin session, which proves the stored name and password work
		// for the new account on their own.
		assertEquals(0, raw("login", "managerName", "bob", "managerPassword", "pw1").get("code").getAsInt());

		JsonObject data = act("inquireManagerById", "managerId", id).getAsJsonObject("data");
		assertEquals("Head Office", data.get("orgName").getAsString());
		// The password must be absent from the answer altogether, not merely empty.
		assertFalse(data.has("managerPassword"));
		// sex was not sent on insert, and the test expects it back as "-1".
		assertEquals("-1", data.get("sex").getAsString());
		assertEquals("Administrator", data.get("roleNames").getAsString());
		assertEquals("1", data.get("roleIds").getAsString());
		// The privilege names are joined by commas in privilegesId order; in the seed, 2 is Roles
		// and 3 is Role list.
		assertEquals("Roles,Role list", data.get("privileges").getAsString());
		// privilegesList arrives as JSON text inside data, so it is parsed a second time. Index 1
		// is the second privilege, id 3.
		JsonArray list = JsonParser.parseString(data.get("privilegesList").getAsString()).getAsJsonArray();
		assertEquals("3", list.get(1).getAsJsonObject().get("privilegesId").getAsString());
		// An id with no manager gives 9999 instead of an empty data object.
		assertEquals(9999, act("inquireManagerById", "managerId", "99").get("code").getAsInt());

		// without a role the privileges are stored all the same
		assertEquals(0, act("insertManager", "orgId", "1", "managerName", "carol", "privilegesId", "1").get("code").getAsInt());
		String carol = column("select managerId from manager where managerName='carol'").get(0);
		// An empty list shows that no default role row was created when roleId was left out.
		assertEquals(List.of(), column("select roleId from managerRole where managerId=?", carol));
		assertEquals(List.of("1"), column("select privilegesId from managerPrivileges where managerId=?", carol));
	}

	@Test
	void updateManagerSetsFieldsAndReplacesPrivileges() throws Exception {
		// Gives admin two extra privileges so the update can be seen replacing them rather than
		// adding to them.
		sql("insert into managerPrivileges (managerId, privilegesId) values (1,2),(1,3)");
		assertEquals(0, act("updateManager", "managerId", "1", "userName", "Root", "mobile", "13800000000",
				"privilegesId", "1").get("code").getAsInt());
		assertEquals("Root", column("select userName from manager where managerId=1").get(0));
		assertEquals("13800000000", column("select mobile from manager where managerId=1").get(0));
		// Only privilege 1 remains, so the old rows for 2 and 3 were removed.
		assertEquals(List.of("1"), column("select privilegesId from managerPrivileges where managerId=1"));
		// roleId was not sent, so admin's existing role 1 must survive the update.
		assertEquals(List.of("1"), column("select roleId from managerRole where managerId=1"));

		// a new role replaces the old one
		sql("insert into role (roleId, roleName) values (2, 'Clerk')");
		assertEquals(0, act("updateManager", "managerId", "1", "roleId", "2").get("code").getAsInt());
		// A single row holding 2 shows the old role row was replaced rather than kept alongside
		// the new one.
		assertEquals(List.of("2"), column("select roleId from managerRole where managerId=1"));
	}

	@Test
	void passwordChangesOnlyWithTheRightOldPassword() throws Exception {
		// The act works on the session's own manager, admin, so no managerId is sent; a wrong old
		// password gives 9001.
		assertEquals(9001, act("updateManagerPassword", "oldManagerPassword", "wrong", "newManagerPassword", "n3w")
				.get("code").getAsInt());
		// The stored value is unchanged, so the failed call wrote nothing.
		assertEquals("admin123", column("select managerPassword from manager where managerId=1").get(0));
		assertEquals(0, act("updateManagerPassword", "oldManagerPassword", "admin123", "newManagerPassword", "n3w")
				.get("code").getAsInt());
		assertEquals(0, raw("login", "managerName", "admin", "managerPassword", "n3w").get("code").getAsInt());
		// The old password now fails with 1008, so the new one replaced it instead of being added
		// beside it.
		assertEquals(1008, raw("login", "managerName", "admin", "managerPassword", "admin123").get("code").getAsInt());
	}

	@Test
	void deleteManagerRemovesTheRowAndFailsOnAnUnknownId() throws Exception {
		// Manager 2 is written straight into the table so the delete does not depend on
		// insertManager.
		sql("insert into manager (managerId, orgId, managerName) values (2, 1, 'bob')");
		assertEquals(0, act("deleteManager", "managerId", "2").get("code").getAsInt());
		assertEquals(List.of("1"), column("select managerId from manager"));
		// Deleting the same id again finds no row and gives 9999.
		assertEquals(9999, act("deleteManager", "managerId", "2").get("code").getAsInt());
	}

	@Test
	void managerPageFiltersByNameOrgAndRole() throws Exception {
		// Bob is placed in a second organization with role 2, while role 3 is held by no manager;
		// each filter below then matches exactly one row.
		sql("insert into organization (orgId, orgName) values (2, 'Branch')");
		sql("insert into role (roleId, roleName) values (2, 'Clerk'), (3, 'Empty')");
		sql("insert into manager (managerId, orgId, managerName, managerPassword) values (2, 2, 'bob', 'x')");
		sql("insert into managerRole (managerId, roleId) values (2, 2)");

		JsonObject all = act("inquirePageManagerList", "pageNo", "1", "pageCount", "10");
		assertEquals(2, all.get("count").getAsInt());
		// Index 1 is bob, so the list is expected in managerId order, with admin first.
		JsonObject bob = all.getAsJsonArray("managerList").get(1).getAsJsonObject();
		assertEquals("Branch", bob.get("orgName").getAsString());
		assertFalse(bob.has("managerPassword"));

		// The name filter carries its own % wildcard here, and it is expected to match admin only.
		JsonObject byName = act("inquirePageManagerList", "pageNo", "1", "pageCount", "10", "managerName", "ad%");
		assertEquals("admin", byName.getAsJsonArray("managerList").get(0).getAsJsonObject().get("managerName").getAsString());
		assertEquals(1, byName.get("count").getAsInt());
		JsonObject byOrg = act("inquirePageManagerList", "pageNo", "1", "pageCount", "10", "orgId", "2");
		assertEquals("bob", byOrg.getAsJsonArray("managerList").get(0).getAsJsonObject().get("managerName").getAsString());
		assertEquals(1, byOrg.get("count").getAsInt());
		// The role filter goes through managerRole, where role 1 is held only by admin.
		JsonObject byRole = act("inquirePageManagerList", "pageNo", "1", "pageCount", "10", "roleId", "1");
		assertEquals("admin", byRole.getAsJsonArray("managerList").get(0).getAsJsonObject().get("managerName").getAsString());
		assertEquals(1, byRole.get("count").getAsInt());
		// A filter that matches no manager gives code 1, not code 0 with an empty list.
		assertEquals(1, act("inquirePageManagerList", "pageNo", "1", "pageCount", "10", "roleId", "3").get("code").getAsInt());
	}
}
