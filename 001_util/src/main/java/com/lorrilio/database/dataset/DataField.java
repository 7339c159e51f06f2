package com.lorrilio.database.dataset;

/**
 * A column of a data set: its label and its java.sql.Types type.
 */
public class DataField {

	private String name;
	private int databaseType;

	public DataField(String name, int databaseType) {
		this.name = name;
		this.databaseType = databaseType;
	}

	public String getName() {
		return name;
	}

	public int getDatabaseType() {
		return databaseType;
	}
}
