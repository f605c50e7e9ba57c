/*
 * Checks the scenario generator two ways. In-process, one file is written with
 * generateScenarioWithTransferBehavior and read back through PropertiesSimulationScenarioParser.
 * Out of process, the generator's main runs in a fresh folder and the keys in the properties files
 * it writes are counted. The out-of-process path needs the simulation/simN folders to exist before
 * the child starts. count matches keys by regular expression and an optional value, so the checks
 * rely only on the device.N key layout.
 */
package br.ime.usp.mac499.test.bluetooth.simulation;

import br.ime.usp.mac499.bluetooth.emulator.device.EmulatedAdvertisingDevice;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.InvisibleDiscoveryBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.NormalTransferBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.OBEXPushServiceBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.RejectTransferBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.VisibleDiscoveryBehavior;
import br.ime.usp.mac499.bluetooth.simulation.IncomingTransferBehavior;
import br.ime.usp.mac499.bluetooth.simulation.PropertiesSimulationScenarioParser;
import br.ime.usp.mac499.bluetooth.simulation.SimulationScenario;
import br.ime.usp.mac499.bluetooth.simulation.SimulationScenarioFileGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.junit.Assert;
import org.junit.Test;

/**
 * The parser reads back a scenario file the generator wrote, and the generator's main writes the
 * mixes its comments give.
 */
public class SimulationScenarioFileGeneratorTest {

	@Test
	public void testParserReadsGeneratedScenario() {
		// The timestamped name under target means no file exists yet; the second generate call
		// below depends on that.
		String path = new File("target", "generated-" + System.currentTimeMillis() + ".properties").getPath();
		// 10 devices: 2 rejecting (20 %), ceil(0.25 * 8) = 2 hidden NFC phones, 6 visible accepting.
		SimulationScenarioFileGenerator.generateScenarioWithTransferBehavior(path, 10, 500000, 0.2,
				IncomingTransferBehavior.REJECT, true, 0.25, 5);
		// An existing file is left as it was.
		SimulationScenarioFileGenerator.generateScenarioWithTransferBehavior(path, 3, 500000, 0.0,
				IncomingTransferBehavior.REJECT, false, 0, 0);
		PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
		SimulationScenario scenario = parser.loadScenario(path);

		List<EmulatedAdvertisingDevice> devices = scenario.getDeviceList();
		// Ten devices show that the second, three-device call left the file untouched.
		Assert.assertEquals(10, devices.size());
		for (int i = 0; i < devices.size(); i++) {
			EmulatedAdvertisingDevice device = devices.get(i);
			// Each address is the device index as twelve zero-padded digits; index 3, for example,
			// gives 000000000003.
			Assert.assertEquals(String.format("%012d", i), device.getMacAddress());
			Assert.assertEquals(500000, device.getTransferRate());
			Assert.assertTrue(device.getServiceBehavior() instanceof OBEXPushServiceBehavior);
			// By these assertions the generator fills the groups in order: indices 0 and 1 reject,
			// 2 and 3 are the hidden NFC phones, and the rest are visible and accept.
			boolean nfc = i == 2 || i == 3;
			Assert.assertEquals(nfc, device.getNfcBehavior() != null);
			Assert.assertEquals(nfc ? InvisibleDiscoveryBehavior.class : VisibleDiscoveryBehavior.class,
					device.getDiscoveryBehavior().getClass());
			Assert.assertEquals(i < 2 ? RejectTransferBehavior.class : NormalTransferBehavior.class,
					device.getTransferBehavior().getClass());
		}
		// A missing file makes loadScenario return null rather than throw.
		Assert.assertNull(parser.loadScenario(path + ".missing"));
	}

	@Test(timeout = 120000)
	public void testMixedScenariosHoldRequestedDeviceCount() throws Exception {
		File dir = generateAll("mixed");
		for (String sim : new String[] {"sim7", "sim8"}) {
			for (int devices : new int[] {10, 25, 50, 100, 150, 200}) {
				// One file per device count, named simulation/<sim>/<sim>_<N>d.properties.
				Properties scenario = load(new File(dir, "simulation/" + sim + "/" + sim + "_" + devices + "d.properties"));
				// device\.\d+ matches address keys such as device.7 but not
				// device.7.discoverable_mode, so it counts devices.
				Assert.assertEquals(sim + " " + devices, devices, count(scenario, "device\\.\\d+", null));
			}
		}
	}

	@Test(timeout = 120000)
	public void testSim3FilesShareOneNfcPercent() throws Exception {
		File dir = generateAll("sim3");
		// Every file the generator put in sim3 is checked, whatever its device count. listFiles
		// would return null for a missing folder, but generateAll creates it.
		for (File file : new File(dir, "simulation/sim3").listFiles()) {
			Properties scenario = load(file);
			int devices = count(scenario, "device\\.\\d+", null);
			// For example, 50 devices with 10 rejecting must have ceil(0.2 * 40) = 8 NFC-capable
			// ones.
			int rejecting = count(scenario, ".*\\.incoming_transfer", "reject");
			// 0.2 of the devices left after the rejecting ones, rounded up.
			Assert.assertEquals(file.getName(), (int) Math.ceil(0.2 * (devices - rejecting)),
					count(scenario, ".*\\.nfc_capable", "true"));
		}
	}

	/** Runs the generator's main, as the README does, in a fresh folder with simulation/sim1..sim8. */
	private static File generateAll(String name) throws Exception {
		// Absolute, so that it can be both the child's working directory and the base path the
		// tests read from.
		File dir = new File("target", "generator-" + name + "-" + System.currentTimeMillis()).getAbsoluteFile();
		// The generator writes into these relative folders, so they must exist before it starts.
		for (int i = 1; i <= 8; i++) {
			new File(dir, "simulation/sim" + i).mkdirs();
		}
		// inheritIO shows the generator's output in the test log. The child uses the test's JVM
		// and class path.
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				SimulationScenarioFileGenerator.class.getName()).directory(dir).inheritIO().start();
		// Waits with no limit, bounded only by the tests' 120 s timeout; a non-zero exit status
		// fails the test.
		Assert.assertEquals(0, process.waitFor());
		return dir;
	}

	private static Properties load(File file) throws IOException {
		Properties properties = new Properties();
		FileInputStream in = new FileInputStream(file);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties;
	}

	/** Counts the keys matching keyPattern, and with the given value unless value is null. */
	private static int count(Properties properties, String keyPattern, String value) {
		int count = 0;
		for (String key : properties.stringPropertyNames()) {
			// matches requires the whole key to fit the pattern. A null value counts every
			// matching key.
			if (key.matches(keyPattern) && (value == null || value.equals(properties.getProperty(key)))) {
				count++;
			}
		}
		return count;
	}
}
