/*
 * Starts the emulated Bluetooth marketing system from the command line. It reads flags into static
 * settings and a media manager, opens the database, brings up the requested number of emulated
 * local adapters, and publishes the adapter manager, monitor, parameters, device manager and media
 * manager through BluetoothResources. One scheduler is then wired into both device discovery
 * (three observers plus a general discovery task) and advertising. After that the NFC device
 * manager starts, and one thread is started per device in an optional simulation scenario. The
 * steps run in a fixed order because later ones read values set earlier, such as the adapter count
 * and simulation path held in static fields.
 */
package br.ime.usp.mac499.bluetooth.emulator;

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
import br.ime.usp.mac499.bluetooth.common.stack.BluecoveEmulatorLocalAdaptersManager;
import br.ime.usp.mac499.bluetooth.common.stack.LocalAdaptersManager;
import br.ime.usp.mac499.bluetooth.db.DatabaseException;
import br.ime.usp.mac499.bluetooth.db.DatabaseManager;
import br.ime.usp.mac499.bluetooth.db.DiscoveryMetadataObserver;
import br.ime.usp.mac499.bluetooth.db.HSQLDatabaseManager;
import br.ime.usp.mac499.bluetooth.emulator.device.EmulatedAdvertisingDevice;
import br.ime.usp.mac499.bluetooth.emulator.device.RunnableEmulatedAdvertisingDevice;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDeviceManager;
import br.ime.usp.mac499.bluetooth.model.MediaManager;
import br.ime.usp.mac499.bluetooth.model.MultimediaMultipleFileManager;
import br.ime.usp.mac499.bluetooth.simulation.PropertiesSimulationScenarioParser;
import br.ime.usp.mac499.bluetooth.simulation.SimulationScenario;
import br.ime.usp.mac499.nfc.NFCDeviceManager;

import java.util.LinkedList;
import java.util.List;

import javax.bluetooth.BluetoothStateException;

public class BluetoothMarketingEmulated {

    /**
     * Flags are matched by prefix and carry their value after the first '=', e.g. -adapters=3 or
     * -mediaFile=a.jpg,b.mp3.
     */
    private static final String FLAG_MEDIAFILE = "-mediaFile";
    private static final String FLAG_ADAPTERS = "-adapters";
    private static final String FLAG_SIMULATIONFILE = "-simulationFile";
    
    /**
     * Defaults to one emulated adapter unless -adapters overrides it; it is read only in
     * initializeLocalAdapters, so command-line parsing must come first.
     */
    private static int emulatedAdapters = 1;
    /**
     * Stays null without -simulationFile, in which case startSimulation only prints a warning.
     */
    private static String simulationFile = null;

    public static void main(String[] args) {

        /* Parse command line arguments */
        MediaManager mediaManager = parseCommandLine(args);

        /* Initialize database */
        initializeDatabaseManager();

        /* Initialize local Bluetooth adapters */
        LocalAdaptersManager adapterManager = initializeLocalAdapters();
        // The monitor is sized from the adapter count just initialized plus the configured
        // discovery adapter number and transfer limit, so it must follow initializeLocalAdapters.
        BluetoothParameters parameters = new PropertiesBluetoothParameters();
        BluetoothAdapterMonitor monitor =
                new BluetoothAdapterMonitor(
                        adapterManager.getTotalAdapters() ,
                        parameters.getDiscoveryAdapterNumber() ,
                        parameters.getMaxConcurrentTransfers()
                        );
        AdvertisingDeviceManager deviceManager = new AdvertisingDeviceManager();
        // Shared resources are published here, ahead of the scheduler, discovery and advertising
        // setup below.
        BluetoothResources.initialize(
                adapterManager ,
                monitor,
                parameters ,
                deviceManager,
                mediaManager);

        /* Initialize Bluetooth adapter scheduler */
        BluetoothAdapterScheduler scheduler = initializeAdapterScheduler();

        /* Initialize device discovery */
        initializeDiscoveryProcess(deviceManager, scheduler);

        /* Initialize advertising */
        initializeAdvertisingProcess(scheduler);

        /* Initialize connection to NFC Emulator process */
        initializeNFCDeviceManager();
        
        /* Start simulation */
        startSimulation();
    }

    /**
     * Loads the scenario named by -simulationFile and starts one thread per emulated device
     * without waiting on them, so main returns while the device threads keep running.
     */
    private static void startSimulation() {

        if (simulationFile == null) {
            System.out.println("[WARN] No simulation file specified");
            return;
        }

        PropertiesSimulationScenarioParser parser;
        parser = new PropertiesSimulationScenarioParser();

        SimulationScenario scenario = parser.loadScenario(simulationFile);

        // A null scenario means the file could not be loaded; the process exits with status 1
        // instead of running with no devices.
        if (scenario == null) {
            System.err.println("[ERROR] Cannot load simulation: " +
                    simulationFile);
            System.exit(1);
        }

        List<EmulatedAdvertisingDevice> devices = scenario.getDeviceList();

        List<RunnableEmulatedAdvertisingDevice> runnableDevices =
            new LinkedList<RunnableEmulatedAdvertisingDevice>();
        List<Thread> deviceThreads = new LinkedList<Thread>();

        for (EmulatedAdvertisingDevice emu : devices) {

            RunnableEmulatedAdvertisingDevice runnableDevice =
                new RunnableEmulatedAdvertisingDevice(emu);

            runnableDevices.add(runnableDevice);

            Thread deviceThread = new Thread(runnableDevice);

            deviceThreads.add(deviceThread);

            // Each device starts as soon as it is wrapped, so devices earlier in the scenario list
            // begin first.
            deviceThread.start();

        }
    }

