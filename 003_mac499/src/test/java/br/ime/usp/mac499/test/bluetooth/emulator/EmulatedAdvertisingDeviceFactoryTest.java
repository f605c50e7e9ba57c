/*
 * Checks that PropertiesSimulationScenarioParser turns flat device.0.* keys into one
 * EmulatedAdvertisingDevice whose behavior objects fit those keys. Each test fills its own
 * Properties object and passes it to a new parser through loadScenario. It then takes the first
 * entry of getDeviceList and reads back six things: the address, the rate, and the NFC, service,
 * transfer and discovery behaviors. All state lives in locals of each method, and the class
 * declares no fields, so JUnit may run the tests in any order. The first eighteen tests cross
 * three discovery modes, three transfer modes, and NFC off and on, all with SDP on. The last six
 * repeat the transfer and NFC combinations with SDP off, under visible discovery only.
 */
package br.ime.usp.mac499.test.bluetooth.emulator;

import br.ime.usp.mac499.bluetooth.emulator.device.EmulatedAdvertisingDevice;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.DiscoveryBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.NFCBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.ServiceBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.TransferBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.CorruptTransferBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.InvisibleDiscoveryBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.NFCTouchBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.NormalTransferBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.OBEXPushServiceBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.RandomDiscoveryBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.RejectTransferBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.impl.VisibleDiscoveryBehavior;
import br.ime.usp.mac499.bluetooth.simulation.PropertiesSimulationScenarioParser;
import br.ime.usp.mac499.bluetooth.simulation.SimulationScenario;

import java.util.Properties;

import static org.junit.Assert.assertEquals;
import org.junit.Test;

/**
 * Each test builds a one-device scenario from in-memory Properties, runs it through
 * PropertiesSimulationScenarioParser and checks which behavior classes the resulting
 * EmulatedAdvertisingDevice carries. The keys that vary are discoverable_mode ("visible",
 * "random", "hidden"), incoming_transfer ("corrupt", "accept", "reject"), sdp_enabled, and whether
 * nfc_capable ends up "true". Every test uses the same address and a transfer_rate of 2500000, so
 * those two assertions only show that the values pass through unchanged.
 */
public class EmulatedAdvertisingDeviceFactoryTest {

