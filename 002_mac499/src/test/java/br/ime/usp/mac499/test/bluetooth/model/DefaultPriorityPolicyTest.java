package br.ime.usp.mac499.test.bluetooth.model;

import br.ime.usp.mac499.bluetooth.common.sdp.ServiceStatus;
import br.ime.usp.mac499.bluetooth.io.OBEXPushStatus;
import br.ime.usp.mac499.bluetooth.model.AdvertisementAttempt;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;
import br.ime.usp.mac499.bluetooth.model.DefaultPriorityPolicy;
import br.ime.usp.mac499.bluetooth.model.Priority;
import br.ime.usp.mac499.bluetooth.model.PriorityPolicy;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tests the Default Priority Policy with each single priority
 * and with a combination of priorities. The ordering is tested
 * against a static list of AdvertisingDevices, crafted to
 * test every priority and their ordering.
 */
public class DefaultPriorityPolicyTest {
	/**
	 * The list is built once for all tests. Each test sorts its own array copy, so the list keeps
	 * insertion order.
	 */
	private static List<AdvertisingDevice> deviceList;
	
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		deviceList = new LinkedList<AdvertisingDevice>();
		
		// The month comes first, so 01-01-2010 00:10:00 is ten minutes after 01-01-2010 00:00:00.
		DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		// The same two attempt objects are added to several devices. Only their push status
		// differs.
		AdvertisementAttempt succesfulAttempt = new AdvertisementAttempt(null, null, null, OBEXPushStatus.SUCCESS);
		AdvertisementAttempt errorAttempt = new AdvertisementAttempt(null, null, null, OBEXPushStatus.FAILED);
		String currentDate;
		Date parsedDate;
		AdvertisingDevice currentDevice;
		
		/*
		 * Device 1: same as device 2, has id "1". This is the first
		 * device to be discovered.
		 */
		currentDate = "01-01-2010 00:00:00";
		parsedDate = dateFormat.parse(currentDate);
		// The first constructor argument is what getMacAddress returns, and performTest compares
		// against it.
		currentDevice = new AdvertisingDevice("1", null, parsedDate);
		deviceList.add(currentDevice);
		
		/*
		 * Device 2: same as device 1, has id "2". This is the second
		 * device to be discovered.
		 */
		currentDate = "01-01-2010 00:00:00";
		parsedDate = dateFormat.parse(currentDate);
		currentDevice = new AdvertisingDevice("2", null, parsedDate);
		deviceList.add(currentDevice);
		
		/*
		 * Device 3: has id "3". This is the third
		 * device to be discovered, by a ten minute interval.
		 */
		currentDate = "01-01-2010 00:10:00";
		parsedDate = dateFormat.parse(currentDate);
		currentDevice = new AdvertisingDevice("3", null, parsedDate);
		deviceList.add(currentDevice);
		
		/*
		 * Device 4: has one search failure. Has id "4".
		 */
		currentDate = "01-01-2010 00:00:00";
		parsedDate = dateFormat.parse(currentDate);
		currentDevice = new AdvertisingDevice("4", null, parsedDate);
		currentDevice.incrementServiceSearchFailures();
		deviceList.add(currentDevice);
		
		/*
		 * Device 5: discovered once. Has id "5".
		 */
		currentDate = "01-01-2010 00:00:00";
		parsedDate = dateFormat.parse(currentDate);
		currentDevice = new AdvertisingDevice("5", null, parsedDate);
		currentDevice.incrementTimesDiscovered();
		deviceList.add(currentDevice);
		
		/*
		 * Device 6: has one advertising attempt that was
		 * successful. Has id "6".
		 */
		currentDate = "01-01-2010 00:00:00";
		parsedDate = dateFormat.parse(currentDate);
		currentDevice = new AdvertisingDevice("6", null, parsedDate);
		currentDevice.addAdvertisementAttempt(succesfulAttempt);
		deviceList.add(currentDevice);
		
