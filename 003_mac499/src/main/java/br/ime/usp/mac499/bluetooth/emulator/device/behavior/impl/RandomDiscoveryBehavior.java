/*
 * Makes the device blink in and out of discoverability. Setup captures the caller's stack ID and
 * starts a daemon thread that binds to that stack and hides the device. The thread then loops,
 * waiting a random number of whole seconds before each switch to GIAC and back. The loop ends only
 * on a stack error or an interrupt, which is printed.
 */
package br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl;

import br.ime.usp.mac499.bluetooth.emulator.device.behavior.DiscoveryBehavior;

import com.intel.bluetooth.BlueCoveImpl;

import java.util.Random;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;

public class RandomDiscoveryBehavior implements DiscoveryBehavior {

	private final int intervalSeconds;

	private final Random random;

	/**
	 * Captured in initialize so that the toggling thread acts on the same emulated stack as the
	 * device.
	 */
	private Object bluetoothStack;


	public RandomDiscoveryBehavior(int intervalSeconds) {
		this.intervalSeconds = intervalSeconds;
		this.random = new Random();
	}


	@Override
	public void initialize() throws BluetoothStateException {
		// Toggle visibility on a separate thread bound to this stack
		this.bluetoothStack = BlueCoveImpl.getCurrentThreadBluetoothStackID();
		MakeVisibleTask visibleTask = new MakeVisibleTask();
		Thread visibleThread = new Thread(visibleTask);
		// The toggling never ends, so it must not keep the JVM alive.
		visibleThread.setDaemon(true);
		visibleThread.start();

	}

	private final class MakeVisibleTask implements Runnable {

		@Override
		public void run() {
			try {
				BlueCoveImpl.setThreadBluetoothStackID(bluetoothStack);
				LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
				while (true) {
					long nextInterval = getNextInterval();
					Thread.sleep(nextInterval);
					LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
					nextInterval = getNextInterval();
					Thread.sleep(nextInterval);
					LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
				}
			} catch (BluetoothStateException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		private long getNextInterval() {
			// Random.nextInt throws IllegalArgumentException unless intervalSeconds is positive.
			// With 5, the waits are 0, 1000, 2000, 3000 or 4000 ms, and a wait of 0 switches at
			// once.
			int nextInterval = random.nextInt(intervalSeconds);
			return nextInterval * 1000;
		}
	}
}
