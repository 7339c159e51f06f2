/*
 * Shows the saved database connection profiles in a table and lets the user create, edit, copy,
 * delete, reorder and open them. Profiles are read from the "Connection Profiles" entry of
 * databasebrowser.dat into listConnProfiles, and the table shows that list row by row, so table
 * row i always stands for list element i. Each handler that changes the list saves the settings
 * right away, then rebuilds the table through loadConnectionProfiles or moves the one row itself.
 * Opening a profile goes through the static connect method. On success a FrmDbBrowser window is
 * shown and this window is hidden. Closing this window calls Main.exit and then ends the JVM.
 */
package com.lorrilio.dbbrowser;

import com.lorrilio.common.ImageUtil;
import com.lorrilio.common.Info;
import com.lorrilio.common.Settings;
import com.lorrilio.common.UIInit;
import com.lorrilio.common.UIUtil;
import com.lorrilio.customgui.PasswordField;
import com.lorrilio.customgui.TableFormatted;
import com.lorrilio.database.core.ConnectionBuilder;
import com.lorrilio.dbbrowser.core.ConnectionProfile;
import com.lorrilio.dbbrowser.core.HackClassPath;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

@SuppressWarnings("serial")
public class FrmConnection extends JFrame {
	
	/**
	 * Settings loaded from databasebrowser.dat. A relative File resolves against the working
	 * directory. Every handler that changes the profile list saves this object through
	 * saveIgnoreException.
	 */
	private Settings settingsDatabaseBrowser;
	
	/**
	 * Profiles in display order. Handlers turn the selected table row straight into an index here,
	 * so any change to this list must be mirrored in modelConnection.
	 */
	private ArrayList<ConnectionProfile> listConnProfiles;
	
	/**
	 * Model of tblConnection, kept so rows can be cleared, added and moved without casting each
	 * time.
	 */
	private DefaultTableModel modelConnection;

	/**
	 * Creates new form FrmConnection
	 */
	public FrmConnection() {
		initComponents();
		// Taken only after initComponents, because the table and its model are created there.
		modelConnection = (DefaultTableModel) tblConnection.getModel();
		
		settingsDatabaseBrowser = Settings.loadIgnoreException(new File("databasebrowser.dat"));
		// Unchecked cast of the stored entry. A new empty list is passed as the default for when
		// the entry is absent.
		listConnProfiles = (ArrayList<ConnectionProfile>) settingsDatabaseBrowser.getObject("Connection Profiles", new ArrayList<ConnectionProfile>());
		
		loadConnectionProfiles();
		
		UIInit.initWindow(this);
		UIUtil.adjustColumnsWidth(tblConnection);
		UIUtil.setWindowIcon(this, ImageUtil.getIcon(this, "/com/lorrilio/dbbrowser/images/connection.png"));
	}
	
	/**
	 * Rebuilds the table from listConnProfiles. It clears all rows first, so calling it after
	 * every add, edit or delete never leaves duplicate rows. The column order name, description,
	 * path must match the model built in initComponents.
	 */
	private void loadConnectionProfiles() {
		modelConnection.setRowCount(0);
		for(int i = 0; i < listConnProfiles.size(); i++) {
			ConnectionProfile connProfile = listConnProfiles.get(i);
			modelConnection.addRow(new Object[] {connProfile.getConnName(), connProfile.getConnDescription(), connProfile.getConnPath()});
		}
	}
	