		/*
		 * Device 7: has one advertising attempt that 
		 * failed. Has id "7".
		 */
		currentDate = "01-01-2010 00:00:00";
		parsedDate = dateFormat.parse(currentDate);
		currentDevice = new AdvertisingDevice("7", null, parsedDate);
		currentDevice.addAdvertisementAttempt(errorAttempt);
		deviceList.add(currentDevice);
		
		/*
		 * Device 8: discovered 10 times, and has 10 successful
		 * advertising attempts. Has id "8".
		 */
		currentDate = "01-01-2010 00:30:00";
		parsedDate = dateFormat.parse(currentDate);
		currentDevice = new AdvertisingDevice("8", null, parsedDate);
		for (int i = 0; i < 10; i++) {
			currentDevice.incrementTimesDiscovered();
			currentDevice.addAdvertisementAttempt(succesfulAttempt);
		}
		deviceList.add(currentDevice);
		
		/*
		 * Device 9: has 10 service search failures, 
		 * discovered 10 times, and has 10 unsuccessful 
		 * advertising attempts. Has id "9".
		 */
		currentDate = "01-01-2010 00:30:00";
		parsedDate = dateFormat.parse(currentDate);
		currentDevice = new AdvertisingDevice("9", null, parsedDate);
		for (int i = 0; i < 10; i++) {
			currentDevice.incrementTimesDiscovered();
			currentDevice.incrementServiceSearchFailures();
			currentDevice.addAdvertisementAttempt(errorAttempt);
		}
		deviceList.add(currentDevice);
		
