/*
 * Runs an emulated device on its own thread. It initializes the device, then keeps accepting
 * pushes until stopDevice clears the flag, and a setup failure ends the thread at once.
 */
package br.ime.usp.mac499.bluetooth.emulator.device;

import javax.bluetooth.BluetoothStateException;

public class RunnableEmulatedAdvertisingDevice implements Runnable {

	private final EmulatedAdvertisingDevice advertisingDevice;

	/**
	 * Volatile so that the loop sees a stop set from another thread.
	 */
	private volatile boolean running;

	public RunnableEmulatedAdvertisingDevice(EmulatedAdvertisingDevice advertisingDevice) {
		this.advertisingDevice = advertisingDevice;
	}

	@Override
	public void run() {
		this.running = true;
		try {
			advertisingDevice.initialize();
		} catch (BluetoothStateException e) {
			e.printStackTrace();

			this.running = false;
			return;
		}

		while (running) {
			this.advertisingDevice.receivePush();
		}
	}

	public void stopDevice() {
		// Stop device
		this.running = false;
		this.advertisingDevice.stopPush();
	}
}
