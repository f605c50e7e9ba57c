package br.ime.usp.mac499.nfc;

import br.ime.usp.mac499.bluetooth.common.BluetoothResources;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDeviceManager;

import javax.microedition.contactless.ContactlessException;
import javax.microedition.contactless.DiscoveryManager;
import javax.microedition.contactless.ndef.NDEFRecordType;

/**
 * 
 * Used to start the NFC manager. Calling start begins listening and responding
 * to the NFC pulses received from nearby devices. Means of stopping the manager
 * are also provided to facilitate management.
 *
 */
public class NFCDeviceManager {

	private DiscoveryManager discoveryManager;
	private final NFCDeviceListener nfcDeviceListener;
	/**
	 * This is kept as a field so that stop() removes the listener with the same record type it was
	 * registered under.
	 */
	private final NDEFRecordType ndefRecordType;

	/**
	 * Base constructor. Obtains a reference to the device manager from
	 * BluetoothResources. This reference will be used by the NFCDeviceListener
	 * to add new AdvertisingDevices.
	 */
	public NFCDeviceManager() {
		AdvertisingDeviceManager deviceManager = BluetoothResources.getAdvertisingDeviceManager();
		this.discoveryManager = DiscoveryManager.getInstance();
		this.nfcDeviceListener = new NFCDeviceListener(deviceManager);
		// Only NDEF records of MIME type text/plain are delivered to the listener.
		this.ndefRecordType = new NDEFRecordType(NDEFRecordType.MIME, "text/plain");
	}

	/**
	 * Starts listening for NDEF records.
	 */
	public void start() {
		// Registration failures are only printed and start() returns normally. In that case the
		// listener never receives records.
		try {
			this.discoveryManager.addNDEFRecordListener(this.nfcDeviceListener, ndefRecordType);

		} catch (ContactlessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops listening for NDEF records.
	 */
	public void stop() {
		this.discoveryManager.removeNDEFRecordListener(this.nfcDeviceListener, this.ndefRecordType);
	}
}
