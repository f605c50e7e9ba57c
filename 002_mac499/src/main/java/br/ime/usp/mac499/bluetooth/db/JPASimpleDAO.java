package br.ime.usp.mac499.bluetooth.db;

import br.ime.usp.mac499.bluetooth.metadata.AdvertisingMetadata;
import br.ime.usp.mac499.bluetooth.metadata.DiscoveryMetadata;
import br.ime.usp.mac499.bluetooth.metadata.ServiceSearchMetadata;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.PersistenceException;

/**
 * Saves each record in its own entity manager and transaction. A failed save is rolled back and
 * printed, so the discovery, search or push that reported it goes on.
 */
public class JPASimpleDAO implements SimpleDAO {

	private final EntityManagerFactory factory;

	public JPASimpleDAO(EntityManagerFactory factory) {
		this.factory = factory;
	}

	@Override
	public void save(AdvertisingMetadata metadata) {
		persist(metadata);
	}

	@Override
	public void save(DiscoveryMetadata metadata) {
		persist(metadata);
	}

	@Override
	public void save(ServiceSearchMetadata metadata) {
		persist(metadata);
	}

	private void persist(Object metadata) {
		EntityManager entityManager = factory.createEntityManager();
		EntityTransaction transaction = entityManager.getTransaction();
		try {
			transaction.begin();
			entityManager.persist(metadata);
			transaction.commit();
		} catch (PersistenceException e) {
			if (transaction.isActive()) {
				transaction.rollback();
			}
			System.err.println("[ERROR] Cannot save " + metadata.getClass().getSimpleName() + ": " + e);
		} finally {
			entityManager.close();
		}
	}
}
