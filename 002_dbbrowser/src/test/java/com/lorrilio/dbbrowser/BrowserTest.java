/*
 * Drives the browser's windows as a user would. Each test makes a fresh H2 database with ITEM, LOG
 * and the V_ITEM view, opens the profile list, connects, and works through the same buttons,
 * menus, keys and dialogs. Results are checked with direct queries on the test's own connection.
 * Components are changed inside run, edt or later blocks. Clicks that open a modal dialog go
 * through later, so the test thread stays free to answer the dialog. After each test every window
 * is disposed and Main.exit closes the connections the browser still holds.
 */
package com.lorrilio.dbbrowser;

import static com.lorrilio.dbbrowser.Gui.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorrilio.customgui.FormattedTextField;
import com.lorrilio.customgui.PasswordField;
import com.lorrilio.customgui.TableEditable;
import com.lorrilio.customgui.TableFormatted;
import com.lorrilio.customgui.TextArea;
import com.lorrilio.customgui.TextField;
import com.lorrilio.customgui.TextFieldBrowser;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The browser's jobs, run as a user would on H2 databases, with the H2 driver taken from its jar.
 */
class BrowserTest {

	private String dbName;
	private Connection conn;

	@BeforeEach
	void createDatabase() throws Exception {
		// A name unique to each test keeps the data of different tests apart.
		dbName = "db" + System.nanoTime();
		conn = db(dbName);
		sql(conn, "CREATE TABLE ITEM (ID INT PRIMARY KEY, NAME VARCHAR(50), NOTE VARCHAR(200), PIC BLOB)");
		// ITEM row 1 has a two-byte BLOB and rows 2 and 3 have none; LOG has no key and its N
		// defaults to 7, which the key and insert checks rely on.
		sql(conn, "INSERT INTO ITEM VALUES (1, 'Apple', 'red', X'0102'), (2, 'Pear', NULL, NULL), (3, 'Plum', 'x', NULL)");
		sql(conn, "CREATE TABLE LOG (MSG VARCHAR(50), N INT DEFAULT 7)");
		sql(conn, "INSERT INTO LOG VALUES ('a', 1), ('b', NULL)");
		// A view, so the table list has to mark it as one.
		sql(conn, "CREATE VIEW V_ITEM AS SELECT ID, NAME FROM ITEM");
	}

	@AfterEach
	void closeAll() throws Exception {
		run(() -> {
			// Disposes every open window, including dialogs a failed test left showing, before the
			// browser's connections are closed.
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
			Main.exit();
			return null;
		});
		conn.close();
	}

	// ---- helpers: the windows as the user reaches them

	private static FrmConnection showProfiles() throws Exception {
		return edt(() -> {
			FrmConnection frm = new FrmConnection();
			frm.setVisible(true);
			return frm;
		});
	}

	private FrmDbBrowser open() throws Exception {
		// Saves a profile for this test's database and connects to it from the first row of the
		// profile list.
		saveProfiles(profile("Shop", dbName, true, new HashMap<String, String>()));
		return connect(showProfiles());
	}

	private static FrmDbBrowser connect(FrmConnection frm) throws Exception {
		run(() -> {
			((TableFormatted) field(frm, "tblConnection")).selectRow(0);
			return null;
		});
		// window then waits for the browser frame that the connect opens.
		click(frm, "btnConnect");
		return window(FrmDbBrowser.class);
	}

	private static void click(Object owner, String button) throws Exception {
		AbstractButton b = field(owner, button);
		// Queued rather than awaited, because a click that opens a modal dialog does not return
		// until the dialog closes.
		later(b::doClick);
	}

	private static void clickNow(Object owner, String button) throws Exception {
		// For clicks that open no dialog, waiting until the click has run lets the next line check
		// its effect.
		run(() -> {
			((AbstractButton) field(owner, button)).doClick();
			return null;
		});
	}

	private static void password(String password) throws Exception {
		JDialog dialog = dialog("Password");
		run(() -> {
			find(dialog.getContentPane(), PasswordField.class).setText(password);
			// Setting the option pane's value ends the dialog with 0 as its answer.
			find(dialog.getContentPane(), JOptionPane.class).setValue(0);
			return null;
		});
	}

