/*
 * Builds one JPA entity manager factory for the "BluetoothNFC" unit per instance. Each request
 * wraps that factory in a new DAO.
 */
package br.ime.usp.mac499.bluetooth.db;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class JPADAOFactory extends DAOFactory {

	private final EntityManagerFactory factory = Persistence.createEntityManagerFactory("BluetoothNFC");

	@Override
	public SimpleDAO getSimpleDAO() {
		return new JPASimpleDAO(factory);
	}

}
