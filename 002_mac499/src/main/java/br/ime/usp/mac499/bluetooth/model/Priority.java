package br.ime.usp.mac499.bluetooth.model;

/**
 * The different statuses that implicate in a priority set to a Bluetooth
 * device. Note that these priorities do not translate into a total ordering,
 * since they represent limited states of a device. One device can be
 * simultaneously labeled {@link #WHEN_DISCOVERED} and {@link #NFC_INITIATED},
 * for example.
 * 
 * This allows for more flexibility of the priority policy on how to best assign
 * weights to each of these independent phases.
 */
public enum Priority {
	/**
	 * A device that participated in an NFC interaction (was scanned by a mobile
	 * phone or other NFC device).
	 */
	NFC_INITIATED,
	/**
	 * When a BT device was discovered.
	 */
	WHEN_DISCOVERED,
	/**
	 * How many times a BT device was discovered.
	 */
	TIMES_DISCOVERED,
	/**
	 * An error occurred during the service search phase of a device.
	 */
	SERVICE_SEARCH_ERROR,
	/**
	 * An error occurred while advertising content to a device.
	 */
	ADVERTISING_ERROR,
	/**
	 * Content was successfully advertised to a device.
	 */
	ADVERTISING_SUCCESS,

}
