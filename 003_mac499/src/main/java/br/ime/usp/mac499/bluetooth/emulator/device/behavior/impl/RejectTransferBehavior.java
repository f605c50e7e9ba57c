package br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl;

import br.ime.usp.mac499.bluetooth.emulator.device.behavior.TransferBehavior;
import br.ime.usp.mac499.bluetooth.emulator.obex.RejectingServerRequestHandler;

import javax.bluetooth.BluetoothStateException;
import javax.obex.ServerRequestHandler;

/**
 * Serves every session with a RejectingServerRequestHandler. The transfer rate is not used.
 */
public class RejectTransferBehavior implements TransferBehavior {

	private ServerRequestHandler requestHandler;

	@Override
	public void initialize(int transferRate) throws BluetoothStateException {
		this.requestHandler = new RejectingServerRequestHandler();
	}

	@Override
	public ServerRequestHandler getRequestHandler() {
		return this.requestHandler;
	}

}
