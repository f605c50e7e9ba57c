package br.ime.usp.mac499.bluetooth.common.discovery;

import java.util.Date;
import java.util.List;

/**
 * Interface genérica para um observer que deseja ser notificado sobre um fim
 * de uma fase de descoberta por um {@link DeviceDiscoverer}
 * 
 *
 */
public interface DiscoveryObserver {

	/**
	 * Receives the whole list at once, after the inquiry, with its start and end times.
	 */
	public void notifyDevicesDiscovered(List<DiscoveredDevice> discoveredList, Date startTime, Date endTime, DiscoveryStatus discoveryStatus);
	
}
