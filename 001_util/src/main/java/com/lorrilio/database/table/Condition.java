package com.lorrilio.database.table;

import java.util.LinkedHashMap;

/**
 * Field values that pick the rows of an update: new Condition().put("ID", 4).
 */
@SuppressWarnings("serial")
public class Condition extends LinkedHashMap<String, Object> {

	@Override
	public Condition put(String field, Object value) {
		super.put(field, value);
		return this;
	}
}