    /**
     * Any exception from the scheduler constructor exits with status 1, so callers never receive
     * the initial null.
     */
    private static BluetoothAdapterScheduler initializeAdapterScheduler() {
        GenericBluetoothAdapterScheduler scheduler = null;
        try {
            scheduler = new GenericBluetoothAdapterScheduler();
        } catch (Exception e) {
            System.err.println("[ERROR] Cannot initialize Bluetooth adapters, aborting");
            System.exit(1);
        }
        return scheduler;
    }

    /**
     * With no arguments, default media is loaded and the adapter count and simulation file keep
     * their defaults. Otherwise each argument is dispatched by prefix, and unknown ones only
     * produce a warning. With arguments but no -mediaFile, the returned manager has had no media
     * loaded, and paths from several -mediaFile flags all go to the same manager.
     */
    private static MediaManager parseCommandLine(String[] args) {

        /* Try to load default media file if no one specified */
        if ((args == null) || (args.length == 0)) {
            System.err.println("[WARN] Trying to load default media...");
            return initializeMedia();
        }

        MediaManager mediaManager = new MultimediaMultipleFileManager();

        for (int i = 0; i < args.length; i++) {
            if (args[i].startsWith(FLAG_MEDIAFILE)) {
                parseMediaFile(mediaManager, args[i]);
            } else if (args[i].startsWith(FLAG_ADAPTERS)) {
                parseAdapters(args[i]);
            } else if (args[i].startsWith(FLAG_SIMULATIONFILE)) {
                parseSimulationFile(args[i]);
            } else {
                System.err.println("[WARN] Ignored flag: " + args[i]);
            }
        } 

        return mediaManager;
    }

    private static void parseSimulationFile(String arg) {
        // Without '=' indexOf returns -1, so the whole argument, flag included, becomes the path.
        int separatorIndex = arg.indexOf("=");
        simulationFile = arg.substring(separatorIndex + 1);
    }

    private static void parseAdapters(String arg) {
        int separatorIndex = arg.indexOf("=");
        String adaptersString = arg.substring(separatorIndex + 1);
        // A non-numeric value throws NumberFormatException, which is not caught here and ends
        // startup before the database is opened.
        emulatedAdapters = Integer.parseInt(adaptersString);
    }

    private static void parseMediaFile(MediaManager mediaManager, String arg) {
        int separatorIndex = arg.indexOf("=");
        String mediaList = arg.substring(separatorIndex + 1);

        /* String.split is regular expression compatible */
        String[] pathList = mediaList.split(",");

        // e.g. a.jpg,b.mp3 gives two paths loaded in that order; split drops trailing empty
        // strings, so a trailing comma adds nothing.
        for (String path: pathList) {
            mediaManager.reloadMedia(path);
        }
    }

    /**
     * Fallback used only when no arguments are given; it loads two fixed relative paths.
     */
    private static MediaManager initializeMedia() {
        MediaManager mediaManager = new MultimediaMultipleFileManager();
        //TODO: check file extension, load media depending on its extension
        mediaManager.reloadMedia("media/logo-palmeiras.jpg");
        mediaManager.reloadMedia("media/hino-original-low.mp3");

        return mediaManager;
    }

    private static LocalAdaptersManager initializeLocalAdapters() {
        // Uses the count from -adapters, or 1 by default.
        LocalAdaptersManager adapterManager = 
            new BluecoveEmulatorLocalAdaptersManager(emulatedAdapters); 
        try {
            adapterManager.initialize();
        } catch (BluetoothStateException e) {
            System.err.println("[ERROR] Cannot initialize"
                    + " Bluetooth adapters, aborting");
            System.exit(1);
        }
        return adapterManager;
    }

    private static void initializeDatabaseManager() {
        // The manager is opened but not kept; only the effect of opening it is needed here.
        DatabaseManager databaseManager = new HSQLDatabaseManager();
        try {
            databaseManager.open();
        } catch (DatabaseException e) {
            System.err.println("[ERROR] Cannot open database, aborting");
            System.exit(1);
        }
    }

    private static void initializeNFCDeviceManager() {
        NFCDeviceManager nfcDeviceManager = new NFCDeviceManager();
        nfcDeviceManager.start();
    }

    private static void initializeAdvertisingProcess(
            BluetoothAdapterScheduler scheduler) {

        // The advertiser receives the same scheduler instance that discovery registered its task
        // with.
        RunnableAdvertiser advertiser = new RunnableAdvertiser(scheduler);

        AdvertisingManager advertisingManager = new AdvertisingManager(advertiser);

        advertisingManager.startAdvertising();
    }

    private static void initializeDiscoveryProcess(
            AdvertisingDeviceManager deviceManager,
            BluetoothAdapterScheduler scheduler) {

        DeviceDiscoverer deviceDiscoverer = 
            GenericDeviceDiscoverer.getInstance();

        deviceDiscoverer = GenericDeviceDiscoverer.getInstance();

        /* Process discovery results */
        DiscoveryObserver discoveryObserver = new DiscoveryResultProcessor(deviceManager);
        // Observers are registered in this order: result processing, then OBEX service search,
        // then metadata recording.
        deviceDiscoverer.addDiscoveryObserver(discoveryObserver);

        /* Look for OBEX Object Push service of discovered devices */
        DiscoveryObserver dispatcher = new ServiceSearchDispatcher(
                deviceManager, scheduler);

        deviceDiscoverer.addDiscoveryObserver(dispatcher);

        DiscoveryMetadataObserver metadataObserver = new DiscoveryMetadataObserver();

        deviceDiscoverer.addDiscoveryObserver(metadataObserver);

        /* Register the discovery task */
        scheduler.registerDiscoveryTask(
                deviceDiscoverer, DiscoveryType.GENERAL);
    }
}
