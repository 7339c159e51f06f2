/*
 * Shows the tables and views of one JDBC connection, runs SQL typed by the user, and puts result
 * rows in an editable grid whose edits are saved as INSERT, UPDATE or DELETE statements. Choosing
 * tables makes viewTableContents build a SELECT and hand it to runQuery. runQuery fills the grid
 * and the per-column state that insertOrUpdateRecord, deleteRecord and openBinary read later:
 * column names, data types, binary column indexes, primary key names and the target table. Each
 * row gets a snapshot in mapPrevValues when first selected, and pending edits are saved when the
 * selection moves to a row that has none. Max rows, delimiter, sort order, chosen keys and binary
 * extensions are kept in a shared settings map that is saved to a file.
 */
package com.lorrilio.dbbrowser;

import com.lorrilio.common.FileUtil;
import com.lorrilio.common.ImageUtil;
import com.lorrilio.common.Info;
import com.lorrilio.common.Settings;
import com.lorrilio.common.StringUtil;
import com.lorrilio.common.UIInit;
import com.lorrilio.common.UIUtil;
import com.lorrilio.common.ui.event.TTextEvent;
import com.lorrilio.common.ui.event.TTextListener;
import com.lorrilio.customgui.ComboBox;
import com.lorrilio.customgui.FormattedTextField;
import com.lorrilio.customgui.TableEditable;
import com.lorrilio.customgui.TextArea;
import com.lorrilio.customgui.TextField;
import com.lorrilio.customgui.TextFieldBrowser;
import com.lorrilio.customgui.table.TextFieldBrowserEditor;
import com.lorrilio.database.DataSet;
import com.lorrilio.database.dataset.DataField;
import com.lorrilio.database.dataset.DataRow;
import com.lorrilio.dbbrowser.core.ConnectionProfile;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class FrmDbBrowser extends javax.swing.JFrame {
	/**
	 * setConnection adds each connection here. removeConnection and window closing with
	 * closeConnectionOnExit take it out again. The list is static, so every window of this class
	 * in the JVM shares it.
	 */
	public static ArrayList<Connection> ACTIVE_CONNECTION = new ArrayList<Connection>();
	/**
	 * Created on first use and then shared by all windows, so each file browse reuses the same
	 * chooser.
	 */
	private static JFileChooser fileChooser;

	/**
	 * Synchronized so two first calls at once still create only one chooser.
	 */
	private static synchronized JFileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = FileUtil.getFileChooser();
		}
		return fileChooser;
	}

	/**
	 * Prefixes of setting keys. A dot and a quoted table name follow, and for EXT_BINARY also a
	 * dot and a column name. Example: table users with no schema gives ORDER_BY."users".
	 */
	private static final String S_ORDER_BY = "ORDER_BY";
	private static final String S_MAX_ROW = "MAX_ROW";
	private static final String S_EXT_BINARY = "EXT_BINARY";
	private static final String S_PRIMARY_KEYS = "PRIMARY_KEYS";
	private static final String S_DELIMITER = "DELIMITER";
	/**
	 * Values stored under ORDER_BY keys. NONE is the default when nothing is stored.
	 */
	private static final String ORDER_NONE = "NONE";
	private static final String ORDER_ASCENDING = "ASCENDING";
	private static final String ORDER_DESCENDING = "DESCENDING";

	/**
	 * Number of empty rows appended after the data rows, used for adding new
	 * records.
	 */
	private final int TOTAL_NEW_ROW = 2;
	/**
	 * Becomes null after Disconnect. runQuery and viewTableContents check for null and show a
	 * connection error instead of running SQL.
	 */
	private Connection conn;
	/**
	 * Used by the Connect button to open a new connection. When it is null the constructor hides
	 * that button.
	 */
	private ConnectionProfile currentConnProfile;
	/**
	 * Holds ListElementTable entries, all tables first and then all views, in the order the
	 * metadata returns them.
	 */
	private DefaultListModel modelTableName;
	/**
	 * Quoted name, with schema when one applies, that INSERT, UPDATE, DELETE and binary reads
	 * write into. runQuery sets it again for each result set. The order, key and extension setting
	 * keys use it too.
	 */
	private String tableName;
	private String type;
	/**
	 * The grid's model. It has the result rows, followed by TOTAL_NEW_ROW blank rows.
	 */
	private DefaultTableModel modelResultQuery;
	/**
	 * Last query text that returned a result set, and the fields it was shown with. Both are
	 * re-run after an insert or delete, the fields feed the Primary Keys dialog, and the renderer
	 * uses them to spot binary columns.
	 */
	private String currentQuery;
	private DataField[] currentFields;
	/**
	 * Row index to a copy of that row's cell values, taken when the row is first selected. Updates
	 * compare against it, WHERE clauses use it, and Escape restores from it. Cleared after every
	 * query run. After a successful save, only the selected data row keeps one, taken anew.
	 */
	private HashMap<Integer, Object[]> mapPrevValues;
	/**
	 * Key columns used for WHERE clauses. They come from the settings or the driver, and runQuery
	 * empties the list if any of them is not among the result columns. Empty means every
	 * non-binary column is matched.
	 */
	private ArrayList<String> primaryKeyNames = new ArrayList<String>();
	/**
	 * Model column indexes whose type isBinary accepts. Their cells hold the placeholder text
	 * binary, or a file path once a file has been chosen.
	 */
	private ArrayList<Integer> blobColumnIndex = new ArrayList<Integer>();
	/**
	 * java.sql.Types code of each column, in column order, passed to setObject and setNull.
	 */
	private ArrayList<Integer> columnsDataType = new ArrayList<Integer>();
	/**
	 * Plain column names in column order, used in SQL. The headers hold HTML instead.
	 */
	private ArrayList<String> columnNames = new ArrayList<String>();
	/**
	 * Index of the first blank row. Example: 10 data rows give 10, with blank rows 10 and 11. Rows
	 * at or after it are inserted and never updated or deleted.
	 */
	private int newRowIndex;
	/**
	 * Set by any accepted cell change. Cleared by a successful save, by Escape and by a new query.
	 * It gates INSERT and the Save buttons.
	 */
	private boolean modified;
	/**
	 * Allows exactly one change to a binary cell. It is set just before a value is written there,
	 * and the model listener clears it after any binary change. Without it the listener undoes the
	 * change.
	 */
	private boolean modifyBlob = false;
	/**
	 * True while the model listener writes a binary value back itself, so that write is not seen
	 * as a user edit.
	 */
	private boolean adjusting = false;
	/**
	 * When true, closing the window closes the connection and opens the connection window again.
	 */
	private boolean closeConnectionOnExit;
	private Settings file;
	/**
	 * Settings are read and written only when both the file and this map are non-null.
	 */
	private HashMap<String, Object> currentSettings;
	/**
	 * True until the constructor ends. putSetting and removeSetting ignore calls meanwhile, so
	 * filling fields from stored values does not write them back.
	 */
	private boolean loadingSettings = true;
	/**
	 * Makes the extension listener ignore the selection change made when a stored extension is
	 * loaded.
	 */
	private boolean loadingSomething;

	/**
	 * The Connect and Disconnect icons are swapped on the toggle button.
	 */
	private Icon iconConnect;
	private Icon iconDisconnect;

	/** Creates new form FrmDbBrowser */
	public FrmDbBrowser(Connection conn, ConnectionProfile connProfile, String name, String jdbcUrl,
			boolean closeConnectionOnExit, Settings file, HashMap<String, Object> currentSettings) {
		// Assigned before init because init reads the max rows and delimiter settings.
		this.file = file;
		this.currentSettings = currentSettings;
		// Components must exist before init attaches listeners and models to them.
		initComponents();
		if (name != null) {
			setTitle(getTitle() + " - " + name);
		}
		// The connection must be set before init, because init lists the tables through it.
		setConnection(conn);
		this.closeConnectionOnExit = closeConnectionOnExit;
		this.currentConnProfile = connProfile;
		// With no profile there is nothing to reconnect with, so the toggle button is hidden.
		if (currentConnProfile == null) {
			btnConnectOrDisconnect.setVisible(false);
		}
		init();
		// These stay off until a table or cell selection enables them.
		btnSaveRecord.setEnabled(false);
		btnOpenBinary.setEnabled(false);
		btnSetPrimaryKeys.setEnabled(false);
		cmbOrderBy.setEnabled(false);
		lblJdbcUrl.setText(jdbcUrl);
		txtQuery.setName("non-text-select-all|non-comp-transfer-focus|non-comp-transfer-focus-advanced");

		UIInit.initWindow(this);
		UIUtil.maximizeFrame(this);
		UIUtil.setWindowIcon(this, ImageUtil.getIcon(this, "/com/lorrilio/dbbrowser/images/db_browser.png"));

		// From here on, user changes are saved to the settings.
		loadingSettings = false;
	}

	public FrmDbBrowser(Connection conn, String name, String jdbcUrl, Settings file,
			HashMap<String, Object> currentSettings) {
		// With no profile the connect button is hidden, and the connection stays open when the
		// window closes.
		this(conn, null, name, jdbcUrl, false, file, currentSettings);
	}

	private void init() {
		// The disconnect icon is the one set on the button at creation, so the toggle can switch
		// back to it.
		iconConnect = new javax.swing.ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/connectdb.png"));
		iconDisconnect = btnConnectOrDisconnect.getIcon();

		// Events with getValueIsAdjusting set are ignored, so a mouse drag over several tables
		// loads the grid once, when it ends.
		lstTableName.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				viewTableContents();
			}
		});

		// Every change of the max rows field is written to the settings file.
		UIUtil.addTextListener(txtMaxRows, new TTextListener() {
			@Override
			public void textValueChanged(TTextEvent tTextEvent) {
				putSetting(S_MAX_ROW, txtMaxRows.getInt());
			}
		});
		// The default is 100 rows. loadingSettings keeps this initial value from being saved.
		txtMaxRows.setValue(getSetting(S_MAX_ROW, 100));

		UIUtil.addTextListener(txtDelimiter, new TTextListener() {
			@Override
			public void textValueChanged(TTextEvent tTextEvent) {
				putSetting(S_DELIMITER, txtDelimiter.getText());
			}
		});
		// An empty delimiter makes executeQuery run the whole text as one statement.
		txtDelimiter.setText((String) getSetting(S_DELIMITER, ""));
		modelTableName = new DefaultListModel();
		lstTableName.setModel(modelTableName);
		modelResultQuery = (DefaultTableModel) tblResultQuery.getModel();
		// Created before getListTables, which clears it.
		mapPrevValues = new HashMap<Integer, Object[]>();

		getListTables();

		// Escape puts back the selected row's snapshot and discards its pending edit. While a cell
		// editor is open, the key is left for the editor.
		tblResultQuery.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					if (tblResultQuery.isEditing()) {
						return;
					}
					int row = tblResultQuery.getSelectedRow();
					if (row == -1) {
						return;
					}
					// A row without a snapshot keeps its values, but it is still marked
					// unmodified.
					if (mapPrevValues.containsKey(row)) {
						Object[] prevValues = mapPrevValues.get(row);
						for (int i = 0; i < prevValues.length; i++) {
							modelResultQuery.setValueAt(prevValues[i], row, i);
						}
					}
					// Restoring each value fires the model listener, which sets modified. It is
					// reset after the loop for that reason.
					modified = false;
					btnSaveRecord.setEnabled(false);
					e.consume();
				}
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
			}
		});
		// Only UPDATE events are handled, so rows added by addRow and rows removed by setRowCount
		// do not count as edits.
		modelResultQuery.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(final TableModelEvent e) {
				if (e.getType() != TableModelEvent.UPDATE) {
					return;
				}
				if (adjusting) {
					return;
				}
				int row = e.getFirstRow();
				int col = e.getColumn();

				// A binary cell may change only after modifyBlob was set, by browsing a file, Set
				// Null or Edit Binary. Any other change is undone with the snapshot value.
				// Example: text typed straight into a blob cell is undone.
				boolean binary = blobColumnIndex.contains(col);
				if (binary) {
					if (modifyBlob == false) {
						System.out.println("revert blob = " + col);
						Object[] values = mapPrevValues.get(row);
						adjusting = true;
						modelResultQuery.setValueAt(values[col], row, col);
						adjusting = false;
					} else {
						modified = true;
					}
					// The permission is used up by this one change, whether it was accepted or
					// undone.
					modifyBlob = false;
				} else {
					modified = true;
				}
				btnSaveRecord.setEnabled(modified);
			}
		});
		// Column selection turns Open Binary on only for a binary column on a data row. It also
		// loads the extension stored for that table and column into the extension box.
		tblResultQuery.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting()) {
					return;
				}
				int col = tblResultQuery.getSelectedColumn();
				if (col == -1) {
					return;
				}
				if (blobColumnIndex.contains(col) == false) {
					btnOpenBinary.setEnabled(false);
				} else {
					// Only rows before the blank ones hold stored data. Example: 12 rows in total
					// gives rows 0 to 9.
					boolean binary = tblResultQuery.getSelectedRow() < tblResultQuery.getRowCount() - TOTAL_NEW_ROW;
					btnOpenBinary.setEnabled(binary);

					String field = columnNames.get(col);
					Object ext = getSetting(S_EXT_BINARY + "." + tableName + "." + field, null);
					if (ext != null) {
						// The flag keeps the extension listener from saving the value being
						// loaded.
						loadingSomething = true;
						cmbExtension.setSelectedItem(ext);
						loadingSomething = false;
					}
				}
			}
		});
		// Row selection first updates Open Binary for the selected cell. It does this even while
		// the selection is still adjusting.
		tblResultQuery.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// changing the row
				int row = tblResultQuery.getSelectedRow();

				if (blobColumnIndex.contains(tblResultQuery.getSelectedColumn()) == true
						&& row < tblResultQuery.getRowCount() - TOTAL_NEW_ROW) {
					btnOpenBinary.setEnabled(true);
				} else {
					btnOpenBinary.setEnabled(false);
				}

				if (e.getValueIsAdjusting()) {
					return;
				}
				if (e.getFirstIndex() == -1) {
					return;
				}
				// Moving to a row without a snapshot first saves the pending edits of the rows
				// that have one. Blank rows get snapshots here too, which is how
				// insertOrUpdateRecord finds them as inserts.
				if (mapPrevValues.containsKey(row) == false) {
					// On failure insertOrUpdateRecord has already selected the failed row again,
					// so no snapshot is taken for the row the user tried to reach.
					if (insertOrUpdateRecord() == false) {
						return;
					}
					if (row != -1) {
						Object[] currentValues = new Object[tblResultQuery.getColumnCount()];
						for (int i = 0; i < tblResultQuery.getColumnCount(); i++) {
							currentValues[i] = tblResultQuery.getValueAt(row, i);
						}
						// The copy holds the values seen before editing. UPDATE compares against
						// it and builds its WHERE from it.
						mapPrevValues.put(row, currentValues);
					}
				}
			}
		});
		// The browse field cannot be typed into. A binary cell therefore gets a path only through
		// the file chooser, which sets modifyBlob.
		txtBrowseFile.getTextField().setEditable(false);
		// With auto resize off, the widths that runQuery sets stay as they are and the grid
		// scrolls sideways.
		tblResultQuery.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}
	
	/**
	 * Returns the stored value, or the default when there is no settings file or map, or when the
	 * key holds null. Example: with no MAX_ROW stored, 100 is returned.
	 */
	private Object getSetting(String key, Object defaultValue) {
		Object returnValue = null;
		if (file != null && currentSettings != null) {
			Object value = currentSettings.get(key);
			returnValue = (value != null) ? value : defaultValue;
		} else {
			returnValue = defaultValue;
		}
		return returnValue;
	}

	/**
	 * Stores the value and saves the whole settings file on every call. It does nothing while
	 * loading, or when there is no file or map.
	 */
	private void putSetting(String key, Object value) {
		if (loadingSettings) {
			return;
		}
		if (file != null && currentSettings != null) {
			currentSettings.put(key, value);
			Settings.saveIgnoreException(file);
		} else {
			return;
		}
	}
	
	/**
	 * Removes the key and saves the file, under the same conditions as putSetting.
	 */
	private void removeSetting(String key) {
		if (loadingSettings) {
			return;
		}
		if (file != null && currentSettings != null) {
			currentSettings.remove(key);
			Settings.saveIgnoreException(file);
		} else {
			return;
		}
	}

	private void setConnection(Connection conn) {
		this.conn = conn;
		// Each connection set here is also added to the shared static list.
		ACTIVE_CONNECTION.add(conn);
	}

	/**
	 * Takes the connection out of the shared list, closes it and clears the field, so later
	 * queries show the connection error. A failed close is printed, and the field is cleared
	 * anyway.
	 */
	private void removeConnection() {
		ACTIVE_CONNECTION.remove(this.conn);
		try {
            this.conn.close();
        } catch (SQLException e) {
            e.printStackTrace();
		}
		this.conn = null;
	}

	/**
	 * Fills the list from the driver's metadata: first every TABLE, then every VIEW, marked
	 * [view].
	 */
	private void getListTables() {
		try {
			DatabaseMetaData metaData = conn.getMetaData();
			// table
			DataRow[] tables = new DataSet(metaData.getTables(null, null, null, new String[] { "TABLE" }), 0)
					.getData();
			modelTableName.clear();
			for (int i = 0; i < tables.length; i++) {
				String tbl = tables[i].getString("TABLE_NAME");
				String schema = "";
				// The schema column is read in its own try, so a driver that lacks it still lists
				// the table, with an empty schema.
				try {
					schema = tables[i].getString("TABLE_SCHEM");
				} catch (Exception ex) {
				}
				modelTableName.addElement(new ListElementTable(schema, tbl));
			}
			// view
			tables = new DataSet(metaData.getTables(null, null, null, new String[] { "VIEW" }), 0).getData();
			for (int i = 0; i < tables.length; i++) {
				String tbl = tables[i].getString("TABLE_NAME");
				String schema = "";
				try {
					schema = tables[i].getString("TABLE_SCHEM");
				} catch (Exception ex) {
				}
				modelTableName.addElement(new ListElementTable(schema, tbl, true));
			}
			// A new table list invalidates the previous query and grid, so both are cleared. The row
			// snapshots go first, or emptying the grid would save them against no columns.
			txtQuery.setText("");
			mapPrevValues.clear();
			columnNames.clear();
			modelResultQuery.setColumnIdentifiers(new Object[] {});
			modelResultQuery.setRowCount(0);
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a SELECT for the selected tables, probes it for column types, and then runs a version
	 * that leaves out binary content.
	 */
	private void viewTableContents() {
		{
			// Keys and sort order are offered only while some table is selected.
			boolean enable = lstTableName.getSelectedIndex() != -1;
			btnSetPrimaryKeys.setEnabled(enable);
			cmbOrderBy.setEnabled(enable);
		}
		if (lstTableName.getSelectedIndex() == -1) {
			return;
		}
		if (conn == null) {
			Info.showError(this, "Connection Failed", "Database Connection Failed.\n" + "Make sure you are connected to the database.");
			return;
		}
		int[] indices = lstTableName.getSelectedIndices();
		if (indices == null || indices.length == 0) {
			return;
		}

		String tbl = null;
		String sch = null;
		ArrayList tables = new ArrayList();
		// Tables after the first get ON 1=1. Example: selecting A and B gives SELECT * FROM "A"
		// LEFT JOIN "B" ON 1=1. The first table's schema and name are kept for the key lookup.
		for (int i = 0; i < indices.length; i++) {
			ListElementTable element = (ListElementTable) modelTableName.getElementAt(indices[i]);
			tables.add(element.getTableName() + ((i > 0) ? " ON 1=1" : ""));
			if (tbl == null) {
				tbl = element.getTable();
				sch = element.getSchema();
			}
		}
		String table = StringUtil.join(tables, " LEFT JOIN ");
		String SQL = "SELECT * FROM " + table;
		String order = null;
		String orderBy = "";
		// Sorting applies only to a single table. With several tables they are joined by LEFT JOIN
		// with ON 1=1, each row with every row of the next, and the order box is disabled.
		if (indices.length == 1) {
			// The key uses the quoted name. Example: ORDER_BY."users".
			String key = S_ORDER_BY + "." + tables.get(0);
			order = (String) getSetting(key, ORDER_NONE);
			if (order.equals(ORDER_NONE) == false) {
				boolean asc = order.equals(ORDER_ASCENDING);
				try {
					DatabaseMetaData metaData = conn.getMetaData();
					ArrayList<String> primaryKeys = new ArrayList<String>();
					ArrayList<String> predefinedPrimaryKeys =
							(ArrayList<String>) getSetting(S_PRIMARY_KEYS + "." + tables.get(0), null);
					// Keys chosen in the Primary Keys dialog win over the driver's keys.
					if (predefinedPrimaryKeys != null) {
						primaryKeys.addAll(predefinedPrimaryKeys);
					} else {
						DataRow[] drPrimaryKeys = null;
						try {
							// If the driver fails, there are simply no keys, and the rows stay
							// unsorted.
							drPrimaryKeys = new DataSet(metaData.getPrimaryKeys(null, sch, tbl), 0).getData();
						} catch (Exception ex) {
						}
						if (!(drPrimaryKeys == null || drPrimaryKeys.length == 0)) {
							for (int i = 0; i < drPrimaryKeys.length; i++) {
								primaryKeys.add(drPrimaryKeys[i].getString("COLUMN_NAME"));
							}
						}
					}
					// Each key column gets the same direction. Example: keys id and code,
					// descending, give ORDER BY id DESC, code DESC.
					if (primaryKeys.size() > 0) {
						orderBy = " ORDER BY ";
						for (int i = 0; i < primaryKeys.size(); i++) {
							if (i > 0) {
								orderBy += ", ";
							}
							orderBy += primaryKeys.get(i) + ((asc) ? " ASC" : " DESC");
						}
						SQL += orderBy;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			cmbOrderBy.setEnabled(false);
		}
		// The query box shows the SELECT * form, not the column list that actually runs below.
		txtQuery.setText(SQL);

		DataField[] dataFields = null;
		// One row is enough here, because only the result's field names and types are needed.
		try (Statement stat = conn.createStatement()) {
			try {
				stat.setMaxRows(1);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
			ResultSet rs = stat.executeQuery(SQL);
			DataSet ds = new DataSet(rs, 0);
			ds.getData();
			DataField[] df = ds.getFields();
			stat.close();

			StringBuffer buff = new StringBuffer();
			buff.append("SELECT ");
			// Binary columns become the literal 'binary', so their content is never loaded into
			// the grid. Example: id INTEGER and photo BLOB give SELECT "id", 'binary' FROM "t".
			for (int i = 0; i < df.length; i++) {
				if (i > 0) {
					buff.append(", ");
				}
				if (isBinary(df[i].getDatabaseType())) {
					// force to skip binary data
					buff.append("'binary'");
				} else {
					buff.append("\"" + df[i].getName() + "\"");
				}
			}
			buff.append(" FROM " + table);
			SQL = buff.toString();
			dataFields = df;
		} catch (Exception e) {
			// Without probed fields, runQuery takes the field types from its own result set.
			dataFields = null;
			e.printStackTrace();
		}
		// The rebuilt column list has no ORDER BY, so it is added again here.
		SQL += orderBy;
		// The probed fields go in as predefined fields, so the placeholder column keeps its binary
		// type for the editor, the renderer and binary reads. The order value brings the sort box
		// in line.
		runQuery(SQL, dataFields, false, order);
	}

	private void refreshTable() {
		// Also disables the table-dependent buttons, since after reloading no table is selected.
		modelTableName.clear();
		getListTables();
		btnSaveRecord.setEnabled(false);
		btnOpenBinary.setEnabled(false);
		btnSetPrimaryKeys.setEnabled(false);
		cmbOrderBy.setEnabled(false);
	}

	/**
	 * Runs the query box's text, split into statements when a delimiter is set.
	 */
	private void executeQuery() {
		String query = txtQuery.getText();
		if (query.trim().length() == 0) {
			return;
		}
		// delimiter
		{
			String delimiter = txtDelimiter.getText();
			int lenDelimiter = delimiter.length();
			if (lenDelimiter > 0) {
				// multi line sql
				String[] lines = StringUtil.split(query, "\n");
				ArrayList lstQuery = new ArrayList();
				int index = 0;
				StringBuffer sql;
				int lastPos;
				for (int i = 0; i < lines.length; i++) {
					if (lines[i].trim().endsWith(delimiter)) {
						sql = new StringBuffer();
						// Length of the line's text before the delimiter. A line holding only the
						// delimiter gives 0, and nothing from it is added.
						lastPos = lines[i].trim().length() - lenDelimiter;
						// Lines since the last statement are joined with newlines. Example: with
						// ";", the lines insert x and values 1; become the statement insert x,
						// newline, values 1.
						for (int j = index; j < i; j++) {
							if (j > index) {
								sql.append("\n");
							}
							sql.append(lines[j]);
						}
						if (lastPos > 0) {
							if (sql.length() > 0) {
								sql.append("\n");
							}
							sql.append(lines[i].trim().substring(0, lastPos));
						}
						// Empty statements, such as two delimiter lines in a row, are skipped.
						if (sql.length() > 0) {
							lstQuery.add(sql.toString());
						}
						index = i + 1;
					}
				}
				// Text after the last delimiter runs as a final statement. Example: select 2 with
				// no ";" still runs.
				if (index < lines.length) {
					sql = new StringBuffer();
					for (int j = index; j < lines.length; j++) {
						if (j > index) {
							sql.append("\n");
						}
						sql.append(lines[j]);
					}
					if (sql.length() > 0) {
						lstQuery.add(sql.toString());
					}
				}
				// execute
				for (int i = 0; i < lstQuery.size(); i++) {
					if (runQuery((String) lstQuery.get(i), null, false) == false) {
						break;
					}
				}
				return;
			}
		}
		// no delimiter, run the whole text as one statement
		runQuery(query, null, false);
	}

	/**
	 * A null order leaves the sort box as it is.
	 */
	private boolean runQuery(String query, DataField[] predefinedFields, boolean subsequentRunQuery) {
		return runQuery(query, predefinedFields, subsequentRunQuery, null);
	}

	/**
	 * Runs one statement. A result set replaces the grid and its column state. Returns false after
	 * an error or when there is no connection, and true otherwise.
	 */
	private boolean runQuery(String query, DataField[] predefinedFields, boolean subsequentRunQuery, String order) {
		if (conn == null) {
			Info.showError(this, "Connection Failed",
					"Database Connection Failed.\n" + "Make sure you are connected to the database.");
			return false;
		}
		if (query.trim().length() == 0) {
			return false;
		}
		try {
			String SQL = query;
			DataField[] fields = null;
			// Text not starting with SELECT is first run with execute(). If that reports a result
			// set, its rows are loaded below, so the statement runs only once.
			// Otherwise the grid is emptied, its row snapshots first, so that the selection
			// listener does not save them against a grid with no columns.
			boolean result = (SQL.toUpperCase().trim().startsWith("SELECT"));
			ResultSet rs = null;
			if (!result) {
				// setMaxRows rejects negative values, so they are raised to 0, which means no
				// limit.
				Statement stat = conn.createStatement();
				try {
					stat.setMaxRows(Math.max(txtMaxRows.getInt(), 0));
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
				// execute reports true when the first result is a result set.
				result = stat.execute(SQL);
				rs = stat.getResultSet();
				if (!result) {
					stat.close();
					mapPrevValues.clear();
					columnNames.clear();
					modelResultQuery.setColumnIdentifiers(new Object[] {});
					modelResultQuery.setRowCount(0);
				}
			}
			boolean isPredefinedPrimaryKeys = false;
			if (result) {
				// SELECT
				Statement stat = (rs != null) ? rs.getStatement() : conn.createStatement();
				{
					// The limit is set only when it is positive. 0 or less leaves the statement's
					// own limit.
					int maxRows = txtMaxRows.getInt();
					if (maxRows > 0) {
						try {
							stat.setMaxRows(maxRows);
						} catch (SQLException ex) {
							ex.printStackTrace();
						}
					}
				}
				if (rs == null) {
					rs = stat.executeQuery(SQL);
				}
				String schema = null;
				String table = "";
				// Cleared on each result, so a query whose table cannot be found does not write
				// into the previous table.
				tableName = "";
				try {
					// The table for edits is taken from the first result column's metadata. If the
					// driver gives none, it falls back to the table selected in the list, if one is.
					schema = rs.getMetaData().getSchemaName(1);
					table = rs.getMetaData().getTableName(1);
					tableName = new ListElementTable(schema, table).getTableName();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Example: a driver that returns an empty table name for a result column, while
				// users is selected in the list, makes edits go to "users".
				if ((tableName == null || tableName.trim().length() == 0) && lstTableName.getSelectedIndex() != -1) {
					ListElementTable element = (ListElementTable) lstTableName.getSelectedValue();
					schema = element.getSchema();
					table = element.getTable();
					tableName = element.getTableName();
				}

				// update the result query table
				DataSet ds = new DataSet(rs, 0);
				DataRow[] dr = ds.getData();
				// Predefined fields win over the result's own fields. viewTableContents passes
				// them so the placeholder column keeps its binary type.
				DataField[] df = (predefinedFields != null) ? predefinedFields : ds.getFields();
				fields = df;
				stat.close();

				// Everything tied to the previous result is reset before the new columns are
				// built.
				mapPrevValues.clear();
				primaryKeyNames.clear();
				blobColumnIndex.clear();
				columnsDataType.clear();
				modified = false;
				modelResultQuery.setRowCount(0);
				columnNames.clear();

				// create query table columns
				Object[] columns = new Object[df.length];
				// Each header is HTML: the bold name on one line and the type name below. Types
				// not listed leave the second line blank.
				for (int i = 0; i < columns.length; i++) {
					columns[i] = df[i].getName();
					columnNames.add(String.valueOf(columns[i]));
					String type = "";

					// @formatter:off
					switch (df[i].getDatabaseType()) {
					// stream
					case java.sql.Types.BINARY:
						type = "BINARY";
						break;
					case java.sql.Types.VARBINARY:
						type = "VARBINARY";
						break;
					case java.sql.Types.BLOB:
						type = "BLOB";
						break;
					case java.sql.Types.CLOB:
						type = "CLOB";
						break;
                    case java.sql.Types.SQLXML:
                        type = "SQLXML";
                        break;
					case java.sql.Types.NCLOB:
						type = "NCLOB";
						break;
					case java.sql.Types.LONGNVARCHAR:
						type = "LONGNVARCHAR";
						break;
					case java.sql.Types.LONGVARBINARY:
						type = "LONGVARBINARY";
						break;
					// text
					case java.sql.Types.CHAR:
						type = "CHAR";
						break;
					case java.sql.Types.NCHAR:
						type = "NCHAR";
						break;
					case java.sql.Types.NVARCHAR:
						type = "NVARCHAR";
						break;
					case java.sql.Types.LONGVARCHAR:
						type = "LONGVARCHAR";
						break;
					case java.sql.Types.VARCHAR:
						type = "VARCHAR";
						break;
					// number
					case java.sql.Types.BIGINT:
						type = "BIGINT";
						break;
					case java.sql.Types.BIT:
						type = "BIT";
						break;
					case java.sql.Types.BOOLEAN:
						type = "BOOLEAN";
						break;
					case java.sql.Types.DECIMAL:
						type = "DECIMAL";
						break;
					case java.sql.Types.DOUBLE:
						type = "DOUBLE";
						break;
					case java.sql.Types.FLOAT:
						type = "FLOAT";
						break;
					case java.sql.Types.INTEGER:
						type = "INTEGER";
						break;
					case java.sql.Types.NUMERIC:
						type = "NUMERIC";
						break;
					case java.sql.Types.REAL:
						type = "REAL";
						break;
					case java.sql.Types.SMALLINT:
						type = "SMALLINT";
						break;
					case java.sql.Types.TINYINT:
						type = "TINYINT";
						break;
					// date & time
					case java.sql.Types.DATE:
						type = "DATE";
						break;
					case java.sql.Types.TIME:
						type = "TIME";
						break;
					case java.sql.Types.TIMESTAMP:
						type = "TIMESTAMP";
						break;
					// others
					case java.sql.Types.DATALINK:
						type = "DATALINK";
						break;
					case java.sql.Types.DISTINCT:
						type = "DISTINCT";
						break;
					case java.sql.Types.JAVA_OBJECT:
						type = "JAVA OBJECT";
						break;
					case java.sql.Types.NULL:
						type = "NULL";
						break;
					case java.sql.Types.OTHER:
						type = "OTHER";
						break;
					case java.sql.Types.ARRAY:
						type = "ARRAY";
						break;
					case java.sql.Types.REF:
						type = "REF";
						break;
					case java.sql.Types.ROWID:
						type = "ROWID";
						break;
					case java.sql.Types.STRUCT:
						type = "STRUCT";
						break;
					default:
						break;
					}
					// @formatter:on
					columns[i] = "<html><center><b>" + columns[i] + "<br></b>" + type + "</center></html>";
				}
				modelResultQuery.setColumnIdentifiers(columns);

				// add the data rows
				for (int i = 0; i < dr.length; i++) {
					modelResultQuery.addRow(dr[i].getData());
				}

				// prepare for add record
				newRowIndex = modelResultQuery.getRowCount();
				for (int i = 0; i < TOTAL_NEW_ROW; i++) {
					// A one-cell row is padded with nulls up to the column count, so each blank
					// row is all null and shows as <new>.
					modelResultQuery.addRow(new Object[] { null });
				}

				// get the primary keys
				DatabaseMetaData metaData = conn.getMetaData();
				ArrayList<String> predefinedPrimaryKeys =
						(ArrayList<String>) getSetting(S_PRIMARY_KEYS + "." + tableName, null);
				// A list saved for this table wins over the driver's keys.
				if (predefinedPrimaryKeys != null) {
					// load the predefined primary-keys from a settings-file
					isPredefinedPrimaryKeys = true;
					primaryKeyNames.addAll(predefinedPrimaryKeys);
				} else {
					// load the primary-key(s) normally
					DataRow[] drPrimaryKeys = null;
					try {
						// The lookup uses the schema and table found for the first column or for
						// the list entry. A failure leaves no keys.
						drPrimaryKeys = new DataSet(metaData.getPrimaryKeys(null, schema, table), 0).getData();
					} catch (Exception ex) {
					}
					if (!(drPrimaryKeys == null || drPrimaryKeys.length == 0)) {
						for (int i = 0; i < drPrimaryKeys.length; i++) {
							primaryKeyNames.add(drPrimaryKeys[i].getString("COLUMN_NAME"));
						}
					}
				}
				// Each key must match a column name exactly. The inner loop stops at the first
				// match, and the outer loop stops at the first key with none. Example: key id and
				// columns name, id give a match at column 1.
				if (primaryKeyNames.size() > 0) {
					boolean primaryKeyExists = true;
					for (int i = 0; i < primaryKeyNames.size() && primaryKeyExists; i++) {
						for (int j = 0; j < modelResultQuery.getColumnCount(); j++) {
							if (columnNames.get(j).equals(primaryKeyNames.get(i))) {
								primaryKeyExists = true;
								break;
							} else {
								primaryKeyExists = false;
							}
						}
					}
					if (primaryKeyExists == false) {
						// The warning is not shown on the re-runs after an insert or delete, which
						// pass true.
						if (subsequentRunQuery == false) {
							Info.showWarning(this, "Primary key(s) '" + StringUtil.join(primaryKeyNames,
									", ") + "' does not exists.\n" + "Update or delete will use all fields as the primary keys.");
						}
						// Without keys, getWhereQuery and setWhereValues match rows on every
						// non-binary column.
						primaryKeyNames.clear();
					} else {
						lblPrimaryKeys.setText(((isPredefinedPrimaryKeys) ? "Defined Primary-Key: " : "Primary-Key: ") + StringUtil.join(primaryKeyNames, ", "));
					}
				}
				if (primaryKeyNames.size() == 0) {
					lblPrimaryKeys.setText("NO PRIMARY-KEY");
				}

				// check and keep the blob(s) columns index
				// also keep data-type of each column
				for (int i = 0; i < fields.length; i++) {
					int dataType = fields[i].getDatabaseType();
					columnsDataType.add(dataType);
					if (isBinary(dataType)) {
						blobColumnIndex.add(i);
					}
				}
				// set the editor of certain cells (binary cells)
				if (blobColumnIndex.size() > 0) {
					Object[] indexBlob = blobColumnIndex.toArray();
					for (int i = 0; i < indexBlob.length; i++) {
						tblResultQuery.setColumnEditor((Integer) indexBlob[i], new TextFieldBrowserEditor(txtBrowseFile) {

							@Override
							protected boolean verifyPerformed(TextFieldBrowser ttb) {
								return true;
							}
						});
					}
				}
			}

			// update for the next run query; a statement with no result leaves the last query and
			// its fields, which the Primary Keys dialog lists
			if (result) {
				currentQuery = query;
				currentFields = fields;
			}

			UIUtil.adjustColumnsWidth(tblResultQuery, 50, 0, true, 100, 500);
			btnSaveRecord.setEnabled(false);
			btnOpenBinary.setEnabled(false);

			// check the previous order when executing a query
			if (order != null) {
				if (order.equals(ORDER_NONE) == false) {
					boolean asc = order.equals(ORDER_ASCENDING);
					if (asc) {
						if (cmbOrderBy.getSelectedIndex() != 1) {
							cmbOrderBy.setSelectedIndex(1);
						}
					} else {
						if (cmbOrderBy.getSelectedIndex() != 2) {
							cmbOrderBy.setSelectedIndex(2);
						}
					}
				} else {
					if (cmbOrderBy.getSelectedIndex() != 0) {
						cmbOrderBy.setSelectedIndex(0);
					}
				}
			}
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Info.showErrorDetail(this, ex, "Unable to run query!");
			return false;
		}
	}

	/** Returns false if the update or insert sql-statement failed. */
	private boolean insertOrUpdateRecord() {
		// Handles every row that has a snapshot. It returns at the first failed statement, leaving
		// later rows unsaved.
		for (Integer prevRow : mapPrevValues.keySet()) {
			// Snapshots of blank rows mean a new record. It is inserted only when some cell change
			// was accepted.
			if (prevRow >= newRowIndex) {
				// INSERT
				if (modified) {
					// Only non-null cells are named. Example: new row id 5, name null, note x
					// gives INSERT INTO "t" ("id", "note") VALUES (?, ?).
					String SQL = "INSERT INTO " + tableName + " (";
					int ctr = 0;
					for (int i = 0; i < modelResultQuery.getColumnCount(); i++) {
						if (modelResultQuery.getValueAt(prevRow, i) != null) {
							if (ctr > 0) {
								SQL += ", ";
							}
							SQL += "\"" + columnNames.get(i) + "\"";
							ctr++;
						}
					}
					SQL += ") VALUES (";
					ctr = 0;
					for (int i = 0; i < modelResultQuery.getColumnCount(); i++) {
						if (modelResultQuery.getValueAt(prevRow, i) != null) {
							if (ctr > 0) {
								SQL += ", ";
							}
							SQL += "?";
							ctr++;
						}
					}
					SQL += ")";
					System.out.println("SQL: " + SQL);

					try (PreparedStatement stat = conn.prepareStatement(SQL)) {
						ctr = 0;
						for (int i = 0; i < modelResultQuery.getColumnCount(); i++) {
							boolean binary = blobColumnIndex.contains(i);
							// A binary cell holds a file path, and that file's bytes are sent as a
							// stream.
							if (binary) {
								// BINARY DATA in path
								String path = (String) modelResultQuery.getValueAt(prevRow, i);
								if (path != null && (path = path.trim()).length() > 0) {
									ByteArrayInputStream stream = new ByteArrayInputStream(readBin(path));
									stat.setBinaryStream(ctr + 1, stream, stream.available());
									ctr++;
								}
							} else {
								Object value = modelResultQuery.getValueAt(prevRow, i);
								if (value != null) {
									// Each value is sent with its column's java.sql.Types code, so
									// the driver converts it to that type.
									stat.setObject(ctr + 1, value, columnsDataType.get(i));
									ctr++;
								}
							}
						}
						int addedRow = stat.executeUpdate();
						System.out.println("added = " + addedRow);
						// The last result query runs again to show the new row. This rebuilds the
						// grid and clears the snapshots.
						runQuery(currentQuery, currentFields, true);
					} catch (Exception ex) {
						ex.printStackTrace();
						Info.showErrorDetail(null, ex, ex.getMessage());
						System.out.println("go to row = " + prevRow);
						tblResultQuery.selectRow(prevRow);
						return false;
					}
					// Marks the first blank row of the rebuilt grid, ready for the next record.
					tblResultQuery.highlightCell(tblResultQuery.getRowCount() - TOTAL_NEW_ROW, 0);
				}
				continue;
			}
			Object[] prevValues = mapPrevValues.get(prevRow);

			// check the updated columns
			ArrayList<Integer> updatedColumns = new ArrayList<Integer>();
			// A column has changed when exactly one of old and new is null, or when they are not
			// equal. Two nulls count as unchanged. Example: old a and new b mark the column.
			for (int i = 0; i < prevValues.length; i++) {
				Object prevValue = prevValues[i];
				Object currentValue = modelResultQuery.getValueAt(prevRow, i);
				if (!(prevValue == null && currentValue == null)) {
					if ((prevValue == null && currentValue != null) || (prevValue != null && currentValue == null)
							|| prevValue.equals(currentValue) == false) {
						updatedColumns.add(i);
					}
				}
			}

			// check if there is/are updated column(s)
			if (updatedColumns.size() > 0) {
				// Only changed columns are set. Example: name changed and key id give UPDATE "t"
				// SET "name"=? WHERE "id"=?.
				String SQL = "UPDATE " + tableName + " ";
				SQL += "SET ";
				for (int i = 0; i < updatedColumns.size(); i++) {
					if (i > 0) {
						SQL += ", ";
					}
					int col = updatedColumns.get(i);
					String columnName = columnNames.get(col);
					SQL += "\"" + columnName + "\"" + "=?";
				}
				// The WHERE uses the snapshot, so it still finds the row after its key cells were
				// edited.
				SQL += " WHERE " + getWhereQuery(prevValues);
				System.out.println("SQL : " + SQL);
				try (PreparedStatement stat = conn.prepareStatement(SQL)) {
					// SET parameters take positions 1 to n in the order of updatedColumns.
					for (int i = 0; i < updatedColumns.size(); i++) {
						int col = updatedColumns.get(i);
						boolean binary = blobColumnIndex.contains(col);
						if (binary) {
							// BINARY DATA in path
							String path = (String) modelResultQuery.getValueAt(prevRow, col);
							// An empty or missing path writes null to the binary column.
							if (path != null && (path = path.trim()).length() > 0) {
								ByteArrayInputStream stream = new ByteArrayInputStream(readBin(path));
								stat.setBinaryStream(i + 1, stream, stream.available());
							} else {
								stat.setObject(i + 1, null);
							}
						} else {
							Object value = modelResultQuery.getValueAt(prevRow, col);
							if (value == null) {
								stat.setNull(i + 1, columnsDataType.get(col));
							} else {
								stat.setObject(i + 1, value, columnsDataType.get(col));
							}
						}
					}
					// WHERE parameters start after the n SET parameters. false means a key column
					// is missing.
					if (setWhereValues(stat, prevValues, updatedColumns.size())) {
						int updatedRows = stat.executeUpdate();
						System.out.println("updated = " + updatedRows);
					} else {
						Info.showError(this, "Column primary key not found.");
						tblResultQuery.selectRow(prevRow);
						return false;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Info.showErrorDetail(null, ex, ex.getMessage());
					System.out.println("go to row = " + prevRow);
					tblResultQuery.selectRow(prevRow);
					return false;
				}
			}
		}
		// clear the needed saved-data; the selected data row gets a fresh snapshot of its saved
		// values, so that a further edit of it is saved as the first one was
		mapPrevValues.clear();
		int selectedRow = tblResultQuery.getSelectedRow();
		if (selectedRow != -1 && selectedRow < newRowIndex) {
			// Vector.toArray returns a new array, so later edits in the grid do not change this
			// snapshot.
			mapPrevValues.put(selectedRow, modelResultQuery.getDataVector().get(selectedRow).toArray());
		}
		// Reached also when no row had changes. No statement runs then, and true is returned.
		modified = false;
		btnSaveRecord.setEnabled(modified);
		return true;
	}

	/**
	 * Deletes the selected data row, matched with its snapshot, and then reloads the grid.
	 */
	private void deleteRecord() {
		int row = tblResultQuery.getSelectedRow();
		// Blank rows are not in the table, so there is nothing to delete for them.
		if (row == -1 || row >= newRowIndex) {
			return;
		}
		int col = tblResultQuery.getSelectedColumn();
		// Without a snapshot there is no WHERE data and nothing is deleted.
		Object[] prevValues = mapPrevValues.get(row);
		if (prevValues == null) {
			return;
		}
		int confirm =
				Info.showConfirm(this, "Delete Record", "Are you sure you want to delete this record?", JOptionPane.YES_NO_OPTION);
		if (confirm != JOptionPane.YES_OPTION) {
			return;
		}
		String SQL = "DELETE FROM " + tableName + " ";
		SQL += "WHERE " + getWhereQuery(prevValues);
		System.out.println("SQL : " + SQL);
		try (PreparedStatement stat = conn.prepareStatement(SQL)) {
			// Start index 0, because the WHERE has the only parameters.
			if (setWhereValues(stat, prevValues, 0) == false) {
				Info.showError(this, "Column primary key not found.");
				tblResultQuery.selectRow(row);
				return;
			}
			int deletedRow = stat.executeUpdate();
			System.out.println("deleted = " + deletedRow);
		} catch (Exception ex) {
			ex.printStackTrace();
			Info.showErrorDetail(null, ex, ex.getMessage());
			return;
		}

		// Reloading clears the snapshots. The re-run is quiet about missing keys.
		runQuery(currentQuery, currentFields, true);

		// The same cell position is selected again, moved to column 0 if that column is gone. Rows
		// move up, so this is the next record.
		if (row < tblResultQuery.getRowCount()) {
			if (col > tblResultQuery.getColumnCount() - 1) {
				col = 0;
			}
			tblResultQuery.selectCell(row, col);
		}
	}

	/**
	 * Fetches the selected binary cell's content from the table, writes it to a file and, if
	 * asked, opens it. In edit mode the file can then become the cell's new value.
	 */
	private void openBinary(boolean edit) {
		int row = tblResultQuery.getSelectedRow();
		int col = tblResultQuery.getSelectedColumn();
		if (row == -1 || row >= tblResultQuery.getRowCount() - TOTAL_NEW_ROW || col == -1) {
			return;
		}
		// The grid holds only a placeholder, so the row is found again with its snapshot. With no
		// snapshot nothing happens.
		Object[] prevValues = mapPrevValues.get(row);
		if (prevValues == null) {
			return;
		}
		String blobColumnName = columnNames.get(col);
		String SQL = "Select \"" + blobColumnName + "\" ";
		SQL += "FROM " + tableName + " ";
		SQL += "WHERE " + getWhereQuery(prevValues);
		System.out.println("SQL : " + SQL);

		try (PreparedStatement stat = conn.prepareStatement(SQL)) {
			if (setWhereValues(stat, prevValues, 0) == false) {
				Info.showError(this, "Column primary key not found.");
				tblResultQuery.selectRow(row);
				return;
			}
			ResultSet rsBlob = stat.executeQuery();
			DataRow[] drBlob = new DataSet(rsBlob, 0).getData();
			if (drBlob.length <= 0) {
				return;
			}
			Object data = drBlob[0].get(blobColumnName);
			if (data != null) {
				// Files go to extracted-binary under the working directory, named from the
				// filename field and the extension. Example: tmp_bin$ and png give
				// extracted-binary/tmp_bin$.png.
				File dir = new File("extracted-binary");
				dir.mkdirs();
				File blobFile = new File(dir, txtBinaryFilename.getText() + "." + cmbExtension.getSelectedItem());
				writeBin(blobFile.getAbsolutePath(), getByteFromBlob(data));

				// If the desktop cannot open or edit the file, the folder is opened instead.
				if (chkOpen.isSelected()) {
					try {
						if (edit) {
							Desktop.getDesktop().edit(blobFile);
						} else {
							Desktop.getDesktop().open(blobFile);
						}
					} catch (Exception ex) {
						Desktop.getDesktop().open(blobFile.getParentFile());
					}
				}

				if (edit) {
					// The modal question holds the flow until the user has finished with the
					// external editor. Yes puts the file path in the cell, with modifyBlob set so
					// the listener accepts it, and saving then reads the edited file.
					int confirm = Info.showConfirm(this, "Edit binary content?", JOptionPane.YES_NO_OPTION);
					if (confirm == JOptionPane.YES_OPTION) {
						modifyBlob = true;
						modelResultQuery.setValueAt(blobFile.getAbsolutePath(), row, col);
					}
				}
			} else {
				Info.showMessage(this, "Binary Data", "NULL binary data.");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Info.showErrorDetail(null, ex, ex.getMessage());
		}
	}

	/**
	 * Returns the where-sql-query for updating and deleting the data. If
	 * primary keys exists, the method will return a set of criteria of the
	 * primary keys. Otherwise, the method will return a set of criteria based
	 * on the given values.
	 * 
	 * @param prevValues
	 *            the current values of the row.
	 */
	private String getWhereQuery(Object[] prevValues) {
		// The conditions must match setWhereValues one for one. With keys, each key gets =?.
		// Without keys, each non-binary column gets =?, or is null when its old value was null,
		// which takes no parameter. Example: id 1, name null, photo blob give "id"=? AND "name" is
		// null.
		ArrayList<String> conditions = new ArrayList<String>();
		if (primaryKeyNames.size() > 0) {
			for (int i = 0; i < primaryKeyNames.size(); i++) {
				conditions.add("\"" + primaryKeyNames.get(i) + "\"" + "=?");
			}
		} else {
			for (int i = 0; i < prevValues.length; i++) {
				boolean binary = blobColumnIndex.contains(i);
				if (!binary) {
					String columnName = columnNames.get(i);
					if (prevValues[i] == null) {
						conditions.add("\"" + columnName + "\"" + " is null");
					} else {
						conditions.add("\"" + columnName + "\"" + "=?");
					}
				}
			}
		}
		return StringUtil.join(conditions, " AND ");
	}

	/**
	 * Sets the prepared-statement with the primary key(s) of a row. If primary
	 * keys exists, the method will set the prepared-statement with the value(s)
	 * of the primary keys. Otherwise, the method will set the
	 * prepared-statement with the given values. Returns false if a primary
	 * key is not found among the columns.
	 * 
	 * @param stat
	 *            the prepared-statement to which the values are set.
	 * @param prevValues
	 *            the current values of the row.
	 * @param startIndex
	 *            the sequential starting column-index of the
	 *            prepared-statement.
	 */
	private boolean setWhereValues(PreparedStatement stat, Object[] prevValues, int startIndex) throws SQLException {
		// Each key's old value goes at position i plus startIndex plus 1. Example: two SET
		// parameters and one key give position 3.
		if (primaryKeyNames.size() > 0) {
			for (int i = 0; i < primaryKeyNames.size(); i++) {
				Object value = null;
				int indexKey = -1;
				// The scan finds the column whose name equals the key. If none matches, indexKey
				// stays -1.
				for (int j = 0; j < modelResultQuery.getColumnCount(); j++) {
					if (columnNames.get(j).equals(primaryKeyNames.get(i))) {
						indexKey = j;
						value = prevValues[j];
					}
				}
				if (indexKey == -1) {
					return false;
				}
				stat.setObject(i + startIndex + 1, value, columnsDataType.get(indexKey));
			}
		} else {
			// j counts only bound values, so nulls and binary columns, which have no ? in
			// getWhereQuery, do not shift the positions.
			int j = 0;
			for (int i = 0; i < prevValues.length; i++) {
				boolean binary = blobColumnIndex.contains(i);
				if (!binary) {
					if (prevValues[i] != null) {
						stat.setObject(j + startIndex + 1, prevValues[i], columnsDataType.get(i));
						j++;
					}
				}
			}
		}
		return true;
	}

	/**
	 * BLOB, BINARY and LONGVARBINARY count as binary. Other types, VARBINARY among them, are shown
	 * and edited as ordinary values.
	 */
	private boolean isBinary(int datatype) {
		return datatype == java.sql.Types.BLOB || datatype == java.sql.Types.BINARY
				|| datatype == java.sql.Types.LONGVARBINARY;
	}

	private byte[] readBin(String file) throws IOException {
		return readBin(new FileInputStream(file));
	}

	/**
	 * The buffer is sized by available() and filled by one read. The stream is then closed.
	 */
	private byte[] readBin(InputStream fis) throws IOException {
		byte[] data = new byte[fis.available()];
		fis.read(data);
		fis.close();
		return data;
	}

	/**
	 * A byte[] value is returned as it is. Anything else is cast to Blob and copied through a
	 * 1024-byte buffer. On failure null is returned after printing the error.
	 */
	private byte[] getByteFromBlob(Object blob) {
		if (blob instanceof byte[]) {
			return (byte[]) blob;
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			InputStream in = ((Blob) blob).getBinaryStream();
			int n = 0;
			while ((n = in.read(buf)) >= 0) {
				baos.write(buf, 0, n);
			}
			in.close();
			return baos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Creates or overwrites the file with all the bytes.
	 */
	private void writeBin(String file, byte[] data) throws IOException {
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(data, 0, data.length);
		fos.close();
	}

	/** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {

        popupMenu = new javax.swing.JPopupMenu();
        mnuAddRecord = new javax.swing.JMenuItem();
        mnuDeleteRecord = new javax.swing.JMenuItem();
        mnuSaveRecord = new javax.swing.JMenuItem();
        jSeparator1 = new javax.swing.JSeparator();
        mnuSetNull = new javax.swing.JMenuItem();
        jSeparator2 = new javax.swing.JSeparator();
        mnuViewText = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JSeparator();
        mnuOpenBinary = new javax.swing.JMenuItem();
        mnuEditBinary = new javax.swing.JMenuItem();
        txtBrowseFile = new TextFieldBrowser();
        jPanel1 = new javax.swing.JPanel();
        lblJdbcUrl = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        lblPrimaryKeys = new javax.swing.JLabel();
        jSplitPane1 = new javax.swing.JSplitPane();
        jPanel3 = new javax.swing.JPanel();
        btnRefreshTable = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        lstTableName = new javax.swing.JList<>();
        jPanel4 = new javax.swing.JPanel();
        jScrollPane3 = new javax.swing.JScrollPane();
        tblResultQuery = new TableResult();
        jScrollPane2 = new javax.swing.JScrollPane();
        txtQuery = new TextArea();
        jLabel1 = new javax.swing.JLabel();
        txtMaxRows = new FormattedTextField();
        btnSaveRecord = new javax.swing.JButton();
        btnSetPrimaryKeys = new javax.swing.JButton();
        cmbOrderBy = new javax.swing.JComboBox<>();
        btnOpenBinary = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        txtBinaryFilename = new TextField();
        cmbExtension = new ComboBox();
        chkOpen = new javax.swing.JCheckBox();
        btnRun = new javax.swing.JButton();
        btnClear = new javax.swing.JButton();
        btnConnectOrDisconnect = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        txtDelimiter = new TextField();

        popupMenu.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
            }
            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
                popupMenuPopupMenuWillBecomeVisible(evt);
            }
        });

        mnuAddRecord.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/add.png"))); // NOI18N
        mnuAddRecord.setText("Add Record");
        mnuAddRecord.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuAddRecordActionPerformed(evt);
            }
        });
        popupMenu.add(mnuAddRecord);

        mnuDeleteRecord.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/remove.png"))); // NOI18N
        mnuDeleteRecord.setText("Delete Record");
        mnuDeleteRecord.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuDeleteRecordActionPerformed(evt);
            }
        });
        popupMenu.add(mnuDeleteRecord);

        mnuSaveRecord.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/save.png"))); // NOI18N
        mnuSaveRecord.setText("Save Record");
        mnuSaveRecord.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSaveRecordActionPerformed(evt);
            }
        });
        popupMenu.add(mnuSaveRecord);
        popupMenu.add(jSeparator1);

        mnuSetNull.setText("Set Null");
        mnuSetNull.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuSetNullActionPerformed(evt);
            }
        });
        popupMenu.add(mnuSetNull);
        popupMenu.add(jSeparator2);

        mnuViewText.setText("View Text");
        mnuViewText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuViewTextActionPerformed(evt);
            }
        });
        popupMenu.add(mnuViewText);
        popupMenu.add(jSeparator3);

        mnuOpenBinary.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/binary.png"))); // NOI18N
        mnuOpenBinary.setText("Open Binary");
        mnuOpenBinary.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuOpenBinaryActionPerformed(evt);
            }
        });
        popupMenu.add(mnuOpenBinary);

        mnuEditBinary.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/binary.png"))); // NOI18N
        mnuEditBinary.setText("Edit Binary");
        mnuEditBinary.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuEditBinaryActionPerformed(evt);
            }
        });
        popupMenu.add(mnuEditBinary);

        txtBrowseFile.addTextFieldBrowserListener(new com.lorrilio.customgui.event.TextFieldBrowserListener() {
            public void browsePerformed(com.lorrilio.customgui.event.TextFieldBrowserEvent evt) {
                txtBrowseFileBrowsePerformed(evt);
            }
            public void verifyPerformed(com.lorrilio.customgui.event.TextFieldBrowserEvent evt) {
            }
        });

        // Closing does nothing by itself. formWindowClosing handles the connection and then
        // disposes the window.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Database Browser");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        jPanel1.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), javax.swing.BorderFactory.createEmptyBorder(2, 5, 2, 5)));

        lblJdbcUrl.setText("label JDBC");
        jPanel1.add(lblJdbcUrl);

        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 0, 0));

        jPanel2.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED), javax.swing.BorderFactory.createEmptyBorder(2, 5, 2, 5)));

        lblPrimaryKeys.setText("Primary-Key");
        jPanel2.add(lblPrimaryKeys);

        jSplitPane1.setDividerSize(10);
        jSplitPane1.setOneTouchExpandable(true);

        btnRefreshTable.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/refresh.png"))); // NOI18N
        btnRefreshTable.setText("Refresh Table");
        btnRefreshTable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRefreshTableActionPerformed(evt);
            }
        });

        jScrollPane1.setViewportView(lstTableName);

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)
                    .addComponent(btnRefreshTable, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 119, Short.MAX_VALUE)))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnRefreshTable)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 458, Short.MAX_VALUE)
                .addContainerGap())
        );

        jSplitPane1.setLeftComponent(jPanel3);

        tblResultQuery.setComponentPopupMenu(popupMenu);
        // The grid's own row adding and deleting are off. New records use the blank rows that
        // runQuery appends, and deletes go through deleteRecord.
        tblResultQuery.setAutoAddRow(false);
        tblResultQuery.setAutoDeleteRow(false);
        jScrollPane3.setViewportView(tblResultQuery);

        txtQuery.setColumns(20);
        txtQuery.setRows(5);

        txtQuery.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtQueryKeyPressed(evt);
            }
        });
        jScrollPane2.setViewportView(txtQuery);

        jLabel1.setText("Max Rows :");

        txtMaxRows.setFormat("Integer");

        btnSaveRecord.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/save.png"))); // NOI18N
        btnSaveRecord.setText("&Save Record");
        btnSaveRecord.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btnSaveRecord.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSaveRecordActionPerformed(evt);
            }
        });

        btnSetPrimaryKeys.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/key.png"))); // NOI18N
        btnSetPrimaryKeys.setText("&Primary Keys");
        btnSetPrimaryKeys.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btnSetPrimaryKeys.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnSetPrimaryKeysActionPerformed(evt);
            }
        });

        // Index 0, 1 and 2 stand for NONE, ASCENDING and DESCENDING in cmbOrderByItemStateChanged
        // and in runQuery.
        cmbOrderBy.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Unsorted", "Ascending", "Descending" }));
        cmbOrderBy.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cmbOrderByItemStateChanged(evt);
            }
        });

        btnOpenBinary.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/binary.png"))); // NOI18N
        btnOpenBinary.setText("Open &Binary");
        btnOpenBinary.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btnOpenBinary.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOpenBinaryActionPerformed(evt);
            }
        });

        jLabel2.setText("Extract Binary :");

        txtBinaryFilename.setText("tmp_bin$");

        cmbExtension.setEditable(true);
        // The first entry is empty, and the box is editable, so any extension can be typed.
        cmbExtension.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "", "png", "jpg", "txt", "wav", "mp3", "ogg", "doc", "xls", "exe" }));
        cmbExtension.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cmbExtensionItemStateChanged(evt);
            }
        });

        chkOpen.setSelected(true);
        chkOpen.setText("Shell Open");
        chkOpen.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        chkOpen.setMargin(new java.awt.Insets(0, 0, 0, 0));

        btnRun.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/run_query.png"))); // NOI18N
        btnRun.setText("&Run SQL (Ctrl + Enter)");
        btnRun.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btnRun.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnRunActionPerformed(evt);
            }
        });

        btnClear.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/clear.png"))); // NOI18N
        btnClear.setText("C&lear SQL");
        btnClear.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btnClear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnClearActionPerformed(evt);
            }
        });

        btnConnectOrDisconnect.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/disconnect_db.png"))); // NOI18N
        btnConnectOrDisconnect.setText("Disc&onnect");
        btnConnectOrDisconnect.setMargin(new java.awt.Insets(2, 5, 2, 5));
        btnConnectOrDisconnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConnectOrDisconnectActionPerformed(evt);
            }
        });

        jLabel3.setText("Delimiter :");

        javax.swing.GroupLayout jPanel4Layout = new javax.swing.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 926, Short.MAX_VALUE)
                    .addGroup(jPanel4Layout.createSequentialGroup()
                        .addGap(0, 0, 0)
                        .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jScrollPane2, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 926, Short.MAX_VALUE)
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel4Layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtMaxRows, javax.swing.GroupLayout.PREFERRED_SIZE, 53, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnSaveRecord)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnSetPrimaryKeys)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cmbOrderBy, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 83, Short.MAX_VALUE)
                                .addComponent(btnOpenBinary)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel2)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtBinaryFilename, javax.swing.GroupLayout.PREFERRED_SIZE, 63, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(cmbExtension, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(chkOpen))
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel4Layout.createSequentialGroup()
                                .addComponent(btnRun)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnClear)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnConnectOrDisconnect)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 447, Short.MAX_VALUE)
                                .addComponent(jLabel3)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtDelimiter, javax.swing.GroupLayout.PREFERRED_SIZE, 82, javax.swing.GroupLayout.PREFERRED_SIZE)))))
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnRun)
                    .addComponent(btnClear)
                    .addComponent(btnConnectOrDisconnect)
                    .addComponent(txtDelimiter, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel4Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(txtMaxRows, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnSaveRecord)
                    .addComponent(chkOpen)
                    .addComponent(cmbExtension, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2)
                    .addComponent(txtBinaryFilename, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnSetPrimaryKeys)
                    .addComponent(btnOpenBinary)
                    .addComponent(cmbOrderBy, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 345, Short.MAX_VALUE)
                .addContainerGap())
        );

        jPanel4Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[] {btnSetPrimaryKeys, cmbOrderBy});

        jSplitPane1.setRightComponent(jPanel4);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 1077, Short.MAX_VALUE)
            .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 1077, Short.MAX_VALUE)
            .addComponent(jSplitPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 1077, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 513, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Stores the chosen order under the current table name and then rebuilds the view with it. Any
     * item event, deselection too, leads to a reload.
     */
    private void cmbOrderByItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cmbOrderByItemStateChanged
        String key = S_ORDER_BY + "." + tableName;
        switch (cmbOrderBy.getSelectedIndex()) {
        case 0:
            putSetting(key, ORDER_NONE);
            break;
        case 1:
            putSetting(key, ORDER_ASCENDING);
            break;
        case 2:
            putSetting(key, ORDER_DESCENDING);
            break;
        default:
            break;
        }
        viewTableContents();
    }//GEN-LAST:event_cmbOrderByItemStateChanged

    private void btnRefreshTableActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRefreshTableActionPerformed
        refreshTable();
    }//GEN-LAST:event_btnRefreshTableActionPerformed

    private void btnOpenBinaryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOpenBinaryActionPerformed
        openBinary(false);
    }//GEN-LAST:event_btnOpenBinaryActionPerformed

/**
 * Opens the cell's text in a dialog. Cancel returns null and changes nothing. An edited text is
 * written back, and the model listener marks it as a pending change.
 */
private void mnuViewTextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuViewTextActionPerformed
	int col = tblResultQuery.getSelectedColumn();
	int row = tblResultQuery.getSelectedRow();
	if (col == -1 || row == -1) {
		return;
	}

	// get the value
	String text = (String) modelResultQuery.getValueAt(row, col);

	FrmViewText frm = new FrmViewText(this, text);
	frm.setVisible(true);

	text = frm.getText();
	if (text == null) {
		return;
	}

	// apply the edited text
	modelResultQuery.setValueAt(text, row, col);
}//GEN-LAST:event_mnuViewTextActionPerformed

/**
 * Lets the user pick key columns from the last result's fields. The list starts with a blank
 * entry.
 */
private void btnSetPrimaryKeysActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSetPrimaryKeysActionPerformed
	String[] fields = new String[currentFields.length + 1];
	fields[0] = " ";
	for (int i = 1; i < fields.length; i++) {
		fields[i] = currentFields[i - 1].getName();
	}
	FrmPrimaryKeys frm = new FrmPrimaryKeys(this, primaryKeyNames, fields);
	frm.setVisible(true);
	ArrayList<String> listPrimaryKeys = frm.getListPrimaryKeys();
	if (listPrimaryKeys != null) {
		primaryKeyNames.clear();
		// The new keys take effect at once for WHERE clauses. The key label changes only on the
		// next query.
		primaryKeyNames.addAll(listPrimaryKeys);

		// save the new or removed primary key(s)
		String key = S_PRIMARY_KEYS + "." + this.tableName;
		// An empty choice removes the stored keys, so the driver's keys are used again.
		if (listPrimaryKeys.size() == 0) {
			removeSetting(key);
		} else {
			putSetting(key, listPrimaryKeys);
		}
	}
}//GEN-LAST:event_btnSetPrimaryKeysActionPerformed

/**
 * Stores the chosen extension for the selected binary column of the current table. It acts only on
 * SELECTED events, and not while a stored value is being loaded.
 */
private void cmbExtensionItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_cmbExtensionItemStateChanged
	if (loadingSomething) {
		return;
	}
	if (evt.getStateChange() != ItemEvent.SELECTED) {
		return;
	}
	int col = tblResultQuery.getSelectedColumn();
	if (col == -1) {
		return;
	}
	if (blobColumnIndex.contains(col) == false) {
		return;
	}
	String field = columnNames.get(col);
	putSetting(S_EXT_BINARY + "." + this.tableName + "." + field, cmbExtension.getSelectedItem());
}//GEN-LAST:event_cmbExtensionItemStateChanged

private void btnSaveRecordActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSaveRecordActionPerformed
	insertOrUpdateRecord();
}//GEN-LAST:event_btnSaveRecordActionPerformed

/**
 * Sets the selected cell to null. For a binary column modifyBlob is set first, so the listener
 * keeps the null instead of undoing it.
 */
private void mnuSetNullActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuSetNullActionPerformed
	int row = tblResultQuery.getSelectedRow();
	int col = tblResultQuery.getSelectedColumn();
	if (row == -1 || col == -1) {
		return;
	}
	if (this.blobColumnIndex.contains(col)) {
		modifyBlob = true;
	}
	modelResultQuery.setValueAt(null, row, col);
}//GEN-LAST:event_mnuSetNullActionPerformed

/**
 * The button's text decides the action. Disconnect closes the connection. Connect opens a new one
 * from the profile and lists the tables again. A null connection, from failure or cancel, leaves
 * the button as it was.
 */
private void btnConnectOrDisconnectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnConnectOrDisconnectActionPerformed
	if (btnConnectOrDisconnect.getText().equals("Disconnect")) {
		removeConnection();
		btnConnectOrDisconnect.setText("Connect");
		btnConnectOrDisconnect.setIcon(this.iconConnect);
	} else if (btnConnectOrDisconnect.getText().equals("Connect")) {
		Connection connection = FrmConnection.connect(currentConnProfile);
		if (connection != null) {
			setConnection(connection);
			getListTables();
			btnConnectOrDisconnect.setText("Disconnect");
			btnConnectOrDisconnect.setIcon(this.iconDisconnect);
		}
	}
}//GEN-LAST:event_btnConnectOrDisconnectActionPerformed

/**
 * Ctrl+Enter runs the query box. Consuming the key stops the text area from adding a newline.
 */
private void txtQueryKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtQueryKeyPressed
	if (evt.isControlDown() && evt.getKeyCode() == KeyEvent.VK_ENTER) {
		executeQuery();
		evt.consume();
	}
}//GEN-LAST:event_txtQueryKeyPressed

private void mnuSaveRecordActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuSaveRecordActionPerformed
	insertOrUpdateRecord();
}//GEN-LAST:event_mnuSaveRecordActionPerformed

private void mnuEditBinaryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuEditBinaryActionPerformed
	openBinary(true);
}//GEN-LAST:event_mnuEditBinaryActionPerformed

