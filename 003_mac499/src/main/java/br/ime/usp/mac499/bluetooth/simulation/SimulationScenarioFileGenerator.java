/*
 * Builds key=value scenario files that describe lists of emulated devices for a fixed batch of
 * simulation runs. main calls one generator per simulation and size. Each generator calls
 * generateScenarioWithTransferBehavior or generateMixedScenario with hard-coded counts, percents
 * and a target path. Those two methods decide, by device index, each device's discoverable mode,
 * incoming-transfer behavior and NFC settings, render each device through generateDevice from
 * DEVICE_TEMPLATE, join the blocks in one buffer and pass it to writeToFile. Calls share only
 * constants, so the generators can run in any order.
 */
package br.ime.usp.mac499.bluetooth.simulation;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Has only static members and is driven through main; the shown code never creates an instance.
 */
public class SimulationScenarioFileGenerator {
		
	/**
	 * These paths are relative, so they resolve against the process's working directory.
	 * writeToFile does not create them: if one is missing, opening the file fails and only an
	 * error line is printed for each file meant for it.
	 */
	private static final String BASE_PATH_SIM1 = "simulation/sim1";
	private static final String BASE_PATH_SIM2 = "simulation/sim2";
	private static final String BASE_PATH_SIM3 = "simulation/sim3";
	private static final String BASE_PATH_SIM4 = "simulation/sim4";
	private static final String BASE_PATH_SIM5 = "simulation/sim5";
	private static final String BASE_PATH_SIM6 = "simulation/sim6";
	private static final String BASE_PATH_SIM7 = "simulation/sim7";
	private static final String BASE_PATH_SIM8 = "simulation/sim8";
	
	/* Template constants */
	
	private static final String SDP_ENABLED = "%SDP_ENABLED%";
	/**
	 * Each placeholder is passed to String.replaceAll as a regular expression. Percent signs,
	 * capitals and underscores have no special meaning there, so each one matches itself
	 * literally.
	 */
	private static final String INCOMING_TRANSFER = "%INCOMING_TRANSFER%";
	private static final String NFC_TOUCH_AFTER = "%NFC_TOUCH_AFTER%";
	private static final String NFC_CAPABLE = "%NFC_CAPABLE%";
	private static final String TRANSFER_RATE = "%TRANSFER_RATE%";
	private static final String RANDOM_DISCOVERY = "%RANDOM_DISCOVERY%";
	private static final String DISCOVERABLE_AFTER = "%DISCOVERABLE_AFTER%";
	private static final String DISCOVERABLE_MODE = "%DISCOVERABLE_MODE%";
	private static final String MAC_ADDRESS = "%MAC_ADDRESS%";
	/**
	 * The ID token appears on all nine template lines, so a single replacement gives every key of
	 * one device the same device.<index> prefix.
	 */
	private static final String ID = "%ID%";		
	/**
	 * Each device becomes nine key=value lines ending in a newline. The bare device.<index> key
	 * carries the address, so index 3 yields the line device.3=000000000003. No two tokens overlap
	 * as text, so the order of replacements does not change the result.
	 */
	private static final String DEVICE_TEMPLATE = 
				"device.%ID%=%MAC_ADDRESS%\n" +
				"device.%ID%.discoverable_mode=%DISCOVERABLE_MODE%\n" + 
				"device.%ID%.discoverable_after=%DISCOVERABLE_AFTER%\n" +
				"device.%ID%.random_discovery=%RANDOM_DISCOVERY%\n" +
				"device.%ID%.transfer_rate=%TRANSFER_RATE%\n" +
				"device.%ID%.nfc_capable=%NFC_CAPABLE%\n" +
				"device.%ID%.nfc_touch_after=%NFC_TOUCH_AFTER%\n" +
				"device.%ID%.incoming_transfer=%INCOMING_TRANSFER%\n" +				
				"device.%ID%.sdp_enabled=%SDP_ENABLED%\n";
	
	/**
	 * Simulations 1 to 5 each write 20 files (4 sizes times 5 percents), and 6 to 8 write 6 each,
	 * for 118 files in all. writeToFile skips files that already exist, so a rerun only writes the
	 * ones that are missing.
	 */
	public static void main(String[] args) {
		
		/*
		 * Simulation 1
		 */
		
		
		generate10DevicesSim1();
		generate25DevicesSim1();
		generate50DevicesSim1();
		generate100DevicesSim1();
		
		/*
		 * Simulation 2
		 */
		
		generate10DevicesSim2();
		generate25DevicesSim2();
		generate50DevicesSim2();
		generate100DevicesSim2();
		
		/*
		 * Simulation 3
		 */
		
		generate10DevicesSim3();
		generate25DevicesSim3();
		generate50DevicesSim3();
		generate100DevicesSim3();
		
		/*
		 * Simulation 4
		 */
		
		generate10DevicesSim4();
		generate25DevicesSim4();
		generate50DevicesSim4();
		generate100DevicesSim4();
		
		/*
		 * Simulation 5
		 */
		
		generate10DevicesSim5();
		generate25DevicesSim5();
		generate50DevicesSim5();
		generate100DevicesSim5();
		
		/*
		 * Simulation 6
		 */
		
		generateSim6();
		
		/*
		 * Simulation 7
		 */
		
		generateSim7();
		
		/*
		 * Simulation 8
		 */
		
		generateSim8();				
	}
	
