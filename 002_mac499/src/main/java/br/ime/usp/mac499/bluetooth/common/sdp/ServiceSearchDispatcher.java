/*
 * Reacts to each finished inquiry by starting OBEX push service searches. For every discovered
 * address that the device manager reports as enabled, and whose search status still allows a
 * search, it marks the device IN_PROGRESS. It then builds a single-service discoverer with a
 * processor observer and a metadata observer, and passes it to the scheduler, which runs the
 * search later.
 */
package br.ime.usp.mac499.bluetooth.common.sdp;

import br.ime.usp.mac499.bluetooth.common.BluetoothAdapterScheduler;
import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveredDevice;
import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveryObserver;
import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveryStatus;
import br.ime.usp.mac499.bluetooth.db.ServiceSearchMetadataObserver;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDeviceManager;

import java.util.Date;
import java.util.List;

import javax.bluetooth.RemoteDevice;

public class ServiceSearchDispatcher implements DiscoveryObserver {

	private final BluetoothAdapterScheduler scheduler;
	private final AdvertisingDeviceManager deviceManager;
	
	public ServiceSearchDispatcher(AdvertisingDeviceManager deviceManager, BluetoothAdapterScheduler scheduler) {
		this.deviceManager = deviceManager;
		this.scheduler = scheduler;
	}
	
	@Override
	public void notifyDevicesDiscovered(List<DiscoveredDevice> discoveredList, Date startTime, Date endTime, DiscoveryStatus status) {
		for (DiscoveredDevice discoveredDevice : discoveredList) {
			RemoteDevice currentRemoteDevice = discoveredDevice.getRemoteDevice();
			String currentMacAddress = currentRemoteDevice.getBluetoothAddress();

			ServiceStatus serviceSearchStatus = deviceManager.getServiceSearchStatus(currentMacAddress);
			
			// The enabled check runs before the status check, so a disabled device is never
			// searched, whatever its status.
			if (deviceManager.isDeviceEnabled(currentMacAddress) && this.shouldPerformServiceSearch(serviceSearchStatus)) {
				this.dispatchServiceSearch(currentMacAddress);
			}
		}
	}
	
	private void dispatchServiceSearch(String currentMacAddress) {
		AdvertisingDevice device = deviceManager.getDevice(currentMacAddress);
		// Setting IN_PROGRESS before submitting means that any later check of this status through
		// shouldPerformServiceSearch returns false until the processor records a new status.
		device.setServiceSearchStatus(ServiceStatus.IN_PROGRESS);
		
		ServiceDiscoverer serviceDiscoverer = ServiceDiscovererFactory.buildSingleServiceDiscoverer(device, ServiceType.OBEX_PUSH);
		ServiceSearchObserver searchObserver = new ServiceSearchProcessor(deviceManager);
		// Observers are notified in the order they were added, so ServiceSearchProcessor updates
		// the device manager before the metadata observer runs.
		serviceDiscoverer.addServiceSearchObserver(searchObserver);
		ServiceSearchMetadataObserver metadataObserver = new ServiceSearchMetadataObserver();
		serviceDiscoverer.addServiceSearchObserver(metadataObserver);
		scheduler.submitServiceDiscoveryTask(serviceDiscoverer);
	}
	
	/**
	 * Only COMPLETED, IN_PROGRESS and INVALID block a search. Any other status, such as UNKNOWN,
	 * ERROR, NOT_REACHABLE, NO_RECORDS, TERMINATED or null, returns true, so a failed search is
	 * tried again on the next inquiry.
	 */
	private boolean shouldPerformServiceSearch(ServiceStatus serviceSearchStatus) {
		if (serviceSearchStatus == ServiceStatus.COMPLETED 
				|| serviceSearchStatus == ServiceStatus.IN_PROGRESS 
				|| serviceSearchStatus == ServiceStatus.INVALID 
				) {
			return false;
		}
		return true;
	}
	
}