	private static void selectTables(FrmDbBrowser b, String... names) throws Exception {
		run(() -> {
			JList<?> list = field(b, "lstTableName");
			int[] indices = new int[names.length];
			for (int n = 0; n < names.length; n++) {
				for (int i = 0; i < list.getModel().getSize(); i++) {
					if (list.getModel().getElementAt(i).toString().equals(names[n])) {
						indices[n] = i;
					}
				}
			}
			// All the indices are set in one call, so ITEM and LOG picked together reach the
			// browser as a single selection of several tables.
			list.setSelectedIndices(indices);
			return null;
		});
	}

	private static TableEditable grid(FrmDbBrowser b) throws Exception {
		return field(b, "tblResultQuery");
	}

	private static Object cell(FrmDbBrowser b, int row, int col) throws Exception {
		return edt(() -> grid(b).getValueAt(row, col));
	}

	/**
	 * Selects the cell, then sets its value as the cell editor does.
	 */
	private static void edit(FrmDbBrowser b, int row, int col, Object value) throws Exception {
		run(() -> {
			grid(b).selectCell(row, col);
			grid(b).setValueAt(value, row, col);
			return null;
		});
	}

	private static void select(FrmDbBrowser b, int row, int col) throws Exception {
		run(() -> {
			grid(b).selectCell(row, col);
			return null;
		});
	}

	private static void key(JComponent comp, int code, int modifiers) throws Exception {
		run(() -> {
			// Calls each key listener directly, so no keyboard focus is needed.
			for (KeyListener l : comp.getKeyListeners()) {
				l.keyPressed(new KeyEvent(comp, KeyEvent.KEY_PRESSED, 0, modifiers, code, KeyEvent.CHAR_UNDEFINED));
			}
			return null;
		});
	}

	private static void runSql(FrmDbBrowser b, String sql) throws Exception {
		run(() -> {
			((TextArea) field(b, "txtQuery")).setText(sql);
			return null;
		});
		click(b, "btnRun");
		// Runs once the click is done, or once a dialog it opened is showing.
		run(() -> null);
	}

	private static List<String> dialogs() throws Exception {
		return edt(() -> {
			List<String> titles = new ArrayList<String>();
			for (Window w : Window.getWindows()) {
				// Counts only dialogs still showing, so an empty list means no message or error
				// was left open.
				if (w instanceof JDialog && w.isShowing()) {
					titles.add(((JDialog) w).getTitle());
				}
			}
			return titles;
		});
	}

