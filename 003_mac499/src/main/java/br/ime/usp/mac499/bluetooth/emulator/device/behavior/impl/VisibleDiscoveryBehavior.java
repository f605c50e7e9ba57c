/*
 * Hides the device at setup and later makes it generally discoverable (GIAC). This happens on a
 * timer thread after visibleAfterMillis when that is positive, and otherwise immediately on the
 * calling thread. The stack ID captured at setup lets the timer thread act on the device's own
 * emulated stack.
 */
package br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl;

import br.ime.usp.mac499.bluetooth.emulator.device.behavior.DiscoveryBehavior;

import com.intel.bluetooth.BlueCoveImpl;

import java.util.Timer;
import java.util.TimerTask;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;

public class VisibleDiscoveryBehavior implements DiscoveryBehavior {

	protected final long visibleAfterMillis;

	protected Timer timer;

	protected Object bluetoothStack;

	public VisibleDiscoveryBehavior(long visibleAfterMillis) {
		this.visibleAfterMillis = visibleAfterMillis;
	}

	@Override
	public void initialize() throws BluetoothStateException {
		// Make not discoverable first
		this.bluetoothStack = BlueCoveImpl.getCurrentThreadBluetoothStackID();
		LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
		// Whenever necessary, make discoverable again
		if (this.visibleAfterMillis > 0) {
			this.timer = new Timer();
			TimerTask timerTask = new DelayedDiscoverableTask();
			// For example, 3000 makes the device discoverable about three seconds after setup.
			this.timer.schedule(timerTask, visibleAfterMillis);
		} else {
			makeVisible();
		}
	}

	protected void makeVisible() throws BluetoothStateException {
		// Rebinding lets this run on the timer thread as well as the setup thread, and both end up
		// on the stack captured in initialize.
		BlueCoveImpl.setThreadBluetoothStackID(this.bluetoothStack);
		LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
	}

	protected final class DelayedDiscoverableTask extends TimerTask {

		@Override
		public void run() {
			try {
				makeVisible();
			} catch (BluetoothStateException e) {
				e.printStackTrace();
			}
			// The task runs once, so its timer thread ends with it.
			timer.cancel();
		}
	}
}