	/**
	 * Identical to generateSim7 except that nfcVisible is true, so the NFC group is VISIBLE rather
	 * than HIDDEN. With 10 devices, indices 0-2 are NFC with touch after 2, 4 and 6, 3-5 random
	 * accept, 6-8 random reject, 9 the one random corrupt, and no plain visible device remains.
	 */
	private static void generateSim8() {
		/*
		 * 1/4 A
		 * 1/4 RA
		 * 1/4 RR
		 * 1/4 RE
		 * 
		 * VIZ = true
		 * NFC% = 0.25 VIZ = true
		 */
		// 10 devices
		generateMixedScenario(BASE_PATH_SIM8 + "/" + "sim8_10d.properties", 10, 500000, true, 0.25, 2, 0.25, 0.25, 0.25);
		
		// 25 devices
		generateMixedScenario(BASE_PATH_SIM8 + "/" + "sim8_25d.properties", 25, 500000, true, 0.25, 2, 0.25, 0.25, 0.25);
		
		// 50 devices
		generateMixedScenario(BASE_PATH_SIM8 + "/" + "sim8_50d.properties", 50, 500000, true, 0.25, 2, 0.25, 0.25, 0.25);
		
		// 100 devices
		generateMixedScenario(BASE_PATH_SIM8 + "/" + "sim8_100d.properties", 100, 500000, true, 0.25, 2, 0.25, 0.25, 0.25);
		
		// 150 devices
		generateMixedScenario(BASE_PATH_SIM8 + "/" + "sim8_150d.properties", 150, 500000, true, 0.25, 2, 0.25, 0.25, 0.25);
		
		// 200 devices
		generateMixedScenario(BASE_PATH_SIM8 + "/" + "sim8_200d.properties", 200, 500000, true, 0.25, 2, 0.25, 0.25, 0.25);
	}

	/**
	 * Passes nfcVisible false, so the NFC group is written HIDDEN with touch times 2, 4, 6 and so
	 * on. At 100 devices every group is exactly 25, all indices are used, and the final
	 * visible-accept loop adds nothing. At 25 devices each group rounds up from 6.25 to 7, so the
	 * corrupt group is cut to 25 - 21 = 4.
	 */
	private static void generateSim7() {
		/*
		 * 1/4 A
		 * 1/4 RA
		 * 1/4 RR
		 * 1/4 RE
		 * 
		 * VIZ = true
		 * NFC% = 0.25 VIZ = false
		 */
		// 10 devices
		generateMixedScenario(BASE_PATH_SIM7 + "/" + "sim7_10d.properties", 10, 500000, false, 0.25, 2, 0.25, 0.25, 0.25);
		
		// 25 devices
		generateMixedScenario(BASE_PATH_SIM7 + "/" + "sim7_25d.properties", 25, 500000, false, 0.25, 2, 0.25, 0.25, 0.25);
		
		// 50 devices
		generateMixedScenario(BASE_PATH_SIM7 + "/" + "sim7_50d.properties", 50, 500000, false, 0.25, 2, 0.25, 0.25, 0.25);
		
		// 100 devices
		generateMixedScenario(BASE_PATH_SIM7 + "/" + "sim7_100d.properties", 100, 500000, false, 0.25, 2, 0.25, 0.25, 0.25);
		
		// 150 devices
		generateMixedScenario(BASE_PATH_SIM7 + "/" + "sim7_150d.properties", 150, 500000, false, 0.25, 2, 0.25, 0.25, 0.25);
		
		// 200 devices
		generateMixedScenario(BASE_PATH_SIM7 + "/" + "sim7_200d.properties", 200, 500000, false, 0.25, 2, 0.25, 0.25, 0.25);
	}

