/*
 * Receives one ServiceSearchAttempt each time a service search finishes.
 */
package br.ime.usp.mac499.bluetooth.common.sdp;

public interface ServiceSearchObserver {

	public void notifySearchResult(ServiceSearchAttempt serviceSearchAttempt);
	
}
