/*
 * Runs an embedded HSQLDB server on the local loopback address, serving one database stored under
 * the base directory. open and close must alternate. Opening while open, or closing while not
 * open, throws DatabaseException.
 */
package br.ime.usp.mac499.bluetooth.db;

import org.hsqldb.server.Server;

public class HSQLDatabaseManager implements DatabaseManager {

	private final String HSQL_DATABASE_NAME = "bluetoothnfc";
	
	private Server hsqlServer;
	
	@Override
	public void open() throws DatabaseException {
		if (hsqlServer != null) {
			throw new DatabaseException("Database already open");
		}
		
		String databasePath = getDatabasePath();
		hsqlServer = new Server();
		hsqlServer.setDatabaseName(0, HSQL_DATABASE_NAME);
		hsqlServer.setDatabasePath(0, databasePath);
		// TODO set this as default
		hsqlServer.setAddress("127.0.0.1");
		// Passing null as the log writer turns off the server's log output.
		hsqlServer.setLogWriter(null);
		hsqlServer.start();
	}
	
	private String getDatabasePath() {
		String baseDir = getBaseDir();
		// Without a basedir system property the path is "./database/bluetoothnfc".
		return new StringBuilder(baseDir).append("/database/").append(HSQL_DATABASE_NAME).toString();
	}

	private String getBaseDir() {
		String basedir = System.getProperty("basedir");
		if (basedir == null) {
			basedir = ".";
		}
		return basedir;
	}

	@Override
	public void close() throws DatabaseException {
		if (hsqlServer == null) {
			throw new DatabaseException("Database not open");
		}
		hsqlServer.stop();
		hsqlServer.shutdown();
		// Lets open start the server again, and makes a second close fail.
		hsqlServer = null;
	}

}
