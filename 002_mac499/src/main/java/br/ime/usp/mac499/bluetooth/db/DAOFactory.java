/*
 * Hands out DAO factories by type. JPA returns one instance, created on first request and then
 * reused, and any other type yields null.
 */
package br.ime.usp.mac499.bluetooth.db;

public abstract class DAOFactory {

	public static final int JPA = 0;
	
	private static JPADAOFactory jpadaoFactory;
	
	public static DAOFactory getDAOFactory(int factoryType) {
		switch (factoryType) {
			case JPA:
				if (jpadaoFactory == null) {
					jpadaoFactory = new JPADAOFactory();
				}
				return jpadaoFactory;
			default:
				return null;
		}
	}
	
	public abstract SimpleDAO getSimpleDAO();
	
}
