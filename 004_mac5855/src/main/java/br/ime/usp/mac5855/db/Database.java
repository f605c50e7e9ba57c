/*
 * Creates the database schema. The first call to startDatabase builds the single instance and runs
 * init; later calls return that instance without running init again. init reads the db.script
 * classpath resource, splits it on ';' and runs each piece as a SQL statement. SQLExceptions are
 * rethrown wrapped in DAOException.
 */
package br.ime.usp.mac5855.db;

import br.ime.usp.mac5855.dao.DAOException;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Scanner;

public class Database {

	private static Database instance;

	private Database() {
	}

	public static Database startDatabase() throws DAOException {
		if (instance == null) {
			instance = new Database();
			try {
				instance.init();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return instance;
	}

	private void init() throws SQLException {
		InputStream is = DatabaseProperties.class.getResourceAsStream("/db.script");
		if (is == null) {
			throw new DAOException("Nao foi possivel encontrar o arquivo db.script para criacao do banco de dados");
		}
		Scanner reader = new Scanner(is);
		// Statements are split at every ';', so a statement in the script cannot contain a
		// semicolon, not even inside a string literal.
		reader.useDelimiter(";");
		// A separate connection, not the thread's current one; it is committed once, after every
		// statement has run, and closed with the scanner either way.
		Connection conn = ConnectionFactory.getConnection();
		try {
			while (reader.hasNext()) {
				runSQLCommand(reader.next(), conn);
			}
			conn.commit();
		} finally {
			conn.close();
			reader.close();
		}
	}

	private void runSQLCommand(String statement, Connection conn) throws SQLException {
		Statement stmt = null;
		try {
			stmt = conn.createStatement();
			System.out.println("Running: " + statement);
			stmt.execute(statement);
		} finally {
			if (stmt != null) {
				stmt.close();
			}
		}
	}
}
