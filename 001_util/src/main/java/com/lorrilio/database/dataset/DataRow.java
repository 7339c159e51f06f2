package com.lorrilio.database.dataset;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The values of one row, read by position or, once the row is in a data set, by field name.
 */
public class DataRow {

	private ArrayList<Object> data;
	private DataHeader header;

	public DataRow(Object[] data) {
		this.data = new ArrayList<Object>(Arrays.asList(data));
	}

	public void setHeader(DataHeader header) {
		this.header = header;
	}

	public Object[] getData() {
		return data.toArray();
	}

	public Object get(int index) {
		return data.get(index);
	}

	public Object get(String field) {
		return data.get(header.indexOfField(field));
	}

	public String getString(String field) {
		Object value = get(field);
		return (value == null) ? null : value.toString();
	}

	public void insertData(int index, Object value) {
		data.add(index, value);
	}

	public void addData(Object value) {
		data.add(value);
	}
}
