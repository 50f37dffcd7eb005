/*
 * Tests the privilege acts: copying resources into privileges, listing what a role or manager
 * holds and lacks, replacing a role's privileges through a manager id, and building the group,
 * module and control tree used for checkboxes and for the menu. The assertions rely on the seeded
 * resources forming one chain, group 1 System over module 2 Roles over control 3 Role list.
 * Privileges 1 to 3 match those resources, and admin's role 1 holds all three. Tree answers arrive
 * as JSON text inside data, which the helpers parse again.
 */
package com.privania;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class AdminPrivilegeActsTest extends ActTest {

	/** A manager with no role, logged in; answers its session. */
	private String managerWithoutRole() throws Exception {
		// Manager 2 gets no managerRole row, which is the case the role-based acts reject with
		// 1006.
		sql("insert into manager (managerId, orgId, managerName, managerPassword) values (2, 1, 'bob', 'pw')");
		// Returns the new session so a test can call acts as this manager through raw.
		return raw("login", "managerName", "bob", "managerPassword", "pw").get("session").getAsString();
	}

	@Test
	void insertPrivilegesCopiesTheResource() throws Exception {
		// The new privilege takes the next id, 4, after the three seeded ones.
		assertEquals(0, act("insertPrivileges", "resourceId", "3").get("code").getAsInt());
		Map<String, String> row = rows("select * from privileges where privilegesId=4").get(0);
		assertEquals("Role list", row.get("privilegesName"));
		assertEquals("1", row.get("resourceType"));
		assertEquals("2", row.get("superId"));
		assertEquals("3", row.get("resourceId"));
		// operatorName comes from the session's manager, not from a sent parameter.
		assertEquals("admin", row.get("operatorName"));
		// A resource id with no row gives 9999.
		assertEquals(9999, act("insertPrivileges", "resourceId", "99").get("code").getAsInt());
	}

	@Test
	void updatePrivilegesCopiesTheNewResource() throws Exception {
		// Pointing privilege 1 at resource 2 rewrites the copied columns as well: name Roles, type
		// 7 and superId 1 all come from that resource.
		assertEquals(0, act("updatePrivileges", "privilegesId", "1", "resourceId", "2").get("code").getAsInt());
		Map<String, String> row = rows("select * from privileges where privilegesId=1").get(0);
		assertEquals("Roles", row.get("privilegesName"));
		assertEquals("7", row.get("resourceType"));
		assertEquals("1", row.get("superId"));
		assertEquals("2", row.get("resourceId"));
		// An unknown resource fails with 9999.
		assertEquals(9999, act("updatePrivileges", "privilegesId", "1", "resourceId", "99").get("code").getAsInt());
	}

	@Test
	void deletePrivilegesRemovesTheRowAndFailsOnAnUnknownId() throws Exception {
		assertEquals(0, act("deletePrivileges", "privilegesId", "3").get("code").getAsInt());
		assertEquals(List.of("1", "2"), column("select privilegesId from privileges order by privilegesId"));
		// The second delete of the same id finds nothing and gives 9999.
		assertEquals(9999, act("deletePrivileges", "privilegesId", "3").get("code").getAsInt());
	}

	@Test
	void privilegesOfARoleAndThoseItLacks() throws Exception {
		// Takes privilege 3 from role 1, so the held list should show 1 and 2 and the lacked list
		// should show 3.
		sql("delete from rolePrivileges where privilegesId=3");
		JsonObject held = act("inquirePrivilegesByRoleId", "roleId", "1");
		assertEquals(List.of("1", "2"), values(held.getAsJsonArray("dataList"), "privilegesId"));
		assertEquals("Roles", held.getAsJsonArray("dataList").get(1).getAsJsonObject().get("privilegesName").getAsString());
		JsonObject lacked = act("inquireUnPrivilegesByRoleId", "roleId", "1");
		assertEquals(List.of("3"), values(lacked.getAsJsonArray("dataList"), "privilegesId"));
		assertEquals("Role list", lacked.getAsJsonArray("dataList").get(0).getAsJsonObject().get("privilegesName").getAsString());
		// A role with no privileges gives code 1, the empty-result code used by the other list
		// acts.
		assertEquals(1, act("inquirePrivilegesByRoleId", "roleId", "99").get("code").getAsInt());
	}

	@Test
	void privilegesAManagerLacksTakeTheIdAsManagerId() throws Exception {
		// The lacked list is worked out from managerPrivileges for the id sent: holding 1 leaves 2
		// and 3.
		sql("insert into managerPrivileges (managerId, privilegesId) values (1, 1)");
		assertEquals(List.of("2", "3"), values(act("inquireUnPrivilegesByManagerId", "managerId", "1")
				.getAsJsonArray("dataList"), "privilegesId"));
		sql("insert into managerPrivileges (managerId, privilegesId) values (1, 2), (1, 3)");
		// Once the manager holds all three privileges, the empty result gives code 1.
		assertEquals(1, act("inquireUnPrivilegesByManagerId", "managerId", "1").get("code").getAsInt());
	}

	@Test
	void insertAndUpdatePrivilegeByManagerIdReplaceTheRolesPrivileges() throws Exception {
		// The act is keyed by managerId but writes rolePrivileges for that manager's role, role 1.
		// resourceId is sent twice, so it arrives as two values, and they end up as privilegesId 2
		// and 3.
		assertEquals(0, act("insertPrivilegeByManagerId", "managerId", "1", "resourceId", "2", "resourceId", "3")
				.get("code").getAsInt());
		assertEquals(List.of("2", "3"), column("select privilegesId from rolePrivileges where roleId=1 order by privilegesId"));
		// The update replaces the role's rows rather than adding to them, so only 1 remains.
		assertEquals(0, act("updatePrivilegeByManagerId", "managerId", "1", "resourceId", "1").get("code").getAsInt());
		assertEquals(List.of("1"), values(act("inquirePrivilegesByRoleId", "roleId", "1").getAsJsonArray("dataList"),
				"privilegesId"));

		// Only manager 2's existence matters here, so the returned session is not used.
		managerWithoutRole();
		// Manager 2 has no role, so both acts give 1006, and role 1's rows stay as the earlier
		// update left them.
		assertEquals(1006, act("insertPrivilegeByManagerId", "managerId", "2", "resourceId", "2").get("code").getAsInt());
		assertEquals(1006, act("updatePrivilegeByManagerId", "managerId", "2", "resourceId", "2").get("code").getAsInt());
		assertEquals(List.of("1"), column("select privilegesId from rolePrivileges where roleId=1"));
	}

	/**
	 * privilegeList is JSON text inside data, so it is parsed again into the array of groups.
	 */
	private JsonArray privilegeList(JsonObject answer) {
		return JsonParser.parseString(answer.getAsJsonObject("data").get("privilegeList").getAsString()).getAsJsonArray();
	}

	/**
	 * Takes the first control of the first module of the first group, which in the seeded tree is
	 * the only control.
	 */
	private JsonObject onlyControl(JsonArray list) {
		JsonObject module = list.get(0).getAsJsonObject().getAsJsonArray("modules").get(0).getAsJsonObject();
		return module.getAsJsonArray("controls").get(0).getAsJsonObject();
	}

	@Test
	void privilegeTreeChecksTheControlsTheRoleHolds() throws Exception {
		// With no parameters, the act builds the tree for the session's manager, and checked marks
		// each control the role holds.
		JsonArray tree = privilegeList(act("inquirePrivilegeByManagerId"));
		assertEquals("System", tree.get(0).getAsJsonObject().get("groupName").getAsString());
		// control holds the resource id as text; checked is "1" because role 1 holds privilege 3
		// in the seed.
		assertEquals("3", onlyControl(tree).get("control").getAsString());
		assertEquals("1", onlyControl(tree).get("checked").getAsString());

		// Leaving out resource 3 keeps the control in the tree but turns checked to "0", unlike
		// the menu, which drops it.
		act("updatePrivilegeByManagerId", "managerId", "1", "resourceId", "1", "resourceId", "2");
		assertEquals("0", onlyControl(privilegeList(act("inquirePrivilegeByManagerId"))).get("checked").getAsString());
		sql("delete from rolePrivileges");
		// With no role privileges at all, the tree is still built and the control is shown
		// unchecked.
		assertEquals("0", onlyControl(privilegeList(act("inquirePrivilegeByManagerId"))).get("checked").getAsString());

		String other = managerWithoutRole();
		// raw calls the act under the other manager's session instead of admin's.
		assertEquals(1006, raw("inquirePrivilegeByManagerId", "session", other, "encryptType", "1").get("code").getAsInt());
	}

	@Test
	void menuNestsControlUnderModuleUnderGroup() throws Exception {
		// The menu holds only what the role holds, nested as group, then module, then control.
		JsonArray menu = privilegeList(act("inquirePrivilegeMenuListByManagerId"));
		assertEquals(1, menu.size());
		JsonObject group = menu.get(0).getAsJsonObject();
		assertEquals("1", group.get("group").getAsString());
		assertEquals("System", group.get("groupName").getAsString());
		JsonObject module = group.getAsJsonArray("modules").get(0).getAsJsonObject();
		assertEquals("2", module.get("module").getAsString());
		assertEquals("Roles", module.get("moduleName").getAsString());
		JsonElement control = module.getAsJsonArray("controls").get(0);
		// The whole control object is compared, so any extra or renamed member fails the test.
		// targetHref is resource 3's target.
		assertEquals(JsonParser.parseString(
				"{\"control\":\"3\",\"controlName\":\"Role list\",\"targetHref\":\"role/list.html\",\"showList\":\"1\"}"), control);
		act("updatePrivilegeByManagerId", "managerId", "1", "resourceId", "1", "resourceId", "2");
		// Without privilege 3, the module stays but its controls list is empty.
		assertEquals(0, privilegeList(act("inquirePrivilegeMenuListByManagerId")).get(0).getAsJsonObject()
				.getAsJsonArray("modules").get(0).getAsJsonObject().getAsJsonArray("controls").size());

		String other = managerWithoutRole();
		// Manager 2 has no role, so the menu gives 1006.
		assertEquals(1006, raw("inquirePrivilegeMenuListByManagerId", "session", other, "encryptType", "1").get("code").getAsInt());
		sql("delete from rolePrivileges");
		// With a role but no privileges left, the menu gives 1007 instead of an empty list.
		assertEquals(1007, act("inquirePrivilegeMenuListByManagerId").get("code").getAsInt());
	}
}
