package com.lorrilio.database;

/**
 * Unchecked failure of a database operation, carrying the driver's exception as its cause.
 */
@SuppressWarnings("serial")
public class DBException extends RuntimeException {

	public DBException(String message, Throwable cause) {
		super(message, cause);
	}
}
