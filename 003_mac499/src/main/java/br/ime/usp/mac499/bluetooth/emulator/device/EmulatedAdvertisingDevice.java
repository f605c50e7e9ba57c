/*
 * Contract for an emulated Bluetooth device. It is set up once, then accepts OBEX pushes one call
 * at a time until stopped, and exposes its behaviors, address and transfer rate.
 */
package br.ime.usp.mac499.bluetooth.emulator.device;

import br.ime.usp.mac499.bluetooth.emulator.device.behavior.DiscoveryBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.NFCBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.ServiceBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.TransferBehavior;

import javax.bluetooth.BluetoothStateException;

public interface EmulatedAdvertisingDevice {

	public abstract void initialize() throws BluetoothStateException;

	/**
	 * In the shown implementation, this blocks until one incoming OBEX session is accepted.
	 */
	public abstract void receivePush();

	public abstract void stopPush();

	public abstract NFCBehavior getNfcBehavior();

	public abstract ServiceBehavior getServiceBehavior();

	public abstract TransferBehavior getTransferBehavior();

	public abstract DiscoveryBehavior getDiscoveryBehavior();

	public abstract String getMacAddress();

	public abstract int getTransferRate();

}
