/*
 * Hook run at device setup that sets whether the device can be discovered.
 */
package br.ime.usp.mac499.bluetooth.emulator.device.behavior;

import javax.bluetooth.BluetoothStateException;

public interface DiscoveryBehavior {

	public abstract void initialize() throws BluetoothStateException;

}
