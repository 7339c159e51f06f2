package com.lorrilio.dbbrowser;

import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.SwingUtilities;

/**
 * Starts the database browser with the list of connection profiles.
 */
public class Main {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> new FrmConnection().setVisible(true));
	}

	/**
	 * Closes the connections that browser windows still hold.
	 */
	public static void exit() {
		for (Connection conn : FrmDbBrowser.ACTIVE_CONNECTION) {
			try {
				conn.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		FrmDbBrowser.ACTIVE_CONNECTION.clear();
	}
}
