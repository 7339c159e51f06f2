/*
 * Copies a JDBC result set into memory when it is built. The metadata gives one DataField for each
 * visible column, then each result row becomes a DataRow that addData links to the set's single
 * header. The result set is read to its end but not closed here.
 */
package com.lorrilio.database;

import com.lorrilio.database.dataset.DataField;
import com.lorrilio.database.dataset.DataHeader;
import com.lorrilio.database.dataset.DataRow;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The rows of a result set, read in full. The first hidden columns are left out of both the fields
 * and the rows.
 */
public class DataSet {

	private DataHeader header = new DataHeader();
	private ArrayList<DataRow> rows = new ArrayList<DataRow>();

	public DataSet(ResultSet rs, int hidden) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		int count = meta.getColumnCount();
		// JDBC columns are numbered from 1, so with hidden 2 of 5 columns this loop reads columns
		// 3 to 5.
		for (int i = hidden + 1; i <= count; i++) {
			header.addField(new DataField(meta.getColumnLabel(i), meta.getColumnType(i)));
		}
		while (rs.next()) {
			Object[] values = new Object[count - hidden];
			for (int i = hidden + 1; i <= count; i++) {
				// i - hidden - 1 moves the kept columns to the start of the array: column 3 goes
				// to index 0.
				values[i - hidden - 1] = rs.getObject(i);
			}
			addData(new DataRow(values));
		}
	}

	public DataHeader getHeader() {
		return header;
	}

	public DataField[] getFields() {
		// Each call returns a new array, so changing it does not change the set.
		return header.toArray(new DataField[0]);
	}

	public DataRow[] getData() {
		return rows.toArray(new DataRow[0]);
	}

	public void addData(DataRow row) {
		// Every row gets this set's header, including rows added after construction.
		row.setHeader(header);
		rows.add(row);
	}
}
