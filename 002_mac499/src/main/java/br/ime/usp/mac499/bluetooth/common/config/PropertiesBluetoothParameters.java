/*
 * Loads the bluetooth settings from the properties file at PathUtils.getConfigPath() and parses
 * each of the six keys into its own field, falling back per key to DefaultBluetoothParameters and
 * printing a warning on stderr. The constructor builds the defaults first and then calls
 * reloadProperties, which reads the file and runs one refresh method per setting. reloadProperties
 * can be called again to re-read the file, and the getters only return the cached fields.
 */
package br.ime.usp.mac499.bluetooth.common.config;

import br.ime.usp.mac499.util.PathUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class PropertiesBluetoothParameters implements BluetoothParameters {

	private final DefaultBluetoothParameters defaultParameters;

	private long discoveryInterval;

	private int bluetoothMaxConcurrent;

	private int bluetoothDiscoveryAdapter;

	private int advertisingMaxRetries;

	private int advertisingMaxSuccesses;

	private long advertisingInterval;

	public PropertiesBluetoothParameters() {
		defaultParameters = new DefaultBluetoothParameters();
		// defaultParameters must be assigned before this call, because every refresh method reads
		// it in its fallback path.
		reloadProperties();
	}

	public void reloadProperties() {
		// This is null when the file cannot be opened; each getProperty call then throws
		// NullPointerException, which the refresh methods catch, so every field gets its default
		// value.
		Properties loadedProperties = reloadConfigFileFromDisk();
		refreshParameters(loadedProperties);
	}

	private void refreshParameters(Properties loadedProperties) {
		refreshDiscoveryInterval(loadedProperties);
		refreshBluetoothMaxConcurrent(loadedProperties);
		refreshBluetoothDiscoveryAdapter(loadedProperties);

		refreshAdvertisingMaxRetries(loadedProperties);
		refreshAdvertisingMaxSuccesses(loadedProperties);
		refreshAdvertisingInterval(loadedProperties);
	}

	private void refreshAdvertisingInterval(Properties loadedProperties) {
		try {
			String intervalString = loadedProperties
					.getProperty(ConfigKey.Advertising.INTERVAL.toString());
			// A missing key makes getProperty return null, and Long.parseLong(null) throws
			// NumberFormatException, as does malformed text; for example "abc" ends in the catch
			// block and stores the default of 1000.
			long interval = Long.parseLong(intervalString);
			this.advertisingInterval = interval;
		} catch (Exception e) {
			this.advertisingInterval = defaultParameters
					.getAdvertisingInterval();
			System.err.println(new StringBuilder("[WARN] Defaulting ")
					.append(ConfigKey.Advertising.INTERVAL.toString())
					.append(" to ").append(this.advertisingInterval)
					.toString());
		}
	}

	private void refreshAdvertisingMaxSuccesses(Properties loadedProperties) {
		try {
			String maxSuccessesString = loadedProperties
					.getProperty(ConfigKey.Advertising.MAX_SUCCESSES
							.toString());
			// Any integer is accepted as it stands, including zero or negatives such as "-1"; only
			// text that fails to parse falls back to the default.
			int maxSuccesses = Integer.parseInt(maxSuccessesString);
			this.advertisingMaxSuccesses = maxSuccesses;
		} catch (Exception e) {
			this.advertisingMaxSuccesses = defaultParameters
					.getMaxAdvertisingSuccesses();
			System.err.println(new StringBuilder("[WARN] Defaulting ")
					.append(ConfigKey.Advertising.MAX_SUCCESSES.toString())
					.append(" to ").append(this.advertisingMaxSuccesses)
					.toString());
		}
	}

	private void refreshAdvertisingMaxRetries(Properties loadedProperties) {
		try {
			String maxRetriesString = loadedProperties
					.getProperty(ConfigKey.Advertising.MAX_RETRIES.toString());
			int maxRetries = Integer.parseInt(maxRetriesString);
			this.advertisingMaxRetries = maxRetries;
		} catch (Exception e) {
			this.advertisingMaxRetries = defaultParameters
					.getMaxAdvertisingRetries();
			System.err.println(new StringBuilder("[WARN] Defaulting ")
					.append(ConfigKey.Advertising.MAX_RETRIES.toString())
					.append(" to ").append(this.advertisingMaxRetries)
					.toString());
		}
	}

	private void refreshBluetoothDiscoveryAdapter(Properties loadedProperties) {
		try {
			String discoveryAdapterString = loadedProperties
					.getProperty(ConfigKey.Bluetooth.DISCOVERY_ADAPTER
							.toString());
			// The index is not checked against the number of adapters, so any parsable integer is
			// stored.
			int discoveryAdapter = Integer.parseInt(discoveryAdapterString);
			this.bluetoothDiscoveryAdapter = discoveryAdapter;
		} catch (Exception e) {
			this.bluetoothDiscoveryAdapter = defaultParameters
					.getDiscoveryAdapterNumber();
			System.err.println(new StringBuilder("[WARN] Defaulting ")
					.append(ConfigKey.Bluetooth.DISCOVERY_ADAPTER.toString())
					.append(" to ").append(this.bluetoothDiscoveryAdapter)
					.toString());
		}
	}

	private void refreshBluetoothMaxConcurrent(Properties loadedProperties) {
		try {
			String maxConcurrentString = loadedProperties
					.getProperty(ConfigKey.Bluetooth.MAX_CONCURRENT.toString());
			// GenericBluetoothAdapterScheduler multiplies this value by the adapter count to size
			// its thread pools; for example 4 with 2 adapters gives 8 threads per pool.
			int maxConcurrent = Integer.parseInt(maxConcurrentString);
			this.bluetoothMaxConcurrent = maxConcurrent;
		} catch (Exception e) {
			this.bluetoothMaxConcurrent = defaultParameters
					.getMaxConcurrentTransfers();
			System.err.println(new StringBuilder("[WARN] Defaulting ")
					.append(ConfigKey.Bluetooth.MAX_CONCURRENT.toString())
					.append(" to ").append(this.bluetoothMaxConcurrent)
					.toString());
		}
	}

	private void refreshDiscoveryInterval(Properties loadedProperties) {
		try {
			String discoveryIntervalString = loadedProperties
					.getProperty(ConfigKey.Discovery.INTERVAL.toString());
			// GenericBluetoothAdapterScheduler uses this value in seconds as the period of device
			// discovery, so "45" gives one discovery run every 45 seconds.
			long interval = Long.parseLong(discoveryIntervalString);
			this.discoveryInterval = interval;
		} catch (Exception e) {
			this.discoveryInterval = defaultParameters.getDiscoveryInterval();
			System.err.println(new StringBuilder("[WARN] Defaulting ")
					.append(ConfigKey.Discovery.INTERVAL.toString())
					.append(" to ").append(this.discoveryInterval).toString());
		}
	}

	private Properties reloadConfigFileFromDisk() {
		String configPath = PathUtils.getConfigPath();
		// Stays null when opening the file fails, which signals the refresh methods to use the
		// defaults.
		Properties loadedProperties = null;
		// try-with-resources closes the stream whether load succeeds or throws.
		try (FileInputStream configInputStream = new FileInputStream(configPath)) {
			// The Properties object is created only after the file has opened, so a missing file
			// yields null rather than an empty set.
			loadedProperties = new Properties();
			loadedProperties.load(configInputStream);
		} catch (FileNotFoundException e) {
			System.err
					.println(new StringBuilder("[ERROR] Failed to locate config file: ")
							.append(configPath).append(", using defaults")
							.toString());
		} catch (IOException e) {
			System.err.println(new StringBuilder(
					"[ERROR] Failed to process config file: ").append(
					configPath).append(", using defaults").toString());
		}

		return loadedProperties;
	}

	/**
	 * Returns the value cached by the last reloadProperties call; getters never read the file
	 * themselves.
	 */
	@Override
	public long getDiscoveryInterval() {
		return this.discoveryInterval;
	}

	@Override
	public int getMaxAdvertisingRetries() {
		return this.advertisingMaxRetries;
	}

	@Override
	public int getMaxAdvertisingSuccesses() {
		return this.advertisingMaxSuccesses;
	}

	@Override
	public int getMaxConcurrentTransfers() {
		return this.bluetoothMaxConcurrent;
	}

	@Override
	public int getDiscoveryAdapterNumber() {
		return this.bluetoothDiscoveryAdapter;
	}

	@Override
	public long getAdvertisingInterval() {
		return this.advertisingInterval;
	}
}