	/**
	 * With nfcPercent 0.0 the NFC group is empty, so the touch interval of 0 and nfcVisible are
	 * never used. With 10 devices, random accept takes 0-2, reject 3-5 and corrupt 6-8, and index
	 * 9 is the only visible accepting device.
	 */
	private static void generateSim6() {
		/*
		 * 1/4 A
		 * 1/4 RA
		 * 1/4 RR
		 * 1/4 RE
		 * 
		 * VIZ = true
		 * NFC% = 0
		 */
		
		// 10 devices
		generateMixedScenario(BASE_PATH_SIM6 + "/" + "sim6_10d.properties", 10, 500000, false, 0.0, 0, 0.25, 0.25, 0.25);
		
		// 25 devices
		generateMixedScenario(BASE_PATH_SIM6 + "/" + "sim6_25d.properties", 25, 500000, false, 0.0, 0, 0.25, 0.25, 0.25);
		
		// 50 devices
		generateMixedScenario(BASE_PATH_SIM6 + "/" + "sim6_50d.properties", 50, 500000, false, 0.0, 0, 0.25, 0.25, 0.25);
		
		// 100 devices
		generateMixedScenario(BASE_PATH_SIM6 + "/" + "sim6_100d.properties", 100, 500000, false, 0.0, 0, 0.25, 0.25, 0.25);
		
		// 150 devices
		generateMixedScenario(BASE_PATH_SIM6 + "/" + "sim6_150d.properties", 150, 500000, false, 0.0, 0, 0.25, 0.25, 0.25);
		
		// 200 devices
		generateMixedScenario(BASE_PATH_SIM6 + "/" + "sim6_200d.properties", 200, 500000, false, 0.0, 0, 0.25, 0.25, 0.25);
	}

	/**
	 * NFC is off, so the trailing 0 and 0 are ignored. Each file has ceil(percent * 100) rejecting
	 * visible devices at the lowest indices (0, 10, 25, 50 and 75) and fills the rest with visible
	 * accepting devices.
	 */
	private static void generate100DevicesSim1() {
		/*
		 * 100 devices
		 * transfer rate = 500kb/s
		 * NFC = false
		 * VIZ = true
		 * RA = 0%
		 * RR = 0%
		 */
		
		// 0% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_100d_00r.properties", 100, 500000, 0.0, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 10% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_100d_10r.properties", 100, 500000, 0.1, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 25% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_100d_25r.properties", 100, 500000, 0.25, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 50% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_100d_50r.properties", 100, 500000, 0.5, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 75% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_100d_75r.properties", 100, 500000, 0.75, IncomingTransferBehavior.REJECT, false, 0, 0);						
		
	}

	/**
	 * Counts round up: 0.25 * 50 = 12.5 gives 13 rejecting devices at indices 0-12 and 37
	 * accepting ones. The 10%, 50% and 75% files get 5, 25 and 38 (from 37.5).
	 */
	private static void generate50DevicesSim1() {
		/*
		 * 50 devices
		 * transfer rate = 500kb/s
		 * NFC = false
		 * VIZ = true
		 * RA = 0%
		 * RR = 0%
		 */
		
		// 0% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_50d_00r.properties", 50, 500000, 0.0, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 10% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_50d_10r.properties", 50, 500000, 0.1, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 25% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_50d_25r.properties", 50, 500000, 0.25, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 50% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_50d_50r.properties", 50, 500000, 0.5, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 75% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_50d_75r.properties", 50, 500000, 0.75, IncomingTransferBehavior.REJECT, false, 0, 0);						
		
	}

	/**
	 * Rounding up matters most at this size: 10% gives 3 (from 2.5), 25% gives 7 (from 6.25), 50%
	 * gives 13 (from 12.5) and 75% gives 19 (from 18.75) rejecting devices.
	 */
	private static void generate25DevicesSim1() {
		/*
		 * 25 devices
		 * transfer rate = 500kb/s
		 * NFC = false
		 * VIZ = true
		 * RA = 0%
		 * RR = 0%
		 */
		
		// 0% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_25d_00r.properties", 25, 500000, 0.0, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 10% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_25d_10r.properties", 25, 500000, 0.1, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 25% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_25d_25r.properties", 25, 500000, 0.25, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 50% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_25d_50r.properties", 25, 500000, 0.5, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 75% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_25d_75r.properties", 25, 500000, 0.75, IncomingTransferBehavior.REJECT, false, 0, 0);
	}

	/**
	 * 10% gives exactly 1 rejecting device. 25% rounds 2.5 up to 3, 50% gives 5 and 75% rounds 7.5
	 * up to 8, which leaves only 2 accepting devices.
	 */
	private static void generate10DevicesSim1() {
		/*
		 * 10 devices
		 * transfer rate = 500kb/s
		 * NFC = false
		 * VIZ = true
		 * RA = 0%
		 * RR = 0%
		 */
		
		// 0% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_10d_00r.properties", 10, 500000, 0.0, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 10% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_10d_10r.properties", 10, 500000, 0.1, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 25% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_10d_25r.properties", 10, 500000, 0.25, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 50% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_10d_50r.properties", 10, 500000, 0.5, IncomingTransferBehavior.REJECT, false, 0, 0);
		
		// 75% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM1 + "/" + "sim1_10d_75r.properties", 10, 500000, 0.75, IncomingTransferBehavior.REJECT, false, 0, 0);
	}

