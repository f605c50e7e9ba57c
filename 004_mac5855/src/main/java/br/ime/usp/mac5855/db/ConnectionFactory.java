/*
 * Hands out JDBC connections built from DatabaseProperties' URL, user and password. getConnection
 * opens a new connection on every call. getCurrentConnection keeps one connection per thread in a
 * ThreadLocal and reuses it until closeCurrentConnection closes it and empties the slot.
 */
package br.ime.usp.mac5855.db;

import br.ime.usp.mac5855.dao.DAOException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConnectionFactory {
	
	private static ThreadLocal<Connection> connections = new ThreadLocal<Connection>();
	
	static Connection getConnection() throws DAOException {
		DatabaseProperties dbProperties = DatabaseProperties.getInstance();
		try {
			return DriverManager.getConnection(
					dbProperties.getUrl(),
					dbProperties.getUserName(),
					dbProperties.getPassword());  
		} catch (SQLException sqle) {
			throw new DAOException(sqle);
		}
	}
	
	public static Connection getCurrentConnection() throws DAOException {
		Connection con;
		if (connections.get() == null) {
			con = getConnection();
			connections.set(con);
		} else {
			con = connections.get();
		}
		return con;
	}
	
	public static void closeCurrentConnection() throws SQLException {
		Connection con = connections.get();
		if (con != null) {
			try {
				if (!con.isClosed()) {
					con.close();
				}
			} finally {
				// The slot is cleared in finally so that, even when close throws, the next
				// getCurrentConnection on this thread opens a new connection instead of returning
				// the failed one.
				connections.set(null);
			}
		}
	}
	
}
