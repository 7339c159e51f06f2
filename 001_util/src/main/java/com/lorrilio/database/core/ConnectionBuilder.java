package com.lorrilio.database.core;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Opens a JDBC connection with a named driver class. The class is loaded through the thread's
 * context class loader, so a driver jar added at run time is found, and the driver is asked for
 * the connection directly, since DriverManager refuses drivers its caller's loader cannot see.
 */
public class ConnectionBuilder {

	private String driverClass;
	private String jdbcUrl;

	public ConnectionBuilder(String driverClass, String jdbcUrl) {
		this.driverClass = driverClass;
		this.jdbcUrl = jdbcUrl;
	}

	public Connection openConnection(String user, String password) throws ReflectiveOperationException, SQLException {
		Class<?> type = Class.forName(driverClass, true, Thread.currentThread().getContextClassLoader());
		Driver driver = (Driver) type.getDeclaredConstructor().newInstance();
		Properties info = new Properties();
		if (user != null) {
			info.setProperty("user", user);
		}
		if (password != null) {
			info.setProperty("password", password);
		}
		Connection conn = driver.connect(jdbcUrl, info);
		if (conn == null) {
			throw new SQLException("Driver " + driverClass + " does not accept the URL " + jdbcUrl);
		}
		return conn;
	}
}
