package com.lorrilio.database.field;

import java.util.GregorianCalendar;

/**
 * A date with time of day, bound and formatted as an SQL TIMESTAMP.
 */
@SuppressWarnings("serial")
public class TDateTime extends java.sql.Timestamp {

	/**
	 * @param month 1 to 12
	 */
	public TDateTime(int year, int month, int day, int hour, int minute, int second) {
		super(new GregorianCalendar(year, month - 1, day, hour, minute, second).getTimeInMillis());
	}
}
