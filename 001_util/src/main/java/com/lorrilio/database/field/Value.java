package com.lorrilio.database.field;

import com.lorrilio.database.Converter;

/**
 * A value put into SQL text instead of being bound as a parameter. Type 1 writes the text as it
 * is (a function such as CURRENT_TIMESTAMP()); any other type writes it as a string literal.
 */
public class Value {

	protected int type;
	private String text;

	public Value(String text, int type) {
		this.text = text;
		this.type = type;
	}

	/**
	 * @param databaseType kept for the callers' form; the converter already formats for its
	 *            database.
	 */
	public String getQuery(Converter converter, int databaseType) {
		return (type == 1) ? text : converter.format(text);
	}
}
