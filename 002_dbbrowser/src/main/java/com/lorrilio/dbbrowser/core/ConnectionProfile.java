package com.lorrilio.dbbrowser.core;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A saved connection: how to reach the database, and the browser's settings for it.
 */
@SuppressWarnings("serial")
public class ConnectionProfile implements Serializable {

	private String connName;
	private String connDescription;
	private String connPath;
	private String driverClass;
	private String jdbcUrl;
	private String driverLocation;
	private String username;
	private String password;
	private boolean savePassword;
	private HashMap<String, String> mapProperties;
	private HashMap<String, Object> mapSettings;

	public ConnectionProfile(String connName, String connDescription, String connPath, String driverClass, String jdbcUrl,
			String driverLocation, String username, String password, boolean savePassword,
			HashMap<String, String> mapProperties, HashMap<String, Object> mapSettings) {
		this.connName = connName;
		this.connDescription = connDescription;
		this.connPath = connPath;
		this.driverClass = driverClass;
		this.jdbcUrl = jdbcUrl;
		this.driverLocation = driverLocation;
		this.username = username;
		this.password = password;
		this.savePassword = savePassword;
		this.mapProperties = mapProperties;
		this.mapSettings = mapSettings;
	}

	public String getConnName() {
		return connName;
	}

	public String getConnDescription() {
		return connDescription;
	}

	public String getConnPath() {
		return connPath;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}

	/**
	 * The driver's jar; empty when the driver is on the class path.
	 */
	public String getDriverLocation() {
		return driverLocation;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public boolean isSavePassword() {
		return savePassword;
	}

	/**
	 * Driver properties, set as system properties before connecting.
	 */
	public HashMap<String, String> getMapProperties() {
		return mapProperties;
	}

	/**
	 * The browser's saved settings for this connection.
	 */
	public HashMap<String, Object> getMapSettings() {
		return mapSettings;
	}
}
