/*
 * Pairs each inquiry mode with the access code that DiscoveryAgent.startInquiry expects.
 */
package br.ime.usp.mac499.bluetooth.common.discovery;

import javax.bluetooth.DiscoveryAgent;

public enum DiscoveryType {
	
	GENERAL (DiscoveryAgent.GIAC), 
	LIMITED(DiscoveryAgent.LIAC);
	
	/**
	 * doSyncInquiry passes this value directly to startInquiry.
	 */
	private final int inquiryCode;

	private DiscoveryType(int inquiryCode) {
		this.inquiryCode = inquiryCode;
	}
	
	public int getInquiryCode() {
		return inquiryCode;
	}
	
}
