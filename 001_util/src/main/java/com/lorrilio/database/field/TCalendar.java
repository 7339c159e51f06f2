package com.lorrilio.database.field;

import java.util.GregorianCalendar;

/**
 * A calendar that steps a date by days and hands it out as a TDate.
 */
@SuppressWarnings("serial")
public class TCalendar extends GregorianCalendar {

	public void addDate(int days) {
		add(DAY_OF_MONTH, days);
	}

	public TDate getDateObject() {
		return new TDate(getTime());
	}
}
