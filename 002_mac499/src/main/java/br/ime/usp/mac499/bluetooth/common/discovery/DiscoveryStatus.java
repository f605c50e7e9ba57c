/*
 * Translates the integer codes that a JSR-82 inquiry ends with into enum values, so callers can
 * work with named statuses instead of raw codes.
 */
package br.ime.usp.mac499.bluetooth.common.discovery;

import javax.bluetooth.DiscoveryListener;

public enum DiscoveryStatus {
	
	COMPLETED (DiscoveryListener.INQUIRY_COMPLETED), 
	ERROR (DiscoveryListener.INQUIRY_ERROR),
	TERMINATED (DiscoveryListener.INQUIRY_TERMINATED),
	INVALID (-1);
	
	private final int discoveryListenerCode;
	
	private DiscoveryStatus(int discoveryListenerCode){
		this.discoveryListenerCode = discoveryListenerCode;
	}
	
	public int getDiscoveryListenerCode() {
		return this.discoveryListenerCode;
	}
	
	/**
	 * Scans every constant in declaration order. For example, the code for
	 * DiscoveryListener.INQUIRY_COMPLETED returns COMPLETED, while any code that has no constant
	 * returns INVALID.
	 */
	public static DiscoveryStatus getStatusMapping(int discoveryListenerCode) {
		for (DiscoveryStatus value : values()) {
			if (value.getDiscoveryListenerCode() == discoveryListenerCode) {
				return value;
			}
		}
		return INVALID;
	}
	
}
