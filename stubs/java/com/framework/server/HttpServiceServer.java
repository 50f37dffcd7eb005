/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers:
 * its HTTP side on the JDK's built-in server. POST / with a form body; the act's parameters come as
 * plain fields, as AES field "data", or as plain fields signed by "sign", as the act declares.
 */
package com.framework.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.framework.annotation.ServiceConfig;
import com.framework.enumeration.CryptEnum;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class HttpServiceServer {
	private final ServiceDispatcher dispatcher;
	private final Properties settings;
	private final SecretKeySpec aesKey;
	private HttpServer server;

	public HttpServiceServer(Properties settings) {
		this.settings = settings;
		this.dispatcher = new ServiceDispatcher(settings);
		this.aesKey = new SecretKeySpec(settings.getProperty("aes.key").getBytes(StandardCharsets.UTF_8), "AES");
	}

	/** Starts serving on the port of the settings (0: a free one) and gives the port. */
	public int start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(Integer.parseInt(settings.getProperty("http.port"))), 0);
		server.createContext("/", this::exchange);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void exchange(HttpExchange exchange) throws IOException {
		Map<String, String[]> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String act = form.containsKey("act") ? form.remove("act")[0] : "";
		ServiceConfig config = dispatcher.config(act);
		String answer;
		try {
			answer = dispatcher.handle(act, config == null ? form : decode(config.requestEncrypt(), form));
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			answer = ServiceDispatcher.error(ServiceDispatcher.BAD_REQUEST, "请求无法解密或签名不符");
		}
		if (config != null && config.responseEncrypt() == CryptEnum.AES) {
			answer = encrypt(answer);
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The act's parameters from the form, as its requestEncrypt says. */
	private Map<String, String[]> decode(CryptEnum crypt, Map<String, String[]> form) throws GeneralSecurityException {
		if (crypt == CryptEnum.AES) {
			String[] data = form.getOrDefault("data", new String[] { "" });
			return parse(new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data[0])), StandardCharsets.UTF_8));
		}
		if (crypt == CryptEnum.SIGN) {
			String[] sign = form.remove("sign");
			if (sign == null || !sign[0].equals(sign(form))) {
				throw new GeneralSecurityException("sign does not match");
			}
		}
		return form;
	}

	/** Lowercase hex MD5 of the parameters sorted by name as name=value joined by &, then the sign key. */
	private String sign(Map<String, String[]> parameters) throws GeneralSecurityException {
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String[]> entry : new TreeMap<String, String[]>(parameters).entrySet()) {
			for (String value : entry.getValue()) {
				pairs.add(entry.getKey() + "=" + value);
			}
		}
		String text = String.join("&", pairs) + settings.getProperty("sign.key");
		return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	private Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, aesKey);
		return cipher;
	}

	private String encrypt(String text) {
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A url-encoded string as each name's values, in order. */
	private static Map<String, String[]> parse(String text) {
		Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
		for (String pair : text.split("&")) {
			if (!pair.isEmpty()) {
				int at = pair.indexOf('=');
				String name = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8);
				String value = at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8);
				values.computeIfAbsent(name, n -> new ArrayList<String>()).add(value);
			}
		}
		Map<String, String[]> form = new LinkedHashMap<String, String[]>();
		values.forEach((name, list) -> form.put(name, list.toArray(new String[0])));
		return form;
	}
}
