/*
 * Opens the OBEX server connection from the URL given at setup and keeps its session notifier for
 * accepting pushes. An IOException is only printed and leaves the notifier as it was, which is
 * null on a first call.
 */
package br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl;

import br.ime.usp.mac499.bluetooth.emulator.device.behavior.ServiceBehavior;

import java.io.IOException;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.Connector;
import javax.obex.SessionNotifier;

public class OBEXPushServiceBehavior implements ServiceBehavior {

	private SessionNotifier notifier;

	@Override
	public void initialize(String connectionURL) throws BluetoothStateException {
		try {
			// Open the OBEX session notifier and fetch its service record
			this.notifier = (SessionNotifier) Connector.open(connectionURL);
			LocalDevice local = LocalDevice.getLocalDevice();
			// The returned service record is not kept.
			local.getRecord(this.notifier);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public SessionNotifier getNotifier() {
		return this.notifier;
	}

}
