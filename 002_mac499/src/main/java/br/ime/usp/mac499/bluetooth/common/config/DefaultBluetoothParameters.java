package br.ime.usp.mac499.bluetooth.common.config;

/**
 * A default configuration implementation for the bluetooth parameters. This
 * should be used in case there is no config file present or parsable.
 * 
 * 
 * 
 */
public class DefaultBluetoothParameters implements BluetoothParameters {

	/**
	 * Returns the interval between successive device discoveries.
	 * 
	 * @return the interval between successive device discoveries in seconds.
	 */
	@Override
	public long getDiscoveryInterval() {
		// In seconds: the scheduler passes this to scheduleAtFixedRate with TimeUnit.SECONDS.
		return 30;
	}

	/**
	 * Returns the maximum number of connect retries for a targed device. After
	 * that, the scheduler will discard the target device.
	 * 
	 * @return the maximum number of connect retries for a targed device.
	 */
	@Override
	public int getMaxAdvertisingRetries() {
		return 5;
	}

	/**
	 * Returns the maximum successes on transfering advertised files to a target
	 * device. After that, the scheduler will discard the target device.
	 * 
	 * @return the maximum successes on transfering advertised files to a target
	 *         device.
	 */
	@Override
	public int getMaxAdvertisingSuccesses() {
		return 2;
	}

	/**
	 * Returns the maximum number of concurrent connections allowed.
	 * 
	 * @return the maximum number of concurrent connections allowed.
	 */
	@Override
	public int getMaxConcurrentTransfers() {
		// With two adapters this gives scheduler pools of 8 threads and 4 permits per adapter
		// semaphore.
		return 4;
	}

	/**
	 * Returns the adapter responsible for device discovery. Only valid for
	 * advertisers.
	 * 
	 * @return the adapter responsible for device discovery.
	 */
	@Override
	public int getDiscoveryAdapterNumber() {
		// Index into the monitor's adapter array, so it must be below the adapter count; 0 is
		// valid whenever at least one adapter exists.
		return 0;
	}

	/**
	 * Returns the advertising interval.
	 * 
	 * @return the advertising interval.
	 */
	@Override
	public long getAdvertisingInterval() {
		return 1000;
	}
}