	/**
	 * Same layout as simulation 1, but the leading group uses the CORRUPT behavior. Those devices
	 * are still VISIBLE and non-NFC, and the remaining indices accept.
	 */
	private static void generate100DevicesSim2() {
		/*
		 * 100 devices
		 * transfer rate = 500kb/s
		 * NFC = false
		 * VIZ = true
		 * RA = 0%
		 * RE = 0%
		 */
		
		// 0% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_100d_00e.properties", 100, 500000, 0.0, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 10% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_100d_10e.properties", 100, 500000, 0.1, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 25% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_100d_25e.properties", 100, 500000, 0.25, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 50% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_100d_50e.properties", 100, 500000, 0.5, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 75% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_100d_75e.properties", 100, 500000, 0.75, IncomingTransferBehavior.CORRUPT, false, 0, 0);						
		
	}

	/**
	 * 50 devices: the corrupting counts are 0, 5, 13 (12.5 rounded up), 25 and 38 (37.5 rounded
	 * up).
	 */
	private static void generate50DevicesSim2() {
		/*
		 * 50 devices
		 * transfer rate = 500kb/s
		 * NFC = false
		 * VIZ = true
		 * RA = 0%
		 * RE = 0%
		 */
		
		// 0% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_50d_00e.properties", 50, 500000, 0.0, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 10% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_50d_10e.properties", 50, 500000, 0.1, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 25% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_50d_25e.properties", 50, 500000, 0.25, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 50% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_50d_50e.properties", 50, 500000, 0.5, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 75% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_50d_75e.properties", 50, 500000, 0.75, IncomingTransferBehavior.CORRUPT, false, 0, 0);						
		
	}

	/**
	 * 25 devices: the corrupting counts are 0, 3, 7, 13 and 19, because each fractional product
	 * rounds up.
	 */
	private static void generate25DevicesSim2() {
		/*
		 * 25 devices
		 * transfer rate = 500kb/s
		 * NFC = false
		 * VIZ = true
		 * RA = 0%
		 * RE = 0%
		 */
		
		// 0% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_25d_00e.properties", 25, 500000, 0.0, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 10% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_25d_10e.properties", 25, 500000, 0.1, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 25% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_25d_25e.properties", 25, 500000, 0.25, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 50% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_25d_50e.properties", 25, 500000, 0.5, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 75% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_25d_75e.properties", 25, 500000, 0.75, IncomingTransferBehavior.CORRUPT, false, 0, 0);	
	}

	/**
	 * 10 devices: the corrupting counts are 0, 1, 3, 5 and 8, so the 75% file has 2 accepting
	 * devices.
	 */
	private static void generate10DevicesSim2() {
		/*
		 * 10 devices
		 * transfer rate = 500kb/s
		 * NFC = false
		 * VIZ = true
		 * RA = 0%
		 * RE = 0%
		 */
		
		// 0% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_10d_00e.properties", 10, 500000, 0.0, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 10% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_10d_10e.properties", 10, 500000, 0.1, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 25% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_10d_25e.properties", 10, 500000, 0.25, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 50% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_10d_50e.properties", 10, 500000, 0.5, IncomingTransferBehavior.CORRUPT, false, 0, 0);
		
		// 75% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM2 + "/" + "sim2_10d_75e.properties", 10, 500000, 0.75, IncomingTransferBehavior.CORRUPT, false, 0, 0);	
	}

	/**
	 * Here NFC is on. After the rejecting block, ceil(0.2 * remaining) hidden accepting NFC
	 * devices follow, with touch times 5, 10, 15 and so on. At 50% that gives 50 rejecting (0-49),
	 * 10 NFC (50-59, touch 5 to 50) and 40 visible accepting (60-99).
	 */
	private static void generate100DevicesSim3() {
		/*
		 * 100 devices
		 * transfer rate = 500kb/s
		 * NFC = true
		 * NFC% = 0.2 (alguns dispositivos NFC não deixam VIZ ativo)
		 * A touch interval = 5
		 * RA = 0%
		 * RR = 0%
		 */
		
		// 0% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_100d_00r.properties", 100, 500000, 0.0, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 10% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_100d_10r.properties", 100, 500000, 0.1, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 25% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_100d_25r.properties", 100, 500000, 0.25, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 50% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_100d_50r.properties", 100, 500000, 0.5, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 75% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_100d_75r.properties", 100, 500000, 0.75, IncomingTransferBehavior.REJECT, true, 0.2, 5);						
		
	}

	/**
	 * At 10% there are 5 rejecting devices, then ceil(0.2 * 45) = 9 NFC devices at indices 5-13
	 * touching after 5 to 45, then 36 visible accepting devices.
	 */
	private static void generate50DevicesSim3() {
		/*
		 * 50 devices.
		 * transfer rate = 500kb/s
		 * NFC = true.
		 * NFC% = 0.2 (alguns dispositivos NFC não deixam VIZ ativo)
		 * A touch interval = 5
		 * RA = 0%
		 * RR = 0%
		 */
		
		// 0% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_50d_00r.properties", 50, 500000, 0.0, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 10% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_50d_10r.properties", 50, 500000, 0.1, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 25% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_50d_25r.properties", 50, 500000, 0.25, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 50% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_50d_50r.properties", 50, 500000, 0.5, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 75% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_50d_75r.properties", 50, 500000, 0.75, IncomingTransferBehavior.REJECT, true, 0.2, 5);						
		
	}
	
