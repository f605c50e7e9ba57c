/*
 * Boots the Bluetooth marketing application. It opens the database, initializes the local
 * Bluetooth adapters, and loads media from the command line or from two default files. It
 * publishes these, with the parameters and a device manager, through BluetoothResources. It then
 * builds one adapter scheduler, registers a discoverer with three observers for GENERAL discovery,
 * starts periodic advertising on the same scheduler, and starts the NFC device manager last. A
 * fatal setup failure prints an error and exits with status 1.
 */
package br.ime.usp.mac499.bluetooth;

import br.ime.usp.mac499.bluetooth.advertising.AdvertisingManager;
import br.ime.usp.mac499.bluetooth.advertising.RunnableAdvertiser;
import br.ime.usp.mac499.bluetooth.common.BluetoothAdapterMonitor;
import br.ime.usp.mac499.bluetooth.common.BluetoothAdapterScheduler;
import br.ime.usp.mac499.bluetooth.common.BluetoothResources;
import br.ime.usp.mac499.bluetooth.common.GenericBluetoothAdapterScheduler;
import br.ime.usp.mac499.bluetooth.common.config.BluetoothParameters;
import br.ime.usp.mac499.bluetooth.common.config.PropertiesBluetoothParameters;
import br.ime.usp.mac499.bluetooth.common.discovery.DeviceDiscoverer;
import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveryObserver;
import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveryResultProcessor;
import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveryType;
import br.ime.usp.mac499.bluetooth.common.discovery.GenericDeviceDiscoverer;
import br.ime.usp.mac499.bluetooth.common.sdp.ServiceSearchDispatcher;
import br.ime.usp.mac499.bluetooth.common.stack.BluecoveLocalAdaptersManager;
import br.ime.usp.mac499.bluetooth.common.stack.LocalAdaptersManager;
import br.ime.usp.mac499.bluetooth.db.DatabaseException;
import br.ime.usp.mac499.bluetooth.db.DatabaseManager;
import br.ime.usp.mac499.bluetooth.db.DiscoveryMetadataObserver;
import br.ime.usp.mac499.bluetooth.db.HSQLDatabaseManager;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDeviceManager;
import br.ime.usp.mac499.bluetooth.model.MediaManager;
import br.ime.usp.mac499.bluetooth.model.MultimediaMultipleFileManager;
import br.ime.usp.mac499.nfc.NFCDeviceManager;

import javax.bluetooth.BluetoothStateException;

// Ponto de entrada da aplicação
public class BluetoothMarketing {
	/**
	 * Prefix of the only recognized flag: for "-mediaFile=a.jpg,b.mp3" the text after '=' is split
	 * on commas and both paths are loaded.
	 */
	private static final String FLAG_MEDIAFILE = "-mediaFile";

	/**
	 * Order matters: BluetoothResources.initialize must run before the advertising step, because
	 * the AdvertisingManager and RunnableAdvertiser constructors read parameters, the device
	 * manager and the media manager from it.
	 */
	public static void main(String[] args) {
		initializeDatabaseManager();
		LocalAdaptersManager adaptersManager = initializeLocalAdapters();
		BluetoothParameters params = new PropertiesBluetoothParameters();
		// The monitor receives the number of local adapters found, plus the configured
		// discovery-adapter count and concurrent-transfer limit.
		BluetoothAdapterMonitor monitor = new BluetoothAdapterMonitor(
				adaptersManager.getTotalAdapters(), params.getDiscoveryAdapterNumber(), params.getMaxConcurrentTransfers());
		AdvertisingDeviceManager advDeviceManager = new AdvertisingDeviceManager();
		MediaManager advMediaManager = parseCommandLine(args);
		BluetoothResources.initialize(adaptersManager, monitor, params, advDeviceManager, advMediaManager);
		BluetoothAdapterScheduler scheduler = initializeAdapterScheduler();
		initializeDiscoveryProcess(advDeviceManager, scheduler);
		initializeAdvertisingProcess(scheduler);
		initializeNFCDeviceManager();
	}

	/**
	 * Any exception while building the scheduler ends the process with status 1, so the caller
	 * never gets the initial null.
	 */
	private static BluetoothAdapterScheduler initializeAdapterScheduler() {
		BluetoothAdapterScheduler scheduler = null;
		try {
			scheduler = new GenericBluetoothAdapterScheduler();
		} catch (Exception e){
			System.err.println("[ERROR] Cannot initialize Bluetooth adapters, aborting");
			System.exit(1);
		}

		return scheduler;
	}

