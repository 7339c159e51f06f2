package com.lorrilio.database.field;

import com.lorrilio.database.Converter;

/**
 * Several values written between a leading and a trailing text, separated by a text between them,
 * for example IN ('a', 'b') or BETWEEN 'a' AND 'b'. Type 2 formats each value as a literal; type
 * 1 writes each as it is.
 */
public class Values extends Value {

	private String before;
	private Object[] values;
	private String between;
	private String after;

	public Values(Object[] values, int type) {
		this("", values, ", ", "", type);
	}

	public Values(String before, Object[] values, String after, int type) {
		this(before, values, ", ", after, type);
	}

	public Values(String before, Object[] values, String between, String after, int type) {
		super(null, type);
		this.before = before;
		this.values = values;
		this.between = between;
		this.after = after;
	}

	@Override
	public String getQuery(Converter converter, int databaseType) {
		String query = before;
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				query = append(query, between);
			}
			query = append(query, (type == 1) ? String.valueOf(values[i]) : converter.format(values[i]));
		}
		return append(query, after);
	}

	/**
	 * Adds a space only where a word or literal would touch another: "BETWEEN" and "'a'" give
	 * "BETWEEN 'a'", while "IN (" and "'a'" give "IN ('a'".
	 */
	private static String append(String text, String next) {
		if (text.length() > 0 && next.length() > 0 && isWordChar(text.charAt(text.length() - 1))
				&& isWordChar(next.charAt(0))) {
			return text + " " + next;
		}
		return text + next;
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '\'';
	}
}
