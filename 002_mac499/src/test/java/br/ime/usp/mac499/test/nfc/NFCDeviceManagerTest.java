package br.ime.usp.mac499.test.nfc;

import br.ime.usp.mac499.bluetooth.common.BluetoothResources;
import br.ime.usp.mac499.bluetooth.common.sdp.ServiceStatus;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDeviceManager;
import br.ime.usp.mac499.bluetooth.model.DefaultPriorityPolicy;
import br.ime.usp.mac499.bluetooth.model.Priority;
import br.ime.usp.mac499.nfc.NFCDeviceManager;
import br.ime.usp.mac499.nfc.impl.NFCTouchNotify;

import java.rmi.registry.LocateRegistry;
import java.util.Date;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * A touch sent to "NFCTouch", as an emulated phone sends it, through NFCDeviceManager and
 * NFCDeviceListener into the device manager.
 */
public class NFCDeviceManagerTest {

	private static final String TOUCHED = "00AA11BB22CC";

	private static final String DISCOVERED = "000000000099";

	private static String urlOf(String mac) {
		return "btgoep://" + mac + ":1;authenticate=false;encrypt=false;master=false";
	}

	@Test
	public void testTouchQueuesDeviceFirstWithSearchCompleted() throws Exception {
		AdvertisingDeviceManager deviceManager = new AdvertisingDeviceManager();
		// Seen later than the touch, so without the NFC priority it would be advertised first.
		deviceManager.addDevice(new AdvertisingDevice(DISCOVERED, urlOf(DISCOVERED), new Date(System.currentTimeMillis() + 60000)));
		deviceManager.getDevice(DISCOVERED).setServiceSearchStatus(ServiceStatus.NO_RECORDS);
		BluetoothResources.initialize(null, null, null, deviceManager, null);
		NFCDeviceManager nfcDeviceManager = new NFCDeviceManager();
		nfcDeviceManager.start();
		NFCTouchNotify reader = (NFCTouchNotify) LocateRegistry.getRegistry("localhost").lookup("NFCTouch");

		// A payload that is no OBEX URL adds nothing.
		reader.notifyTouch(TOUCHED, "http://example.invalid/");
		Assert.assertTrue(deviceManager.isNewDevice(TOUCHED));

		reader.notifyTouch(TOUCHED, urlOf(TOUCHED));
		AdvertisingDevice touched = deviceManager.getDevice(TOUCHED);
		Assert.assertNotNull(touched);
		Assert.assertEquals(ServiceStatus.COMPLETED, touched.getServiceSearchStatus());
		Assert.assertEquals(urlOf(TOUCHED), touched.getConnectionURL());
		List<AdvertisingDevice> queue = deviceManager.getEnabledDevicesByPriority(
				new DefaultPriorityPolicy(Priority.NFC_INITIATED, Priority.WHEN_DISCOVERED));
		Assert.assertSame(touched, queue.get(0));

		// A device already known gets its search completed by the touch.
		reader.notifyTouch(DISCOVERED, urlOf(DISCOVERED));
		Assert.assertEquals(ServiceStatus.COMPLETED, deviceManager.getServiceSearchStatus(DISCOVERED));
		Assert.assertTrue(deviceManager.getDevice(DISCOVERED).isNfcInitiated());

		// After stop, touches reach nobody.
		nfcDeviceManager.stop();
		reader.notifyTouch("00AA11BB22CD", urlOf("00AA11BB22CD"));
		Assert.assertTrue(deviceManager.isNewDevice("00AA11BB22CD"));
	}
}
