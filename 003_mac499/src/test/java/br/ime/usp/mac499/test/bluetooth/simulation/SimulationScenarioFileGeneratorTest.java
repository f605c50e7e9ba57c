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
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * The parser reads back a scenario file the generator wrote.
 */
public class SimulationScenarioFileGeneratorTest {

	@Test
	public void testParserReadsGeneratedScenario() {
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
		Assert.assertEquals(10, devices.size());
		for (int i = 0; i < devices.size(); i++) {
			EmulatedAdvertisingDevice device = devices.get(i);
			Assert.assertEquals(String.format("%012d", i), device.getMacAddress());
			Assert.assertEquals(500000, device.getTransferRate());
			Assert.assertTrue(device.getServiceBehavior() instanceof OBEXPushServiceBehavior);
			boolean nfc = i == 2 || i == 3;
			Assert.assertEquals(nfc, device.getNfcBehavior() != null);
			Assert.assertEquals(nfc ? InvisibleDiscoveryBehavior.class : VisibleDiscoveryBehavior.class,
					device.getDiscoveryBehavior().getClass());
			Assert.assertEquals(i < 2 ? RejectTransferBehavior.class : NormalTransferBehavior.class,
					device.getTransferBehavior().getClass());
		}
		Assert.assertNull(parser.loadScenario(path + ".missing"));
	}
}
