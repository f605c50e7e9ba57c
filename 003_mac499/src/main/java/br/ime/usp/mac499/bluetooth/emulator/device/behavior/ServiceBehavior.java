/*
 * Opens a service from a connection URL, then supplies the notifier that accepts OBEX sessions.
 */
package br.ime.usp.mac499.bluetooth.emulator.device.behavior;

import javax.bluetooth.BluetoothStateException;
import javax.obex.SessionNotifier;

public interface ServiceBehavior {

	public abstract void initialize(String connectionURL) throws BluetoothStateException;

	public abstract SessionNotifier getNotifier();

}
