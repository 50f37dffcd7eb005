package com.privania;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeEach;

import com.framework.server.ServiceDispatcher;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Base of the tests: a fresh database from schema.sql, the in-process entry and a logged-in session. */
public abstract class ActTest {
	protected Properties settings;
	protected ServiceDispatcher dispatcher;
	protected String session;

	@BeforeEach
	void resetDatabase() throws Exception {
		settings = Application.settings();
		try (Connection connection = connect("?allowMultiQueries=true")) {
			connection.createStatement().execute(Files.readString(Paths.get("src/main/resources/schema.sql"),
					StandardCharsets.UTF_8));
		}
		dispatcher = new ServiceDispatcher(settings);
		session = raw("login", "managerName", "admin", "managerPassword", "admin123").get("session").getAsString();
	}

	/** Calls the act as the logged-in manager; pairs are name, value, name, value... */
	protected JsonObject act(String act, String... pairs) {
		List<String> all = new ArrayList<String>(List.of("session", session, "encryptType", "1"));
		all.addAll(List.of(pairs));
		return raw(act, all.toArray(new String[0]));
	}

	/** Calls a paged act for its first page of nine; filters are name, value, name, value... */
	protected JsonObject firstPage(String act, String... filters) {
		List<String> all = new ArrayList<String>(List.of("pageNo", "1", "pageCount", "9"));
		all.addAll(List.of(filters));
		return act(act, all.toArray(new String[0]));
	}

	/** Calls the act with just these parameters; a name given twice keeps both values. */
	protected JsonObject raw(String act, String... pairs) {
		Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
		for (int i = 0; i < pairs.length; i += 2) {
			String[] old = parameters.getOrDefault(pairs[i], new String[0]);
			String[] values = java.util.Arrays.copyOf(old, old.length + 1);
			values[old.length] = pairs[i + 1];
			parameters.put(pairs[i], values);
		}
		return JsonParser.parseString(dispatcher.handle(act, parameters)).getAsJsonObject();
	}

	/** Runs SQL with the values bound in order. */
	protected void sql(String sql, Object... values) throws Exception {
		try (Connection connection = connect(""); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			statement.execute();
		}
	}

	/** The rows of a query, each as column label to text. */
	protected List<Map<String, String>> rows(String sql, Object... values) throws Exception {
		try (Connection connection = connect(""); PreparedStatement statement = connection.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					Map<String, String> row = new LinkedHashMap<String, String>();
					for (int c = 1; c <= resultSet.getMetaData().getColumnCount(); c++) {
						row.put(resultSet.getMetaData().getColumnLabel(c), resultSet.getString(c));
					}
					rows.add(row);
				}
			}
			return rows;
		}
	}

	/** The first column of a query's rows, as text. */
	protected List<String> column(String sql, Object... values) throws Exception {
		return rows(sql, values).stream().map(row -> row.values().iterator().next()).toList();
	}

	/** The text of the named member of each object in the list, in order. */
	protected static List<String> values(JsonArray list, String name) {
		return list.asList().stream().map(e -> e.getAsJsonObject().get(name).getAsString()).toList();
	}

	private Connection connect(String options) throws Exception {
		return DriverManager.getConnection(settings.getProperty("jdbc.url") + options, settings.getProperty("jdbc.user"),
				settings.getProperty("jdbc.password"));
	}
}
