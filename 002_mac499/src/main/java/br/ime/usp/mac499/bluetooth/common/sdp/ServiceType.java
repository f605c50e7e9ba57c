/*
 * Lists three service kinds, each building its Bluetooth UUID once from a fixed short value and
 * returning it from getUUID.
 */
package br.ime.usp.mac499.bluetooth.common.sdp;

import javax.bluetooth.UUID;

public enum ServiceType {

	OBEX_PUSH(0x1105),
	OBEX_FTP(0x1106),
	SERIAL_PORT(0x1101);
	
	private final UUID UUID;
	
	private ServiceType(long uuidValue) {
		UUID = new UUID(uuidValue);
	}
	
	public UUID getUUID() {
		return UUID;
	}
}
