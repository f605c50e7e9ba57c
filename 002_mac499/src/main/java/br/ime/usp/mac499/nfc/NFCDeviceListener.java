package br.ime.usp.mac499.nfc;

import br.ime.usp.mac499.bluetooth.common.sdp.ServiceStatus;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDeviceManager;
import br.ime.usp.mac499.util.StringUtils;

import java.util.Date;

import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFRecord;
import javax.microedition.contactless.ndef.NDEFRecordListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is in charge of adding devices to a given AdvertisingDeviceManager
 * based on NDEF records that are scanned through an NFC connection.
 * 
 * The payload of the first NDEF record is read as an OBEX connection URL, from
 * which the MAC address of the device is extracted.
 */
public class NFCDeviceListener implements NDEFRecordListener {

	private final AdvertisingDeviceManager deviceManager;
	private final Logger logger;

	public NFCDeviceListener(AdvertisingDeviceManager deviceManager) {

		this.deviceManager = deviceManager;
		this.logger = LoggerFactory.getLogger(NFCDeviceListener.class);

	}

	/**
	 * A simple verification on the received NDEF message is made:
	 * <ul>
	 * <li>Checks that the message and its records are non-null;</li>
	 * <li>Checks that a MAC address can be extracted from the URL;</li>
	 * </ul>
	 * <p>
	 * After this validation, the device (given its MAC) is added to the
	 * AdvertisingDeviceManager if new, and its service search status is set to
	 * completed with the received URL.
	 */
	public void recordDetected(NDEFMessage ndef) {
		if (ndef == null)
			logger.error("NFC_NULL_NDEF");

		else {
			NDEFRecord[] records = ndef.getRecords();

			if (records != null) {
				// The payload bytes are decoded with the platform default charset. The resulting
				// text is expected to be an OBEX connection URL.
				String btConnectionURL = new String(records[0].getPayload());
				addDeviceToDiscoveredSet(btConnectionURL);
				logger.info("NFC_READ_OK     device: {} url: {}", btConnectionURL);
			} else
				logger.info("NFC_READ_FAILED device: {}");
		}
	}

	/**
	 * A null MAC means the URL could not be parsed. The record is logged and dropped, and the
	 * device manager is not touched.
	 */
	private void addDeviceToDiscoveredSet(String btConnectionURL) {
		String macAddress = StringUtils.extractMacAddressFromOBEXConnectionURL(btConnectionURL);
		if (macAddress == null) {
			logger.error("NFC_BAD_URL     url: {}", btConnectionURL);
			return;
		}

		// Repeated scans of a known device do not add it again; they only refresh its service
		// search status and URL. Either way the device is marked NFC-initiated, which
		// RunnableAdvertiser's priority policy puts first.
		if (this.deviceManager.isNewDevice(macAddress))
			this.insertDeviceIntoManager(macAddress, btConnectionURL);
		else
			this.updatePushStatus(macAddress, btConnectionURL);
		this.deviceManager.getDevice(macAddress).setNfcInitiated(true);
	}

	/**
	 * The NFC payload already carries the connection URL, so service search is marked COMPLETED
	 * with it directly.
	 */
	private void updatePushStatus(String macAddress, String btConnectionURL) {
		this.deviceManager.setServiceSearchStatus(macAddress, ServiceStatus.COMPLETED, btConnectionURL);		
	}

	/**
	 * The device is added before its status is set, so the update that follows targets a device
	 * the manager already holds.
	 */
	private void insertDeviceIntoManager(String macAddress, String btConnectionURL) {
		// The discovery time recorded is the moment of the NFC scan.
		Date now = new Date();
		AdvertisingDevice device = new AdvertisingDevice(macAddress, btConnectionURL, now);
		this.deviceManager.addDevice(device);
		this.updatePushStatus(macAddress, btConnectionURL);
	}

}
