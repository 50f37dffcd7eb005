/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers:
 * runs one act in-process, from its name and decoded parameters to its JSON answer. It also stands in
 * for the product's sign-in service with the plain act "login".
 */
package com.framework.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.framework.annotation.Field;
import com.framework.annotation.ServiceConfig;
import com.framework.context.ApplicationContext;
import com.framework.enumeration.LoginEnum;
import com.framework.exception.RollBackException;
import com.framework.service.api.Service;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ServiceDispatcher {
	public static final int UNKNOWN_ACT = 1001;
	public static final int NOT_LOGGED_IN = 1002;
	public static final int MISSING_PARAMETER = 1003;
	public static final int WRONG_PARAMETER = 1004;
	public static final int BAD_REQUEST = 1005;
	public static final int LOGIN_REFUSED = 1008;

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private record Session(long managerId, String managerName) {
	}

	private final Map<String, Class<? extends Service>> services = new HashMap<String, Class<? extends Service>>();
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Properties settings;

	/** Maps each registered service's act to its class. */
	public ServiceDispatcher(Properties settings) {
		this.settings = settings;
		ServiceLoader.load(Service.class).stream()
				.forEach(provider -> services.put(provider.type().getAnnotation(ServiceConfig.class).act(), provider.type()));
	}

	/** The act's declaration, or null for an unknown act. */
	public ServiceConfig config(String act) {
		Class<? extends Service> service = services.get(act);
		return service == null ? null : service.getAnnotation(ServiceConfig.class);
	}

	/** Runs the act on its parameters (every value of each name) and gives the JSON answer. */
	public String handle(String act, Map<String, String[]> parameters) {
		if ("login".equals(act)) {
			return login(parameters);
		}
		ServiceConfig config = config(act);
		if (config == null) {
			return error(UNKNOWN_ACT, "未知的act: " + act);
		}
		Session session = null;
		if (config.requireLogin() == LoginEnum.REQUIRE) {
			String[] token = parameters.get("session");
			session = token == null ? null : sessions.get(token[0]);
			if (session == null) {
				return error(NOT_LOGGED_IN, "未登录");
			}
		}
		for (String name : config.importantParameters()) {
			String[] values = parameters.get(name);
			if (values == null || values[0] == null || values[0].isEmpty()) {
				return error(MISSING_PARAMETER, "缺少参数: " + name);
			}
		}
		for (Field field : config.validateParameters()) {
			for (String value : parameters.getOrDefault(field.fieldName(), new String[0])) {
				if (value != null && !value.isEmpty() && !field.fieldType().fits(value)) {
					return error(WRONG_PARAMETER, "参数格式错误: " + field.fieldName());
				}
			}
		}
		try (Connection connection = connect()) {
			connection.setAutoCommit(false);
			ApplicationContext.Request request = new ApplicationContext.Request(connection, parameters,
					session == null ? 0 : session.managerId(), session == null ? null : session.managerName(),
					settings.getProperty("upload.url"), config.returnParameters());
			ApplicationContext.CTX.begin(request);
			try {
				services.get(act).getDeclaredConstructor().newInstance().execute();
				connection.commit();
				return GSON.toJson(request.getAnswer());
			} catch (RollBackException e) {
				connection.rollback();
				return error(e.getCode(), e.getMessage());
			} catch (Exception e) {
				connection.rollback();
				return error(RollBackException.FAILURE, String.valueOf(e.getMessage()));
			} finally {
				ApplicationContext.CTX.end();
			}
		} catch (SQLException e) {
			return error(RollBackException.FAILURE, e.getMessage());
		}
	}

	/** Checks the manager's name and password and answers a new session token. */
	private String login(Map<String, String[]> parameters) {
		String[] name = parameters.getOrDefault("managerName", new String[] { "" });
		String[] password = parameters.getOrDefault("managerPassword", new String[] { "" });
		try (Connection connection = connect();
				PreparedStatement statement = connection.prepareStatement(
						"select managerId, managerName from manager where managerName=? and managerPassword=?")) {
			statement.setString(1, name[0]);
			statement.setString(2, password[0]);
			try (ResultSet resultSet = statement.executeQuery()) {
				if (!resultSet.next()) {
					return error(LOGIN_REFUSED, "用户名或密码错误");
				}
				String token = UUID.randomUUID().toString();
				sessions.put(token, new Session(resultSet.getLong(1), resultSet.getString(2)));
				Map<String, Object> answer = answer(ApplicationContext.SUCCESS, "成功");
				answer.put("session", token);
				return GSON.toJson(answer);
			}
		} catch (SQLException e) {
			return error(RollBackException.FAILURE, e.getMessage());
		}
	}

	private Connection connect() throws SQLException {
		return DriverManager.getConnection(settings.getProperty("jdbc.url"), settings.getProperty("jdbc.user"),
				settings.getProperty("jdbc.password"));
	}

	public static String error(int code, String message) {
		return GSON.toJson(answer(code, message));
	}

	private static Map<String, Object> answer(int code, String message) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("code", code);
		answer.put("message", message);
		return answer;
	}
}
