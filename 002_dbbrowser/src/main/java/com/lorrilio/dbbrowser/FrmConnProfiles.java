/*
 * Lays out a form of labelled fields and a two-column property table, fills it from an optional
 * profile, and on OK turns the form into a new ConnectionProfile and disposes itself. The
 * constructor's order matters: initComponents installs the table model that modelProperties then
 * captures, the profile's properties and a trailing blank row go into it, and UIInit.initWindow
 * runs last so every &-marked text already exists. The caller reads getConnectionProfile once the
 * dialog has closed.
 */
package com.lorrilio.dbbrowser;

import com.lorrilio.common.FileUtil;
import com.lorrilio.common.UIInit;
import com.lorrilio.customgui.PasswordField;
import com.lorrilio.customgui.TableEditable;
import com.lorrilio.customgui.TextField;
import com.lorrilio.customgui.TextFieldBrowser;
import com.lorrilio.customgui.event.TextFieldBrowserEvent;
import com.lorrilio.customgui.event.TextFieldBrowserListener;
import com.lorrilio.dbbrowser.core.ConnectionProfile;

import java.awt.Frame;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Dialog that edits a connection profile. After OK, getConnectionProfile returns a new profile made
 * from the form; the profile handed in is never changed, and its browser settings are copied over.
 */
@SuppressWarnings("serial")
public class FrmConnProfiles extends JDialog {

	/**
	 * Read only when OK builds the new profile, to copy its settings; null for a new connection.
	 */
	private ConnectionProfile sourceProfile;

	/**
	 * Stays null unless OK is pressed.
	 */
	private ConnectionProfile connectionProfile;

	/**
	 * The properties table's model, captured after initComponents installs it; OK reads the
	 * property rows from here.
	 */
	private DefaultTableModel modelProperties;

	public FrmConnProfiles(Frame parent, boolean modal) {
		// No profile leaves the form empty apart from the blank property row.
		this(parent, modal, null);
	}

	public FrmConnProfiles(Frame parent, boolean modal, ConnectionProfile profile) {
		super(parent, modal);
		initComponents();
		modelProperties = (DefaultTableModel) tblProperties.getModel();
		sourceProfile = profile;
		if (profile != null) {
			txtConnName.setText(profile.getConnName());
			txtConnDescription.setText(profile.getConnDescription());
			txtConnPath.setText(profile.getConnPath());
			txtDriverClass.setText(profile.getDriverClass());
			txtJdbcUrl.setText(profile.getJdbcUrl());
			txtDriverLocation.setText(profile.getDriverLocation());
			txtUsername.setText(profile.getUsername());
			txtPassword.setText(profile.getPassword());
			chkSavePassword.setSelected(profile.isSavePassword());
			// Each saved property becomes a Name/Value row, in the map's own iteration order.
			for (String name : profile.getMapProperties().keySet()) {
				modelProperties.addRow(new Object[] {name, profile.getMapProperties().get(name)});
			}
		}
		// A blank row to type a new property into; editing the last row adds another.
		modelProperties.addRow(new Object[] {null, null});

		// Runs after all components exist, so each text written with an ampersand gets its
		// mnemonic.
		UIInit.initWindow(this);
	}

	/**
	 * Null after Cancel or closing the window.
	 */
	public ConnectionProfile getConnectionProfile() {
		return connectionProfile;
	}

