/*
 * Link of a filter chain: shouldFilter returning true excludes the device, and setNext sets the
 * following link.
 */
package br.ime.usp.mac499.bluetooth.advertising;

import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;

public interface AdvertisingDeviceFilterChain {
	public void setNext(AdvertisingDeviceFilterChain filter);
	public boolean shouldFilter(AdvertisingDevice device);
}
