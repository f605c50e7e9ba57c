/*
 * Opens and closes a database; either call may throw DatabaseException.
 */
package br.ime.usp.mac499.bluetooth.db;

public interface DatabaseManager {

	public void open() throws DatabaseException;
	
	public void close() throws DatabaseException;
	
}
