package br.ime.usp.mac499.bluetooth.common;

import br.ime.usp.mac499.bluetooth.common.config.BluetoothParameters;
import br.ime.usp.mac499.bluetooth.common.stack.LocalAdaptersManager;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDeviceManager;
import br.ime.usp.mac499.bluetooth.model.MediaManager;

/**
 * Intializes the common resources for all the bluetooth tasks, such as the
 * configuration parameters and some stack managers. The resources should be
 * initialized only once, since they are shared by a single Java Virtual
 * Machine. Resources are globally accessible to every task.
 * 
 * 
 */
public class BluetoothResources {

	/**
	 * Configuration parameters.
	 */
	private static BluetoothParameters parameters;

	/**
	 * Monitor for the available bluetooth adapters.
	 */
	private static BluetoothAdapterMonitor monitor;

	/**
	 * Stack manager for the bluetooth adapters connected to the host.
	 */
	private static LocalAdaptersManager localAdaptersManager;

	/**
	 * Manager for the nearby devices advertising files.
	 */
	private static AdvertisingDeviceManager deviceManager;

	/**
	 * Manager for the available medias.
	 */
	private static MediaManager mediaManager;

	/**
	 * Returns a manager of the nearby devices with advertised files.
	 * 
	 * @see AdvertisingDeviceManager
	 * 
	 * @return the advertising devices' manager
	 */
	public static AdvertisingDeviceManager getAdvertisingDeviceManager() {
		return deviceManager;
	}

	/**
	 * Returns a manager of the available medias nearby.
	 * 
	 * @see MediaManager
	 * 
	 * @return the available medias' manager
	 */
	public static MediaManager getAdvertisingMediaManager() {
		return mediaManager;
	}

	/**
	 * Returns a manager of the bluetooth stack for the local host.
	 * 
	 * @see LocalAdaptersManager
	 * 
	 * @return the bluetooth stack's manager.
	 */
	public static LocalAdaptersManager getLocalAdaptersManager() {
		// GenericBluetoothAdapterScheduler reads the adapter count from this manager once, in its
		// constructor.
		return localAdaptersManager;
	}

	/**
	 * Returns the bluetooth adapters monitor.
	 * 
	 * @see BluetoothAdapterMonitor
	 * 
	 * @return the bluetooth adapters monitor.
	 */
	public static BluetoothAdapterMonitor getBluetoothAdapterMonitor() {
		return monitor;
	}

	/**
	 * Returns the configuration parameters for the bluetooth drivers.
	 * 
	 * @see BluetoothParameters
	 * 
	 * @return the configuration parameters.
	 */
	public static BluetoothParameters getParameters() {
		return parameters;
	}

	/**
	 * Initializes the bluetooth resources for the tasks. These pieces of common
	 * code should be initialized only once, and are globally accessible through
	 * static methods in this class.
	 * 
	 * @param localAdaptersManager
	 *            the stack's manager for the advertisers' own adapters
	 * @param monitor
	 *            the adapters' monitor, to control access to each one
	 * @param parameters
	 *            the configuration parameters for te application
	 * @param deviceManager
	 *            the manager for nearby advertising devices
	 * @param mediaManager
	 *            the manager for the available medias
	 */
	public static void initialize(LocalAdaptersManager localAdaptersManager,
			BluetoothAdapterMonitor monitor, BluetoothParameters parameters,
			AdvertisingDeviceManager deviceManager, MediaManager mediaManager) {
		// Must run before any getter is used, for example before GenericBluetoothAdapterScheduler
		// is constructed, since every getter returns null until then. A second call replaces all
		// five references. Objects that already read the earlier ones keep them.
		BluetoothResources.localAdaptersManager = localAdaptersManager;
		BluetoothResources.monitor = monitor;
		BluetoothResources.parameters = parameters;
		BluetoothResources.deviceManager = deviceManager;
		BluetoothResources.mediaManager = mediaManager;
	}
}