	private static List<String> names(FrmConnection frm) throws Exception {
		return edt(() -> {
			TableFormatted table = field(frm, "tblConnection");
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < table.getRowCount(); i++) {
				names.add((String) table.getValueAt(i, 0));
			}
			return names;
		});
	}

	private static void newProfile(FrmConnection frm, String name) throws Exception {
		// The form that New opens is found with window, then filled and confirmed in one
		// event-thread step.
		click(frm, "btnNewConn");
		FrmConnProfiles form = window(FrmConnProfiles.class);
		run(() -> {
			((TextField) field(form, "txtConnName")).setText(name);
			((TextField) field(form, "txtConnDescription")).setText(name + " db");
			((JButton) field(form, "btnOK")).doClick();
			return null;
		});
	}

	private static void rowAction(FrmConnection frm, int row, String button) throws Exception {
		run(() -> {
			((TableFormatted) field(frm, "tblConnection")).selectRow(row);
			return null;
		});
		click(frm, button);
	}

	// ---- one test a job

	@Test
	void profilesAreAddedEditedCopiedDeletedMovedAndKept() throws Exception {
		// Without saved settings the profile list is empty, so Connect can only answer with a
		// Select Connection message.
		SETTINGS.delete();
		FrmConnection frm = showProfiles();
		click(frm, "btnConnect");
		answer("Select Connection", 0);

		newProfile(frm, "One");
		newProfile(frm, "Two");
		// The clicks were queued, so waitFor polls until both profiles show, in the order they
		// were made.
		waitFor(() -> names(frm).equals(List.of("One", "Two")));
		assertEquals("One db", edt(() -> ((TableFormatted) field(frm, "tblConnection")).getValueAt(0, 1)));

		rowAction(frm, 0, "btnEditConn");
		FrmConnProfiles form = window(FrmConnProfiles.class);
		run(() -> {
			assertEquals("One", ((TextField) field(form, "txtConnName")).getText());
			((TextField) field(form, "txtConnName")).setText("Uno");
			((JButton) field(form, "btnOK")).doClick();
			return null;
		});
		waitFor(() -> names(frm).equals(List.of("Uno", "Two")));

		rowAction(frm, 0, "btnCopyConn");
		// Copy opens the form filled from row 0; pressing OK unchanged adds a second Uno at the
		// end.
		clickNow(window(FrmConnProfiles.class), "btnOK");
		waitFor(() -> names(frm).equals(List.of("Uno", "Two", "Uno")));

		rowAction(frm, 0, "btnDeleteConn");
		answer("Delete DB Connection", 0);
		waitFor(() -> names(frm).equals(List.of("Two", "Uno")));

		// Down and then Up on the moved row undo each other, checking both directions.
		rowAction(frm, 0, "btnDown");
		waitFor(() -> names(frm).equals(List.of("Uno", "Two")));
		rowAction(frm, 1, "btnUp");
		waitFor(() -> names(frm).equals(List.of("Two", "Uno")));

		run(() -> {
			frm.dispose();
			return null;
		});
		// A new list window shows the same order, so each change was saved and not only shown.
		assertEquals(List.of("Two", "Uno"), names(showProfiles()));
	}

	@Test
	void connectLoadsTheJarDriverAsksThePasswordAndOpensTheBrowser() throws Exception {
		// The event thread starts without H2, so only the profile's jar can give the driver.
		run(() -> {
			Thread.currentThread().setContextClassLoader(ClassLoader.getSystemClassLoader());
			return null;
		});
		HashMap<String, String> properties = new HashMap<String, String>(Map.of("dbbrowser.test.property", "on"));
		// This profile carries a driver property that must turn up as a system property once
		// connected.
		saveProfiles(profile("Fresh", "fresh" + System.nanoTime(), false, properties));
		FrmConnection frm = showProfiles();
		TableFormatted table = field(frm, "tblConnection");
		run(() -> {
			table.selectRow(0);
			return null;
		});
		// Enter on the selected row connects; it is queued because the password dialog it opens
		// must be answered from this thread.
		later(() -> {
			for (KeyListener l : table.getKeyListeners()) {
				l.keyPressed(new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			}
		});
		password("pw");
		FrmDbBrowser browser = window(FrmDbBrowser.class);
		// The connection's class came from a URLClassLoader, so the driver was loaded from the
		// profile's jar.
		assertTrue(((Connection) field(browser, "conn")).getClass().getClassLoader() instanceof URLClassLoader);
		assertEquals("on", System.getProperty("dbbrowser.test.property"));
		// A successful connect hides the profile list.
		assertFalse(frm.isShowing());

		// Closing the browser through its window event brings the profile list back.
		later(() -> browser.dispatchEvent(new WindowEvent(browser, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !browser.isDisplayable());
		FrmConnection list = window(FrmConnection.class);
		connectWrongThenByDoubleClick(list);
	}

	private static void connectWrongThenByDoubleClick(FrmConnection frm) throws Exception {
		TableFormatted table = field(frm, "tblConnection");
		rowAction(frm, 0, "btnConnect");
		// A wrong password brings up Connection Failed and leaves the list open for another try.
		password("wrong");
		answer("Connection Failed", 0);
		assertTrue(edt(() -> frm.isShowing()));

		later(() -> {
			for (MouseListener l : table.getMouseListeners()) {
				// A double click, click count 2, on the table also connects.
				l.mousePressed(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
			}
		});
		password("pw");
		window(FrmDbBrowser.class);
		waitFor(() -> !frm.isShowing());
	}

	@Test
	void browserListsTablesShowsRowsJoinsAndRunsSql() throws Exception {
		FrmDbBrowser b = open();
		JList<?> list = field(b, "lstTableName");
		List<String> tables = edt(() -> {
			List<String> items = new ArrayList<String>();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				items.add(list.getModel().getElementAt(i).toString());
			}
			return items;
		});
		// Views are listed with a [view] suffix.
		assertTrue(tables.containsAll(List.of("ITEM", "LOG", "V_ITEM [view]")), tables.toString());
		sql(conn, "CREATE TABLE LATER (X INT)");
		// Refresh picks up LATER, which was created over the other connection.
		clickNow(b, "btnRefreshTable");
		assertTrue(edt(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (list.getModel().getElementAt(i).toString().equals("LATER")) {
					return true;
				}
			}
			return false;
		}));

		run(() -> {
			((FormattedTextField) field(b, "txtMaxRows")).setText("2");
			return null;
		});
		selectTables(b, "ITEM");
		TableEditable grid = grid(b);
		// With the limit at 2, only two of ITEM's three rows are loaded.
		assertEquals(4, edt(() -> grid.getRowCount()), "2 rows and 2 new-record rows");
		// A BLOB cell shows a placeholder text, and an empty cell of a new-record row shows <new>.
		assertEquals("<binary data>", edt(() -> ((JLabel) grid.prepareRenderer(grid.getCellRenderer(0, 3), 0, 3)).getText()));
		assertEquals("<new>", edt(() -> ((JLabel) grid.prepareRenderer(grid.getCellRenderer(2, 1), 2, 1)).getText()));

		selectTables(b, "ITEM", "LOG");
		TextArea query = field(b, "txtQuery");
		// Two tables picked together are joined with LEFT JOIN ON 1=1, and the grid shows their 4
		// + 2 columns.
		assertEquals("SELECT * FROM \"ITEM\" LEFT JOIN \"LOG\" ON 1=1", edt(() -> query.getText()));
		assertEquals(6, edt(() -> grid.getColumnCount()));

		runSql(b, "SELECT ID, NAME FROM ITEM ORDER BY ID DESC");
		assertEquals("Plum", cell(b, 0, 1));
		run(() -> {
			query.setText("UPDATE ITEM SET NOTE = 'ctrl' WHERE ID = 2");
			return null;
		});
		// Ctrl+Enter in the query area runs it like the Run button.
		key(query, KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK);
		assertEquals(List.of("ctrl"), rows(conn, "SELECT NOTE FROM ITEM WHERE ID = 2"));

		run(() -> {
			((TextField) field(b, "txtDelimiter")).setText(";");
			// With ; as the delimiter these are three statements, and the second fails on a table
			// that does not exist.
			query.setText("INSERT INTO LOG VALUES ('c', 3);\nINSERT INTO MISSING VALUES (1);\nINSERT INTO LOG VALUES ('d', 4);");
			return null;
		});
		click(b, "btnRun");
		answer("Error", 0);
		// Running stops at the error: c was inserted and d never was.
		assertEquals(List.of("a", "b", "c"), rows(conn, "SELECT MSG FROM LOG ORDER BY MSG"));

		clickNow(b, "btnClear");
		assertEquals("", edt(() -> query.getText()));
	}

	@Test
	void recordsAreUpdatedInsertedDeletedNulledViewedAndRestored() throws Exception {
		FrmDbBrowser b = open();
		selectTables(b, "ITEM");
		edit(b, 0, 2, "green");
		assertTrue(edt(() -> ((JButton) field(b, "btnSaveRecord")).isEnabled()));
		// Editing a cell enables Save, and saving writes the new NOTE to the row with ID 1.
		clickNow(b, "btnSaveRecord");
		assertEquals(List.of("1|green"), rows(conn, "SELECT ID, NOTE FROM ITEM WHERE NOTE = 'green'"));

		select(b, 2, 2);
		// Set Null on the selected cell followed by Save stores SQL NULL, which rows reads back as
		// the text null.
		clickNow(b, "mnuSetNull");
		clickNow(b, "btnSaveRecord");
		assertEquals(List.of("null"), rows(conn, "SELECT NOTE FROM ITEM WHERE ID = 3"));

		select(b, 0, 1);
		// The text viewer shows the cell's text; its Save puts the edit back into the grid, and
		// the database changes only at Save Record.
		click(b, "mnuViewText");
		FrmViewText view = window(FrmViewText.class);
		run(() -> {
			assertEquals("Apple", ((TextArea) field(view, "txtText")).getText());
			((TextArea) field(view, "txtText")).setText("Apricot");
			((JButton) field(view, "btnSave")).doClick();
			return null;
		});
		waitFor(() -> "Apricot".equals(grid(b).getValueAt(0, 1)));
		clickNow(b, "btnSaveRecord");
		assertEquals(List.of("Apricot"), rows(conn, "SELECT NAME FROM ITEM WHERE ID = 1"));

		edit(b, 1, 1, "zzz");
		// Escape drops the unsaved edit, restoring Pear and disabling Save.
		key(grid(b), KeyEvent.VK_ESCAPE, 0);
		assertEquals("Pear", cell(b, 1, 1));
		assertFalse(edt(() -> ((JButton) field(b, "btnSaveRecord")).isEnabled()));

		// Row 3 is the first new-record row; filling two of its cells and saving inserts it with
		// NOTE null and keeps it in the grid.
		edit(b, 3, 0, "9");
		edit(b, 3, 1, "Fig");
		assertEquals("<new>", edt(() -> ((JLabel) grid(b).prepareRenderer(grid(b).getCellRenderer(3, 2), 3, 2)).getText()));
		clickNow(b, "btnSaveRecord");
		assertEquals(List.of("9|Fig|null"), rows(conn, "SELECT ID, NAME, NOTE FROM ITEM WHERE ID = 9"));
		assertEquals("Fig", cell(b, 3, 1));

		select(b, 1, 1);
		click(b, "mnuDeleteRecord");
		// Deleting asks for confirmation, and the row goes once that is answered.
		answer("Delete Record", 0);
		waitFor(() -> rows(conn, "SELECT ID FROM ITEM WHERE ID = 2").isEmpty());
	}

	@Test
	void blobsAreExtractedEditedAndStoredFromAChosenFile() throws Exception {
		FrmDbBrowser b = open();
		selectTables(b, "ITEM");
		// Turning opening off and fixing the name and extension make the extracted file's path
		// known here.
		run(() -> {
			((JCheckBox) field(b, "chkOpen")).setSelected(false);
			((TextField) field(b, "txtBinaryFilename")).setText("pic");
			((JComboBox<?>) field(b, "cmbExtension")).setSelectedItem("png");
			return null;
		});
		select(b, 0, 3);
		clickNow(b, "btnOpenBinary");
		// Extraction writes the BLOB to extracted-binary/pic.png under the working directory.
		File extracted = new File("extracted-binary/pic.png");
		assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(extracted.toPath()));

		click(b, "mnuEditBinary");
		// Edit Binary, once confirmed, puts the extracted file's path into the cell; saving then
		// reads that file, so bytes written to it afterwards become the new BLOB.
		answer("Confirm", 0);
		waitFor(() -> extracted.getAbsolutePath().equals(grid(b).getValueAt(0, 3)));
		Files.write(extracted.toPath(), new byte[] {7, 8, 9});
		clickNow(b, "btnSaveRecord");
		assertEquals(List.of("070809"), rows(conn, "SELECT RAWTOHEX(PIC) FROM ITEM WHERE ID = 1"));

		File upload = new File("upload.bin").getAbsoluteFile();
		Files.write(upload.toPath(), new byte[] {5, 5});
		TextFieldBrowser browse = field(b, "txtBrowseFile");
		run(() -> {
			// Editing a BLOB cell uses the txtBrowseFile editor, whose button opens the file
			// chooser.
			grid(b).selectCell(1, 3);
			return grid(b).editCellAt(1, 3);
		});
		JButton dots = find(browse, JButton.class);
		later(dots::doClick);
		JDialog chooserDialog = dialog("Open Binary File");
		run(() -> {
			JFileChooser chooser = find(chooserDialog.getContentPane(), JFileChooser.class);
			chooser.setSelectedFile(upload);
			chooser.approveSelection();
			return null;
		});
		// Choosing a file puts its path into the cell and ends the edit; Save Record then stores
		// the file's bytes.
		waitFor(() -> upload.getPath().equals(grid(b).getValueAt(1, 3)) && !grid(b).isEditing());
		clickNow(b, "btnSaveRecord");
		assertEquals(List.of("0505"), rows(conn, "SELECT RAWTOHEX(PIC) FROM ITEM WHERE ID = 2"));
	}

	@Test
	void keysOrderConnectionAndSettingsAreKeptPerProfile() throws Exception {
		FrmDbBrowser b = open();
		selectTables(b, "LOG");
		// LOG has no primary key, so MSG is set as one by hand.
		click(b, "btnSetPrimaryKeys");
		FrmPrimaryKeys keys = window(FrmPrimaryKeys.class);
		run(() -> {
			((TableEditable) field(keys, "tblPrimaryKeys")).setValueAt("MSG", 0, 0);
			((JButton) field(keys, "btnOK")).doClick();
			return null;
		});
		waitFor(() -> !keys.isShowing());
		// Order choice 2 gives ORDER BY MSG DESC, which puts b in the first row.
		run(() -> {
			((JComboBox<?>) field(b, "cmbOrderBy")).setSelectedIndex(2);
			return null;
		});
		assertTrue(edt(() -> ((TextArea) field(b, "txtQuery")).getText()).endsWith(" ORDER BY MSG DESC"));
		assertEquals("b", cell(b, 0, 0));
		assertEquals("Defined Primary-Key: MSG", edt(() -> ((JLabel) field(b, "lblPrimaryKeys")).getText()));
		// Row 1 is now a; with MSG as the key the update finds a by MSG and leaves b untouched.
		edit(b, 1, 1, "5");
		clickNow(b, "btnSaveRecord");
		assertEquals(List.of("a|5", "b|null"), rows(conn, "SELECT MSG, N FROM LOG ORDER BY MSG"));

		// Disconnecting turns the button into Connect, and picking a table while disconnected
		// reports Connection Failed.
		clickNow(b, "btnConnectOrDisconnect");
		assertEquals("Connect", edt(() -> ((JButton) field(b, "btnConnectOrDisconnect")).getText()));
		// selectTables waits on the event thread, so it is itself queued with later, leaving this
		// thread free to answer the dialog.
		later(() -> {
			try {
				selectTables(b, "ITEM");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		answer("Connection Failed", 0);
		clickNow(b, "btnConnectOrDisconnect");
		assertEquals("Disconnect", edt(() -> ((JButton) field(b, "btnConnectOrDisconnect")).getText()));

		run(() -> {
			((FormattedTextField) field(b, "txtMaxRows")).setText("5");
			((TextField) field(b, "txtDelimiter")).setText("GO");
			return null;
		});
		selectTables(b, "ITEM");
		select(b, 0, 3);
		run(() -> {
			((JComboBox<?>) field(b, "cmbExtension")).setSelectedItem("txt");
			return null;
		});
		// Closing the browser keeps max rows, delimiter, order and extension in the profile's
		// settings, which the reconnect below reads back.
		later(() -> b.dispatchEvent(new WindowEvent(b, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !b.isDisplayable());

		FrmDbBrowser again = connect(window(FrmConnection.class));
		assertEquals(5, edt(() -> ((FormattedTextField) field(again, "txtMaxRows")).getInt()));
		assertEquals("GO", edt(() -> ((TextField) field(again, "txtDelimiter")).getText()));
		selectTables(again, "LOG");
		assertEquals(2, edt(() -> ((JComboBox<?>) field(again, "cmbOrderBy")).getSelectedIndex()));
		assertEquals("a", cell(again, 1, 0));
		selectTables(again, "ITEM");
		select(again, 0, 3);
		assertEquals("txt", edt(() -> ((JComboBox<?>) field(again, "cmbExtension")).getSelectedItem()));
	}

	// ---- the rules the jobs rest on

	@Test
	void aSecondEditOfTheSavedRowIsSavedWithoutSelectingAnotherRow() throws Exception {
		FrmDbBrowser b = open();
		selectTables(b, "ITEM");
		edit(b, 1, 1, "Pear A");
		clickNow(b, "btnSaveRecord");
		assertEquals(List.of("Pear A"), rows(conn, "SELECT NAME FROM ITEM WHERE ID = 2"));
		edit(b, 1, 1, "Pear B");
		clickNow(b, "btnSaveRecord");
		assertEquals(List.of("Pear B"), rows(conn, "SELECT NAME FROM ITEM WHERE ID = 2"));
	}

	@Test
	void whereUsesTheSnapshotKeyOrEveryNonBinaryColumn() throws Exception {
		FrmDbBrowser b = open();
		selectTables(b, "ITEM");
		// The key itself changes: the WHERE uses the ID read when the row was loaded, 1, so that
		// row becomes 10 and no new row is added.
		edit(b, 0, 0, "10");
		edit(b, 0, 1, "Quince");
		clickNow(b, "btnSaveRecord");
		assertEquals(List.of("2|Pear", "3|Plum", "10|Quince"), rows(conn, "SELECT ID, NAME FROM ITEM ORDER BY ID"));

		selectTables(b, "LOG");
		// LOG has no key, so the WHERE matches the original value of every non-binary column, the
		// null N of b included.
		edit(b, 1, 0, "bee");
		clickNow(b, "btnSaveRecord");
		assertEquals(List.of("a|1", "bee|null"), rows(conn, "SELECT MSG, N FROM LOG ORDER BY MSG"));
	}

	@Test
	void aStatementRunsWithoutAnErrorWhileAGridRowIsSelected() throws Exception {
		FrmDbBrowser b = open();
		selectTables(b, "ITEM");
		select(b, 0, 1);
		// Running SQL while a grid row is selected must not bring up any dialog.
		runSql(b, "UPDATE ITEM SET NOTE = 'Rivertown' WHERE ID = 1");
		assertEquals(List.of(), dialogs());
		assertEquals(List.of("Rivertown"), rows(conn, "SELECT NOTE FROM ITEM WHERE ID = 1"));

		selectTables(b, "LOG");
		// Row 2 of LOG is its new-record row.
		select(b, 2, 0);
		runSql(b, "UPDATE LOG SET N = 8 WHERE MSG = 'a'");
		assertEquals(List.of(), dialogs());
		assertEquals(List.of("a|8", "b|null"), rows(conn, "SELECT MSG, N FROM LOG ORDER BY MSG"));
	}

	@Test
	void aComputedColumnIsShownWithNoTablePicked() throws Exception {
		FrmDbBrowser b = open();
		runSql(b, "SELECT COUNT(*) FROM ITEM");
		assertEquals(List.of(), dialogs());
		// H2 returns COUNT(*) as a long, so the cell is compared through Number.
		assertEquals(3L, ((Number) cell(b, 0, 0)).longValue());
	}

	@Test
	void aStatementThatGivesRowsRunsOnce() throws Exception {
		FrmDbBrowser b = open();
		sql(conn, "CREATE SEQUENCE SEQ");
		// The sequence gives 1 here and 2 to the next call, so the statement ran exactly once.
		runSql(b, "CALL NEXT VALUE FOR SEQ");
		assertEquals(1L, ((Number) cell(b, 0, 0)).longValue());
		assertEquals(List.of("2"), rows(conn, "SELECT NEXT VALUE FOR SEQ"));
	}

	@Test
	void primaryKeysOfferTheLastResultsFieldsAfterAStatementWithNone() throws Exception {
		FrmDbBrowser b = open();
		selectTables(b, "ITEM");
		// An UPDATE gives no result fields, so the key dialog still offers ITEM's columns from the
		// last result.
		runSql(b, "UPDATE ITEM SET NOTE = 'n' WHERE ID = 1");
		click(b, "btnSetPrimaryKeys");
		TableEditable keys = field(window(FrmPrimaryKeys.class), "tblPrimaryKeys");
		assertEquals(5, edt(() -> ((JComboBox<?>) ((DefaultCellEditor) keys.getColumnModel().getColumn(0).getCellEditor())
				.getComponent()).getItemCount()), "a blank choice and the 4 columns of ITEM");
	}

	@Test
	void insertLeavesNullCellsToTheColumnDefault() throws Exception {
		FrmDbBrowser b = open();
		selectTables(b, "LOG");
		edit(b, 2, 0, "new");
		clickNow(b, "btnSaveRecord");
		// The empty N cell is left out of the INSERT, so the column default 7 applies.
		assertEquals(List.of("7"), rows(conn, "SELECT N FROM LOG WHERE MSG = 'new'"));
	}

	@Test
	void delimiterEndsAStatementOnlyAtTheEndOfALine() throws Exception {
		FrmDbBrowser b = open();
		run(() -> {
			((TextField) field(b, "txtDelimiter")).setText(";");
			return null;
		});
		// A ; inside quotes or in the middle of a line is kept; a line that is only ; or ends in ;
		// ends a statement, and the last statement needs no delimiter.
		runSql(b, "INSERT INTO LOG VALUES ('x;y', 1)\n;\nINSERT INTO LOG\n  VALUES ('z', 2);\n\nINSERT INTO LOG VALUES ('w', 3)");
		assertEquals(List.of("a", "b", "w", "x;y", "z"), rows(conn, "SELECT MSG FROM LOG ORDER BY MSG"));
	}

	@Test
	void blobCellRevertsUnlessABlobChangeWasAsked() throws Exception {
		FrmDbBrowser b = open();
		selectTables(b, "ITEM");
		edit(b, 0, 3, "typed");
		// Typing into a BLOB cell brings back its value, shown as binary, and leaves Save
		// disabled.
		assertEquals("binary", cell(b, 0, 3));
		assertFalse(edt(() -> ((JButton) field(b, "btnSaveRecord")).isEnabled()));

		// Set Null is a change a BLOB cell does accept.
		clickNow(b, "mnuSetNull");
		assertNull(cell(b, 0, 3));
		clickNow(b, "btnSaveRecord");
		assertEquals(List.of("null"), rows(conn, "SELECT PIC FROM ITEM WHERE ID = 1"));
	}
}
