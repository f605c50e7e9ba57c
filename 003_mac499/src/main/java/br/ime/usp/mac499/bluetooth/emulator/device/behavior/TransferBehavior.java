/*
 * Builds, from a transfer rate, the OBEX request handler that serves each accepted session.
 */
package br.ime.usp.mac499.bluetooth.emulator.device.behavior;

import javax.bluetooth.BluetoothStateException;
import javax.obex.ServerRequestHandler;

public interface TransferBehavior {

	public abstract void initialize(int transferRate) throws BluetoothStateException;

	public abstract ServerRequestHandler getRequestHandler();

}
