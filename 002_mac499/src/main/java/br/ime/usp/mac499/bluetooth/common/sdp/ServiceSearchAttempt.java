/*
 * Records the result of one service search: the final status, the device, the records found and
 * the start and end times, handed to each ServiceSearchObserver.
 */
package br.ime.usp.mac499.bluetooth.common.sdp;

import java.util.Date;

import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

public class ServiceSearchAttempt {

	private final ServiceStatus result;
	private final RemoteDevice remoteDevice;
	/**
	 * This stores the caller's array as it was given. GenericServiceDiscoverer passes null here
	 * when the device reported no records.
	 */
	private final ServiceRecord[] serviceRecords;
	private final Date startTime;
	private final Date endTime;

	public ServiceSearchAttempt(ServiceStatus result, RemoteDevice remoteDevice, ServiceRecord[] serviceRecords, Date startTime, Date endTime) {
		this.result = result;
		this.remoteDevice = remoteDevice;
		this.serviceRecords = serviceRecords;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public ServiceStatus getResult() {
		return result;
	}

	public RemoteDevice getRemoteDevice() {
		return remoteDevice;
	}

	public ServiceRecord[] getServiceRecords() {
		return serviceRecords;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	
}
