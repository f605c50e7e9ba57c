/*
 * A persistence entity for one device inquiry: start and end times, the number of devices found
 * and the final status.
 */
package br.ime.usp.mac499.bluetooth.metadata;

import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveryStatus;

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
 * One inquiry: when it started and ended, how many devices it found and how it ended.
 */
@Entity
public class DiscoveryMetadata {

	/**
	 * Assigned by the database identity column when the row is inserted; null before then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	@Temporal(TemporalType.TIMESTAMP)
	private Date startTime;

	@Temporal(TemporalType.TIMESTAMP)
	private Date endTime;

	/**
	 * Stored as a primitive int, so the column can never hold null.
	 */
	private int discoveredDevices;

	/**
	 * Written as the DiscoveryStatus constant's name, so renaming a constant breaks matching
	 * against old rows.
	 */
	@Enumerated(EnumType.STRING)
	private DiscoveryStatus status;

	/** For the persistence provider. */
	protected DiscoveryMetadata() {
	}

	public DiscoveryMetadata(Date startTime, Date endTime, int discoveredDevices, DiscoveryStatus status) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.discoveredDevices = discoveredDevices;
		this.status = status;
	}
}
