/*
 * Hides the device. Setup marks the local Bluetooth device not discoverable, and nothing in this
 * class makes it visible again.
 */
package br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl;

import br.ime.usp.mac499.bluetooth.emulator.device.behavior.DiscoveryBehavior;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;

public class InvisibleDiscoveryBehavior implements DiscoveryBehavior {

	@Override
	public void initialize() throws BluetoothStateException {
		LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
	}

}