	/**
	 * Null or empty arguments fall back to the default media. Otherwise every argument that starts
	 * with the flag adds files to one manager, and the others only produce a warning. With no
	 * media flag at all, the manager has nothing loaded.
	 */
	private static MediaManager parseCommandLine(String[] args){
		if ((args == null) || (args.length == 0)){
			System.err.println("[WARN] Trying to load default media...");
			return initializeMedia();
		}

		MediaManager media = new MultimediaMultipleFileManager();
		for (int i=0; i<args.length; i++)
			if (args[i].startsWith(FLAG_MEDIAFILE))
				parseMediaFile(media, args[i]);
			else
				System.err.println("[WARN] Ignored flag: "+args[i]);

		return media;
	}

	/**
	 * Without an '=', indexOf gives -1 and substring(0) keeps the whole argument, flag included,
	 * as the file list.
	 */
	private static void parseMediaFile(MediaManager media, String mediaFileFlag) {
		int pos = mediaFileFlag.indexOf("=");
		String mediaFiles = mediaFileFlag.substring(pos+1);
		for (String file : mediaFiles.split(","))
			media.reloadMedia(file);
	}

	private static MediaManager initializeMedia(){
		MediaManager advMediaManager = new MultimediaMultipleFileManager();
		advMediaManager.reloadMedia("media/logo-palmeiras.jpg");
		advMediaManager.reloadMedia("media/hino-original-low.mp3");
		return advMediaManager;
	}

	private static LocalAdaptersManager initializeLocalAdapters() {
		LocalAdaptersManager adaptersManager = new BluecoveLocalAdaptersManager();
		try {
			adaptersManager.initialize();
		} catch (BluetoothStateException e) {
			System.err.println("[ERROR] Cannot initialize Bluetooth adapters, aborting");
			System.exit(1);
		}

		return adaptersManager;
	}

	/**
	 * Runs first in main, so a database that cannot be opened stops the process before any adapter
	 * is touched.
	 */
	private static void initializeDatabaseManager(){
		DatabaseManager dbManager = new HSQLDatabaseManager();

		try {
			dbManager.open();
		} catch (DatabaseException e) {
			System.err.println("[ERROR] Cannot open database, aborting");
			System.exit(1);
		}
	}

	private static void initializeNFCDeviceManager() {
		NFCDeviceManager nfcDeviceManager = new NFCDeviceManager();
		nfcDeviceManager.start();
	}

	private static void initializeAdvertisingProcess(BluetoothAdapterScheduler scheduler) {
		// Inicializa o processo de advertising
		RunnableAdvertiser advertiser = new RunnableAdvertiser(scheduler);
		AdvertisingManager advManager = new AdvertisingManager(advertiser);
		advManager.startAdvertising();
	}

	/**
	 * Registers the result processor, the service-search dispatcher and the metadata observer on
	 * the shared discoverer instance, then hands that instance to the scheduler as a GENERAL
	 * discovery task.
	 */
	private static void initializeDiscoveryProcess(AdvertisingDeviceManager advDeviceManager, BluetoothAdapterScheduler scheduler) {
		// Inicializa o processo de descoberta
		DeviceDiscoverer deviceDiscoverer = GenericDeviceDiscoverer.getInstance();

		// Finalmente, aloca um processador de descobertas
		deviceDiscoverer = GenericDeviceDiscoverer.getInstance();
		DiscoveryObserver discoveryResultProcessor = new DiscoveryResultProcessor(advDeviceManager);
		deviceDiscoverer.addDiscoveryObserver(discoveryResultProcessor);
		DiscoveryObserver ssDispatcher = new ServiceSearchDispatcher(
				advDeviceManager, scheduler);
		deviceDiscoverer.addDiscoveryObserver(ssDispatcher);
		// Sistema de persistencia de descobertas
		DiscoveryMetadataObserver dmdObserver = new DiscoveryMetadataObserver();
		deviceDiscoverer.addDiscoveryObserver(dmdObserver);

		// Inicia o processo de discovery no modo GENERAL
		scheduler.registerDiscoveryTask(deviceDiscoverer, DiscoveryType.GENERAL);
	}

}
