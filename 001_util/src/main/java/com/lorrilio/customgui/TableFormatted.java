package com.lorrilio.customgui;

import javax.swing.JTable;

@SuppressWarnings("serial")
public class TableFormatted extends JTable {

	/**
	 * Selects the row and scrolls it into view.
	 */
	public void selectRow(int row) {
		setRowSelectionInterval(row, row);
		scrollRectToVisible(getCellRect(row, 0, true));
	}
}
