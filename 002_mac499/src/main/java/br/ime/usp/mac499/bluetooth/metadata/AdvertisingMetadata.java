/*
 * A persistence entity for one file push: status, device address, file name, and start and end
 * times.
 */
package br.ime.usp.mac499.bluetooth.metadata;

import br.ime.usp.mac499.bluetooth.io.OBEXPushStatus;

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
 * One push attempt: its status, the device, the file sent and when it started and ended.
 */
@Entity
public class AdvertisingMetadata {

	/**
	 * The database fills this identity column on insert; it stays null until the entity is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * Stored as the constant's name, so renaming an OBEXPushStatus constant orphans old rows,
	 * while reordering the constants does not.
	 */
	@Enumerated(EnumType.STRING)
	private OBEXPushStatus pushStatus;

	private String macAddress;

	private String filename;

	/**
	 * TIMESTAMP keeps the time of day as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date startTime;

	@Temporal(TemporalType.TIMESTAMP)
	private Date endTime;

	/** For the persistence provider. */
	protected AdvertisingMetadata() {
	}

	public AdvertisingMetadata(OBEXPushStatus pushStatus, String macAddress, String filename,
			Date startTime, Date endTime) {
		this.pushStatus = pushStatus;
		this.macAddress = macAddress;
		this.filename = filename;
		this.startTime = startTime;
		this.endTime = endTime;
	}
}
