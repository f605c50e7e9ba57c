package br.ime.usp.mac499.bluetooth.common.sdp;

/**
 * Outcome of one service search attempt. UNKNOWN and INVALID are not meant to be reported as a
 * search result.
 */
public enum ServiceStatus {
	
	// Service search completed with success.
	COMPLETED,
	
	// Remote device not reachable for some reason.
	NOT_REACHABLE,
	
	// Unknown error happened during service search.
	ERROR,
	
	// Remote device does not have any bluetooth services running.
	NO_RECORDS,
	
	// Service search process terminated... Some awkward error happened during
	// service search process.
	TERMINATED,
	
	// Search in progress. For asynchronous service search, there exists a
	// moment in time where some search attempt still hasn't finished.
	IN_PROGRESS,
	
	// Service search status still unknown. This status should not be reported
	// as a service search result.
	UNKNOWN,
	
	// Service search status invalid. Should not be here at all...
	INVALID;
}
