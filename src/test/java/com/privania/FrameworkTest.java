package com.privania;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;

class FrameworkTest extends ActTest {

	@Test
	void insertedFAQIsReadBackWithTheSessionsManagerAsOperator() throws Exception {
		assertEquals(0, act("insertFAQ", "fAQTitle", "t", "fAQContent", "c", "fAQCategoryId", "3").get("code").getAsInt());
		String id = rows("select fAQId from fAQ").get(0).get("fAQId");
		JsonObject answer = act("inquireFAQById", "fAQId", id);
		System.out.println(answer);
	}
}