    /**
     * Visible discovery, corrupting transfers, SDP on, NFC off. The other tests each change one or
     * two of these keys from this case.
     */
    @Test
    public void testDiscoverableCorruptSdpNoNfc() {
        // A new Properties starts empty and has no defaults table, so the only keys the parser can
        // find here are the six put below.
        Properties properties = new Properties();
        // The key "device.0" with no suffix carries the address, and every per-device setting
        // shares that prefix. Moving a device to another index means renaming all of its keys
        // together.
        properties.put("device.0", "001122334455");
        // This mode value is the baseline. The random and hidden tests change this key, plus
        // random_discovery for random. The SDP-disabled tests at the end keep it at "visible".
        properties.put("device.0.discoverable_mode", "visible");
        // The rate is given as a string and read back as an int. 2500000 is well inside the int
        // range, so overflow is not exercised here.
        properties.put("device.0.transfer_rate", "2500000");
        // With nfc_capable "false" and no nfc_touch_after key, the device is expected to have no
        // NFC behavior at all, not a disabled one.
        properties.put("device.0.nfc_capable", "false");
        // Properties.put accepts any Object, but every value in this class is a String.
        // Properties.getProperty returns null for a value that is not a String, so keeping them as
        // strings matters if the parser reads them that way.
        properties.put("device.0.incoming_transfer", "corrupt");
        // The OBEXPushServiceBehavior assertion depends on this "true". The SDP-disabled tests at
        // the end put "false" here and expect a null service behavior instead.
        properties.put("device.0.sdp_enabled", "true");

        // The parser takes no constructor arguments and is used for a single loadScenario call, so
        // nothing carries over from an earlier test.
        PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
        // The whole scenario comes from this one Properties object; no file is read.
        SimulationScenario scenario = parser.loadScenario(properties);
        // Index 0 assumes the device defined under "device.0" is listed first. An empty list
        // throws IndexOutOfBoundsException before any assertion runs.
        EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

        // The comparison below is an exact String equals, so the bare device.0 value must come
        // back unchanged: no separators inserted and no change of case.
        String macAddress = device.getMacAddress();
        assertEquals(macAddress, "001122334455");

        int transferRate = device.getTransferRate();
        // Both arguments are int, so JUnit widens them and uses its assertEquals(long, long)
        // overload; a mismatch reports both numbers.
        assertEquals(transferRate, 2500000);

        // The getter is called before any check, so it must return normally even for a device that
        // has no NFC.
        NFCBehavior nfcBehavior = device.getNfcBehavior();
        // A null NFC behavior is how "not NFC capable" comes out. The reference itself is compared
        // because calling getClass() on null would throw.
        assertEquals(nfcBehavior, null);

        // The result is held in an interface-typed local. Only the class of the returned object is
        // checked here, not how it answers service requests.
        ServiceBehavior serviceBehavior = device.getServiceBehavior();
        // Comparing getClass() demands the exact class, so a subclass of OBEXPushServiceBehavior
        // would fail this check. With sdp_enabled "true", the OBEX push behavior is expected in
        // every test.
        assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

        // Only the runtime class is inspected. No transfer is run, so what CorruptTransferBehavior
        // does to data is not exercised by this test.
        TransferBehavior transferBehavior = device.getTransferBehavior();
        // The value "corrupt" selects CorruptTransferBehavior.
        assertEquals(CorruptTransferBehavior.class, transferBehavior.getClass());

        // A failing assertEquals throws at once. If an earlier check in this method fails, this
        // discovery check never runs for that run.
        DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
        // The value "visible" selects VisibleDiscoveryBehavior and needs no extra key.
        assertEquals(VisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
    }

    /**
     * Same as the first test, except incoming_transfer is "accept".
     */
    @Test
    public void testDiscoverableNormalSdpNoNfc() {
        // Every key and value matches the first test except incoming_transfer. A failure here that
        // does not also appear there points at how "accept" is handled.
        Properties properties = new Properties();
        properties.put("device.0", "001122334455");
        properties.put("device.0.discoverable_mode", "visible");
        properties.put("device.0.transfer_rate", "2500000");
        // With nfc_capable "false" and no nfc_touch_after key, the NFC assertion below again
        // expects null.
        properties.put("device.0.nfc_capable", "false");
        // The value "accept" maps to NormalTransferBehavior, not to a class named after the value.
        properties.put("device.0.incoming_transfer", "accept");
        properties.put("device.0.sdp_enabled", "true");

        PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
        // loadScenario receives this Properties object itself, so the scenario reflects exactly
        // the six keys put above.
        SimulationScenario scenario = parser.loadScenario(properties);
        EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

        String macAddress = device.getMacAddress();
        // The address does not depend on incoming_transfer; it must come back the same as in the
        // corrupt test.
        assertEquals(macAddress, "001122334455");

        int transferRate = device.getTransferRate();
        assertEquals(transferRate, 2500000);

        NFCBehavior nfcBehavior = device.getNfcBehavior();
        // When one argument is null, assertEquals passes only if the other is null too. That makes
        // this line a presence check rather than a type check.
        assertEquals(nfcBehavior, null);

        ServiceBehavior serviceBehavior = device.getServiceBehavior();
        // Changing the transfer mode to accept still leaves the OBEX push service behavior in
        // place.
        assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

        TransferBehavior transferBehavior = device.getTransferBehavior();
        assertEquals(NormalTransferBehavior.class, transferBehavior.getClass());

        DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
        // Discovery stays visible, as in the first test, since discoverable_mode was not changed.
        assertEquals(VisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
    }

    /**
     * Same as the first test, except incoming_transfer is "reject".
     */
    @Test
    public void testDiscoverableRejectSdpNoNfc() {
        Properties properties = new Properties();
        properties.put("device.0", "001122334455");
        properties.put("device.0.discoverable_mode", "visible");
        properties.put("device.0.transfer_rate", "2500000");
        // NFC is off again here. The NFC-enabled counterpart of this case is the visible reject
        // test with nfc_capable "true".
        properties.put("device.0.nfc_capable", "false");
        // The value "reject" selects RejectTransferBehavior. The other keys are unchanged, so only
        // the transfer assertion differs from the first test.
        properties.put("device.0.incoming_transfer", "reject");
        properties.put("device.0.sdp_enabled", "true");

        PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
        // Parsing happens once per test, and the returned scenario is the only place the built
        // device can be read from.
        SimulationScenario scenario = parser.loadScenario(properties);
        EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

        String macAddress = device.getMacAddress();
        assertEquals(macAddress, "001122334455");

        // The rate still reads as 2500000 when transfers are rejected, because the rate and the
        // transfer mode come from separate keys.
        int transferRate = device.getTransferRate();
        assertEquals(transferRate, 2500000);

        NFCBehavior nfcBehavior = device.getNfcBehavior();
        // Reject mode must not cause an NFC behavior to be built; the getter still has to return
        // null.
        assertEquals(nfcBehavior, null);

        ServiceBehavior serviceBehavior = device.getServiceBehavior();
        assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

        TransferBehavior transferBehavior = device.getTransferBehavior();
        // If no transfer behavior were built for "reject", getClass() would throw
        // NullPointerException, and the test would end in an error rather than an assertion
        // failure.
        assertEquals(RejectTransferBehavior.class, transferBehavior.getClass());

        DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
        // Visible discovery comes out the same for corrupt, accept and reject alike.
        assertEquals(VisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
    }

    /**
     * Visible, corrupt, SDP on, NFC on.
     */
    @Test
      public void testDiscoverableCorruptSdpNfc() {
          // This is the NFC-enabled counterpart of the first test: the same keys, plus
          // nfc_touch_after and a second nfc_capable put.
          Properties properties = new Properties();
          properties.put("device.0", "001122334455");
          properties.put("device.0.discoverable_mode", "visible");
          properties.put("device.0.transfer_rate", "2500000");
          properties.put("device.0.nfc_capable", "false");
          properties.put("device.0.incoming_transfer", "corrupt");
          properties.put("device.0.sdp_enabled", "true");
          // This replaces the "false" put above for the same key, because Properties keeps one
          // value per key. The parser therefore sees only "true". Swapping the order of the two
          // puts would leave "false" in effect and turn this into a no-NFC case.
          properties.put("device.0.nfc_capable", "true");
          // nfc_touch_after is set only alongside NFC. Its value "10" is never read back; the test
          // checks only that an NFCTouchBehavior is built.
          properties.put("device.0.nfc_touch_after", "10");

          PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
          // The map now holds seven keys from eight puts: device.0, discoverable_mode,
          // transfer_rate, nfc_capable, incoming_transfer, sdp_enabled and nfc_touch_after.
          SimulationScenario scenario = parser.loadScenario(properties);
          EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

          String macAddress = device.getMacAddress();
          // nfc_touch_after shares the device.0 prefix, yet the address must still come back as
          // the bare device.0 value.
          assertEquals(macAddress, "001122334455");

          int transferRate = device.getTransferRate();
          assertEquals(transferRate, 2500000);

          NFCBehavior nfcBehavior = device.getNfcBehavior();
          // A non-null NFC behavior is required here. If it came back null, getClass() would throw
          // NullPointerException instead of failing the assertion.
          assertEquals(NFCTouchBehavior.class, nfcBehavior.getClass());

          ServiceBehavior serviceBehavior = device.getServiceBehavior();
          // Turning NFC on leaves the service behavior as OBEX push, so NFC is added alongside SDP
          // rather than replacing it.
          assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

          TransferBehavior transferBehavior = device.getTransferBehavior();
          // NFC does not change the transfer choice: corrupt still yields CorruptTransferBehavior.
          assertEquals(CorruptTransferBehavior.class, transferBehavior.getClass());

          DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
          assertEquals(VisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
      }

      /**
       * Visible, accept, SDP on, NFC on.
       */
      @Test
      public void testDiscoverableNormalSdpNfc() {
          // Same as the visible accept test, with NFC turned on through the two nfc_capable puts
          // and nfc_touch_after.
          Properties properties = new Properties();
          properties.put("device.0", "001122334455");
          properties.put("device.0.discoverable_mode", "visible");
          properties.put("device.0.transfer_rate", "2500000");
          // This value is overwritten below. Removing the later put would turn this into the
          // NFC-off accept case, and the NFC assertion would then fail with NullPointerException.
          properties.put("device.0.nfc_capable", "false");
          properties.put("device.0.incoming_transfer", "accept");
          properties.put("device.0.sdp_enabled", "true");
          // As in the corrupt case, this later put overrides the earlier "false" for nfc_capable.
          properties.put("device.0.nfc_capable", "true");
          properties.put("device.0.nfc_touch_after", "10");

          PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
          SimulationScenario scenario = parser.loadScenario(properties);
          EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

          String macAddress = device.getMacAddress();
          assertEquals(macAddress, "001122334455");

          int transferRate = device.getTransferRate();
          assertEquals(transferRate, 2500000);

          NFCBehavior nfcBehavior = device.getNfcBehavior();
          // With nfc_capable "true", a non-null NFCTouchBehavior is required even though transfers
          // are accepted normally.
          assertEquals(NFCTouchBehavior.class, nfcBehavior.getClass());

          ServiceBehavior serviceBehavior = device.getServiceBehavior();
          assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

          TransferBehavior transferBehavior = device.getTransferBehavior();
          // Accept still maps to NormalTransferBehavior when NFC is on.
          assertEquals(NormalTransferBehavior.class, transferBehavior.getClass());

          DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
          assertEquals(VisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
      }

      /**
       * Visible, reject, SDP on, NFC on.
       */
      @Test
      public void testDiscoverableRejectSdpNfc() {
          // This is the last visible SDP-enabled case, giving three visible cases without NFC and
          // three with it.
          Properties properties = new Properties();
          properties.put("device.0", "001122334455");
          properties.put("device.0.discoverable_mode", "visible");
          properties.put("device.0.transfer_rate", "2500000");
          // Written as "false" first and replaced two lines down. Every NFC-enabled test in this
          // class uses this same two-put pattern.
          properties.put("device.0.nfc_capable", "false");
          properties.put("device.0.incoming_transfer", "reject");
          properties.put("device.0.sdp_enabled", "true");
          // The later put on nfc_capable wins, so NFC is enabled despite the "false" above.
          properties.put("device.0.nfc_capable", "true");
          properties.put("device.0.nfc_touch_after", "10");

          PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
          SimulationScenario scenario = parser.loadScenario(properties);
          EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

          String macAddress = device.getMacAddress();
          assertEquals(macAddress, "001122334455");

          int transferRate = device.getTransferRate();
          assertEquals(transferRate, 2500000);

          NFCBehavior nfcBehavior = device.getNfcBehavior();
          // NFC on with reject still gives NFCTouchBehavior, so in these tests the transfer mode
          // does not decide NFC.
          assertEquals(NFCTouchBehavior.class, nfcBehavior.getClass());

          ServiceBehavior serviceBehavior = device.getServiceBehavior();
          assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

          TransferBehavior transferBehavior = device.getTransferBehavior();
          assertEquals(RejectTransferBehavior.class, transferBehavior.getClass());

          DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
          assertEquals(VisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
      }

    /**
     * Random discovery with corrupting transfers, SDP on, NFC off.
     */
    @Test
    public void testRandomCorruptSdpNoNfc() {
        Properties properties = new Properties();
        properties.put("device.0", "001122334455");
        // Compared with the first test, this value and the added random_discovery key are the only
        // differences.
        properties.put("device.0.discoverable_mode", "random");
        // random_discovery appears only together with the "random" mode. Its value "10" is not
        // checked; only the choice of RandomDiscoveryBehavior is.
        properties.put("device.0.random_discovery", "10");
        properties.put("device.0.transfer_rate", "2500000");
        properties.put("device.0.nfc_capable", "false");
        properties.put("device.0.incoming_transfer", "corrupt");
        properties.put("device.0.sdp_enabled", "true");

        PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
        SimulationScenario scenario = parser.loadScenario(properties);
        EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

        String macAddress = device.getMacAddress();
        assertEquals(macAddress, "001122334455");

        int transferRate = device.getTransferRate();
        assertEquals(transferRate, 2500000);

        NFCBehavior nfcBehavior = device.getNfcBehavior();
        // NFC stays absent here, so random discovery is checked without an NFC behavior present.
        assertEquals(nfcBehavior, null);

        ServiceBehavior serviceBehavior = device.getServiceBehavior();
        assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

        TransferBehavior transferBehavior = device.getTransferBehavior();
        assertEquals(CorruptTransferBehavior.class, transferBehavior.getClass());

        DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
        // The value "random" selects RandomDiscoveryBehavior.
        assertEquals(RandomDiscoveryBehavior.class, discoveryBehavior.getClass());
    }

    /**
     * Random discovery, accept, SDP on, NFC off.
     */
    @Test
    public void testRandomNormalSdpNoNfc() {
        // Random discovery with accept. The keys are those of the random corrupt test except
        // incoming_transfer.
        Properties properties = new Properties();
        properties.put("device.0", "001122334455");
        properties.put("device.0.discoverable_mode", "random");
        // Every random test sets random_discovery to "10". Other values, or a missing key, are not
        // covered by any test here.
        properties.put("device.0.random_discovery", "10");
        properties.put("device.0.transfer_rate", "2500000");
        properties.put("device.0.nfc_capable", "false");
        properties.put("device.0.incoming_transfer", "accept");
        properties.put("device.0.sdp_enabled", "true");

        PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
        SimulationScenario scenario = parser.loadScenario(properties);
        EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

        String macAddress = device.getMacAddress();
        assertEquals(macAddress, "001122334455");

        int transferRate = device.getTransferRate();
        assertEquals(transferRate, 2500000);

        NFCBehavior nfcBehavior = device.getNfcBehavior();
        assertEquals(nfcBehavior, null);

        ServiceBehavior serviceBehavior = device.getServiceBehavior();
        assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

        TransferBehavior transferBehavior = device.getTransferBehavior();
        // The transfer class is the same as in the visible accept test, so in this case the
        // discovery mode does not change the transfer choice.
        assertEquals(NormalTransferBehavior.class, transferBehavior.getClass());

        DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
        assertEquals(RandomDiscoveryBehavior.class, discoveryBehavior.getClass());
    }

    /**
     * Random discovery, reject, SDP on, NFC off.
     */
    @Test
    public void testRandomRejectSdpNoNfc() {
        // Random discovery with reject completes the three random cases without NFC.
        Properties properties = new Properties();
        properties.put("device.0", "001122334455");
        properties.put("device.0.discoverable_mode", "random");
        properties.put("device.0.random_discovery", "10");
        properties.put("device.0.transfer_rate", "2500000");
        properties.put("device.0.nfc_capable", "false");
        properties.put("device.0.incoming_transfer", "reject");
        properties.put("device.0.sdp_enabled", "true");

        PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
        SimulationScenario scenario = parser.loadScenario(properties);
        EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

        String macAddress = device.getMacAddress();
        assertEquals(macAddress, "001122334455");

        // Random discovery leaves the rate at 2500000; random_discovery is a separate key and must
        // not end up as the rate.
        int transferRate = device.getTransferRate();
        assertEquals(transferRate, 2500000);

        NFCBehavior nfcBehavior = device.getNfcBehavior();
        assertEquals(nfcBehavior, null);

        ServiceBehavior serviceBehavior = device.getServiceBehavior();
        assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

        TransferBehavior transferBehavior = device.getTransferBehavior();
        // Reject gives RejectTransferBehavior under random discovery, just as it did under visible
        // discovery.
        assertEquals(RejectTransferBehavior.class, transferBehavior.getClass());

        DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
        assertEquals(RandomDiscoveryBehavior.class, discoveryBehavior.getClass());
    }


    /**
     * Random discovery, corrupt, SDP on, NFC on.
     */
    @Test
      public void testRandomCorruptSdpNfc() {
          // Random discovery, corrupt and NFC on, so this case carries both optional keys,
          // random_discovery and nfc_touch_after.
          Properties properties = new Properties();
          properties.put("device.0", "001122334455");
          properties.put("device.0.discoverable_mode", "random");
          properties.put("device.0.random_discovery", "10");
          properties.put("device.0.transfer_rate", "2500000");
          properties.put("device.0.nfc_capable", "false");
          properties.put("device.0.incoming_transfer", "corrupt");
          properties.put("device.0.sdp_enabled", "true");
          // Overrides the earlier "false" for nfc_capable. Both random_discovery and
          // nfc_touch_after are present, so the two extra keys must not interfere with each other.
          properties.put("device.0.nfc_capable", "true");
          properties.put("device.0.nfc_touch_after", "10");

          PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
          SimulationScenario scenario = parser.loadScenario(properties);
          // Nine puts with one key written twice leave eight keys. That is the largest key set in
          // this class, shared with the other two random NFC tests.
          EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

          String macAddress = device.getMacAddress();
          assertEquals(macAddress, "001122334455");

          int transferRate = device.getTransferRate();
          assertEquals(transferRate, 2500000);

          NFCBehavior nfcBehavior = device.getNfcBehavior();
          // The NFC behavior must still be built when random discovery is also configured.
          assertEquals(NFCTouchBehavior.class, nfcBehavior.getClass());

          ServiceBehavior serviceBehavior = device.getServiceBehavior();
          assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

          TransferBehavior transferBehavior = device.getTransferBehavior();
          assertEquals(CorruptTransferBehavior.class, transferBehavior.getClass());

          DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
          // RandomDiscoveryBehavior is still chosen when nfc_touch_after is present as well.
          assertEquals(RandomDiscoveryBehavior.class, discoveryBehavior.getClass());
      }

      /**
       * Random discovery, accept, SDP on, NFC on.
       */
      @Test
      public void testRandomNormalSdpNfc() {
          Properties properties = new Properties();
          properties.put("device.0", "001122334455");
          properties.put("device.0.discoverable_mode", "random");
          properties.put("device.0.random_discovery", "10");
          properties.put("device.0.transfer_rate", "2500000");
          properties.put("device.0.nfc_capable", "false");
          properties.put("device.0.incoming_transfer", "accept");
          properties.put("device.0.sdp_enabled", "true");
          // The later put on nfc_capable wins, giving an NFC-capable device.
          properties.put("device.0.nfc_capable", "true");
          properties.put("device.0.nfc_touch_after", "10");

          PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
          SimulationScenario scenario = parser.loadScenario(properties);
          // As in every test, get(0) is the only device read, and no check is made on how many
          // devices the list holds.
          EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

          String macAddress = device.getMacAddress();
          assertEquals(macAddress, "001122334455");

          int transferRate = device.getTransferRate();
          assertEquals(transferRate, 2500000);

          NFCBehavior nfcBehavior = device.getNfcBehavior();
          assertEquals(NFCTouchBehavior.class, nfcBehavior.getClass());

          ServiceBehavior serviceBehavior = device.getServiceBehavior();
          assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

          TransferBehavior transferBehavior = device.getTransferBehavior();
          // Accept still yields NormalTransferBehavior with both random discovery and NFC enabled.
          assertEquals(NormalTransferBehavior.class, transferBehavior.getClass());

          DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
          assertEquals(RandomDiscoveryBehavior.class, discoveryBehavior.getClass());
      }

      /**
       * Random discovery, reject, SDP on, NFC on.
       */
      @Test
      public void testRandomRejectSdpNfc() {
          // This is the last random case. Together with the previous five, it covers every
          // transfer mode with NFC off and on under random discovery.
          Properties properties = new Properties();
          properties.put("device.0", "001122334455");
          properties.put("device.0.discoverable_mode", "random");
          properties.put("device.0.random_discovery", "10");
          properties.put("device.0.transfer_rate", "2500000");
          properties.put("device.0.nfc_capable", "false");
          properties.put("device.0.incoming_transfer", "reject");
          properties.put("device.0.sdp_enabled", "true");
          // The second nfc_capable put is the one the parser sees.
          properties.put("device.0.nfc_capable", "true");
          properties.put("device.0.nfc_touch_after", "10");

          PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
          SimulationScenario scenario = parser.loadScenario(properties);
          EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

          String macAddress = device.getMacAddress();
          assertEquals(macAddress, "001122334455");

          int transferRate = device.getTransferRate();
          assertEquals(transferRate, 2500000);

          NFCBehavior nfcBehavior = device.getNfcBehavior();
          // NFCTouchBehavior is expected here too, so reject plus random discovery does not
          // suppress NFC.
          assertEquals(NFCTouchBehavior.class, nfcBehavior.getClass());

          ServiceBehavior serviceBehavior = device.getServiceBehavior();
          assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

          TransferBehavior transferBehavior = device.getTransferBehavior();
          assertEquals(RejectTransferBehavior.class, transferBehavior.getClass());

          DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
          // The discovery class stays random for every transfer and NFC combination tried.
          assertEquals(RandomDiscoveryBehavior.class, discoveryBehavior.getClass());
      }

      /**
       * Hidden discovery, corrupt, SDP on, NFC off.
       */
      @Test
      public void testInvisibleCorruptSdpNoNfc() {
          // The hidden cases reuse the first test's keys with only discoverable_mode changed.
          Properties properties = new Properties();
          properties.put("device.0", "001122334455");
          // The mode string is "hidden", while the expected class is InvisibleDiscoveryBehavior.
          // These tests cover only the spelling "hidden".
          properties.put("device.0.discoverable_mode", "hidden");
          properties.put("device.0.transfer_rate", "2500000");
          properties.put("device.0.nfc_capable", "false");
          properties.put("device.0.incoming_transfer", "corrupt");
          properties.put("device.0.sdp_enabled", "true");

          PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
          SimulationScenario scenario = parser.loadScenario(properties);
          EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

          String macAddress = device.getMacAddress();
          assertEquals(macAddress, "001122334455");

          int transferRate = device.getTransferRate();
          assertEquals(transferRate, 2500000);

          NFCBehavior nfcBehavior = device.getNfcBehavior();
          // A hidden device without nfc_capable "true" must still report no NFC behavior.
          assertEquals(nfcBehavior, null);

          ServiceBehavior serviceBehavior = device.getServiceBehavior();
          assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

          TransferBehavior transferBehavior = device.getTransferBehavior();
          // Corrupt still maps to CorruptTransferBehavior when the device is hidden.
          assertEquals(CorruptTransferBehavior.class, transferBehavior.getClass());

          DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
          // Like "visible", the "hidden" mode needs no companion key such as random_discovery.
          assertEquals(InvisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
      }

      /**
       * Hidden discovery, accept, SDP on, NFC off.
       */
      @Test
      public void testInvisibleNormalSdpNoNfc() {
          // Hidden discovery with accept; only incoming_transfer differs from the hidden corrupt
          // test.
          Properties properties = new Properties();
          properties.put("device.0", "001122334455");
          properties.put("device.0.discoverable_mode", "hidden");
          properties.put("device.0.transfer_rate", "2500000");
          properties.put("device.0.nfc_capable", "false");
          properties.put("device.0.incoming_transfer", "accept");
          properties.put("device.0.sdp_enabled", "true");

          PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
          SimulationScenario scenario = parser.loadScenario(properties);
          EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

          String macAddress = device.getMacAddress();
          assertEquals(macAddress, "001122334455");

          // The rate comes back the same for a hidden device, since the discovery mode does not
          // enter into it here.
          int transferRate = device.getTransferRate();
          assertEquals(transferRate, 2500000);

          NFCBehavior nfcBehavior = device.getNfcBehavior();
          assertEquals(nfcBehavior, null);

          ServiceBehavior serviceBehavior = device.getServiceBehavior();
          // A hidden device still gets the OBEX push service behavior when sdp_enabled is "true",
          // so hiding does not switch SDP off.
          assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

          TransferBehavior transferBehavior = device.getTransferBehavior();
          assertEquals(NormalTransferBehavior.class, transferBehavior.getClass());

          DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
          assertEquals(InvisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
      }

      /**
       * Hidden discovery, reject, SDP on, NFC off.
       */
      @Test
      public void testInvisibleRejectSdpNoNfc() {
          // Hidden with reject is the last hidden case without NFC.
          Properties properties = new Properties();
          properties.put("device.0", "001122334455");
          properties.put("device.0.discoverable_mode", "hidden");
          properties.put("device.0.transfer_rate", "2500000");
          properties.put("device.0.nfc_capable", "false");
          properties.put("device.0.incoming_transfer", "reject");
          properties.put("device.0.sdp_enabled", "true");

          PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
          SimulationScenario scenario = parser.loadScenario(properties);
          EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

          String macAddress = device.getMacAddress();
          assertEquals(macAddress, "001122334455");

          int transferRate = device.getTransferRate();
          assertEquals(transferRate, 2500000);

          NFCBehavior nfcBehavior = device.getNfcBehavior();
          assertEquals(nfcBehavior, null);

          ServiceBehavior serviceBehavior = device.getServiceBehavior();
          assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

          TransferBehavior transferBehavior = device.getTransferBehavior();
          // Reject still selects RejectTransferBehavior under hidden discovery, so all three
          // transfer modes hold across all three discovery modes.
          assertEquals(RejectTransferBehavior.class, transferBehavior.getClass());

          DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
          assertEquals(InvisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
      }

      /**
       * Hidden discovery, corrupt, SDP on, NFC on.
       */
      @Test
        public void testInvisibleCorruptSdpNfc() {
            // Hidden, corrupt, NFC on, using the same two-step nfc_capable pattern as the visible
            // and random NFC tests.
            Properties properties = new Properties();
            properties.put("device.0", "001122334455");
            properties.put("device.0.discoverable_mode", "hidden");
            properties.put("device.0.transfer_rate", "2500000");
            properties.put("device.0.nfc_capable", "false");
            properties.put("device.0.incoming_transfer", "corrupt");
            properties.put("device.0.sdp_enabled", "true");
            // This replaces the "false" value put earlier for the same key, so NFC is enabled.
            properties.put("device.0.nfc_capable", "true");
            properties.put("device.0.nfc_touch_after", "10");

            PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
            SimulationScenario scenario = parser.loadScenario(properties);
            // The map holds seven keys, as in the visible NFC tests, because hidden adds no
            // discovery companion key.
            EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

            String macAddress = device.getMacAddress();
            assertEquals(macAddress, "001122334455");

            int transferRate = device.getTransferRate();
            assertEquals(transferRate, 2500000);

            NFCBehavior nfcBehavior = device.getNfcBehavior();
            // A hidden device may still have NFC. NFCTouchBehavior is expected here just as in the
            // visible and random NFC cases.
            assertEquals(NFCTouchBehavior.class, nfcBehavior.getClass());

            ServiceBehavior serviceBehavior = device.getServiceBehavior();
            assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

            TransferBehavior transferBehavior = device.getTransferBehavior();
            assertEquals(CorruptTransferBehavior.class, transferBehavior.getClass());

            DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
            assertEquals(InvisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
        }

        /**
         * Hidden discovery, accept, SDP on, NFC on.
         */
        @Test
        public void testInvisibleNormalSdpNfc() {
            // Hidden discovery with accept and NFC on.
            Properties properties = new Properties();
            properties.put("device.0", "001122334455");
            properties.put("device.0.discoverable_mode", "hidden");
            properties.put("device.0.transfer_rate", "2500000");
            properties.put("device.0.nfc_capable", "false");
            properties.put("device.0.incoming_transfer", "accept");
            properties.put("device.0.sdp_enabled", "true");
            // The later nfc_capable put wins over the earlier "false".
            properties.put("device.0.nfc_capable", "true");
            properties.put("device.0.nfc_touch_after", "10");

            PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
            SimulationScenario scenario = parser.loadScenario(properties);
            EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

            String macAddress = device.getMacAddress();
            assertEquals(macAddress, "001122334455");

            int transferRate = device.getTransferRate();
            // The rate check passes through unchanged with NFC on and the device hidden.
            assertEquals(transferRate, 2500000);

            NFCBehavior nfcBehavior = device.getNfcBehavior();
            assertEquals(NFCTouchBehavior.class, nfcBehavior.getClass());

            ServiceBehavior serviceBehavior = device.getServiceBehavior();
            assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

            TransferBehavior transferBehavior = device.getTransferBehavior();
            // Accept maps to NormalTransferBehavior here as well, with hidden discovery and NFC
            // on.
            assertEquals(NormalTransferBehavior.class, transferBehavior.getClass());

            DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
            assertEquals(InvisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
        }

        /**
         * Hidden discovery, reject, SDP on, NFC on.
         */
        @Test
        public void testInvisibleRejectSdpNfc() {
            // Final SDP-enabled case: the eighteen tests so far make 3 discovery modes times 3
            // transfer modes times NFC off and on.
            Properties properties = new Properties();
            properties.put("device.0", "001122334455");
            properties.put("device.0.discoverable_mode", "hidden");
            properties.put("device.0.transfer_rate", "2500000");
            properties.put("device.0.nfc_capable", "false");
            properties.put("device.0.incoming_transfer", "reject");
            properties.put("device.0.sdp_enabled", "true");
            // Only this last value for nfc_capable reaches the parser.
            properties.put("device.0.nfc_capable", "true");
            properties.put("device.0.nfc_touch_after", "10");

            PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
            SimulationScenario scenario = parser.loadScenario(properties);
            EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

            String macAddress = device.getMacAddress();
            assertEquals(macAddress, "001122334455");

            int transferRate = device.getTransferRate();
            assertEquals(transferRate, 2500000);

            NFCBehavior nfcBehavior = device.getNfcBehavior();
            // The last hidden case still expects NFCTouchBehavior, so every hidden NFC test
            // requires a non-null NFC behavior.
            assertEquals(NFCTouchBehavior.class, nfcBehavior.getClass());

            ServiceBehavior serviceBehavior = device.getServiceBehavior();
            assertEquals(OBEXPushServiceBehavior.class, serviceBehavior.getClass());

            TransferBehavior transferBehavior = device.getTransferBehavior();
            assertEquals(RejectTransferBehavior.class, transferBehavior.getClass());

            DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
            assertEquals(InvisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
        }

        // SDP DISABLED

        @Test
        public void testDiscoverableCorruptNoSdpNoNfc() {
            // Visible, corrupt, SDP off, NFC off. From here on sdp_enabled is "false", and the
            // remaining behaviors must come out exactly as in the matching SDP-enabled tests.
            Properties properties = new Properties();
            // From here on only the visible mode is used, so SDP off is never combined with random
            // or hidden discovery in these tests.
            properties.put("device.0", "001122334455");
            properties.put("device.0.discoverable_mode", "visible");
            properties.put("device.0.transfer_rate", "2500000");
            properties.put("device.0.nfc_capable", "false");
            properties.put("device.0.incoming_transfer", "corrupt");
            // With SDP disabled, no service behavior is created at all, rather than a service
            // behavior that refuses requests.
            properties.put("device.0.sdp_enabled", "false");

            PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
            SimulationScenario scenario = parser.loadScenario(properties);
            EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

            String macAddress = device.getMacAddress();
            // Disabling SDP leaves the address untouched; it still equals the bare device.0 value.
            assertEquals(macAddress, "001122334455");

            int transferRate = device.getTransferRate();
            assertEquals(transferRate, 2500000);

            NFCBehavior nfcBehavior = device.getNfcBehavior();
            // With both NFC and SDP off, two of the four behavior getters return null, while
            // transfer and discovery are still built.
            assertEquals(nfcBehavior, null);

            ServiceBehavior serviceBehavior = device.getServiceBehavior();
            // Null is compared directly, because getClass() on the missing service behavior would
            // throw.
            assertEquals(null, serviceBehavior);

            TransferBehavior transferBehavior = device.getTransferBehavior();
            // Turning SDP off does not remove the transfer behavior: corrupt still gives
            // CorruptTransferBehavior.
            assertEquals(CorruptTransferBehavior.class, transferBehavior.getClass());

            DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
            assertEquals(VisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
        }

        /**
         * Visible, accept, SDP off, NFC off.
         */
        @Test
           public void testDiscoverableNormalNoSdpNoNfc() {
               // Only sdp_enabled differs from the visible accept test near the top of the class.
               Properties properties = new Properties();
               properties.put("device.0", "001122334455");
               properties.put("device.0.discoverable_mode", "visible");
               properties.put("device.0.transfer_rate", "2500000");
               properties.put("device.0.nfc_capable", "false");
               properties.put("device.0.incoming_transfer", "accept");
               // Only the exact strings "true" and "false" are tried for this key in this class;
               // other spellings are not covered.
               properties.put("device.0.sdp_enabled", "false");

               PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
               SimulationScenario scenario = parser.loadScenario(properties);
               EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

               String macAddress = device.getMacAddress();
               assertEquals(macAddress, "001122334455");

               int transferRate = device.getTransferRate();
               assertEquals(transferRate, 2500000);

               NFCBehavior nfcBehavior = device.getNfcBehavior();
               assertEquals(nfcBehavior, null);

               ServiceBehavior serviceBehavior = device.getServiceBehavior();
               // The service behavior is absent regardless of the transfer mode.
               assertEquals(null, serviceBehavior);

               TransferBehavior transferBehavior = device.getTransferBehavior();
               // Accept still maps to NormalTransferBehavior with SDP off.
               assertEquals(NormalTransferBehavior.class, transferBehavior.getClass());

               DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
               assertEquals(VisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
           }

        /**
         * Visible, reject, SDP off, NFC off.
         */
        @Test
        public void testDiscoverableRejectNoSdpNoNfc() {
           // Visible, reject, SDP off: the last SDP-disabled case without NFC.
           Properties properties = new Properties();
           properties.put("device.0", "001122334455");
           properties.put("device.0.discoverable_mode", "visible");
           properties.put("device.0.transfer_rate", "2500000");
           properties.put("device.0.nfc_capable", "false");
           properties.put("device.0.incoming_transfer", "reject");
           properties.put("device.0.sdp_enabled", "false");

           PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
           SimulationScenario scenario = parser.loadScenario(properties);
           EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

           String macAddress = device.getMacAddress();
           assertEquals(macAddress, "001122334455");

           int transferRate = device.getTransferRate();
           // The rate reads back as 2500000 here too, with SDP off and transfers rejected.
           assertEquals(transferRate, 2500000);

           NFCBehavior nfcBehavior = device.getNfcBehavior();
           assertEquals(nfcBehavior, null);

           ServiceBehavior serviceBehavior = device.getServiceBehavior();
           // The missing service behavior does not affect which transfer behavior is built.
           assertEquals(null, serviceBehavior);

           TransferBehavior transferBehavior = device.getTransferBehavior();
           assertEquals(RejectTransferBehavior.class, transferBehavior.getClass());

           DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
           // Discovery remains visible. No discovery check in this class changes when sdp_enabled
           // changes.
           assertEquals(VisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
       }

       /**
        * Visible, corrupt, SDP off, NFC on. This shows that NFC and SDP are set up independently
        * of each other.
        */
       @Test
            public void testDiscoverableCorruptNoSdpNfc() {
                Properties properties = new Properties();
                properties.put("device.0", "001122334455");
                properties.put("device.0.discoverable_mode", "visible");
                properties.put("device.0.transfer_rate", "2500000");
                properties.put("device.0.nfc_capable", "false");
                properties.put("device.0.incoming_transfer", "corrupt");
                properties.put("device.0.sdp_enabled", "false");
                // The later put on nfc_capable overrides the "false" above, so NFC is on while SDP
                // stays off.
                properties.put("device.0.nfc_capable", "true");
                properties.put("device.0.nfc_touch_after", "10");

                PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
                SimulationScenario scenario = parser.loadScenario(properties);
                // With SDP off, the device is still taken from index 0 of the list in the same
                // way.
                EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

                String macAddress = device.getMacAddress();
                assertEquals(macAddress, "001122334455");

                // Enabling NFC with SDP off leaves the rate unchanged.
                int transferRate = device.getTransferRate();
                assertEquals(transferRate, 2500000);

                NFCBehavior nfcBehavior = device.getNfcBehavior();
                // NFCTouchBehavior appears even with SDP off, which is what this test adds over
                // the SDP-enabled NFC cases.
                assertEquals(NFCTouchBehavior.class, nfcBehavior.getClass());

                ServiceBehavior serviceBehavior = device.getServiceBehavior();
                // The service behavior must be null even though an NFC behavior is present.
                assertEquals(null, serviceBehavior);

                TransferBehavior transferBehavior = device.getTransferBehavior();
                assertEquals(CorruptTransferBehavior.class, transferBehavior.getClass());

                DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
                assertEquals(VisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
            }

            /**
             * Visible, accept, SDP off, NFC on.
             */
            @Test
            public void testDiscoverableNormalNoSdpNfc() {
                // Accept with SDP off and NFC on.
                Properties properties = new Properties();
                properties.put("device.0", "001122334455");
                properties.put("device.0.discoverable_mode", "visible");
                properties.put("device.0.transfer_rate", "2500000");
                properties.put("device.0.nfc_capable", "false");
                properties.put("device.0.incoming_transfer", "accept");
                properties.put("device.0.sdp_enabled", "false");
                // The second nfc_capable put is the effective one.
                properties.put("device.0.nfc_capable", "true");
                properties.put("device.0.nfc_touch_after", "10");

                PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
                SimulationScenario scenario = parser.loadScenario(properties);
                EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

                String macAddress = device.getMacAddress();
                assertEquals(macAddress, "001122334455");

                int transferRate = device.getTransferRate();
                assertEquals(transferRate, 2500000);

                NFCBehavior nfcBehavior = device.getNfcBehavior();
                assertEquals(NFCTouchBehavior.class, nfcBehavior.getClass());

                ServiceBehavior serviceBehavior = device.getServiceBehavior();
                // Null again. Across all twenty-four tests, the service behavior is OBEX push
                // exactly when sdp_enabled is "true".
                assertEquals(null, serviceBehavior);

                TransferBehavior transferBehavior = device.getTransferBehavior();
                // NormalTransferBehavior again for accept, so NFC on and SDP off together leave
                // the transfer choice alone.
                assertEquals(NormalTransferBehavior.class, transferBehavior.getClass());

                DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
                assertEquals(VisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
            }

            /**
             * Visible, reject, SDP off, NFC on.
             */
            @Test
            public void testDiscoverableRejectNoSdpNfc() {
                // Final case, completing the six SDP-disabled combinations of transfer mode and
                // NFC under visible discovery.
                Properties properties = new Properties();
                properties.put("device.0", "001122334455");
                properties.put("device.0.discoverable_mode", "visible");
                properties.put("device.0.transfer_rate", "2500000");
                properties.put("device.0.nfc_capable", "false");
                properties.put("device.0.incoming_transfer", "reject");
                properties.put("device.0.sdp_enabled", "false");
                // This replaces the earlier "false" for nfc_capable, so the device gets an
                // NFCTouchBehavior but no service behavior.
                properties.put("device.0.nfc_capable", "true");
                properties.put("device.0.nfc_touch_after", "10");

                PropertiesSimulationScenarioParser parser = new PropertiesSimulationScenarioParser();
                SimulationScenario scenario = parser.loadScenario(properties);
                EmulatedAdvertisingDevice device = scenario.getDeviceList().get(0);

                String macAddress = device.getMacAddress();
                assertEquals(macAddress, "001122334455");

                // Last rate check: 2500000 survives with SDP off, NFC on and transfers rejected.
                int transferRate = device.getTransferRate();
                assertEquals(transferRate, 2500000);

                NFCBehavior nfcBehavior = device.getNfcBehavior();
                assertEquals(NFCTouchBehavior.class, nfcBehavior.getClass());

                ServiceBehavior serviceBehavior = device.getServiceBehavior();
                assertEquals(null, serviceBehavior);

                TransferBehavior transferBehavior = device.getTransferBehavior();
                // Reject still selects RejectTransferBehavior, so the transfer mapping is
                // identical with SDP on and off.
                assertEquals(RejectTransferBehavior.class, transferBehavior.getClass());

                DiscoveryBehavior discoveryBehavior = device.getDiscoveryBehavior();
                // Reaching this last check means every earlier getter in this method gave the
                // expected value for this combination.
                assertEquals(VisibleDiscoveryBehavior.class, discoveryBehavior.getClass());
            }

}
