package br.ime.usp.mac499.bluetooth.common.discovery;

import java.util.List;

import javax.bluetooth.BluetoothStateException;

public interface DeviceDiscoverer {

	/**
	 * Realiza uma descoberta de dispositivos próximos de forma síncrona
	 * 
	 * @param discoveryType Tipo de descoberta (geral ou limitada)
	 * @return Lista de dispositivos descobertos
	 * @throws BluetoothStateException
	 */
	public List<DiscoveredDevice> doSyncInquiry(DiscoveryType discoveryType) throws BluetoothStateException;
	
	/**
	 * Observers added here receive the full result list after each synchronous inquiry finishes.
	 */
	public void addDiscoveryObserver(DiscoveryObserver discoveryObserver);
	
	public void removeDiscoveryObserver(DiscoveryObserver discoveryObserver);
	
	/**
	 * The status of the most recent inquiry, as mapped by DiscoveryStatus.
	 */
	public DiscoveryStatus getLastStatus();
	
}