	/**
	 * Opens a JDBC connection for a profile and returns it, or returns null if the password prompt
	 * is cancelled or any step throws. Steps run in order: get the password, set the driver
	 * properties, add the driver location, then build and open. Every exception is caught here and
	 * shown to the user, so callers only need a null check.
	 */
	public static Connection connect(ConnectionProfile connProfile)  {
		try {
			String username = connProfile.getUsername();
			String password = connProfile.getPassword();
			
			// check if password is not save, ask the password
			if(!connProfile.isSavePassword()) {
				// The password field is passed inside the dialog message array, so it appears
				// under the prompt text.
				PasswordField txtPassword = new PasswordField();
				// Any result other than OK is treated as cancel and no connection is attempted.
				if(Info.showConfirm(null, "Password", new Object[] {"Input password for username '" + username + "' :", txtPassword}, 
						JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
					return null;
				}
				// The typed password is held only in this local variable; the profile itself is
				// not changed here.
				password = txtPassword.getPasswordText();
			}
			
			// set driver properties
			HashMap<String, String> mapProp = connProfile.getMapProperties();
			if(mapProp.size() > 0) {
				for(String name : mapProp.keySet())
					System.setProperty(name, mapProp.get(name));
			}
			
			// check if there are driver jar needed
			if(connProfile.getDriverLocation() != null && connProfile.getDriverLocation().length() > 0)
				HackClassPath.addFile(connProfile.getDriverLocation());
			
			// The driver class and JDBC URL come from the profile; the username and the password
			// resolved above are used to open the connection.
			ConnectionBuilder connBuilder = new ConnectionBuilder(connProfile.getDriverClass(), connProfile.getJdbcUrl());
			return connBuilder.openConnection(username, password);
		} catch(Exception ex) {
			// The full trace goes to standard error, and the message is also shown in a detail
			// dialog with the exception attached.
			ex.printStackTrace();
			Info.showErrorDetail(null, "Connection Failed", ex, "Unable to connect to database.\n\nCaused by: " + ex.getMessage());
			return null;
		}
	}
	
	/**
	 * This method is called from within the constructor to initialize
	 * the form.
	 * WARNING: Do NOT modify this code. The content of this method is
	 * always regenerated by the Form Editor.
	 */
	@SuppressWarnings("unchecked")
	// <editor-fold defaultstate="collapsed" desc="Generated Code">
	private void initComponents() {

		btnNewConn = new JButton();
		jScrollPane1 = new JScrollPane();
		tblConnection = new TableFormatted();
		btnDeleteConn = new JButton();
		btnCopyConn = new JButton();
		btnEditConn = new JButton();
		btnConnect = new JButton();
		btnUp = new JButton();
		btnDown = new JButton();

		// DO_NOTHING_ON_CLOSE makes closing the window run only through the listener below, which
		// ends the application.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle( "DB Connection" );
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				formWindowClosing(evt);
			}
		});

		btnNewConn.setIcon(new ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/new.png"))); // NOI18N
		btnNewConn.setText( "New Connection Profile" );
		btnNewConn.setToolTipText( "New Connection Profile" );
		btnNewConn.setMargin(new Insets(2, 5, 2, 5));
		btnNewConn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnNewConnActionPerformed(evt);
			}
		});

		// Three read-only String columns. Cells cannot be edited in place, so profiles change only
		// through the buttons.
		tblConnection.setModel(new DefaultTableModel(
			new Object [][] {

			},
			new String [] {
				"Connection Name", "Connection Description", "Connection Path"
			}
		) {
			Class[] types = new Class [] {
				String.class, String.class, String.class
			};
			boolean[] canEdit = new boolean [] {
				false, false, false
			};

			public Class getColumnClass(int columnIndex) {
				return types [columnIndex];
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return canEdit [columnIndex];
			}
		});
		// A double-click with the left button and the Enter key both call the Connect button.
		tblConnection.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				tblConnectionMousePressed(evt);
			}
		});
		tblConnection.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				tblConnectionKeyPressed(evt);
			}
		});
		jScrollPane1.setViewportView(tblConnection);

		btnDeleteConn.setIcon(new ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/remove.png"))); // NOI18N
		btnDeleteConn.setToolTipText( "Delete" );
		btnDeleteConn.setMargin(new Insets(2, 5, 2, 5));
		btnDeleteConn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnDeleteConnActionPerformed(evt);
			}
		});

		btnCopyConn.setIcon(new ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/copy.png"))); // NOI18N
		btnCopyConn.setToolTipText( "Copy" );
		btnCopyConn.setMargin(new Insets(2, 5, 2, 5));
		btnCopyConn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCopyConnActionPerformed(evt);
			}
		});

		btnEditConn.setIcon(new ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/edit.png"))); // NOI18N
		btnEditConn.setToolTipText( "Edit" );
		btnEditConn.setMargin(new Insets(2, 5, 2, 5));
		btnEditConn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnEditConnActionPerformed(evt);
			}
		});

		btnConnect.setIcon(new ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/connectdb.png"))); // NOI18N
		btnConnect.setText( "Connect" );
		btnConnect.setToolTipText( "" );
		btnConnect.setMargin(new Insets(2, 5, 2, 5));
		btnConnect.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnConnectActionPerformed(evt);
			}
		});

		btnUp.setIcon(new ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/up.png"))); // NOI18N
		btnUp.setToolTipText( "Move Up" );
		btnUp.setMargin(new Insets(2, 5, 2, 5));
		btnUp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnUpActionPerformed(evt);
			}
		});

		btnDown.setIcon(new ImageIcon(getClass().getResource("/com/lorrilio/dbbrowser/images/down.png"))); // NOI18N
		btnDown.setToolTipText( "Move Down" );
		btnDown.setMargin(new Insets(2, 5, 2, 5));
		btnDown.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnDownActionPerformed(evt);
			}
		});

		// The table stretches with the window. The buttons sit in one row under it, and a flexible
		// gap (preferred size 195) pushes Connect to the right edge.
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 610, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(btnNewConn)
						.addGap(12, 12, 12)
						.addComponent(btnEditConn)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(btnCopyConn)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(btnDeleteConn)
						.addGap(10, 10, 10)
						.addComponent(btnUp)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(btnDown)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 195, Short.MAX_VALUE)
						.addComponent(btnConnect)))
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(btnNewConn)
						.addComponent(btnEditConn)
						.addComponent(btnCopyConn)
						.addComponent(btnDeleteConn)
						.addComponent(btnUp)
						.addComponent(btnDown))
					.addComponent(btnConnect))
				.addContainerGap())
		);

		pack();
	}// </editor-fold>

	private void formWindowClosing(WindowEvent evt) {
		// Main.exit runs first, then System.exit(0) stops the JVM even if other windows are still
		// open.
		Main.exit();
		System.exit(0);
	}

	/**
	 * Moves the selected profile one place down. Nothing happens with no selection (-1) or when
	 * the last row is selected. Example: with 5 rows and row 2 selected, table rows 2 and 3 swap,
	 * list elements 2 and 3 swap the same way, and row 3 becomes selected. The settings are saved
	 * after the swap.
	 */
	private void btnDownActionPerformed(ActionEvent evt) {
		int row = tblConnection.getSelectedRow();
		if(row == -1 || row == tblConnection.getRowCount() - 1)
			return;
		
		modelConnection.moveRow(row, row, row + 1);
		ConnectionProfile tmp = listConnProfiles.get(row + 1);
		listConnProfiles.set(row + 1, listConnProfiles.get(row));
		listConnProfiles.set(row, tmp);
		
		tblConnection.selectRow(row + 1);
		
		Settings.saveIgnoreException(settingsDatabaseBrowser);
	}

	/**
	 * Mirror of the move down, guarded at row 0. Example: with row 1 selected, rows 0 and 1 swap
	 * in both the table and the list, and row 0 becomes selected.
	 */
	private void btnUpActionPerformed(ActionEvent evt) {
		int row = tblConnection.getSelectedRow();
		if(row == -1 || row == 0)
			return;
		
		modelConnection.moveRow(row, row, row - 1);
		ConnectionProfile tmp = listConnProfiles.get(row - 1);
		listConnProfiles.set(row - 1, listConnProfiles.get(row));
		listConnProfiles.set(row, tmp);
		
		tblConnection.selectRow(row - 1);
		
		Settings.saveIgnoreException(settingsDatabaseBrowser);
	}

	private void tblConnectionKeyPressed(KeyEvent evt) {
		if(evt.getKeyCode() == KeyEvent.VK_ENTER) {
			// The Enter press is consumed so the table does not also act on it while Connect runs.
			evt.consume();
			btnConnect.doClick();
		}
	}

	private void tblConnectionMousePressed(MouseEvent evt) {
		// A click count of 2 or more counts, so a triple click also connects.
		if(evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() >= 2) {
			btnConnect.doClick();
		}
	}

	private void btnConnectActionPerformed(ActionEvent evt) {
		int index = tblConnection.getSelectedRow();
		if(index == -1) {
			Info.showMessage(this, "Select Connection", "Please select one connection.");
			return;
		}
		
		// The selected row is used as the list index directly, which relies on the table and list
		// staying in the same order.
		ConnectionProfile connProfile = listConnProfiles.get(index);
		Connection conn = FrmConnection.connect(connProfile);
		// A null result means cancel or failure; connect has already shown any error, so the
		// window stays as it is.
		if(conn == null)
			return;
		
		// show browser
		FrmDbBrowser browser = new FrmDbBrowser(conn, connProfile, connProfile.getConnName(), connProfile.getJdbcUrl(), true, settingsDatabaseBrowser, connProfile.getMapSettings());
		browser.setVisible(true);
		
		// This window is hidden, not disposed, so it keeps its loaded profiles and settings.
		this.setVisible(false);
	}

	private void btnDeleteConnActionPerformed(ActionEvent evt) {
		int index = tblConnection.getSelectedRow();
		if(index == -1)
			return;
		
		// Nothing is removed unless the user answers Yes to the confirm dialog.
		ConnectionProfile profile = listConnProfiles.get(index);
		// The profile is deleted only when the confirm dialog returns Yes.
		if(Info.showConfirm(this, "Delete DB Connection", "Are you sure to delete this '" + profile.getConnName() + "' Connection?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
			
		// The profile is removed from the list and saved before the table is rebuilt, so the table
		// never shows a row the list no longer has.
		listConnProfiles.remove(index);
		Settings.saveIgnoreException(settingsDatabaseBrowser);
		
		loadConnectionProfiles();
	}

	private void btnCopyConnActionPerformed(ActionEvent evt) {
		int index = tblConnection.getSelectedRow();
		if(index == -1)
			return;
		// The selected profile is passed to FrmConnProfiles as the starting values for the copy.
		ConnectionProfile profile = listConnProfiles.get(index);
		
		// edit profile
		FrmConnProfiles form = new FrmConnProfiles(this, true, profile);
		form.setVisible(true);
		// The result is read right after setVisible returns, so the form must block until it is
		// closed. A null result leaves the list unchanged.
		ConnectionProfile profileCopy = form.getConnectionProfile();
		if(profileCopy == null)
			return;
		// The copy is added at the end of the list; the original stays where it was.
		listConnProfiles.add(profileCopy);
		
		Settings.saveIgnoreException(settingsDatabaseBrowser);
		
		loadConnectionProfiles();
	}

	private void btnEditConnActionPerformed(ActionEvent evt) {
		int index = tblConnection.getSelectedRow();
		if(index == -1)
			return;
		ConnectionProfile profile = listConnProfiles.get(index);
		
		// edit profile
		FrmConnProfiles form = new FrmConnProfiles(this, true, profile);
		form.setVisible(true);
		ConnectionProfile profileEdit = form.getConnectionProfile();
		if(profileEdit == null)
			return;
		// The edited profile replaces the one at the same index, so its position in the list is
		// kept.
		listConnProfiles.set(index, profileEdit);
		
		Settings.saveIgnoreException(settingsDatabaseBrowser);
		
		loadConnectionProfiles();
	}

	private void btnNewConnActionPerformed(ActionEvent evt) {
		// create new profile
		FrmConnProfiles form = new FrmConnProfiles(this, true);
		form.setVisible(true);
		ConnectionProfile profile = form.getConnectionProfile();
		System.out.println("masuk profile");
		if(profile == null)
			return;
		System.out.println("profile add");
		// A new profile is added at the end, and the table is rebuilt after the save so the new
		// row appears last.
		listConnProfiles.add(profile);
		
		Settings.saveIgnoreException(settingsDatabaseBrowser);
		
		loadConnectionProfiles();
	}
	
	
	// Variables declaration - do not modify
	private JButton btnConnect;
	private JButton btnCopyConn;
	private JButton btnDeleteConn;
	private JButton btnDown;
	private JButton btnEditConn;
	private JButton btnNewConn;
	private JButton btnUp;
	private JScrollPane jScrollPane1;
	private TableFormatted tblConnection;
	// End of variables declaration
}
