package com.lorrilio.customgui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

/**
 * An editable table. On a DefaultTableModel, and unless switched off: an edit of the last row adds
 * an empty row after it (auto add), and the Delete key removes the selected row (auto delete).
 */
@SuppressWarnings("serial")
public class TableEditable extends TableFormatted {

	private boolean autoAddRow = true;
	private boolean autoDeleteRow = true;

	public TableEditable() {
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int row = getSelectedRow();
				if (autoDeleteRow && e.getKeyCode() == KeyEvent.VK_DELETE && !isEditing() && row != -1
						&& getModel() instanceof DefaultTableModel) {
					((DefaultTableModel) getModel()).removeRow(convertRowIndexToModel(row));
					e.consume();
				}
			}
		});
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		super.setValueAt(value, row, column);
		if (autoAddRow && row == getRowCount() - 1 && getModel() instanceof DefaultTableModel) {
			((DefaultTableModel) getModel()).addRow(new Object[0]);
		}
	}

	public void setAutoAddRow(boolean autoAddRow) {
		this.autoAddRow = autoAddRow;
	}

	public void setAutoDeleteRow(boolean autoDeleteRow) {
		this.autoDeleteRow = autoDeleteRow;
	}

	public void setColumnEditor(int column, TableCellEditor editor) {
		getColumnModel().getColumn(column).setCellEditor(editor);
	}

	public void selectCell(int row, int column) {
		changeSelection(row, column, false, false);
	}

	/**
	 * Selects the cell, scrolled into view, and gives the table the focus.
	 */
	public void highlightCell(int row, int column) {
		selectCell(row, column);
		requestFocusInWindow();
	}

	/**
	 * Stops an edit in progress, so its value reaches the model.
	 */
	public void stopEditing() {
		if (isEditing()) {
			getCellEditor().stopCellEditing();
		}
	}
}
