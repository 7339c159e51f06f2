/*
 * Shows whatever data the report was last given in a plain Swing table, reading the model straight
 * from the report, so fillReport decides what appears.
 */
package com.lorrilio.database.ui;

import com.lorrilio.database.report.Report;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;

public class DBUI {

	private DBUI() {
	}

	/**
	 * Opens a window with a table of the report's data rows.
	 */
	public static void showData(Report report) {
		JFrame frame = new JFrame("Report Data");
		// Closing frees only this window and leaves the rest of the application running.
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.add(new JScrollPane(new JTable(report.getReport().getData())));
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