		/*
		 * Device 10: nfc-initiated, has a completed service
		 * search status. Has id "10".
		 */
		currentDate = "01-01-2009 00:00:00";
		// This date is a year earlier than every other device's.
		parsedDate = dateFormat.parse(currentDate);
		currentDevice = new AdvertisingDevice("10", null, parsedDate);
		currentDevice.setNfcInitiated(true);
		currentDevice.setLastDiscoveredTimestamp(parsedDate);
		currentDevice.setServiceSearchStatus(ServiceStatus.COMPLETED);
		deviceList.add(currentDevice);
	}

	/**
	 * Tests a policy with no priorities.
	 */
	@Test
	public void testUselessPolicy() {
		PriorityPolicy policy = new DefaultPriorityPolicy();
		AdvertisingDevice[] deviceArray = getArray(deviceList, policy);
		
		// With no priorities every pair ties. Arrays.sort on objects is stable, so insertion order
		// survives. The other expectations rely on the same stability for their ties.
		String[] expectedOrder = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
		performTest(deviceArray, expectedOrder);
	}
	
	/**
	 * Tests a policy that orders by the TIMES_DISCOVERED attribute.
	 */
	@Test
	public void testTimesDiscoveredPriority() {
		PriorityPolicy policy = new DefaultPriorityPolicy(Priority.TIMES_DISCOVERED);
		AdvertisingDevice[] deviceArray = getArray(deviceList, policy);
		
		// Devices discovered ten times come first, then the one discovered once, then the rest in
		// list order. There are only nine entries, so the tenth position is not compared.
		String[] expectedOrder = {"8", "9", "5", "1", "2", "3", "4", "6", "7"};
		performTest(deviceArray, expectedOrder);
	}
	
	/**
	 * Tests a policy that orders by the NFC_INITIATED attribute.
	 */
	@Test
	public void testNfcInitiatedPolicy() {
		PriorityPolicy policy = new DefaultPriorityPolicy(Priority.NFC_INITIATED);
		AdvertisingDevice[] deviceArray = getArray(deviceList, policy);
		
		String[] expectedOrder = {"10", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
		performTest(deviceArray, expectedOrder);
	}
	
	/**
	 * Tests a policy that orders by the SERVICE_SEARCH_ERROR attribute.
	 */
	@Test
	public void testServiceSearchErrorPolicy() {
		PriorityPolicy policy = new DefaultPriorityPolicy(Priority.SERVICE_SEARCH_ERROR);
		AdvertisingDevice[] deviceArray = getArray(deviceList, policy);
		
		// Devices without search failures keep list order. Failing ones go last with fewer
		// failures first: 4 has one failure, 9 has ten.
		String[] expectedOrder = {"1", "2", "3", "5", "6", "7", "8", "10", "4", "9"};
		performTest(deviceArray, expectedOrder);
	}
	
	/**
	 * Tests a policy that orders by the ADVERTISING_SUCCESS attribute.
	 */
	@Test
	public void testAdvertisingSuccessPolicy() {
		PriorityPolicy policy = new DefaultPriorityPolicy(Priority.ADVERTISING_SUCCESS);
		AdvertisingDevice[] deviceArray = getArray(deviceList, policy);
		
		// Devices with successful attempts go last: 6 with one success before 8 with ten.
		String[] expectedOrder = {"1", "2", "3", "4", "5", "7", "9", "10", "6", "8"};
		performTest(deviceArray, expectedOrder);
	}
	
	/**
	 * Tests a policy that orders by the ADVERTISING_ERROR attribute.
	 */
	@Test
	public void testAdvertisingErrorPolicy() {
		PriorityPolicy policy = new DefaultPriorityPolicy(Priority.ADVERTISING_ERROR);
		AdvertisingDevice[] deviceArray = getArray(deviceList, policy);
		
		// Devices with failed attempts go last: 7 with one failure before 9 with ten.
		String[] expectedOrder = {"1", "2", "3", "4", "5", "6", "8", "10", "7", "9"};
		performTest(deviceArray, expectedOrder);
	}
	
	/**
	 * Tests a policy that orders by the WHEN_DISCOVERED attribute.
	 */
	@Test
	public void testWhenDiscoveredPolicy() {
		PriorityPolicy policy = new DefaultPriorityPolicy(Priority.WHEN_DISCOVERED);
		AdvertisingDevice[] deviceArray = getArray(deviceList, policy);
		
		// Latest discovery comes first: 8 and 9 at 00:30, then 3 at 00:10, then the 00:00 devices.
		// The tenth position is not compared.
		String[] expectedOrder = {"8", "9", "3", "1", "2", "4", "5", "6", "7"};
		performTest(deviceArray, expectedOrder);
	}
	
	/**
	 * Tests a policy combining several priorities. The priorities order is 
	 * NFC_INITIATED, WHEN_DISCOVERED, TIMES_DISCOVERED, ADVERTISING_SUCCESS,
	 * SERVICE_SEARCH_ERROR.
	 */
	@Test
	public void testCommonUsePolicy() {
		PriorityPolicy policy = new DefaultPriorityPolicy(
				Priority.NFC_INITIATED, Priority.WHEN_DISCOVERED,
				Priority.TIMES_DISCOVERED, Priority.ADVERTISING_SUCCESS,
				Priority.SERVICE_SEARCH_ERROR);
		AdvertisingDevice[] deviceArray = getArray(deviceList, policy);
		
		// Worked example: 10 leads by NFC. 9 and 8 share 00:30 and ten discoveries, and 8's
		// successes put it after 9. Then comes 3 at 00:10. Among the 00:00 devices, 5 leads by
		// discoveries, 6 goes last by success, and 4 follows 7 by its search failure.
		String[] expectedOrder = {"10", "9", "8", "3", "5", "1", "2", "7", "4", "6"};
		performTest(deviceArray, expectedOrder);
	}
	
	private void performTest(AdvertisingDevice[] deviceArray, String[] expectedOrder) {
		// Only the first expectedOrder.length positions are compared, so a shorter expectation
		// leaves the tail unchecked.
		for (int i = 0; i < expectedOrder.length; i++) {
			Assert.assertEquals(expectedOrder[i], deviceArray[i].getMacAddress());
		}
	}
	
	private AdvertisingDevice[] getArray(List<AdvertisingDevice> advertisingDevices, 
			PriorityPolicy priorityPolicy) {
		AdvertisingDevice[] deviceArray =  new AdvertisingDevice[deviceList.size()];
		// toArray fills the presized array, so sorting it leaves deviceList untouched.
		deviceList.toArray(deviceArray);
		// The policy is used as the Comparator. Ties keep list order because this sort is stable.
		Arrays.sort(deviceArray, priorityPolicy);
		
		return deviceArray;
	}
}
