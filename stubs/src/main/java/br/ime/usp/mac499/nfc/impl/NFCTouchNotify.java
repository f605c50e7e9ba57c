/*
 * Stand-in (stubs/): the remote interface of the NFC reader emulator, bound as "NFCTouch" in the
 * RMI registry by javax.microedition.contactless.DiscoveryManager.
 */
package br.ime.usp.mac499.nfc.impl;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Called by an emulated phone when it touches the reader: the phone's MAC address and the OBEX
 * connection URL it hands over.
 */
public interface NFCTouchNotify extends Remote {

	public void notifyTouch(String mac, String url) throws RemoteException;
}
