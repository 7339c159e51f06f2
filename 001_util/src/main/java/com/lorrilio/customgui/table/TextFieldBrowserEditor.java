package com.lorrilio.customgui.table;

import com.lorrilio.customgui.TextFieldBrowser;
import com.lorrilio.customgui.event.TextFieldBrowserEvent;
import com.lorrilio.customgui.event.TextFieldBrowserListener;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a cell in a TextFieldBrowser; the field's text is the cell's value. A browse or Enter ends
 * the edit, which goes on while verifyPerformed returns false.
 */
@SuppressWarnings("serial")
public class TextFieldBrowserEditor extends AbstractCellEditor implements TableCellEditor {

	private TextFieldBrowser browser;

	public TextFieldBrowserEditor(TextFieldBrowser browser) {
		this.browser = browser;
		browser.addTextFieldBrowserListener(new TextFieldBrowserListener() {
			public void browsePerformed(TextFieldBrowserEvent evt) {
				stopCellEditing();
			}

			public void verifyPerformed(TextFieldBrowserEvent evt) {
				stopCellEditing();
			}
		});
	}

	/**
	 * Returns whether the browser's text may end the edit.
	 */
	protected boolean verifyPerformed(TextFieldBrowser textFieldBrowser) {
		return true;
	}

	@Override
	public boolean stopCellEditing() {
		return verifyPerformed(browser) && super.stopCellEditing();
	}

	/**
	 * A mouse starts the edit with a double click, as in a text cell.
	 */
	@Override
	public boolean isCellEditable(EventObject e) {
		return !(e instanceof MouseEvent) || ((MouseEvent) e).getClickCount() >= 2;
	}

	public Object getCellEditorValue() {
		return browser.getTextField().getText();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		browser.setText((value == null) ? "" : value.toString());
		return browser;
	}
}
