/*
 * Builds a SimulationScenario from Java properties, either loaded from a file path or passed in
 * directly. The simulation name and duration are read first. Then devices keyed device.0, device.1
 * and so on are read; each key's value is the MAC address, and its settings sit under that key
 * plus a suffix such as .transfer_rate. Each setting has its own helper: numeric and boolean ones
 * fall back to defaults, and unknown mode or transfer names become null. The values then go to
 * EmulatedAdvertisingDeviceFactory.
 */
package br.ime.usp.mac499.bluetooth.simulation;

import br.ime.usp.mac499.bluetooth.emulator.EmulatedAdvertisingDeviceFactory;
import br.ime.usp.mac499.bluetooth.emulator.device.EmulatedAdvertisingDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class PropertiesSimulationScenarioParser implements
		SimulationScenarioParser {

	/**
	 * Caps the device indices scanned, so only device.0 through device.511 can be loaded.
	 */
	private static final int MAX_ALLOWED_DEVICES = 512;

	/* Default values */
	private static final long DEFAULT_DISCOVERABLE_AFTER = 0;
	/**
	 * Used when .transfer_rate is missing or not an integer.
	 */
	private static final int DEFAULT_BPS = 2500000;
	private static final boolean DEFAULT_NFC_CAPABLE = false;
	private static final long DEFAULT_NFC_TOUCH_AFTER = 0;
	private static final boolean DEFAULT_SDP_ENABLED = true;
	/**
	 * Used when .random_discovery is missing or not an integer.
	 */
	private static final int DEFAULT_RANDOM_INTERVAL = 0;

	/**
	 * A null argument gives null rather than an empty scenario.
	 */
	public SimulationScenario loadScenario(Properties scenario) {
		if (scenario == null) {
			return null;
		}
		return parseScenario(scenario);
	}

	@Override
	public SimulationScenario loadScenario(String filepath) {
		// A missing path returns null at once, while an empty file still yields a scenario with
		// defaults and no devices.
		File scenarioFile = new File(filepath);
		if (!scenarioFile.exists()) {
			return null;
		}

		try {
			FileInputStream inputStream = new FileInputStream(scenarioFile);
			Properties propertiesScenario = new Properties();
			// The stream is closed even if load fails; that IOException then reaches the outer
			// catch, and null is returned.
			try {
				propertiesScenario.load(inputStream);
			} finally {
				inputStream.close();
			}
			return parseScenario(propertiesScenario);
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private SimulationScenario parseScenario(Properties propertiesScenario) {
		SimulationScenario simulationScenario = new SimulationScenario();

		parseSimulationParameters(simulationScenario, propertiesScenario);
		parseAdvertisingDevices(simulationScenario, propertiesScenario);

		return simulationScenario;
	}

	private void parseAdvertisingDevices(
			SimulationScenario simulationScenario,
			Properties propertiesScenario) {
		// Scanning stops at the first missing index, so with device.0 and device.2 but no
		// device.1, only device.0 is loaded.
		for (int i = 0; i < MAX_ALLOWED_DEVICES; i++) {
			String currentDevice = "device." + i;
			String macAddress = propertiesScenario.getProperty(currentDevice);

			if (macAddress == null) {
				break;
			}

			final EmulatedAdvertisingDevice device = parseAdvertisingDevice(
					currentDevice, propertiesScenario);
			simulationScenario.addAdvertisingDevice(device);
		}
	}

	private EmulatedAdvertisingDevice parseAdvertisingDevice(

			String currentDevice, Properties scenario) {
		final String macAddress = scenario.getProperty(currentDevice);
		final EmulatedDiscoverableMode discoverableMode = parseDiscoverableMode(
				currentDevice, scenario);
		final long discoverableAfter = parseDiscoverableAfter(currentDevice,
				scenario);
		final int transferRate = parseTransferRate(currentDevice, scenario);
		final int randomDiscoveryInterval = parseRandomDiscoveryInterval(
				currentDevice, scenario);
		final boolean nfcCapable = parseNfcCapable(currentDevice, scenario);
		final long nfcTouchAfter = parseNfcTouchAfter(currentDevice, scenario);
		final IncomingTransferBehavior incomingTransfer = parseIncomingTransfer(
				currentDevice, scenario);
		final boolean sdpEnabled = parseSdpEnabled(currentDevice, scenario);

		// The factory takes its arguments in a different order from the parsing above: the
		// interval comes before the rate, and the incoming transfer and SDP come before the NFC
		// settings.
		return EmulatedAdvertisingDeviceFactory
				.buildDevice(macAddress, discoverableMode, discoverableAfter,
						randomDiscoveryInterval, transferRate,
						incomingTransfer, sdpEnabled, nfcCapable,
						nfcTouchAfter);
	}

	/**
	 * parseInt throws on null as well as on bad text, so a missing key also gives
	 * DEFAULT_RANDOM_INTERVAL.
	 */
	private int parseRandomDiscoveryInterval(String currentDevice,
			Properties scenario) {
		final String randomInterval = scenario.getProperty(currentDevice
				+ ".random_discovery");
		int randomDiscoveryInterval;
		try {
			randomDiscoveryInterval = Integer.parseInt(randomInterval);
		} catch (Exception e) {
			randomDiscoveryInterval = DEFAULT_RANDOM_INTERVAL;
		}
		return randomDiscoveryInterval;
	}

	/**
	 * Boolean.parseBoolean reads any text other than a case-insensitive true as false, so
	 * sdp_enabled=yes turns SDP off.
	 */
	private boolean parseSdpEnabled(String currentDevice, Properties scenario) {
		final String sdpEnabled = scenario.getProperty(currentDevice
				+ ".sdp_enabled");
		boolean sdpEnabledBoolean;
		try {
			/* A missing value falls back to the default. */
			sdpEnabledBoolean = sdpEnabled == null ? DEFAULT_SDP_ENABLED
					: Boolean.parseBoolean(sdpEnabled);
		} catch (Exception e) {
			sdpEnabledBoolean = DEFAULT_SDP_ENABLED;
		}
		return sdpEnabledBoolean;
	}

	/**
	 * An unknown or absent name maps to null, and that null goes to the factory unchanged.
	 */
	private IncomingTransferBehavior parseIncomingTransfer(
			String currentDevice, Properties scenario) {
		final String incomingTransfer = scenario.getProperty(currentDevice
				+ ".incoming_transfer");
		return IncomingTransferBehavior
				.getMapping(incomingTransfer);
	}

	/**
	 * For example, nfc_touch_after=5 gives 5000 ms, and missing or non-integer text gives 0.
	 */
	private long parseNfcTouchAfter(String currentDevice, Properties scenario) {
		final String nfcTouchAfter = scenario.getProperty(currentDevice
				+ ".nfc_touch_after");
		long nfcTouchAfterMillis;
		try {
			/* The value is given in seconds and stored in milliseconds. */
			nfcTouchAfterMillis = 1000 * Integer.parseInt(nfcTouchAfter);
		} catch (Exception e) {
			nfcTouchAfterMillis = DEFAULT_NFC_TOUCH_AFTER;
		}
		return nfcTouchAfterMillis;
	}

	/**
	 * A missing key makes parseBoolean return false, which equals DEFAULT_NFC_CAPABLE; only a
	 * case-insensitive true turns NFC on.
	 */
	private boolean parseNfcCapable(String currentDevice, Properties scenario) {
		final String nfcCapable = scenario.getProperty(currentDevice
				+ ".nfc_capable");
		boolean nfcCapableBoolean;
		try {
			nfcCapableBoolean = Boolean.parseBoolean(nfcCapable);
		} catch (Exception e) {
			nfcCapableBoolean = DEFAULT_NFC_CAPABLE;
		}

		return nfcCapableBoolean;
	}

	/**
	 * An absent key or non-integer text such as 1.5e6 falls back to DEFAULT_BPS.
	 */
	private int parseTransferRate(String currentDevice, Properties scenario) {
		final String transferRate = scenario.getProperty(currentDevice
				+ ".transfer_rate");
		int transferRateBps;
		try {
			transferRateBps = Integer.parseInt(transferRate);
		} catch (Exception e) {
			transferRateBps = DEFAULT_BPS;
		}
		return transferRateBps;
	}

	private long parseDiscoverableAfter(String currentDevice,
			Properties scenario) {
		final String discoverableAfter = scenario.getProperty(currentDevice
				+ ".discoverable_after");
		long discoverableAfterMillis;
		try {
			/* The value is given in seconds and stored in milliseconds. */
			discoverableAfterMillis = 1000 * Integer
					.parseInt(discoverableAfter);
		} catch (Exception e) {
			/*
			 * The default value is that the device is discoverable from the
			 * start of the simulation.
			 */
			discoverableAfterMillis = DEFAULT_DISCOVERABLE_AFTER;
		}
		return discoverableAfterMillis;
	}

	/**
	 * As with incoming transfers, an unknown or absent mode string gives null rather than a
	 * default mode.
	 */
	private EmulatedDiscoverableMode parseDiscoverableMode(
			String currentDevice, Properties scenario) {
		final String discoverableMode = scenario.getProperty(currentDevice
				+ ".discoverable_mode");

		return EmulatedDiscoverableMode
				.getMapping(discoverableMode);
	}

	private void parseSimulationParameters(
			SimulationScenario simulationScenario,
			Properties propertiesScenario) {
		// A missing name becomes "Default name", and a missing or non-integer duration becomes 0.
		final String simulationName = propertiesScenario.getProperty(
				"simulation.name", "Default name");
		final String durationString = propertiesScenario
				.getProperty("simulation.duration");

		int simulationDuration;
		try {
			simulationDuration = Integer.parseInt(durationString);
		} catch (Exception e) {
			simulationDuration = 0;
		}

		simulationScenario.setDuration(simulationDuration);
		simulationScenario.setName(simulationName);
	}

}