	/**
	 * At 10%, 3 rejecting devices (from 2.5), then ceil(0.2 * 22) = ceil(4.4) = 5 NFC devices at
	 * 3-7 touching after 5 to 25, then 17 visible accepting devices.
	 */
	private static void generate25DevicesSim3() {
		/*
		 * 25 devices.
		 * transfer rate = 500kb/s
		 * NFC = true.
		 * NFC% = 0.2 (alguns dispositivos NFC não deixam VIZ ativo)
		 * A touch interval = 5
		 * RA = 0%
		 * RR = 0%
		 */
		
		// 0% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_25d_00r.properties", 25, 500000, 0.0, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 10% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_25d_10r.properties", 25, 500000, 0.1, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 25% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_25d_25r.properties", 25, 500000, 0.25, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 50% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_25d_50r.properties", 25, 500000, 0.5, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 75% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_25d_75r.properties", 25, 500000, 0.75, IncomingTransferBehavior.REJECT, true, 0.2, 5);						
		
	}
	
	/**
	 * At 0% there are 2 NFC devices (touch 5, 10) and 8 visible devices. At 75% there are 8
	 * rejecting devices, then ceil(0.2 * 2) = 1 NFC device at index 8 touching after 5, and one
	 * visible device at 9.
	 */
	private static void generate10DevicesSim3() {
		/*
		 * 10 devices.
		 * transfer rate = 500kb/s
		 * NFC = true.
		 * NFC% = 0.2 (alguns dispositivos NFC não deixam VIZ ativo)
		 * A touch interval = 5
		 * RA = 0%
		 * RR = 0%
		 */
		
		// 0% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_10d_00r.properties", 10, 500000, 0.0, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 10% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_10d_10r.properties", 10, 500000, 0.1, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 25% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_10d_25r.properties", 10, 500000, 0.25, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 50% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_10d_50r.properties", 10, 500000, 0.5, IncomingTransferBehavior.REJECT, true, 0.2, 5);
		
		// 75% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM3 + "/" + "sim3_10d_75r.properties", 10, 500000, 0.75, IncomingTransferBehavior.REJECT, true, 0.2, 5);	
	}
	
	/**
	 * Same NFC layout as simulation 3, but the leading block uses CORRUPT. At 50% that gives 50
	 * corrupting, 10 hidden NFC (touch 5 to 50) and 40 visible accepting devices.
	 */
	private static void generate100DevicesSim4() {
		/*
		 * 100 devices
		 * transfer rate = 500kb/s
		 * NFC% = 0.2
		 * A touch interval = 5
		 * RA = 0%
		 * RE = 0%
		 */
		
		// 0% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_100d_00e.properties", 100, 500000, 0.0, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 10% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_100d_10e.properties", 100, 500000, 0.1, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 25% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_100d_25e.properties", 100, 500000, 0.25, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 50% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_100d_50e.properties", 100, 500000, 0.5, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 75% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_100d_75e.properties", 100, 500000, 0.75, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);						
		
	}

	/**
	 * At 10% there are 5 corrupting devices, 9 NFC devices at 5-13 and 36 visible accepting
	 * devices.
	 */
	private static void generate50DevicesSim4() {
		/*
		 * 50 devices
		 * transfer rate = 500kb/s
		 * NFC% = 0.2
		 * A touch interval = 5
		 * RA = 0%
		 * RE = 0%
		 */
		
		// 0% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_50d_00e.properties", 50, 500000, 0.0, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 10% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_50d_10e.properties", 50, 500000, 0.1, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 25% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_50d_25e.properties", 50, 500000, 0.25, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 50% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_50d_50e.properties", 50, 500000, 0.5, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 75% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_50d_75e.properties", 50, 500000, 0.75, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);						
		
	}

	/**
	 * At 10% there are 3 corrupting devices, 5 NFC devices at 3-7 (touch 5 to 25) and 17 visible
	 * accepting devices.
	 */
	private static void generate25DevicesSim4() {
		/*
		 * 25 devices
		 * transfer rate = 500kb/s
		 * NFC% = 0.2
		 * A touch interval = 5
		 * RA = 0%
		 * RE = 0%
		 */
		
		// 0% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_25d_00e.properties", 25, 500000, 0.0, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 10% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_25d_10e.properties", 25, 500000, 0.1, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 25% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_25d_25e.properties", 25, 500000, 0.25, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 50% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_25d_50e.properties", 25, 500000, 0.5, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 75% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_25d_75e.properties", 25, 500000, 0.75, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);	
	}

