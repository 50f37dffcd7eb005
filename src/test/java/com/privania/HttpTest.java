/*
 * Drives acts over HTTP against a server started on a free port before each test and stopped after
 * it. Requests are form-encoded POSTs. Encrypted acts carry their whole parameter string
 * AES-encrypted, Base64-encoded and URL-encoded as data, and their answers come back as Base64
 * ciphertext. Signed acts carry an MD5 of their parameters plus the settings' key. The session
 * from an HTTP login replaces the base class's session for the test.
 */
package com.privania;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.framework.server.HttpServiceServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Acts over HTTP against the started server, as a client sends them on the wire. */
class HttpTest extends ActTest {
	private HttpServiceServer server;
	private int port;

	@BeforeEach
	void startServer() throws Exception {
		// Port 0 lets the system choose a free port; start returns the one actually bound, and it
		// is kept for send.
		settings.setProperty("http.port", "0");
		server = new HttpServiceServer(settings);
		port = server.start();
		// Login goes as a plain form with no data wrapper.
		session = post("act=login&managerName=admin&managerPassword=admin123").get("session").getAsString();
	}

	@AfterEach
	void stopServer() {
		server.stop();
	}

	@Test
	void aesRequestsAndAesAnswers() throws Exception {
		// The title is URL-encoded inside the plaintext so its ampersand is not read as a
		// parameter separator once the server decrypts it.
		String insert = "session=" + session + "&encryptType=1&fAQTitle=" + URLEncoder.encode("问题 & 答", StandardCharsets.UTF_8)
				+ "&fAQContent=c&fAQCategoryId=3";
		// The server's answer to this insert is read as plain JSON with post.
		assertEquals(0, post("act=insertFAQ&data=" + encode(aes(Cipher.ENCRYPT_MODE, insert))).get("code").getAsInt());
		// The page answer is AES ciphertext, not JSON, so it is fetched raw with send and
		// decrypted before parsing.
		String answer = send("act=inquirePageFAQList&data="
				+ encode(aes(Cipher.ENCRYPT_MODE, "session=" + session + "&encryptType=1&pageNo=1&pageCount=10")));
		JsonObject page = JsonParser.parseString(aes(Cipher.DECRYPT_MODE, answer)).getAsJsonObject();
		assertEquals("问题 & 答", page.getAsJsonArray("dataList").get(0).getAsJsonObject().get("fAQTitle").getAsString());
		// Data that does not decrypt under the key, or a malformed data value, answers 1005.
		assertEquals(1005, post("act=insertFAQ&data=" + encode("bm90IGVuY3J5cHRlZA==")).get("code").getAsInt());
		assertEquals(1005, post("act=insertFAQ&data=%25%25").get("code").getAsInt());
		assertEquals(1001, post("act=noSuchAct").get("code").getAsInt());
		// Only the one good insert reached the table.
		assertEquals("1", rows("select count(*) n from fAQ").get(0).get("n"));
	}

	@Test
	void signedActsAnswerOnlyAGoodSign() throws Exception {
		sql("insert into projectComment (projectCommentContent, projectId, superId) values ('asked', 7, -1)");
		String parameters = "encryptType=1&projectId=7";
		// The sign is the lowercase hex MD5 of the exact parameter string followed by sign.key.
		String sign = HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
				.digest((parameters + settings.getProperty("sign.key")).getBytes(StandardCharsets.UTF_8)));
		JsonObject good = post("act=inquireProjectCommentList&" + parameters + "&sign=" + sign);
		assertEquals("asked", good.getAsJsonArray("projectCommentList").get(0).getAsJsonObject()
				.get("projectCommentContent").getAsString());
		// A sign made for projectId=7 does not match projectId=8, and a request without a sign is
		// refused the same way, with 1005.
		assertEquals(1005, post("act=inquireProjectCommentList&encryptType=1&projectId=8&sign=" + sign).get("code").getAsInt());
		assertEquals(1005, post("act=inquireProjectCommentList&" + parameters).get("code").getAsInt());
	}

	@Test
	void batchActsTakeEveryValueOfAName() throws Exception {
		// Three log rows, expected to get ids 1, 2 and 3.
		for (int i = 0; i < 3; i++) {
			sql("insert into operationLog (operatorName) values ('log')");
		}
		// The same name is repeated; the batch act takes all of its values, not just the first.
		String request = "session=" + session + "&encryptType=1&operationLogId=1&operationLogId=3";
		assertEquals(0, post("act=deleteOperationLog&data=" + encode(aes(Cipher.ENCRYPT_MODE, request))).get("code").getAsInt());
		List<String> left = new ArrayList<String>();
		rows("select operationLogId from operationLog").forEach(row -> left.add(row.get("operationLogId")));
		// Ids 1 and 3 were deleted, so only 2 is left.
		assertEquals(List.of("2"), left);
	}

	private JsonObject post(String body) throws Exception {
		return JsonParser.parseString(send(body)).getAsJsonObject();
	}

	private String send(String body) throws Exception {
		// POST to the server root with a form-encoded body; the form is written by each caller and
		// sent as is.
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build();
		// A new client is built for each request, and the body is returned as text.
		return HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	/** AES/ECB/PKCS5Padding with the settings' key: text to Base64, or Base64 back to text. */
	private String aes(int mode, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The settings' aes.key is used as raw UTF-8 bytes, so it must be 16, 24 or 32 bytes long
		// or init throws.
		cipher.init(mode, new SecretKeySpec(settings.getProperty("aes.key").getBytes(StandardCharsets.UTF_8), "AES"));
		// Encrypt returns Base64 of the ciphertext; decrypt takes Base64 and returns UTF-8 text.
		return mode == Cipher.ENCRYPT_MODE
				? Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
				: new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}
}
