/*
 * Saves one metadata record for each finished service search through a DAO from the shared JPA
 * factory. The record holds the start and end times, the remote device's Bluetooth address and the
 * result status.
 */
package br.ime.usp.mac499.bluetooth.db;

import br.ime.usp.mac499.bluetooth.common.sdp.ServiceSearchAttempt;
import br.ime.usp.mac499.bluetooth.common.sdp.ServiceSearchObserver;
import br.ime.usp.mac499.bluetooth.common.sdp.ServiceStatus;
import br.ime.usp.mac499.bluetooth.metadata.ServiceSearchMetadata;

import java.util.Date;

public class ServiceSearchMetadataObserver implements ServiceSearchObserver {

	private final SimpleDAO simpleDAO;
	
	public ServiceSearchMetadataObserver() {
		DAOFactory daoFactory = DAOFactory.getDAOFactory(DAOFactory.JPA);
		simpleDAO = daoFactory.getSimpleDAO();
	}
	
	/**
	 * The attempt's service records are not stored. Only the address, status and timing reach the
	 * database.
	 */
	public void notifySearchResult(ServiceSearchAttempt serviceSearchAttempt) {
		Date startTime = serviceSearchAttempt.getStartTime();
		Date endTime = serviceSearchAttempt.getEndTime();
		String macAddress = serviceSearchAttempt.getRemoteDevice().getBluetoothAddress();
		ServiceStatus status = serviceSearchAttempt.getResult();
		ServiceSearchMetadata metadata = new ServiceSearchMetadata(startTime, endTime, macAddress, status);
		simpleDAO.save(metadata);
	}
}
