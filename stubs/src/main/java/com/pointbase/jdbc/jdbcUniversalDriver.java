/*
 * STAND-IN: not Pointbase. A small JDBC driver under Pointbase's driver class name, written for
 * this project because no registry serves Pointbase. It accepts Pointbase's embedded URLs,
 * jdbc:pointbase:embedded:<database>, and hands each connection on to an embedded H2 database at
 * the same path (relative to the working folder unless absolute).
 */
package com.pointbase.jdbc;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class jdbcUniversalDriver implements Driver {

	private static final String PREFIX = "jdbc:pointbase:embedded:";

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String path = url.substring(PREFIX.length());
		return DriverManager.getConnection("jdbc:h2:" + (new File(path).isAbsolute() ? path : "./" + path), info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
