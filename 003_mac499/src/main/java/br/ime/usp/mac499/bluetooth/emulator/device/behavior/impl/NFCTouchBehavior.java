/*
 * Simulates an NFC touch. After the given delay in milliseconds, a one-shot timer looks up a
 * remote notifier bound as NFCTouch in the local RMI registry. It reports this device's address
 * together with an OBEX push URL on channel 1. Remote and lookup failures are printed and not
 * retried.
 */
package br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl;

import br.ime.usp.mac499.bluetooth.emulator.device.behavior.NFCBehavior;
import br.ime.usp.mac499.nfc.impl.NFCTouchNotify;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Timer;
import java.util.TimerTask;

public class NFCTouchBehavior implements NFCBehavior {

	private final String macAddress;

	private final long delayBeforeTouch;

	private Timer timer;


	public NFCTouchBehavior(String macAddress, long delayBeforeTouch)
			throws RemoteException, NotBoundException {

		this.delayBeforeTouch = delayBeforeTouch;
		this.macAddress = macAddress;
	}

	@Override
	public void initialize() {
		// Schedule to touch after some time
		this.timer = new Timer();
		TimerTask timerTask = new DelayedNFCTouchTask();
		// Timer.schedule rejects a negative delay with IllegalArgumentException; a zero delay
		// fires at once on the timer thread.
		this.timer.schedule(timerTask, delayBeforeTouch);
	}

	private void doNFCTouch() {

		Registry registry;
		try {
			registry = LocateRegistry.getRegistry("localhost");
			NFCTouchNotify notify = (NFCTouchNotify) registry.lookup("NFCTouch");
			notify.notifyTouch(macAddress, "btgoep://" + macAddress+ ":1;authenticate=false;encrypt=false;master=false");
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (NotBoundException e) {
			e.printStackTrace();
		}
	}

	private final class DelayedNFCTouchTask extends TimerTask {

		@Override
		public void run() {
			NFCTouchBehavior.this.doNFCTouch();
			// The touch happens once, so its timer thread ends with it.
			NFCTouchBehavior.this.timer.cancel();
		}

	}
}
