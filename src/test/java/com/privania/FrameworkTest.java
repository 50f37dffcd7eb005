/*
 * Tests the in-process request path shared by all acts: login, session and parameter checks,
 * dispatch to an act, and rollback when a SQL error follows an insert. Each refused request
 * answers its own error code, and the table row counts show that nothing was written.
 */
package com.privania;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

/** One request through the in-process entry: sign-in, checks, the transaction and the answer. */
class FrameworkTest extends ActTest {

	@Test
	void loginGivesASessionOnlyForTheRightPassword() {
		// The base class has already signed in, so a session is present before any test body runs.
		assertFalse(session.isEmpty());
		JsonObject refused = raw("login", "managerName", "admin", "managerPassword", "wrong");
		// A wrong password answers 1008 with no session in the answer.
		assertEquals(1008, refused.get("code").getAsInt());
		assertFalse(refused.has("session"));
	}

	@Test
	void requestsFailingTheChecksGetTheirErrorAndChangeNothing() throws Exception {
		// 1002 is expected both with no session and with an unknown one.
		assertEquals(1002, raw("insertFAQ", "encryptType", "1", "fAQTitle", "t", "fAQContent", "c", "fAQCategoryId", "3")
				.get("code").getAsInt());
		assertEquals(1002, raw("insertFAQ", "session", "no-such-session", "encryptType", "1", "fAQTitle", "t",
				"fAQContent", "c", "fAQCategoryId", "3").get("code").getAsInt());
		// An empty value counts as missing: 1003, and the message names the field.
		JsonObject missing = act("insertFAQ", "fAQTitle", "t", "fAQContent", "", "fAQCategoryId", "3");
		assertEquals(1003, missing.get("code").getAsInt());
		assertTrue(missing.get("message").getAsString().contains("fAQContent"));
		JsonObject wrongType = act("insertFAQ", "fAQTitle", "t", "fAQContent", "c", "fAQCategoryId", "three");
		assertEquals(1004, wrongType.get("code").getAsInt());
		assertTrue(wrongType.get("message").getAsString().contains("fAQCategoryId"));
		// Month 13 is not a valid date, so the datetime check fails with 1004, like the
		// non-numeric category id above.
		assertEquals(1004, act("insertFAQ", "fAQTitle", "t", "fAQContent", "c", "fAQCategoryId", "3",
				"effectiveEndTime", "2026-13-01").get("code").getAsInt());
		// A title past the field's length limit also answers 1004.
		assertEquals(1004, act("insertFAQ", "fAQTitle", "a title longer than its thirty-six characters", "fAQContent",
				"c", "fAQCategoryId", "3").get("code").getAsInt());
		assertEquals(1001, act("noSuchAct").get("code").getAsInt());
		// None of the refused requests left a row in fAQ.
		assertEquals("0", rows("select count(*) n from fAQ").get(0).get("n"));
	}

	@Test
	void anSqlErrorAfterAnInsertRollsTheInsertBack() throws Exception {
		// Two documents: the first is short, and the second has a 300-character URL that the
		// insert is expected to fail on.
		JsonObject answer = act("insertGuarantor", "guarantorName", "g", "guarantorDocuments",
				"[{\"guarantorDocumentURL\":\"a.pdf\"},{\"guarantorDocumentURL\":\"" + "x".repeat(300) + "\"}]");
		assertEquals(9999, answer.get("code").getAsInt());
		// The guarantor row and the first document, both written before the failure, are gone, so
		// the whole request ran in one transaction.
		assertEquals("0", rows("select count(*) n from guarantor").get(0).get("n"));
		assertEquals("0", rows("select count(*) n from guarantorDocument").get(0).get("n"));
	}
}
