/*
 * Sets out a blocking SDP search against one remote device. Callers run doServiceSearch, then read
 * getSdpResult and getServiceRecords, and registered observers are told each result.
 */
package br.ime.usp.mac499.bluetooth.common.sdp;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

public interface ServiceDiscoverer {

	public void doServiceSearch() throws BluetoothStateException;
	
	public ServiceStatus getSdpResult();
	
	public ServiceRecord[] getServiceRecords();

	public RemoteDevice getRemoteDevice();

	public void removeServiceSearchObserver(ServiceSearchObserver serviceSearchObserver);
	
	public void addServiceSearchObserver(ServiceSearchObserver serviceSearchObserver);
	
}
