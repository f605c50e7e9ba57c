/*
 * Checked exception with a message, thrown when a database open or close fails.
 */
package br.ime.usp.mac499.bluetooth.db;

public class DatabaseException extends Exception {

	private static final long serialVersionUID = -2619571798950168540L;

	public DatabaseException(String message) {
		super(message);
	}
}