	/**
	 * At 75% there are 8 corrupting devices, one NFC device at index 8 and one visible accepting
	 * device at 9.
	 */
	private static void generate10DevicesSim4() {
		/*
		 * 10 devices
		 * transfer rate = 500kb/s
		 * NFC% = 0.2
		 * A touch interval = 5
		 * RA = 0%
		 * RE = 0%
		 */
		
		// 0% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_10d_00e.properties", 10, 500000, 0.0, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 10% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_10d_10e.properties", 10, 500000, 0.1, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 25% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_10d_25e.properties", 10, 500000, 0.25, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 50% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_10d_50e.properties", 10, 500000, 0.5, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);
		
		// 75% erroring devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM4 + "/" + "sim4_10d_75e.properties", 10, 500000, 0.75, IncomingTransferBehavior.CORRUPT, true, 0.2, 5);	
	}

	/**
	 * Same as simulation 3 except that the touch interval is 1. The k-th NFC device, counting from
	 * zero, touches after k + 1. At 0% the 20 NFC devices at 0-19 touch after 1 to 20.
	 */
	private static void generate100DevicesSim5() {
		/*
		 * 100 devices
		 * transfer rate = 500kb/s
		 * NFC% = 0.2
		 * A touch interval = 1
		 * RA = 0%
		 * RR = 0%
		 */
		
		// 0% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_100d_00r.properties", 100, 500000, 0.0, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 10% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_100d_10r.properties", 100, 500000, 0.1, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 25% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_100d_25r.properties", 100, 500000, 0.25, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 50% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_100d_50r.properties", 100, 500000, 0.5, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 75% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_100d_75r.properties", 100, 500000, 0.75, IncomingTransferBehavior.REJECT, true, 0.2, 1);						
		
	}

	/**
	 * At 10% there are 5 rejecting devices, then 9 NFC devices at 5-13 touching after 1 to 9.
	 */
	private static void generate50DevicesSim5() {
		/*
		 * 50 devices
		 * transfer rate = 500kb/s
		 * NFC% = 0.2
		 * A touch interval = 1
		 * RA = 0%
		 * RR = 0%
		 */
		
		// 0% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_50d_00r.properties", 50, 500000, 0.0, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 10% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_50d_10r.properties", 50, 500000, 0.1, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 25% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_50d_25r.properties", 50, 500000, 0.25, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 50% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_50d_50r.properties", 50, 500000, 0.5, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 75% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_50d_75r.properties", 50, 500000, 0.75, IncomingTransferBehavior.REJECT, true, 0.2, 1);						
		
	}

	/**
	 * At 10% there are 3 rejecting devices, then 5 NFC devices at 3-7 touching after 1 to 5.
	 */
	private static void generate25DevicesSim5() {
		/*
		 * 25 devices
		 * transfer rate = 500kb/s
		 * NFC% = 0.2
		 * A touch interval = 1
		 * RA = 0%
		 * RR = 0%
		 */
		
		// 0% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_25d_00r.properties", 25, 500000, 0.0, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 10% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_25d_10r.properties", 25, 500000, 0.1, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 25% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_25d_25r.properties", 25, 500000, 0.25, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 50% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_25d_50r.properties", 25, 500000, 0.5, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 75% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_25d_75r.properties", 25, 500000, 0.75, IncomingTransferBehavior.REJECT, true, 0.2, 1);	
	}

	/**
	 * At 0% the 2 NFC devices touch after 1 and 2. At 75%, the single NFC device at index 8
	 * touches after 1.
	 */
	private static void generate10DevicesSim5() {
		/*
		 * 10 devices
		 * transfer rate = 500kb/s
		 * NFC% = 0.2
		 * A touch interval = 1
		 * RA = 0%
		 * RR = 0%
		 */
		
		// 0% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_10d_00r.properties", 10, 500000, 0.0, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 10% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_10d_10r.properties", 10, 500000, 0.1, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 25% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_10d_25r.properties", 10, 500000, 0.25, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 50% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_10d_50r.properties", 10, 500000, 0.5, IncomingTransferBehavior.REJECT, true, 0.2, 1);
		
		// 75% rejecting devices
		generateScenarioWithTransferBehavior(BASE_PATH_SIM5 + "/" + "sim5_10d_75r.properties", 10, 500000, 0.75, IncomingTransferBehavior.REJECT, true, 0.2, 1);	
	}

