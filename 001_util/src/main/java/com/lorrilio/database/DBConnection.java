package com.lorrilio.database;

import com.lorrilio.database.core.ConnectionBuilder;
import com.lorrilio.database.dataset.DataRow;
import com.lorrilio.database.field.Value;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A database connection with helpers to run statements and read results. Types: 13 is an embedded
 * H2 database and 1 an embedded Pointbase database, each in the file named by the database
 * argument.
 */
public class DBConnection {

	/**
	 * When true, every statement is printed before it runs.
	 */
	public static boolean LOG = false;

	/**
	 * The connection that Table objects use.
	 */
	static DBConnection activeConnection;

	private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)\\}");

	private Connection connection;
	private Converter converter = new Converter();

	/**
	 * No database: only the converter is used.
	 */
	public DBConnection() {
	}

	public DBConnection(int type, String server, String database, String user, String password) {
		String driverClass;
		String url;
		switch (type) {
		case 1:
			driverClass = "com.pointbase.jdbc.jdbcUniversalDriver";
			url = "jdbc:pointbase:embedded:" + database;
			break;
		case 13:
			driverClass = "org.h2.Driver";
			url = "jdbc:h2:./" + database;
			break;
		default:
			throw new DBException("Unsupported database type " + type, null);
		}
		try {
			connection = new ConnectionBuilder(driverClass, url).openConnection(user, password);
		} catch (Exception e) {
			throw new DBException("Unable to connect to " + url + ": " + e.getMessage(), e);
		}
	}

	public static void setActiveConnection(DBConnection conn) {
		activeConnection = conn;
	}

	public Converter getConverter() {
		return converter;
	}

	public void execute(String sql) {
		executeUpdate(sql, new ArrayList<Object>());
	}

	/**
	 * Each {n} in the SQL is bound to element n of the values.
	 */
	public void execute(String sql, Object[] values) {
		Matcher matcher = PLACEHOLDER.matcher(sql);
		StringBuffer buff = new StringBuffer();
		List<Object> params = new ArrayList<Object>();
		while (matcher.find()) {
			Object value = values[Integer.parseInt(matcher.group(1))];
			matcher.appendReplacement(buff, Matcher.quoteReplacement(mark(value, params)));
		}
		matcher.appendTail(buff);
		executeUpdate(buff.toString(), params);
	}

	public Object selectScalar(String sql) {
		DataRow[] rows = select(sql, new ArrayList<Object>(), 0).getData();
		return (rows.length == 0) ? null : rows[0].get(0);
	}

	public int selectScalarInt(String sql, int valueWhenNull) {
		Object value = selectScalar(sql);
		return (value == null) ? valueWhenNull : ((Number) value).intValue();
	}

	/**
	 * The first hidden columns are left out of the data set.
	 */
	public DataSet selectDataSetHidden(int hidden, String sql) {
		return select(sql, new ArrayList<Object>(), hidden);
	}

	public Statement createStatement() throws SQLException {
		return connection.createStatement();
	}

	public void closeConnection() throws SQLException {
		connection.close();
	}

	/**
	 * Returns the SQL text for a value: a Value is written into the text, any other value becomes a
	 * parameter, added to params.
	 */
	String mark(Object value, List<Object> params) {
		if (value instanceof Value) {
			return converter.format((Value) value);
		}
		params.add(value);
		return "?";
	}

	int executeUpdate(String sql, List<Object> params) {
		try (PreparedStatement stat = prepare(sql, params)) {
			stat.execute();
			return stat.getUpdateCount();
		} catch (SQLException e) {
			throw new DBException("Unable to run " + sql + ": " + e.getMessage(), e);
		}
	}

	DataSet select(String sql, List<Object> params, int hidden) {
		try (PreparedStatement stat = prepare(sql, params)) {
			return new DataSet(stat.executeQuery(), hidden);
		} catch (SQLException e) {
			throw new DBException("Unable to run " + sql + ": " + e.getMessage(), e);
		}
	}

	private PreparedStatement prepare(String sql, List<Object> params) throws SQLException {
		if (LOG) {
			System.out.println("SQL: " + sql + (params.isEmpty() ? "" : " " + params));
		}
		PreparedStatement stat = connection.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			stat.setObject(i + 1, params.get(i));
		}
		return stat;
	}
}
