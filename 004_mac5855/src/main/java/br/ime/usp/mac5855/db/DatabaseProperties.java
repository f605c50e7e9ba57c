/*
 * Holds the JDBC settings that are read once from the database.properties classpath resource, and
 * registers the configured driver class after loading them. Problems reading the file or loading
 * the driver are only printed. Each getter then returns its built-in default whenever its key is
 * absent.
 */
package br.ime.usp.mac5855.db;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DatabaseProperties {
	
	private Properties properties = new Properties();
	
	private static DatabaseProperties instance;
	
	private void init() {
		InputStream is = DatabaseProperties.class.getResourceAsStream("/database.properties");
		if (is != null) {
			try {
				properties.load(is);
				// This runs only after a successful load, so it loads the driver named in the
				// file, or the default driver when the file names none.
				Class.forName(this.getDriverClass());
			} catch (IOException e) {
				System.out.println("Nao foi possivel ler o arquivo database.properties. [" + e.getMessage() + "]");
			} catch (ClassNotFoundException e) {
				System.out.println("Nao foi possivel carregar o driver do banco de dados " +
						"informado em database.properties. [" + e.getMessage() + "]");
			}
		} else {
			System.out.println("Nao encontrado arquivo database.properties.");
		}
	}
	
	public String getUserName() {
		return properties.getProperty("database.user", "sa");
	}
	
	public String getPassword() {
		return properties.getProperty("database.password", "");
	}
	
	public String getUrl() {
		return properties.getProperty("database.url", "jdbc:hsqldb:file:online_catalog");
	}
	
	public String getDriverClass() {
		return properties.getProperty("database.driver_class", "org.hsqldb.jdbcDriver");
	}
	
	public static DatabaseProperties getInstance() {
		if (instance == null) {
			instance = new DatabaseProperties();
			instance.init();
		}
		return instance;
	}
}