	/**
	 * Writes one scenario file with its devices in fixed index order. NFC devices come first. Then
	 * come random-visibility devices that accept, reject and corrupt. Visible accepting devices
	 * fill whatever indices remain below devices. Each group's size is its percent of the total,
	 * rounded up, but no group goes past devices, so a late group may get fewer.
	 */
	public static void generateMixedScenario(String filePath, 
										     int devices,
										     int transferRate,
										     boolean nfcVisible,
										     double nfcPercent,
										     int nfcTouchInterval,
										     double randomVisibleAcceptPercent,
										     double randomVisibleRejectPercent,
										     double randomVisibleCorruptPercent	) {
						
		// Chosen once from nfcVisible and used only by the NFC loop; each of the other groups
		// passes its own fixed mode.
		EmulatedDiscoverableMode discoverableMode;
		
		StringBuffer buffer = new StringBuffer();
		String currentDevice = null;
		
		// Rounding up means any nonzero percent yields at least one device. With 10 devices and
		// 0.25, each group gets ceil(2.5) = 3 devices, until index reaches devices: in generateSim7
		// the NFC and the first two random groups take 9 indices, and the corrupting group gets 1.
		double nfcDevicesDouble = (nfcPercent * devices);
		int nfcDevices = (int) Math.ceil(nfcDevicesDouble);
		
		// All counts are taken from the same total and are not checked against each other, so
		// their sum may exceed devices. The index < devices guards in the loops absorb the excess.
		double randomAcceptDouble = (randomVisibleAcceptPercent * devices);
		int randomAccept = (int) Math.ceil(randomAcceptDouble);
		
		double randomRejectDouble = (randomVisibleRejectPercent * devices);
		int randomReject = (int) Math.ceil(randomRejectDouble);
		
		double randomCorruptDouble = (randomVisibleCorruptPercent * devices);
		int randomCorrupt = (int) Math.ceil(randomCorruptDouble);
		
		// index is shared by every loop, and each loop resumes where the last one stopped. The
		// groups therefore take consecutive ranges, and no index is written twice.
		int index = 0;
		// groupEnd is a running upper bound: each later group adds its own count to it, so it
		// marks where that group stops.
		int groupEnd = nfcDevices;
		if(nfcVisible) {
			discoverableMode = EmulatedDiscoverableMode.VISIBLE;
		} else {
			discoverableMode = EmulatedDiscoverableMode.HIDDEN;
		}
		// touchAfter starts at the interval and grows by it for each NFC device, so an interval of
		// 2 gives 2, 4, 6. The index < devices guard stops the loop if nfcPercent is above 1.
		for(int touchAfter = nfcTouchInterval; index < groupEnd && index < devices; index++, touchAfter += nfcTouchInterval) {	
			currentDevice = generateDevice(transferRate, index, IncomingTransferBehavior.ACCEPT, true, touchAfter, discoverableMode);
			buffer.append(currentDevice + "\n");
		}
		
		groupEnd += randomAccept;
		// Random-mode accepting devices are not NFC, so their touch time is written as 0.
		for (; index < groupEnd && index < devices; index++) {
			currentDevice = generateDevice(transferRate, index, IncomingTransferBehavior.ACCEPT, false, 0, EmulatedDiscoverableMode.RANDOM);
			buffer.append(currentDevice + "\n");
		}
		
		groupEnd += randomReject;
		// Random-mode rejecting group, placed right after the accepting one.
		for(; index < groupEnd && index < devices; index++) {
			currentDevice = generateDevice(transferRate, index, IncomingTransferBehavior.REJECT, false, 0, EmulatedDiscoverableMode.RANDOM);
			buffer.append(currentDevice + "\n");
		}
		
		groupEnd += randomCorrupt;
		// The last counted group is the first to be cut short when rounding up overshoots. With 10
		// devices and 0.25 each, it keeps only index 9.
		for(; index < groupEnd && index < devices; index++) {
			currentDevice = generateDevice(transferRate, index, IncomingTransferBehavior.CORRUPT, false, 0, EmulatedDiscoverableMode.RANDOM);
			buffer.append(currentDevice + "\n");
		}
		
		// This fill uses devices directly, so it adds devices only when the four counts sum to
		// less than the total, as in generateSim6 with 10 devices.
		groupEnd = devices;
		for(; index < groupEnd; index++) {
			currentDevice = generateDevice(transferRate, index, IncomingTransferBehavior.ACCEPT, false, 0, EmulatedDiscoverableMode.VISIBLE);
			buffer.append(currentDevice + "\n");
		}
		
		// The file is written only after every device block is in the buffer, so the generator
		// never writes a partial list itself.
		writeToFile(filePath, buffer.toString());			
	}
	
