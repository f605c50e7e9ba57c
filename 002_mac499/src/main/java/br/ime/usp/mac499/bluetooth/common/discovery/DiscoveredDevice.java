/*
 * Holds one device reported during an inquiry, with the remote device, its device class and the
 * moment it was seen, all set once in the constructor.
 */
package br.ime.usp.mac499.bluetooth.common.discovery;

import java.util.Date;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.RemoteDevice;

public class DiscoveredDevice {

	private final RemoteDevice remoteDevice;
	private final DeviceClass deviceClass;
	/**
	 * GenericDeviceDiscoverer fills this in when its deviceDiscovered callback fires, not when the
	 * inquiry ends, and DiscoveryResultProcessor uses it for both new and known devices.
	 */
	private final Date timestamp;
	
	public DiscoveredDevice(RemoteDevice remoteDevice, DeviceClass deviceClass, Date timestamp) {
		this.remoteDevice = remoteDevice;
		this.deviceClass = deviceClass;
		this.timestamp = timestamp;
	}

	public RemoteDevice getRemoteDevice() {
		return remoteDevice;
	}

	public DeviceClass getDeviceClass() {
		return deviceClass;
	}

	public Date getTimestamp() {
		return timestamp;
	}

}
