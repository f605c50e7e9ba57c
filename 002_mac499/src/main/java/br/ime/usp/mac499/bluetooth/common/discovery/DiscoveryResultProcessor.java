package br.ime.usp.mac499.bluetooth.common.discovery;

import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDeviceManager;

import java.util.Date;
import java.util.List;

/**
 * Classe que implementa a interface {@link DiscoveryObserver} para manter atualizada
 * uma lista de dispositivos encontrados no {@link AdvertisingDeviceManager} .
 * 
 *
 */
public class DiscoveryResultProcessor implements DiscoveryObserver {

	private AdvertisingDeviceManager deviceManager;
	
	public DiscoveryResultProcessor(AdvertisingDeviceManager deviceManager) {
		this.deviceManager = deviceManager;
	}
	
	@Override
	public void notifyDevicesDiscovered(List<DiscoveredDevice> discoveredList, Date startTime, Date endTime, DiscoveryStatus status) {
		// Start and end times and status are ignored, so hits from an ERROR or TERMINATED inquiry
		// are still recorded.
		this.processDiscoveredDevices(discoveredList);
	}
	
	/* Método responsável por processar a lista de dispositivos descobertos, e manter um
	 * registro atualizado no AdvertisingDeviceManager, inserindo novos dispositivos, e
	 * atualizando dispositivos já conhecidos 
	 */
	private void processDiscoveredDevices(List<DiscoveredDevice> discoveredList) {
		for (DiscoveredDevice device : discoveredList) {
			String currentMacAddress = device.getRemoteDevice().getBluetoothAddress();
			
			// Devices are matched by Bluetooth address. A new address is stored with its class and
			// timestamp.
			if (deviceManager.isNewDevice(currentMacAddress)) {
				AdvertisingDevice advertisingDevice = new AdvertisingDevice(device.getRemoteDevice(), device.getDeviceClass(), device.getTimestamp());
				deviceManager.addDevice(advertisingDevice);
			} else {
				// For a known address only the timestamp of this sighting is passed on.
				deviceManager.updateDeviceDiscoveryStatus(currentMacAddress, device.getTimestamp());
			}
		}
	}

}
