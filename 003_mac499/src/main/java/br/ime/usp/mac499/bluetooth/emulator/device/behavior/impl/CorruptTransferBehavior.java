/*
 * Supplies an interrupting OBEX request handler built with the device's transfer rate.
 * getRequestHandler returns null until initialize runs, and each call to initialize replaces the
 * handler.
 */
package br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl;

import br.ime.usp.mac499.bluetooth.emulator.device.behavior.TransferBehavior;
import br.ime.usp.mac499.bluetooth.emulator.obex.InterruptingServerRequestHandler;

import javax.bluetooth.BluetoothStateException;
import javax.obex.ServerRequestHandler;

public class CorruptTransferBehavior implements TransferBehavior {

	private ServerRequestHandler requestHandler;

	@Override
	public void initialize(int transferRate) throws BluetoothStateException {
		this.requestHandler = new InterruptingServerRequestHandler(transferRate);
	}

	@Override
	public ServerRequestHandler getRequestHandler() {
		return this.requestHandler;
	}

}
