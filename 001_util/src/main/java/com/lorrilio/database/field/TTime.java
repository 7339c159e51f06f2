package com.lorrilio.database.field;

import java.util.GregorianCalendar;

/**
 * A time of day, bound and formatted as an SQL TIME.
 */
@SuppressWarnings("serial")
public class TTime extends java.sql.Time {

	public TTime(int hour, int minute, int second) {
		super(new GregorianCalendar(1970, 0, 1, hour, minute, second).getTimeInMillis());
	}
}
