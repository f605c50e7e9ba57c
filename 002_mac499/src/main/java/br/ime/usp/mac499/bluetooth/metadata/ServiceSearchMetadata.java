/*
 * A persistence entity for one service search on a device: start and end times, the device address
 * and how the search ended.
 */
package br.ime.usp.mac499.bluetooth.metadata;

import br.ime.usp.mac499.bluetooth.common.sdp.ServiceStatus;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One service search: when it started and ended, the device searched and how it ended.
 */
@Entity
public class ServiceSearchMetadata {

	/**
	 * Generated by the database identity column on insert; null until the entity is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Temporal(TemporalType.TIMESTAMP)
	private Date startTime;

	@Temporal(TemporalType.TIMESTAMP)
	private Date endTime;

	private String macAddress;

	/**
	 * Kept as the ServiceStatus constant's name, so the column reads as text such as NO_RECORDS.
	 */
	@Enumerated(EnumType.STRING)
	private ServiceStatus status;

	/** For the persistence provider. */
	protected ServiceSearchMetadata() {
	}

	public ServiceSearchMetadata(Date startTime, Date endTime, String macAddress, ServiceStatus status) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.macAddress = macAddress;
		this.status = status;
	}
}
