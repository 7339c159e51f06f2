/*
 * Turns Java values into SQL literal text that can be written into statements. format(Object)
 * chooses the case by the value's runtime type and hands strings and unknown types to
 * format(String). Value and Values objects are passed to their own getQuery with this converter
 * and 0.
 */
package com.lorrilio.database;

import com.lorrilio.database.field.TDate;
import com.lorrilio.database.field.TDateTime;
import com.lorrilio.database.field.TTime;
import com.lorrilio.database.field.Value;
import com.lorrilio.database.field.Values;

import java.sql.Time;
import java.sql.Timestamp;

/**
 * Writes values as SQL literal text. Each typed overload gives the same text as format(Object)
 * for the same value.
 */
public class Converter {

	public String format(String value) {
		// Each single quote inside is doubled, so it's becomes 'it''s'.
		return "'" + value.replace("'", "''") + "'";
	}

	public String format(char value) {
		// A char is written as a one-character quoted string.
		return format(String.valueOf(value));
	}

	public String format(long value) {
		return String.valueOf(value);
	}

	public String format(float value) {
		return String.valueOf(value);
	}

	public String format(boolean value) {
		return String.valueOf(value);
	}

	public String format(TTime value) {
		// Casting to Object selects the Object overload instead of calling this method again.
		return format((Object) value);
	}

	public String format(TDate value) {
		return format((Object) value);
	}

	public String format(TDateTime value) {
		return format((Object) value);
	}

	public String format(Value value) {
		return value.getQuery(this, 0);
	}

	public String format(Values value) {
		return value.getQuery(this, 0);
	}

	public String format(Object value) {
		// Null is written as the bare keyword NULL, never in quotes.
		if (value == null) {
			return "NULL";
		}
		if (value instanceof Value) {
			return format((Value) value);
		}
		// Numbers and booleans are written unquoted, for example 42 or true.
		if (value instanceof Number || value instanceof Boolean) {
			return value.toString();
		}
		// Timestamp before Date: it is a java.util.Date too, as are java.sql.Date and Time.
		if (value instanceof Timestamp) {
			return "TIMESTAMP '" + value + "'";
		}
		if (value instanceof java.sql.Date) {
			return "DATE '" + value + "'";
		}
		if (value instanceof Time) {
			return "TIME '" + value + "'";
		}
		// Anything else, such as a java.util.Date that is not a java.sql type, is quoted as its
		// toString text.
		return format(value.toString());
	}
}
