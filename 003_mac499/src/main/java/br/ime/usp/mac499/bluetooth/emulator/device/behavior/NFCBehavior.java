/*
 * Optional hook started at device setup; the device skips it when null.
 */
package br.ime.usp.mac499.bluetooth.emulator.device.behavior;

public interface NFCBehavior {

	public abstract void initialize();

}