private void mnuOpenBinaryActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuOpenBinaryActionPerformed
	openBinary(false);
}//GEN-LAST:event_mnuOpenBinaryActionPerformed

/**
 * Editing is stopped first, so an open cell edit reaches the model and modified before the items
 * are set.
 */
private void popupMenuPopupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {//GEN-FIRST:event_popupMenuPopupMenuWillBecomeVisible
	tblResultQuery.stopEditing();

	boolean binary = false;
	boolean text = false;
	int row = tblResultQuery.getSelectedRow();
	int col = tblResultQuery.getSelectedColumn();
	if (col != -1) {
		// View Text is offered only for VARCHAR and LONGVARCHAR. The binary items are offered only
		// for data rows, not blank rows.
		text = (columnsDataType.get(col) == java.sql.Types.VARCHAR ||
				columnsDataType.get(col) == java.sql.Types.LONGVARCHAR);
		if (row < tblResultQuery.getRowCount() - TOTAL_NEW_ROW) {
			binary = blobColumnIndex.contains(col);
		}
	}

	mnuViewText.setEnabled(text);
	mnuOpenBinary.setEnabled(binary);
	mnuEditBinary.setEnabled(binary);
	mnuSaveRecord.setEnabled(modified);
}//GEN-LAST:event_popupMenuPopupMenuWillBecomeVisible

