/*
 * Covers the project acts, which write a project together with its documents, mortgage and
 * mortgage documents, risk-control measure, guarantor relation and account in one call.
 * insertProject builds a complete project through the acts. Later tests then update or delete that
 * project and count its rows in each child table with count. Read answers hold their nested lists
 * as JSON strings, which array parses, and stored URLs come back prefixed with the upload.url
 * setting. The codes are 0 on success, 9999 on a missing record or a failed write, and 1 on an
 * empty page.
 */
package com.privania;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class BusinessProjectActsTest extends ActTest {

	/**
	 * These are the child tables keyed by projectId that the delete test counts per project.
	 * mortgageDocument is keyed by mortgageId and is checked separately.
	 */
	private static final String[] CHILDREN = { "projectDocument", "mortgage", "riskControlMeasure",
			"projectGuarantorRelation", "projectAccount" };

	/** Inserts a guarantor and a project with all its children through the acts; the project's id. */
	private String insertProject(String name, String mortgageDocuments) throws Exception {
		// The guarantor must exist first. Its id is read back as the highest guarantorId, which
		// relies on ids increasing.
		assertEquals(0, act("insertGuarantor", "guarantorName", "G-" + name).get("code").getAsInt());
		String guarantorId = rows("select max(guarantorId) id from guarantor").get(0).get("id");
		// Document lists are passed as JSON array strings. mortgageDocuments lets each caller give
		// distinct URLs, so the tests can tell one project's documents from another's.
		JsonObject answer = act("insertProject", "projectName", name, "projectCode", "C-" + name, "projectURL", "p.png",
				"projectDocumentList", "[{\"projectDocumentURL\":\"a.pdf\"},{\"projectDocumentURL\":\"b.pdf\"}]",
				"guarantorId", guarantorId, "guarantorName", "G-" + name, "riskControlMeasureContent", "risk",
				"mortgageContent", "house", "mortgageAmount", "500", "mortgageStartDateTime", "2024-01-01 00:00:00",
				"mortgageDocumentList", mortgageDocuments);
		assertEquals(0, answer.get("code").getAsInt(), answer.toString());
		// The project id is looked up by name, so project names must differ within a test.
		return rows("select projectId from project where projectName=?", name).get(0).get("projectId");
	}

	private int count(String table, String projectId) throws Exception {
		return rows("select * from " + table + " where projectId=?", projectId).size();
	}

	@Test
	void insertProjectWritesEveryChildRowAndTheAccountAndIsReadBack() throws Exception {
		String id = insertProject("Alpha", "[{\"mortgageDocumentURL\":\"m.jpg\"}]");
		// A new project starts in projectStatus 0.
		assertEquals("0", rows("select projectStatus from project").get(0).get("projectStatus"));
		assertEquals(2, count("projectDocument", id));
		String mortgageId = rows("select mortgageId, mortgageAmount from mortgage where projectId=?", id).get(0)
				.get("mortgageId");
		assertEquals(List.of("m.jpg"), rows("select mortgageDocumentURL u from mortgageDocument where mortgageId=?",
				mortgageId).stream().map(r -> r.get("u")).toList());
		// The risk-control row is linked to the mortgage written in the same call.
		assertEquals(mortgageId, rows("select mortgageId from riskControlMeasure where projectId=?", id).get(0)
				.get("mortgageId"));
		// The expected guarantorId is 1 because this is the first guarantor inserted in the test.
		assertEquals("1", rows("select guarantorId from projectGuarantorRelation where projectId=?", id).get(0)
				.get("guarantorId"));
		var account = rows("select * from projectAccount where projectId=?", id).get(0);
		// The account number is 522600000000000000 plus the project id; for example, project 1
		// gives 522600000000000001. The account name is the project name, and the account status
		// is 1.
		assertEquals(String.valueOf(522600000000000000L + Long.parseLong(id)), account.get("projectAccountNo"));
		assertEquals("Alpha", account.get("projectAccountName"));
		assertEquals("1", account.get("projectAccountStatus"));

		JsonObject data = act("inquireProjectById", "projectId", id).getAsJsonObject("data");
		String upload = settings.getProperty("upload.url");
		// Stored relative paths come back prefixed with upload.url.
		assertEquals(upload + "p.png", data.get("projectURL").getAsString());
		assertEquals("G-Alpha", array(data, "guarantorList").get(0).getAsJsonObject().get("guarantorName").getAsString());
		assertEquals("risk", array(data, "riskControlMeasureList").get(0).getAsJsonObject()
				.get("riskControlMeasureContent").getAsString());
		assertEquals(1, array(data, "mortgageList").size());
		assertEquals(upload + "m.jpg", array(data, "mortgageDocumentList").get(0).getAsJsonObject()
				.get("mortgageDocumentURL").getAsString());
		assertEquals(2, array(data, "projectDocumentList").size());
		assertEquals(9999, act("inquireProjectById", "projectId", "999").get("code").getAsInt());
	}

	private static JsonArray array(JsonObject data, String name) {
		return JsonParser.parseString(data.get(name).getAsString()).getAsJsonArray();
	}

	@Test
	void aFailingChildInsertLeavesNothing() throws Exception {
		// This test expects the 300-character mortgage document URL to make that child insert
		// fail.
		JsonObject answer = act("insertProject", "projectName", "Alpha", "projectDocumentList",
				"[{\"projectDocumentURL\":\"a.pdf\"}]", "mortgageContent", "house",
				"mortgageDocumentList", "[{\"mortgageDocumentURL\":\"" + "x".repeat(300) + "\"}]");
		assertEquals(9999, answer.get("code").getAsInt());
		// Every table must be empty, including project itself and the tables written before the
		// failing row, so the whole insert is undone as one unit.
		for (String table : List.of("project", "projectDocument", "mortgage", "mortgageDocument", "riskControlMeasure",
				"projectGuarantorRelation", "projectAccount")) {
			assertEquals(0, rows("select * from " + table).size(), table);
		}
	}

	@Test
	void updateProjectChangesTheProjectRelationAndDocuments() throws Exception {
		String id = insertProject("Alpha", "[{\"mortgageDocumentURL\":\"m.jpg\"}]");
		assertEquals(0, act("insertGuarantor", "guarantorName", "Other").get("code").getAsInt());
		String relationId = rows("select projectGuarantorRelationId r from projectGuarantorRelation").get(0).get("r");
		String riskId = rows("select riskControlMeasureId r from riskControlMeasure").get(0).get("r");
		String mortgageId = rows("select mortgageId r from mortgage").get(0).get("r");
		// These are the ids every update needs. The relation id is added separately, to show what
		// happens without it.
		String[] ids = { "projectId", id, "riskControlMeasureId", riskId, "mortgageId", mortgageId };
		// without the relation's id the act refuses and the project keeps its name
		assertEquals(9999, act("updateProject", concat(ids, "projectName", "Beta")).get("code").getAsInt());
		assertEquals("Alpha", rows("select projectName from project").get(0).get("projectName"));

		// Emptying mortgageDocument first means the check at the end sees only the rows this
		// update writes.
		sql("delete from mortgageDocument");
		JsonObject answer = act("updateProject", concat(ids, "projectName", "Beta", "projectGuarantorRelationId",
				relationId, "guarantorId", "2", "riskControlMeasureContent", "safer", "mortgageAmount", "800",
				"projectDocumentList", "[{\"projectDocumentURL\":\"c.pdf\"}]",
				"mortgageDocumentList", "[{\"mortgageDocumentURL\":\"n.jpg\"}]"));
		assertEquals(0, answer.get("code").getAsInt(), answer.toString());
		assertEquals("Beta", rows("select projectName from project").get(0).get("projectName"));
		// guarantorId 2 is the guarantor named Other, inserted above.
		assertEquals("2", rows("select guarantorId from projectGuarantorRelation").get(0).get("guarantorId"));
		assertEquals(List.of("safer"), column("select riskControlMeasureContent from riskControlMeasure"));
		assertEquals(List.of("800"), column("select mortgageAmount from mortgage"));
		// The update replaces the project's documents: a.pdf and b.pdf are gone and only c.pdf is
		// left.
		assertEquals(List.of("c.pdf"), rows("select projectDocumentURL u from projectDocument where projectId=?", id)
				.stream().map(r -> r.get("u")).toList());
		assertEquals(List.of("n.jpg"), rows("select mortgageDocumentURL u from mortgageDocument where mortgageId=?",
				mortgageId).stream().map(r -> r.get("u")).toList());
	}

	/**
	 * Joins two name/value arrays into a new array for act, leaving both arguments unchanged.
	 */
	private static String[] concat(String[] a, String... b) {
		String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	@Test
	void deleteProjectRemovesItsChildrenAndNoOtherProjects() throws Exception {
		String alpha = insertProject("Alpha", "[{\"mortgageDocumentURL\":\"m.jpg\"}]");
		String beta = insertProject("Beta", "[{\"mortgageDocumentURL\":\"n.jpg\"}]");
		assertEquals(0, act("deleteProject", "projectId", alpha).get("code").getAsInt());
		assertEquals(List.of(beta), rows("select projectId from project").stream().map(r -> r.get("projectId")).toList());
		// Alpha's projectAccount rows are not checked. Beta keeps two documents and one row in
		// each of the other child tables.
		for (String table : CHILDREN) {
			if (!table.equals("projectAccount")) {
				assertEquals(0, count(table, alpha), table);
			}
			assertEquals(table.equals("projectDocument") ? 2 : 1, count(table, beta), table);
		}
		// Only Beta's mortgage document remains, so the delete also follows Alpha's mortgage down
		// to mortgageDocument.
		assertEquals(List.of("n.jpg"), rows("select mortgageDocumentURL u from mortgageDocument").stream()
				.map(r -> r.get("u")).toList());
		assertEquals(9999, act("deleteProject", "projectId", alpha).get("code").getAsInt());
	}

	@Test
	void inquirePageProjectListFilters() throws Exception {
		// Writes the rows directly, with ids generated in the order Alpha one, Alpha two, Beta.
		sql("insert into project (projectName, projectCode, companyCredit, projectStatus, createTime) values "
				+ "('Alpha one','A1','AA',1,'2024-01-01'),('Alpha two','A2','B',2,'2024-02-01'),"
				+ "('Beta','B1','AA',1,'2024-03-01')");
		// With one row per page, the two Alpha matches give count 2, totalPage 2, and Alpha one on
		// page 1.
		JsonObject answer = act("inquirePageProjectList", "pageNo", "1", "pageCount", "1", "projectName", "Alpha");
		assertEquals(2, answer.get("count").getAsInt());
		assertEquals(2, answer.get("totalPage").getAsInt());
		assertEquals("Alpha one", answer.getAsJsonArray("dataList").get(0).getAsJsonObject().get("projectName")
				.getAsString());
		// The filters combine: credit AA and status 1 both hold only for A1 and B1.
		assertEquals(List.of("A1", "B1"), codes(firstPage("inquirePageProjectList",
				"companyCredit", "AA", "projectStatus", "1")));
		// Both date bounds are inclusive. Beta, created exactly on 2024-03-01, is kept, while
		// Alpha one (01-01) falls before the start.
		assertEquals(List.of("A2", "B1"), codes(firstPage("inquirePageProjectList",
				"startDateTime", "2024-01-15 00:00:00", "endDateTime", "2024-03-01 00:00:00")));
		assertEquals(List.of("B1"), codes(firstPage("inquirePageProjectList",
				"projectCode", "B1")));
		assertEquals(1, firstPage("inquirePageProjectList", "projectName", "Gamma")
				.get("code").getAsInt());
	}

	private static List<String> codes(JsonObject answer) {
		return values(answer.getAsJsonArray("dataList"), "projectCode");
	}

	@Test
	void guarantorIsInsertedAndUpdatedWithItsDocumentsReplaced() throws Exception {
		// guarantorDocuments is a JSON array, and each element becomes one guarantorDocument row.
		assertEquals(0, act("insertGuarantor", "guarantorName", "Gua", "guarantorDesc", "d", "guarantorDocuments",
				"[{\"name\":\"a\"},{\"name\":\"b\"}]").get("code").getAsInt());
		String id = rows("select guarantorId from guarantor where guarantorName='Gua'").get(0).get("guarantorId");
		assertEquals(2, rows("select * from guarantorDocument where guarantorId=?", id).size());

		// The update replaces the documents: there are two before it and one after it.
		assertEquals(0, act("updateGuarantor", "guarantorId", id, "guarantorName", "Gub", "guarantorDocuments",
				"[{\"name\":\"c\"}]").get("code").getAsInt());
		assertEquals("Gub", rows("select guarantorName from guarantor").get(0).get("guarantorName"));
		assertEquals(1, rows("select * from guarantorDocument where guarantorId=?", id).size());
		// A missing guarantor gives 9999, and its empty document list deletes nothing, so the
		// earlier document row remains.
		assertEquals(9999, act("updateGuarantor", "guarantorId", "99", "guarantorDocuments", "[]").get("code").getAsInt());
		assertEquals(1, rows("select * from guarantorDocument").size());
	}
}
