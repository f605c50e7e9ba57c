/*
 * Exercises AdvertisingDeviceAddressFilter with property files that allow some addresses, allow
 * all, deny all, or cannot be found, both alone and chained to a stub next link. The assertions
 * pin down a chain rule: when the address filter lets a device through, a chained filter returns
 * whatever the next link decides, and when it rejects a device it returns true whatever the next
 * link says. A lone filter that lets a device through returns false. Six devices built once in
 * setUpBeforeClass are shared by every test.
 */
package br.ime.usp.mac499.test.bluetooth.advertising;

import br.ime.usp.mac499.bluetooth.advertising.AdvertisingDeviceAddressFilter;
import br.ime.usp.mac499.bluetooth.advertising.AdvertisingDeviceFilterChain;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class AdvertisingDeviceAddressFilterTest {

	/**
	 * Fixtures differ only in the last two hex digits of their twelve-digit address, so each test
	 * can tell which addresses a config file lets through.
	 */
	private static AdvertisingDevice advertisingDevice11;
	private static AdvertisingDevice advertisingDevice22;
	private static AdvertisingDevice advertisingDevice33;
	private static AdvertisingDevice advertisingDevice44;
	private static AdvertisingDevice advertisingDevice88;
	private static AdvertisingDevice advertisingDevice99;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		// Only the address matters to these tests, so the connection URL and discovery date are
		// left null.
		advertisingDevice11 = new AdvertisingDevice("000000000011", null, null);
		advertisingDevice22 = new AdvertisingDevice("000000000022", null, null);
		advertisingDevice33 = new AdvertisingDevice("000000000033", null, null);
		advertisingDevice44 = new AdvertisingDevice("000000000044", null, null);
		advertisingDevice88 = new AdvertisingDevice("000000000088", null, null);
		advertisingDevice99 = new AdvertisingDevice("000000000099", null, null);
	}

	// Invalid config file tests
	@Test
	public void testFileFilterNotFound()
	{
		// A path that cannot be loaded must not block anything: a lone filter with no readable
		// config reports false for every device tried here.
		AdvertisingDeviceAddressFilter singleFilter = new AdvertisingDeviceAddressFilter("invalidfile.properties");
		boolean doFilter = singleFilter.shouldFilter(advertisingDevice11);
		Assert.assertFalse(doFilter);
		doFilter = singleFilter.shouldFilter(advertisingDevice44);
		Assert.assertFalse(doFilter);
	}

	@Test
	public void testFileFilterNotFoundComposite() 
	{
		AdvertisingDeviceAddressFilter compositeFilter = new AdvertisingDeviceAddressFilter("invalidfile.properties");
		// With an unreadable file the filter defers to its next link: DoNotFilterOut yields false
		// and FilterOut yields true, as the assertions below check.
		compositeFilter.setNext(new DoNotFilterOut());
		AdvertisingDeviceAddressFilter compositeFilterOut = new AdvertisingDeviceAddressFilter("invalidfile.properties");
		compositeFilterOut.setNext(new FilterOut());

		boolean doFilter = compositeFilter.shouldFilter(advertisingDevice11);
		Assert.assertFalse(doFilter);
		// Asking about the same device twice checks that a query does not change the verdict for
		// the next one.
		doFilter  = compositeFilter.shouldFilter(advertisingDevice11);
		Assert.assertFalse(doFilter);
		doFilter = compositeFilter.shouldFilter(advertisingDevice44);
		Assert.assertFalse(doFilter);
		doFilter  = compositeFilterOut.shouldFilter(advertisingDevice44);
		Assert.assertTrue(doFilter);
	}

	// Single filter
	@Test
	public void testDoFilterSingleFilter() 
	{
		// Against this config, devices 11 and 22 are expected to pass (false) and 33, 44, 88 and
		// 99 to be rejected (true).
		AdvertisingDeviceAddressFilter singleFilter = new AdvertisingDeviceAddressFilter("test/config/filter_do_filter.properties");
		
		boolean doFilter = singleFilter.shouldFilter(advertisingDevice11);
		Assert.assertFalse(doFilter);
		doFilter = singleFilter.shouldFilter(advertisingDevice22);
		Assert.assertFalse(doFilter);
		doFilter = singleFilter.shouldFilter(advertisingDevice33);
		Assert.assertTrue(doFilter);
		doFilter = singleFilter.shouldFilter(advertisingDevice44);
		Assert.assertTrue(doFilter);
		doFilter = singleFilter.shouldFilter(advertisingDevice88);
		Assert.assertTrue(doFilter);
		doFilter = singleFilter.shouldFilter(advertisingDevice99);
		Assert.assertTrue(doFilter);
	}

	@Test
	public void testDoFilterCompositeFilter() 
	{
		// Two filters on the same file, differing only in their next link, let each device's
		// verdict be compared under both outcomes of the rest of the chain.
		AdvertisingDeviceAddressFilter compositeFilterOut = new AdvertisingDeviceAddressFilter("test/config/filter_do_filter.properties");
		compositeFilterOut.setNext(new FilterOut());
		AdvertisingDeviceAddressFilter compositeDoNotFilter = new AdvertisingDeviceAddressFilter("test/config/filter_do_filter.properties");
		compositeDoNotFilter.setNext(new DoNotFilterOut());
		
		// Device 11 passes the address check, so the result follows the next link: true with
		// FilterOut, false with DoNotFilterOut.
		boolean doFilter = compositeFilterOut.shouldFilter(advertisingDevice11);
		Assert.assertTrue(doFilter);
		doFilter = compositeDoNotFilter.shouldFilter(advertisingDevice11);
		Assert.assertFalse(doFilter);
		
		doFilter = compositeFilterOut.shouldFilter(advertisingDevice22);
		Assert.assertTrue(doFilter);
		doFilter = compositeDoNotFilter.shouldFilter(advertisingDevice22);
		Assert.assertFalse(doFilter);
		
		// Device 33 is rejected by address, so both chains return true whatever the next link
		// says; the same holds for 44, 88 and 99 below.
		doFilter = compositeFilterOut.shouldFilter(advertisingDevice33);
		Assert.assertTrue(doFilter);
		doFilter = compositeDoNotFilter.shouldFilter(advertisingDevice33);
		Assert.assertTrue(doFilter);
		
		doFilter = compositeFilterOut.shouldFilter(advertisingDevice44);
		Assert.assertTrue(doFilter);
		doFilter = compositeDoNotFilter.shouldFilter(advertisingDevice44);
		Assert.assertTrue(doFilter);
		
		doFilter = compositeFilterOut.shouldFilter(advertisingDevice88);
		Assert.assertTrue(doFilter);
		doFilter = compositeDoNotFilter.shouldFilter(advertisingDevice88);
		Assert.assertTrue(doFilter);
		
		doFilter = compositeFilterOut.shouldFilter(advertisingDevice99);
		Assert.assertTrue(doFilter);
		doFilter = compositeDoNotFilter.shouldFilter(advertisingDevice99);
		Assert.assertTrue(doFilter);

	}

	@Test
	public void testAllowAllSingleFilter()
	{
		// Allow-all never filters a lone device, and the file that also carries a device list is
		// expected to let devices 11 and 33 through just the same.
		AdvertisingDeviceAddressFilter singleFilter = new AdvertisingDeviceAddressFilter("test/config/filter_allow_all.properties");
		boolean doFilter = singleFilter.shouldFilter(advertisingDevice11);
		Assert.assertFalse(doFilter);
		doFilter = singleFilter.shouldFilter(advertisingDevice33);
		Assert.assertFalse(doFilter);
		// Test with list of devices	
		AdvertisingDeviceAddressFilter singleFilterWithDevices = new AdvertisingDeviceAddressFilter("test/config/filter_allow_all_withdevices.properties");
		doFilter = singleFilterWithDevices.shouldFilter(advertisingDevice11);
		Assert.assertFalse(doFilter);
		doFilter = singleFilterWithDevices.shouldFilter(advertisingDevice33);
		Assert.assertFalse(doFilter);
	}

	@Test
	public void testAllowAllCompositeFilter()
	{
		// compositeFilter chains FilterOut and so returns true, while compositeFilterOut chains
		// DoNotFilterOut and returns false, because allow-all hands every device on to the next
		// link.
		AdvertisingDeviceAddressFilter compositeFilter = new AdvertisingDeviceAddressFilter("test/config/filter_allow_all.properties");
		compositeFilter.setNext(new FilterOut());
		AdvertisingDeviceAddressFilter compositeFilterOut = new AdvertisingDeviceAddressFilter("test/config/filter_allow_all.properties");
		compositeFilterOut.setNext(new DoNotFilterOut());

		boolean doFilter = compositeFilter.shouldFilter(advertisingDevice11);
		Assert.assertTrue(doFilter);
		doFilter  = compositeFilterOut.shouldFilter(advertisingDevice11);
		Assert.assertFalse(doFilter);
		
		// Test with list of devices
		AdvertisingDeviceAddressFilter compositeFilterWithDevices = new AdvertisingDeviceAddressFilter("test/config/filter_allow_all_withdevices.properties");
		compositeFilterWithDevices.setNext(new FilterOut());
		AdvertisingDeviceAddressFilter compositeFilterOutWithDevices = new AdvertisingDeviceAddressFilter("test/config/filter_allow_all_withdevices.properties");
		compositeFilterOutWithDevices.setNext(new DoNotFilterOut());

		doFilter = compositeFilterWithDevices.shouldFilter(advertisingDevice11);
		Assert.assertTrue(doFilter);
		doFilter  = compositeFilterOutWithDevices.shouldFilter(advertisingDevice11);
		Assert.assertFalse(doFilter);
	}

	@Test
	public void testDenyAllSingleFilter() 
	{
		// Deny-all rejects every device tried, with or without a device list in the file.
		AdvertisingDeviceAddressFilter singleFilter = new AdvertisingDeviceAddressFilter("test/config/filter_deny_all.properties");
		boolean doFilter = singleFilter.shouldFilter(advertisingDevice11);
		Assert.assertTrue(doFilter);
		doFilter = singleFilter.shouldFilter(advertisingDevice33);
		Assert.assertTrue(doFilter);
		// Test with list of devices
		AdvertisingDeviceAddressFilter singleFilterWithDevice = new AdvertisingDeviceAddressFilter("test/config/filter_deny_all_withdevices.properties");
		doFilter = singleFilterWithDevice.shouldFilter(advertisingDevice11);
		Assert.assertTrue(doFilter);
		doFilter = singleFilterWithDevice.shouldFilter(advertisingDevice33);
		Assert.assertTrue(doFilter);
	}

	@Test
	public void testDenyAllCompositeFilter()
	{
		// Each deny-all filter is rebuilt before its next link is switched; the verdict stays true
		// even with DoNotFilterOut, so a denied address decides the result whatever the next link
		// says.
		AdvertisingDeviceAddressFilter compositeFilter = new AdvertisingDeviceAddressFilter("test/config/filter_deny_all.properties");
		compositeFilter.setNext(new FilterOut());
		boolean doFilter = compositeFilter.shouldFilter(advertisingDevice11);
		Assert.assertTrue(doFilter);

		compositeFilter = new AdvertisingDeviceAddressFilter("test/config/filter_deny_all.properties");
		compositeFilter.setNext(new DoNotFilterOut());
		doFilter = compositeFilter.shouldFilter(advertisingDevice11);
		Assert.assertTrue(doFilter);
		// Test with list of devices
		AdvertisingDeviceAddressFilter compositeFilterWithDevices = new AdvertisingDeviceAddressFilter("test/config/filter_deny_all_withdevices.properties");
		compositeFilterWithDevices.setNext(new FilterOut());
		doFilter = compositeFilterWithDevices.shouldFilter(advertisingDevice11);
		Assert.assertTrue(doFilter);

		compositeFilterWithDevices = new AdvertisingDeviceAddressFilter("test/config/filter_deny_all_withdevices.properties");
		compositeFilterWithDevices.setNext(new DoNotFilterOut());
		doFilter = compositeFilterWithDevices.shouldFilter(advertisingDevice11);
		Assert.assertTrue(doFilter);
	}



	/**
	 * Terminal stub that rejects every device; setNext is a no-op, so it always ends the chain.
	 */
	private final class FilterOut implements AdvertisingDeviceFilterChain 
	{
		@Override
		public void setNext(AdvertisingDeviceFilterChain processor) {}

		@Override
		public boolean shouldFilter(AdvertisingDevice device) 
		{
			return true;
		}
	}

	/**
	 * Terminal stub that lets every device through, used to show when the address filter hands the
	 * decision on.
	 */
	private final class DoNotFilterOut implements AdvertisingDeviceFilterChain 
	{
		@Override
		public void setNext(AdvertisingDeviceFilterChain processor) {}

		@Override
		public boolean shouldFilter(AdvertisingDevice device) 
		{
			return false;
		}
	}


}