	private void initComponents() {
		lblConnName = new JLabel("Connection Name :");
		txtConnName = new TextField();
		lblConnDescription = new JLabel("Description :");
		txtConnDescription = new TextField();
		lblConnPath = new JLabel("Connection Path :");
		txtConnPath = new TextField();
		lblDriverClass = new JLabel("Driver Class :");
		txtDriverClass = new TextField();
		lblJdbcUrl = new JLabel("JDBC URL :");
		txtJdbcUrl = new TextField();
		lblDriverLocation = new JLabel("Driver Jar :");
		txtDriverLocation = new TextFieldBrowser();
		lblUsername = new JLabel("Username :");
		txtUsername = new TextField();
		lblPassword = new JLabel("Password :");
		txtPassword = new PasswordField();
		chkSavePassword = new JCheckBox("Save Password");
		lblProperties = new JLabel("Driver Properties :");
		jScrollPane1 = new JScrollPane();
		tblProperties = new TableEditable();
		btnOK = new JButton();
		btnCancel = new JButton();

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Connection Profile");

		// The browse button opens a file chooser for the driver jar; verifying does nothing here.
		txtDriverLocation.addTextFieldBrowserListener(new TextFieldBrowserListener() {
			public void browsePerformed(TextFieldBrowserEvent evt) {
				txtDriverLocationBrowsePerformed(evt);
			}

			public void verifyPerformed(TextFieldBrowserEvent evt) {
			}
		});

		// Both columns report String, so cells are edited as plain text and OK can cast each one
		// to String.
		tblProperties.setModel(new DefaultTableModel(new Object[][] {}, new String[] {"Name", "Value"}) {
			public Class<?> getColumnClass(int columnIndex) {
				return String.class;
			}
		});
		jScrollPane1.setViewportView(tblProperties);

		btnOK.setIcon(new ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/save.png"))); // NOI18N
		// The ampersand marks the mnemonic letter, which initWindow later takes out of the text.
		btnOK.setText("&OK");
		btnOK.addActionListener(evt -> btnOKActionPerformed());

		btnCancel.setIcon(new ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/back.png"))); // NOI18N
		btnCancel.setText("&Cancel");
		// Cancel only disposes, so connectionProfile stays null.
		btnCancel.addActionListener(evt -> dispose());

		// Labels in one column and their fields in the next, one row each, then the properties
		// table and the buttons.
		JComponent[][] rows = {{lblConnName, txtConnName}, {lblConnDescription, txtConnDescription},
				{lblConnPath, txtConnPath}, {lblDriverClass, txtDriverClass}, {lblJdbcUrl, txtJdbcUrl},
				{lblDriverLocation, txtDriverLocation}, {lblUsername, txtUsername}, {lblPassword, txtPassword},
				{new JLabel(), chkSavePassword}};
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);
		GroupLayout.ParallelGroup labels = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
		GroupLayout.ParallelGroup fields = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
		GroupLayout.SequentialGroup vertical = layout.createSequentialGroup();
		// Each row puts its label in the first column group, its field in the second and a
		// centre-aligned pair in the vertical sequence; fields start 360 wide, may grow without
		// limit and keep their preferred height.
		for (JComponent[] row : rows) {
			labels.addComponent(row[0]);
			fields.addComponent(row[1], GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE);
			vertical.addGroup(layout.createParallelGroup(GroupLayout.Alignment.CENTER)
					.addComponent(row[0])
					.addComponent(row[1], GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
		}
		// Across the dialog: the label and field columns side by side, then the properties label,
		// the table (480 preferred, growing) and the buttons aligned to the right.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addGroup(labels).addGroup(fields))
				.addComponent(lblProperties)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 480, Short.MAX_VALUE)
				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
						.addComponent(btnOK)
						.addComponent(btnCancel)));
		// Down the dialog, after the field rows: the properties label, the table (100 preferred,
		// taking extra height) and the buttons on one baseline.
		layout.setVerticalGroup(vertical
				.addComponent(lblProperties)
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(btnOK)
						.addComponent(btnCancel)));
		layout.linkSize(btnOK, btnCancel);

		pack();
	}

	private void txtDriverLocationBrowsePerformed(TextFieldBrowserEvent evt) {
		// Only a confirmed choice replaces the path; cancelling the chooser leaves the field as
		// typed.
		JFileChooser jfc = FileUtil.getFileChooser();
		if (FileUtil.showFileOpen(this, jfc, "Driver Jar")) {
			txtDriverLocation.setText(jfc.getSelectedFile().getAbsolutePath());
		}
	}

	private void btnOKActionPerformed() {
		// Commits a cell still being edited; otherwise its typed text would not yet be in the
		// model when the rows are read.
		tblProperties.stopEditing();
		HashMap<String, String> mapProperties = new HashMap<String, String>();
		for (int i = 0; i < modelProperties.getRowCount(); i++) {
			String name = (String) modelProperties.getValueAt(i, 0);
			String value = (String) modelProperties.getValueAt(i, 1);
			// Rows without a name are left out.
			if (name != null && (name = name.trim()).length() > 0) {
				// Names are trimmed but values kept as typed, a missing value becomes an empty
				// string, and a repeated name keeps the last row's value.
				mapProperties.put(name, (value == null) ? "" : value);
			}
		}
		// A new profile starts with no settings; an edited one gets its own map holding the same
		// entries, so later puts into either map leave the other alone.
		HashMap<String, Object> mapSettings = (sourceProfile == null) ? new HashMap<String, Object>()
				: new HashMap<String, Object>(sourceProfile.getMapSettings());
		boolean savePassword = chkSavePassword.isSelected();
		// Driver class, URL and jar path are trimmed while name, description, path and username
		// are kept as typed; unless Save Password is ticked the password is stored empty.
		connectionProfile = new ConnectionProfile(txtConnName.getText(), txtConnDescription.getText(),
				txtConnPath.getText(), txtDriverClass.getText().trim(), txtJdbcUrl.getText().trim(),
				txtDriverLocation.getTextField().getText().trim(), txtUsername.getText(),
				savePassword ? txtPassword.getPasswordText() : "", savePassword, mapProperties, mapSettings);
		// Disposing closes the dialog, so a caller that showed it modally resumes and can read the
		// result.
		dispose();
	}

	private JButton btnCancel;
	private JButton btnOK;
	private JCheckBox chkSavePassword;
	private JScrollPane jScrollPane1;
	private JLabel lblConnDescription;
	private JLabel lblConnName;
	private JLabel lblConnPath;
	private JLabel lblDriverClass;
	private JLabel lblDriverLocation;
	private JLabel lblJdbcUrl;
	private JLabel lblPassword;
	private JLabel lblProperties;
	private JLabel lblUsername;
	private TableEditable tblProperties;
	private TextField txtConnDescription;
	private TextField txtConnName;
	private TextField txtConnPath;
	private TextField txtDriverClass;
	private TextFieldBrowser txtDriverLocation;
	private TextField txtJdbcUrl;
	private PasswordField txtPassword;
	private TextField txtUsername;
}
