package com.lorrilio.database.dataset;

import com.lorrilio.database.DBException;

import java.util.ArrayList;

/**
 * The fields of a data set, shared by its rows so they can be read by field name.
 */
@SuppressWarnings("serial")
public class DataHeader extends ArrayList<DataField> {

	public void insertField(int index, DataField field) {
		add(index, field);
	}

	public void addField(DataField field) {
		add(field);
	}

	/**
	 * Names match regardless of case, as databases fold unquoted names.
	 */
	public int indexOfField(String name) {
		for (int i = 0; i < size(); i++) {
			if (get(i).getName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		throw new DBException("Field not found: " + name, null);
	}
}
