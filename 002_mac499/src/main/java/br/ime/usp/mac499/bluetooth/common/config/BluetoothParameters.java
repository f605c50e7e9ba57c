package br.ime.usp.mac499.bluetooth.common.config;

/**
 * An abstract wrapper for the bluetooth configuration parameters. The
 * interface's implementation should provide the configuration parameters.
 * 
 * 
 * 
 */
public interface BluetoothParameters {

	/**
	 * List of possible configuration parameters to be read.
	 */
	public final String[] PARAMETER_LIST = { "discovery.interval",
		"advertising.max_retries", 
		"advertising.max_sucesses",
		"advertising.interval",
		"bluetooth.max_concurrent", 
		"bluetooth.discovery_adapter" };

	/**
	 * Returns the interval between successive device discoveries.
	 * 
	 * @return the interval between successive device discoveries.
	 */
	public long getDiscoveryInterval();

	/**
	 * Returns the maximum number of connect retries for a targed device. After
	 * that, the scheduler will discard the target device.
	 * 
	 * @return the maximum number of connect retries for a targed device.
	 */
	public int getMaxAdvertisingRetries();

	/**
	 * Returns the maximum successes on transfering advertised files to a target
	 * device. After that, the scheduler will discard the target device.
	 * 
	 * @return the maximum successes on transfering advertised files to a target
	 *         device.
	 */
	public int getMaxAdvertisingSuccesses();

	/**
	 * Returns the maximum number of concurrent connections allowed.
	 * 
	 * @return the maximum number of concurrent connections allowed.
	 */
	public int getMaxConcurrentTransfers();

	/**
	 * Returns the adapter responsible for device discovery. Only valid for
	 * advertisers.
	 * 
	 * @return the adapter responsible for device discovery.
	 */
	public int getDiscoveryAdapterNumber();

	/**
	 * Returns the advertising interval.
	 * 
	 * @return the advertising interval.
	 */
	public long getAdvertisingInterval();
}