/**
 * Starts the chooser at the name in the binary filename field. A chosen path goes into the browse
 * field, and modifyBlob is set so the cell change that follows is accepted.
 */
private void txtBrowseFileBrowsePerformed(com.lorrilio.customgui.event.TextFieldBrowserEvent evt) {//GEN-FIRST:event_txtBrowseFileBrowsePerformed
	JFileChooser jfc = getFileChooser();
	jfc.setSelectedFile(new File(this.txtBinaryFilename.getText()));
	if (FileUtil.showFileOpen(null, jfc, "Open Binary File") == false) {
		return;
	}
	String pathBinaryFile = jfc.getSelectedFile().getAbsolutePath();
	txtBrowseFile.setText(pathBinaryFile);
	modifyBlob = true;
}//GEN-LAST:event_txtBrowseFileBrowsePerformed

private void mnuDeleteRecordActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuDeleteRecordActionPerformed
	deleteRecord();
}//GEN-LAST:event_mnuDeleteRecordActionPerformed

private void mnuAddRecordActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuAddRecordActionPerformed
	// Starts editing the first blank row at column 0, which begins a new record.
	tblResultQuery.editCellAt(newRowIndex, 0);
}//GEN-LAST:event_mnuAddRecordActionPerformed

    private void btnRunActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnRunActionPerformed
        executeQuery();
    }//GEN-LAST:event_btnRunActionPerformed

    private void btnClearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnClearActionPerformed
        txtQuery.setText("");
    }//GEN-LAST:event_btnClearActionPerformed

    /**
     * With closeConnectionOnExit, the connection is taken out of the shared list and closed, and
     * the connection window is shown again. The window is disposed in every case.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
		if (closeConnectionOnExit) {
			if (conn != null) {
				ACTIVE_CONNECTION.remove(conn);
				try {
					conn.close();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
			FrmConnection form = new FrmConnection();
			form.setVisible(true);
		}
		dispose();
    }//GEN-LAST:event_formWindowClosing

	/**
	 * One entry of the table list. It keeps the raw schema and table for metadata lookups, and a
	 * quoted name for SQL.
	 */
	private static class ListElementTable {
		private String schema;
		private String table;
		private String tableName;
		private String displayName;

		public ListElementTable(String schema, String table, boolean view) {
			this.schema = schema;
			this.table = table;
			tableName = "";
			displayName = "";
			// An empty table name leaves both names empty.
			if (table == null || table.trim().length() == 0) {
				return;
			}
			// A missing schema or public gives just the quoted table. Otherwise the unquoted
			// schema is put in front. Example: sales and Orders give sales."Orders", shown as
			// sales.Orders.
			if (schema == null || schema.trim().length() == 0 || schema.equalsIgnoreCase("public")) {
				tableName = "\"" + table + "\"";
				displayName = table;
			} else {
				tableName = schema + ".\"" + table + "\"";
				displayName = schema + "." + table;
			}
			if (view) {
				displayName += " [view]";
			}
		}

		public ListElementTable(String schema, String table) {
			this(schema, table, false);
		}

		public String getSchema() {
			return schema;
		}

		public String getTable() {
			return table;
		}

		public String getTableName() {
			return tableName;
		}

		@Override
		public String toString() {
			return displayName;
		}
	}

	/**
	 * Grid that colors cells by kind: <new> in red for nulls in blank rows, <null> in gray for
	 * other nulls, dark blue for binary columns with the placeholder shown as <binary data>, and
	 * black otherwise.
	 */
	private class TableResult extends TableEditable {
		private final Color NORMAL = Color.BLACK;
		private final Color NULL = Color.GRAY;
		private final Color NEW = Color.RED;
		private final Color BINARY = Color.BLUE.darker();

		public TableResult() {
			setName("non-comp-auto-find");
		}

		@Override
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
			// The renderer component is reused for many cells, so every case sets its own
			// foreground.
			Component comp = super.prepareRenderer(renderer, row, column);
			if (comp instanceof JLabel) {
				JLabel label = (JLabel) comp;
				if (getValueAt(row, column) == null) {
					if (row >= newRowIndex) {
						label.setForeground(NEW);
						label.setText("<new>");
					} else {
						label.setForeground(NULL);
						label.setText("<null>");
					}
				} else if (currentFields != null && currentFields.length > column && isBinary(currentFields[column].getDatabaseType())) {
					label.setForeground(BINARY);
					if (getValueAt(row, column).equals("binary")) {
						label.setText("<binary data>");
					}
				} else {
					label.setForeground(NORMAL);
				}
			}
			return comp;
		}
	}

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnClear;
    private javax.swing.JButton btnConnectOrDisconnect;
    private javax.swing.JButton btnOpenBinary;
    private javax.swing.JButton btnRefreshTable;
    private javax.swing.JButton btnRun;
    private javax.swing.JButton btnSaveRecord;
    private javax.swing.JButton btnSetPrimaryKeys;
    private javax.swing.JCheckBox chkOpen;
    private ComboBox cmbExtension;
    private javax.swing.JComboBox<String> cmbOrderBy;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JLabel lblJdbcUrl;
    private javax.swing.JLabel lblPrimaryKeys;
    private javax.swing.JList lstTableName;
    private javax.swing.JMenuItem mnuAddRecord;
    private javax.swing.JMenuItem mnuDeleteRecord;
    private javax.swing.JMenuItem mnuEditBinary;
    private javax.swing.JMenuItem mnuOpenBinary;
    private javax.swing.JMenuItem mnuSaveRecord;
    private javax.swing.JMenuItem mnuSetNull;
    private javax.swing.JMenuItem mnuViewText;
    private javax.swing.JPopupMenu popupMenu;
    private TableEditable tblResultQuery;
    private TextField txtBinaryFilename;
    private TextFieldBrowser txtBrowseFile;
    private TextField txtDelimiter;
    private FormattedTextField txtMaxRows;
    private TextArea txtQuery;
    // End of variables declaration//GEN-END:variables
}
