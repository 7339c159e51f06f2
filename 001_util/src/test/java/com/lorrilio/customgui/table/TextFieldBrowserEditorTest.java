/*
 * Drives a table cell edited through a TextFieldBrowser on the event thread, checking that
 * pressing Enter in its field commits the typed path only once verifyPerformed returns true.
 */
package com.lorrilio.customgui.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrilio.customgui.TableEditable;
import com.lorrilio.customgui.TextFieldBrowser;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class TextFieldBrowserEditorTest {

	/**
	 * Read by the overridden verifyPerformed; flipping it between the two Enter presses decides
	 * whether the edit commits.
	 */
	private boolean valid;

	@Test
	void editKeepsGoingUntilVerifiedThenTakesTheFieldText() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DefaultTableModel model = new DefaultTableModel(new Object[][] {{"old"}}, new Object[] {"file"});
			TableEditable table = new TableEditable();
			table.setModel(model);
			TextFieldBrowser browser = new TextFieldBrowser();
			table.setColumnEditor(0, new TextFieldBrowserEditor(browser) {
				@Override
				protected boolean verifyPerformed(TextFieldBrowser ttb) {
					return valid;
				}
			});
			// Turned off so the last assertion can expect the model to hold exactly its one row.
			table.setAutoAddRow(false);

			assertTrue(table.editCellAt(0, 0));
			assertEquals("old", browser.getTextField().getText());
			browser.setText("/tmp/new.png");
			browser.getTextField().postActionEvent();
			// With verification failing, the editor stays open and the model still holds the old
			// value.
			assertTrue(table.isEditing());
			assertEquals("old", model.getValueAt(0, 0));

			valid = true;
			browser.getTextField().postActionEvent();
			assertFalse(table.isEditing());
			assertEquals("/tmp/new.png", model.getValueAt(0, 0));
			assertEquals(1, model.getRowCount());
		});
	}
}
