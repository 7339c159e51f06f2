package com.lorrilio.database.field;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A date without time of day, bound and formatted as an SQL DATE.
 */
@SuppressWarnings("serial")
public class TDate extends java.sql.Date {

	/**
	 * @param month 1 to 12
	 */
	public TDate(int year, int month, int day) {
		super(new GregorianCalendar(year, month - 1, day).getTimeInMillis());
	}

	public TDate(Date date) {
		super(date.getTime());
	}

	public TCalendar getCalendar() {
		TCalendar calendar = new TCalendar();
		calendar.setTime(this);
		return calendar;
	}
}
