/*
 * Exercises project questions and their answers. questions writes three top-level questions with
 * superId -1 and type 1. The insert act adds an answer under one of them. The read acts return
 * each question with its answers as a JSON string, which the answers helper parses. Reads go
 * through raw with encryptType "1" instead of act.
 */
package com.privania;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class BusinessCommentActsTest extends ActTest {

	/** Questions from the users' app: two on project 1, one on project 2. */
	private void questions() throws Exception {
		sql("insert into projectComment (projectCommentId, projectCommentContent, projectId, projectCommentType, superId,"
				+ " userId, userName, createTime, proccessStatus) values (1,'q1',1,1,-1,7,'ann','2024-01-01',1),"
				+ "(2,'q2',1,1,-1,7,'ann','2024-01-02',1),(3,'q3',2,1,-1,8,'bob','2024-01-03',1)");
	}

	@Test
	void insertProjectCommentAnswersAnExistingQuestionOfTheProject() throws Exception {
		questions();
		// The answer is expected to take type 2 and the question's project. Its operator fields
		// come out as 1 and admin, though neither is passed.
		JsonObject answer = act("insertProjectComment", "projectId", "1", "superId", "1", "projectCommentContent", "a1",
				"proccessStatus", "0");
		assertEquals(0, answer.get("code").getAsInt(), answer.toString());
		Map<String, String> row = rows("select * from projectComment where superId=1").get(0);
		assertEquals("a1", row.get("projectCommentContent"));
		assertEquals("2", row.get("projectCommentType"));
		assertEquals("1", row.get("projectId"));
		assertEquals("1", row.get("operatorId"));
		assertEquals("admin", row.get("operatorName"));
		// a question that does not exist, or belongs to another project, is refused
		assertEquals(5000, act("insertProjectComment", "projectId", "1", "superId", "9", "projectCommentContent", "x")
				.get("code").getAsInt());
		// Question 3 exists but belongs to project 2, so answering it under project 1 is refused
		// with the same code 5000 as a missing question.
		assertEquals(5000, act("insertProjectComment", "projectId", "1", "superId", "3", "projectCommentContent", "x")
				.get("code").getAsInt());
		// The count is three questions plus the one accepted answer, which shows that the two
		// refusals wrote nothing.
		assertEquals(4, rows("select * from projectComment").size());
	}

	@Test
	void commentsAreReadWithTheirAnswersWithoutLogin() throws Exception {
		questions();
		// Writes an answer to question 1 straight into the table, so the read acts have one to
		// nest.
		sql("insert into projectComment (projectCommentContent, projectId, projectCommentType, superId, createTime)"
				+ " values ('a1',1,2,1,'2024-01-05')");

		JsonObject data = raw("inquireProjectCommentById", "encryptType", "1", "projectCommentId", "1")
				.getAsJsonObject("data");
		assertEquals("q1", data.get("projectCommentContent").getAsString());
		assertEquals("a1", answers(data.get("answers").getAsString()).get(0).getAsJsonObject()
				.get("projectCommentContent").getAsString());
		assertEquals(9999, raw("inquireProjectCommentById", "encryptType", "1", "projectCommentId", "99").get("code")
				.getAsInt());

		JsonArray list = raw("inquireProjectCommentList", "encryptType", "1", "projectId", "1")
				.getAsJsonArray("projectCommentList");
		// The list holds only questions. The answer row also has projectId 1, but it appears
		// nested under q1 instead of in the list.
		assertEquals(List.of("q1", "q2"), values(list, "projectCommentContent"));
		assertEquals(1, answers(list.get(0).getAsJsonObject().get("answers").getAsString()).size());
		assertEquals(0, answers(list.get(1).getAsJsonObject().get("answers").getAsString()).size());

		// There are two questions and one per page, so count is 2, totalPage is 2, and page 2 is
		// q2.
		JsonObject page = raw("inquirePageProjectCommentList", "encryptType", "1", "projectId", "1", "pageNo", "2",
				"pageCount", "1");
		assertEquals(2, page.get("count").getAsInt());
		assertEquals(2, page.get("totalPage").getAsInt());
		assertEquals(List.of("q2"), values(page.getAsJsonArray("projectCommentList"), "projectCommentContent"));
		// Project 5 has no comments, which gives code 1.
		assertEquals(1, raw("inquirePageProjectCommentList", "encryptType", "1", "projectId", "5", "pageNo", "1",
				"pageCount", "9").get("code").getAsInt());
	}

	/**
	 * Nested lists come back as JSON text inside the answer and need a second parse.
	 */
	private static JsonArray answers(String json) {
		return JsonParser.parseString(json).getAsJsonArray();
	}
}
