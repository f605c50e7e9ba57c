/*
 * Forwards each finished service search to the device manager. The remote device's Bluetooth
 * address, the result status and the found service records go on unchanged as one status update.
 */
package br.ime.usp.mac499.bluetooth.common.sdp;

import br.ime.usp.mac499.bluetooth.model.AdvertisingDeviceManager;

import javax.bluetooth.ServiceRecord;

public class ServiceSearchProcessor implements ServiceSearchObserver {

	private final AdvertisingDeviceManager deviceManager;
	
	public ServiceSearchProcessor(AdvertisingDeviceManager deviceManager) {
		this.deviceManager = deviceManager;
	}
	
	/**
	 * The address is read through the attempt's remote device, so an attempt whose remote device
	 * is null fails here, before the manager is called.
	 */
	public void notifySearchResult(ServiceSearchAttempt serviceSearchAttempt) {
		String macAddress = serviceSearchAttempt.getRemoteDevice().getBluetoothAddress();
		ServiceStatus status = serviceSearchAttempt.getResult();
		ServiceRecord[] serviceRecord = serviceSearchAttempt.getServiceRecords();
		deviceManager.updateServiceSearchStatus(macAddress, status, serviceRecord);
	}
}