	/**
	 * Writes three consecutive blocks. First come ceil(behaviorPercent * devices) visible non-NFC
	 * devices with the given behavior. If nfcCapable, hidden accepting NFC devices follow, sized
	 * from the devices left after the first block. Visible accepting devices fill the rest.
	 */
	public static void generateScenarioWithTransferBehavior(String filePath, 
													  int devices, 
													  int transferRate, 
													  double behaviorPercent, 
													  IncomingTransferBehavior behavior,
													  boolean nfcCapable,
													  double nfcPercent,
													  int nfcTouchInterval) {
		
		String currentDevice;
		StringBuffer buffer = new StringBuffer();
		
		int index = 0;
		// Rounds up, so any nonzero percent gives at least one device: 25 devices at 0.1 gives
		// 2.5, which becomes 3.
		double rejectingDevices = behaviorPercent * devices;
		int rejecting = (int) Math.ceil(rejectingDevices);
		// Skipped when behaviorPercent is 0. The loop has no devices cap, so a percent above 1
		// would produce more blocks than devices.
		for (; index < rejecting; index ++) {
			currentDevice = generateDevice(transferRate, index, behavior, false, 0, EmulatedDiscoverableMode.VISIBLE);
			buffer.append(currentDevice + "\n");
		}			
		
		if(nfcCapable) {
			// The base is the remaining devices, not the total: 25 devices with 3 rejecting gives
			// 0.2 * 22 = 4.4, rounded up to 5.
			double nfcDevices = nfcPercent * (devices - rejecting);
			int nfc = (int) Math.ceil (nfcDevices);
			
			int touchAfter = nfcTouchInterval;
			// The bound is rejecting + nfc with no cap at devices. It stays within devices while
			// nfcPercent is at most 1, because ceil(p * r) is at most r for a whole r.
			for(; index < rejecting + nfc; index++) {				
				currentDevice = generateDevice(transferRate, index, IncomingTransferBehavior.ACCEPT, true, touchAfter, EmulatedDiscoverableMode.HIDDEN);
				buffer.append(currentDevice + "\n");
				// Increments after each device, so the first NFC device touches after one interval
				// and the n-th after n intervals.
				touchAfter += nfcTouchInterval;
			}
		}		
		
		// When nfcCapable is false, every device outside the behavior block lands here as VISIBLE
		// and ACCEPT.
		for (; index < devices; index ++) {
			currentDevice = generateDevice(transferRate, index, IncomingTransferBehavior.ACCEPT, false, 0, EmulatedDiscoverableMode.VISIBLE);
			buffer.append(currentDevice + "\n");
		}
		
		writeToFile(filePath, buffer.toString());
	}

	private static void writeToFile(String filePath, String fileContents) {
		File simulationFile = new File(filePath);
		// An existing file is reported on stderr and left as it is. To regenerate a scenario,
		// delete its file first.
		if(simulationFile.exists()) {
			System.err.println("[ERROR] File already exists: " + simulationFile);
			return;
		}
		
		try {
			// FileWriter creates the file but not its parent directories. A missing
			// simulation/simN directory shows up as an IOException, which is caught below.
			FileWriter fileWriter = new FileWriter(simulationFile);
			fileWriter.write(fileContents);
			fileWriter.close();
		} catch (IOException e) {
			// Failures are only printed. main carries on with the next file, so a failed write
			// does not stop the run.
			System.err.println("[ERROR] Cannot write fo file: " + filePath);
		}
	}

	/**
	 * Renders one device block by filling every token of DEVICE_TEMPLATE. Index, address, mode,
	 * transfer rate, NFC settings and incoming behavior come from the arguments; the other three
	 * fields are fixed.
	 */
	private static String generateDevice(int transferRate,
										 int deviceIndex, 
										 IncomingTransferBehavior transferBehavior, 
										 boolean nfcCapable, 
										 int nfcTouchAfter, 
										 EmulatedDiscoverableMode discoverableMode) {
			
		// Each call starts from the unfilled template, so no value from a previous device can
		// remain in the result.
		String currentDevice = new String(DEVICE_TEMPLATE);		
		
		// replaceAll replaces every occurrence, so all nine keys of this device get the index at
		// once.
		currentDevice = currentDevice.replaceAll(ID, String.valueOf(deviceIndex));
		currentDevice = currentDevice.replaceAll(MAC_ADDRESS, formatMacAddress(deviceIndex));
		// In a replaceAll replacement, $ and backslash are read as a group reference and an
		// escape. The mode and behavior strings must not contain them, or the output will differ
		// from the string.
		currentDevice = currentDevice.replaceAll(DISCOVERABLE_MODE, discoverableMode.getModeString());
		// discoverable_after 0, random_discovery 15 and sdp_enabled true are the same for every
		// generated device. Only the parameters of this method vary between devices.
		currentDevice = currentDevice.replaceAll(DISCOVERABLE_AFTER, "0");
		currentDevice = currentDevice.replaceAll(RANDOM_DISCOVERY, "15");
		currentDevice = currentDevice.replaceAll(TRANSFER_RATE, String.valueOf(transferRate));
		currentDevice = currentDevice.replaceAll(NFC_CAPABLE, String.valueOf(nfcCapable));
		// Non-NFC devices are passed 0 here, so their touch time is written as 0.
		currentDevice = currentDevice.replaceAll(NFC_TOUCH_AFTER, String.valueOf(nfcTouchAfter));
		currentDevice = currentDevice.replaceAll(INCOMING_TRANSFER, transferBehavior.getBehaviorString());	
		currentDevice = currentDevice.replaceAll(SDP_ENABLED, "true");
		
		return currentDevice;		
	}

	/**
	 * Formats the index in decimal, zero-padded to twelve digits, with no separators: 42 becomes
	 * 000000000042. Distinct non-negative indices therefore always give distinct addresses.
	 */
	private static String formatMacAddress(int deviceIndex) {
		NumberFormat numberFormat = new DecimalFormat("000000000000");
		return numberFormat.format(deviceIndex);
	}
	
	
	
}
