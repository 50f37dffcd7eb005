/*
 * Stand-in for the maker's in-house framework (not served by any registry), written from its callers:
 * the rows of one table as entities, over the request's JDBC connection (MariaDB).
 */
package com.framework.entity.dao;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.framework.context.ApplicationContext;
import com.framework.entity.condition.Condition;
import com.framework.entity.condition.Order;
import com.framework.entity.enumeration.ConditionTypeEnum;
import com.framework.entity.pojo.Entity;
import com.framework.entity.pojo.PageModel;
import com.framework.entity.pojo.PrimaryKey;

public class EntityDao<T extends Entity> {
	private static final Map<String, String> KEYS = new ConcurrentHashMap<String, String>();

	private final ApplicationContext context;
	private final String table;
	private final Class<T> entityClass;
	private final Map<String, Field> fields = new LinkedHashMap<String, Field>();

	/** The table is the name as written; the entity is com.privania.entity. + the name capitalized. */
	@SuppressWarnings("unchecked")
	public EntityDao(ApplicationContext context, String name) {
		this.context = context;
		this.table = name;
		try {
			this.entityClass = (Class<T>) Class
					.forName("com.privania.entity." + Character.toUpperCase(name.charAt(0)) + name.substring(1));
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException("no entity for " + name, e);
		}
		for (Field field : entityClass.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				fields.put(field.getName(), field);
			}
		}
	}

	/** Inserts the entity's fields found in the map; the database makes the key. */
	public T insert(Map<String, String> map) {
		Map<String, Object> found = fieldValues(map);
		List<Object> values = new ArrayList<Object>(found.values());
		String sql = "insert into `" + table + "` (" + String.join(",", quoted(found.keySet(), "")) + ") values ("
				+ String.join(",", java.util.Collections.nCopies(found.size(), "?")) + ")";
		try (PreparedStatement statement = connection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
			bind(statement, values);
			if (statement.executeUpdate() == 0) {
				return null;
			}
			try (ResultSet keys = statement.getGeneratedKeys()) {
				keys.next();
				return inqurieByKey(primaryKey(keys.getString(1)));
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** Sets every field found in the map on the row whose key the map holds. */
	public T update(Map<String, String> map) {
		String key = keyName();
		Map<String, Object> found = fieldValues(map);
		List<Object> values = new ArrayList<Object>(found.values());
		PrimaryKey primaryKey = primaryKey(map.get(key));
		if (!found.isEmpty()) {
			values.add(map.get(key));
			execute("update `" + table + "` set " + String.join(",", quoted(found.keySet(), "=?")) + " where `" + key + "`=?",
					values);
		}
		return inqurieByKey(primaryKey);
	}

	public boolean delete(PrimaryKey primaryKey) {
		List<Object> values = new ArrayList<Object>();
		return execute("delete from `" + table + "`" + where(primaryKey, values), values) > 0;
	}

	public T inqurieByKey(PrimaryKey primaryKey) {
		List<Object> values = new ArrayList<Object>();
		List<T> rows = query("select * from `" + table + "`" + where(primaryKey, values), values);
		return rows.isEmpty() ? null : rows.get(0);
	}

	public List<T> inquireByCondition(List<Condition> conditions) {
		return inquireByCondition(conditions, new ArrayList<Order>(0));
	}

	public List<T> inquireByCondition(List<Condition> conditions, List<Order> orders) {
		List<Object> values = new ArrayList<Object>();
		return query("select * from `" + table + "`" + where(conditions, values) + orderBy(orders), values);
	}

	public List<PrimaryKey> inquireKeyByCondition(List<Condition> conditions) {
		String key = keyName();
		List<PrimaryKey> keys = new ArrayList<PrimaryKey>();
		for (T entity : inquireByCondition(conditions)) {
			keys.add(primaryKey(entity.toMap().get(key)));
		}
		return keys;
	}

	public PageModel<T> inquirePageByCondition(List<Condition> conditions, int pageNo, int pageCount) {
		return inquirePageByCondition(conditions, pageNo, pageCount, new ArrayList<Order>(0));
	}

	/** One page of the matching rows; pageNo counts from 1. */
	public PageModel<T> inquirePageByCondition(List<Condition> conditions, int pageNo, int pageCount,
			List<Order> orders) {
		List<Object> values = new ArrayList<Object>();
		String where = where(conditions, values);
		int totalCount = Integer.parseInt(queryMaps("select count(*) from `" + table + "`" + where, values).get(0)
				.values().iterator().next());
		values.add(Math.max(pageNo - 1, 0) * pageCount);
		values.add(pageCount);
		List<T> dataList = query("select * from `" + table + "`" + where + orderBy(orders) + " limit ?,?", values);
		return new PageModel<T>(dataList, totalCount, pageCount);
	}

	/** Runs the SQL with the values bound in order; true when it ran. */
	public boolean executeUpdateBySql(String[] tables, String sql, String[] values, Map<String, String> parameters) {
		execute(sql, new ArrayList<Object>(java.util.Arrays.asList(values)));
		return true;
	}

	/** Runs the query with parameters.get(name) bound for each name in order; rows by column label. */
	public List<Map<String, String>> executeQueryBySql(String[] tables, String sql, String[] parameterNames,
			Map<String, String> parameters) {
		List<Object> values = new ArrayList<Object>();
		for (String name : parameterNames) {
			values.add(parameters.get(name));
		}
		return queryMaps(sql, values);
	}

	/** The next value of the sequence, as text. */
	public String seqValue(String name) {
		return queryMaps("select nextval(`" + name + "`)", new ArrayList<Object>()).get(0).values().iterator().next();
	}

	private Connection connection() {
		return context.getConnection();
	}

	/** The name of the table's primary key column. */
	private String keyName() {
		return KEYS.computeIfAbsent(table, t -> {
			try (ResultSet keys = connection().getMetaData().getPrimaryKeys(connection().getCatalog(), null, t)) {
				keys.next();
				return keys.getString("COLUMN_NAME");
			} catch (SQLException e) {
				throw new IllegalStateException("no primary key for " + t, e);
			}
		});
	}

	private PrimaryKey primaryKey(String value) {
		PrimaryKey primaryKey = new PrimaryKey();
		primaryKey.putKeyField(keyName(), value);
		return primaryKey;
	}

	/** The entity's fields found in the map, but the key; an empty string for a non-text field is NULL. */
	private Map<String, Object> fieldValues(Map<String, String> map) {
		Map<String, Object> found = new LinkedHashMap<String, Object>();
		for (Field field : fields.values()) {
			String value = map.get(field.getName());
			if (!field.getName().equals(keyName()) && map.containsKey(field.getName())) {
				found.put(field.getName(), value != null && value.isEmpty() && field.getType() != String.class ? null : value);
			}
		}
		return found;
	}

	private static List<String> quoted(java.util.Collection<String> names, String suffix) {
		return names.stream().map(name -> "`" + name + "`" + suffix).collect(java.util.stream.Collectors.toList());
	}

	private static String where(PrimaryKey primaryKey, List<Object> values) {
		List<Condition> conditions = new ArrayList<Condition>();
		for (Map.Entry<String, String> entry : primaryKey.getKeyFields().entrySet()) {
			conditions.add(new Condition(entry.getKey(), ConditionTypeEnum.EQUAL, entry.getValue()));
		}
		return where(conditions, values);
	}

	private static String where(List<Condition> conditions, List<Object> values) {
		StringBuilder where = new StringBuilder();
		for (Condition condition : conditions) {
			where.append(where.length() == 0 ? " where " : " and ").append(condition.getFieldName()).append(' ')
					.append(condition.getType().getOperator());
			if (condition.getType() == ConditionTypeEnum.IN) {
				String[] items = condition.getValue().split(",");
				where.append(" (").append(String.join(",", java.util.Collections.nCopies(items.length, "?")))
						.append(')');
				values.addAll(java.util.Arrays.asList(items));
			} else {
				where.append(" ?");
				values.add(condition.getValue());
			}
		}
		return where.toString();
	}

	private static String orderBy(List<Order> orders) {
		StringBuilder orderBy = new StringBuilder();
		for (Order order : orders) {
			orderBy.append(orderBy.length() == 0 ? " order by " : ",").append(order.getFieldName()).append(' ')
					.append(order.getOrderType());
		}
		return orderBy.toString();
	}

	private int execute(String sql, List<Object> values) {
		try (PreparedStatement statement = connection().prepareStatement(sql)) {
			bind(statement, values);
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** Reads one row of a result. */
	private interface Row<R> {
		R read(ResultSet resultSet) throws SQLException, ReflectiveOperationException;
	}

	private List<T> query(String sql, List<Object> values) {
		return select(sql, values, this::entity);
	}

	private List<Map<String, String>> queryMaps(String sql, List<Object> values) {
		return select(sql, values, resultSet -> {
			ResultSetMetaData meta = resultSet.getMetaData();
			Map<String, String> row = new HashMap<String, String>();
			for (int i = 1; i <= meta.getColumnCount(); i++) {
				row.put(meta.getColumnLabel(i), resultSet.getString(i));
			}
			return row;
		});
	}

	private <R> List<R> select(String sql, List<Object> values, Row<R> reader) {
		List<R> rows = new ArrayList<R>();
		try (PreparedStatement statement = connection().prepareStatement(sql)) {
			bind(statement, values);
			try (ResultSet resultSet = statement.executeQuery()) {
				while (resultSet.next()) {
					rows.add(reader.read(resultSet));
				}
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return rows;
	}

	private static void bind(PreparedStatement statement, List<Object> values) throws SQLException {
		for (int i = 0; i < values.size(); i++) {
			statement.setObject(i + 1, values.get(i));
		}
	}

	/** The row as an entity; a NULL column leaves its field at the default. */
	private T entity(ResultSet resultSet) throws SQLException, ReflectiveOperationException {
		T entity = entityClass.getDeclaredConstructor().newInstance();
		for (Field field : fields.values()) {
			Class<?> type = field.getType();
			Class<?> boxed = type == long.class ? Long.class
					: type == int.class ? Integer.class : type == double.class ? Double.class : type;
			Object value = type == Date.class ? resultSet.getTimestamp(field.getName())
					: resultSet.getObject(field.getName(), boxed);
			if (value != null) {
				field.set(entity, value);
			}
		}
		return entity;
	}
}
