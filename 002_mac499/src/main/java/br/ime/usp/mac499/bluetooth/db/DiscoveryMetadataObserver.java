/*
 * Saves one metadata record for each finished device discovery through a DAO from the shared JPA
 * factory. The record holds the start and end times, the status and the number of devices found.
 */
package br.ime.usp.mac499.bluetooth.db;

import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveredDevice;
import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveryObserver;
import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveryStatus;
import br.ime.usp.mac499.bluetooth.metadata.DiscoveryMetadata;

import java.util.Date;
import java.util.List;

public class DiscoveryMetadataObserver implements DiscoveryObserver {

	private final SimpleDAO simpleDAO;
	
	public DiscoveryMetadataObserver() {
		DAOFactory daoFactory = DAOFactory.getDAOFactory(DAOFactory.JPA);
		simpleDAO = daoFactory.getSimpleDAO();
	}

	@Override
	public void notifyDevicesDiscovered(List<DiscoveredDevice> discoveredList,
			Date startTime, Date endTime, DiscoveryStatus status) {
		// A null list counts as zero devices instead of failing, so a discovery that found nothing
		// is still recorded.
		int discoveredDevices = 0;
		if (discoveredList != null) {
			discoveredDevices = discoveredList.size();
		}
		DiscoveryMetadata metadata = new DiscoveryMetadata(startTime, endTime, discoveredDevices, status);
		simpleDAO.save(metadata);
	}
}
