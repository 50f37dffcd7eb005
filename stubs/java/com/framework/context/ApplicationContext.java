/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers.
 */
package com.framework.context;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.framework.entity.dao.EntityDao;
import com.framework.entity.pojo.Entity;

/**
 * What an act sees of its request, and where it puts its answer. CTX is shared by all acts; the
 * state of the request that the current thread serves is held per thread.
 */
public class ApplicationContext {
	public static final ApplicationContext CTX = new ApplicationContext();

	public static final int SUCCESS = 0;
	public static final int NO_DATA = 1;

	private final ThreadLocal<Request> current = new ThreadLocal<Request>();

	/** The state of one request: its parameters, user, connection and answer. */
	public static class Request {
		final Connection connection;
		final Map<String, String[]> batchParameters;
		final Map<String, String> simpleParameters = new HashMap<String, String>();
		final long userId;
		final String userName;
		final String uploadURL;
		final List<String> returnParameters;
		final Map<String, Object> answer = new LinkedHashMap<String, Object>();

		public Request(Connection connection, Map<String, String[]> parameters, long userId, String userName,
				String uploadURL, String[] returnParameters) {
			this.connection = connection;
			this.batchParameters = parameters;
			for (Map.Entry<String, String[]> entry : parameters.entrySet()) {
				simpleParameters.put(entry.getKey(), entry.getValue()[0]);
			}
			this.userId = userId;
			this.userName = userName;
			this.uploadURL = uploadURL;
			this.returnParameters = Arrays.asList(returnParameters);
			answer.put("code", SUCCESS);
			answer.put("message", "成功");
		}

		/** The answer: code, message and what the act set. */
		public Map<String, Object> getAnswer() {
			return answer;
		}
	}

	public void begin(Request request) {
		current.set(request);
	}

	public void end() {
		current.remove();
	}

	private Request request() {
		return current.get();
	}

	public Connection getConnection() {
		return request().connection;
	}

	public Map<String, String> getSimpleMapParameters() {
		return request().simpleParameters;
	}

	public Map<String, String[]> getBatchMapParameters() {
		return request().batchParameters;
	}

	public long getUserId() {
		return request().userId;
	}

	public String getUserName() {
		return request().userName;
	}

	public String getUploadURL() {
		return request().uploadURL;
	}

	/** The DAO of the table of that name; raw, as the acts assign it to their entity's. */
	@SuppressWarnings("rawtypes")
	public EntityDao getEntityDAO(String name) {
		return new EntityDao<Entity>(this, name);
	}

	public void success() {
		setCode(SUCCESS, "成功");
	}

	public void noData() {
		setCode(NO_DATA, "无数据");
	}

	public void fail(int code) {
		setCode(code, "操作失败");
	}

	private void setCode(int code, String message) {
		request().answer.put("code", code);
		request().answer.put("message", message);
	}

	public void setEntityData(Entity entity) {
		request().answer.put("data", returned(entity));
	}

	public void setEntityList(List<? extends Entity> entityList) {
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>(entityList.size());
		for (Entity entity : entityList) {
			dataList.add(returned(entity));
		}
		request().answer.put("dataList", dataList);
	}

	/** The entity's fields, limited to the act's returnParameters when it names any. */
	private Map<String, String> returned(Entity entity) {
		Map<String, String> map = entity.toMap();
		if (!request().returnParameters.isEmpty()) {
			map.keySet().retainAll(request().returnParameters);
		}
		return map;
	}

	public void setMapData(Map<String, String> mapData) {
		request().answer.put("data", mapData);
	}

	public void setListMapData(Map<String, ?> listMapData) {
		request().answer.putAll(listMapData);
	}

	public void setCount(int count) {
		request().answer.put("count", count);
	}

	public void setTotalPage(int totalPage) {
		request().answer.put("totalPage", totalPage);
	}
}
