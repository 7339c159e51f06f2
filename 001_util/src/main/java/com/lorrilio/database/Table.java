package com.lorrilio.database;

import com.lorrilio.database.dataset.DataField;
import com.lorrilio.database.dataset.DataRow;
import com.lorrilio.database.table.Condition;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One row of a table as field values, on the active connection. A subclass made with Table() is a
 * table named after the class, e.g. TEmployee. Insert, update, delete and select print a failure
 * and go on.
 */
public class Table {

	private String table;
	private String orderBy;
	/**
	 * Field names match regardless of case, as the database folds unquoted names.
	 */
	private Map<String, Object> fields = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

	public Table() {
		table = getClass().getSimpleName();
	}

	public Table(String table) {
		this.table = table;
	}

	public Table(String table, String orderBy) {
		this.table = table;
		this.orderBy = orderBy;
	}

	public void put(String field, Object value) {
		fields.put(field, value);
	}

	public Object get(String field) {
		return fields.get(field);
	}

	public int getInt(String field) {
		return ((Number) get(field)).intValue();
	}

	public String getString(String field) {
		Object value = get(field);
		return (value == null) ? null : value.toString();
	}

	public Date getDate(String field) {
		return (Date) get(field);
	}

	public void clear() {
		fields.clear();
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public void insert() {
		List<Object> params = new ArrayList<Object>();
		String names = "";
		String marks = "";
		for (Map.Entry<String, Object> entry : fields.entrySet()) {
			String separator = names.isEmpty() ? "" : ", ";
			names += separator + entry.getKey();
			marks += separator + conn().mark(entry.getValue(), params);
		}
		run("INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")", params);
	}

	public void update(Condition condition) {
		List<Object> params = new ArrayList<Object>();
		String set = join(fields, ", ", params);
		run("UPDATE " + table + " SET " + set + " WHERE " + join(condition, " AND ", params), params);
	}

	/**
	 * Deletes the rows matching the fields put.
	 */
	public void delete() {
		List<Object> params = new ArrayList<Object>();
		run("DELETE FROM " + table + " WHERE " + join(fields, " AND ", params), params);
	}

	/**
	 * Loads the row matching the fields put into this object.
	 */
	public void select() {
		load("*");
	}

	/**
	 * Returns true when a row matches the fields put; that row's field is then loaded.
	 */
	public boolean selectField(String field) {
		return load(field);
	}

	/**
	 * Every row, each in a new object of this class, in an array of this class.
	 */
	public Table[] selectAll() {
		String sql = "SELECT * FROM " + table + ((orderBy == null) ? "" : " ORDER BY " + orderBy);
		try {
			DataSet dataSet = conn().select(sql, new ArrayList<Object>(), 0);
			DataRow[] rows = dataSet.getData();
			Table[] tables = (Table[]) Array.newInstance(getClass(), rows.length);
			for (int i = 0; i < rows.length; i++) {
				tables[i] = getClass().getDeclaredConstructor().newInstance();
				tables[i].table = table;
				tables[i].orderBy = orderBy;
				tables[i].fill(dataSet.getFields(), rows[i]);
			}
			return tables;
		} catch (DBException | ReflectiveOperationException e) {
			System.out.println(e.getMessage());
			return (Table[]) Array.newInstance(getClass(), 0);
		}
	}

	private boolean load(String columns) {
		List<Object> params = new ArrayList<Object>();
		String sql = "SELECT " + columns + " FROM " + table + " WHERE " + join(fields, " AND ", params);
		try {
			DataSet dataSet = conn().select(sql, params, 0);
			DataRow[] rows = dataSet.getData();
			if (rows.length == 0) {
				return false;
			}
			fill(dataSet.getFields(), rows[0]);
			return true;
		} catch (DBException e) {
			System.out.println(e.getMessage());
			return false;
		}
	}

	private void fill(DataField[] dataFields, DataRow row) {
		for (int i = 0; i < dataFields.length; i++) {
			put(dataFields[i].getName(), row.get(i));
		}
	}

	private void run(String sql, List<Object> params) {
		try {
			conn().executeUpdate(sql, params);
		} catch (DBException e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * "field = ?" for each entry, joined by the separator, with the values added to params.
	 */
	private String join(Map<String, Object> values, String separator, List<Object> params) {
		String sql = "";
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			sql += (sql.isEmpty() ? "" : separator) + entry.getKey() + " = " + conn().mark(entry.getValue(), params);
		}
		return sql;
	}

	private static DBConnection conn() {
		return DBConnection.activeConnection;
	}
}
