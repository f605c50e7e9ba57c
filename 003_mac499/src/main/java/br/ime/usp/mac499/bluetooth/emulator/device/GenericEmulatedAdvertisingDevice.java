package br.ime.usp.mac499.bluetooth.emulator.device;

import br.ime.usp.mac499.bluetooth.emulator.device.behavior.DiscoveryBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.NFCBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.ServiceBehavior;
import br.ime.usp.mac499.bluetooth.emulator.device.behavior.TransferBehavior;

import com.intel.bluetooth.BlueCoveImpl;

import java.io.IOException;

import javax.bluetooth.BluetoothStateException;
import javax.obex.ServerRequestHandler;
import javax.obex.SessionNotifier;

/**
 * Composes four behaviors. Service and NFC behaviors may be null. Discovery and transfer behaviors
 * are used in initialize without a null check.
 */
public class GenericEmulatedAdvertisingDevice implements EmulatedAdvertisingDevice {

	/**
	 * Server URL handed to the service behavior, with authentication, encryption and master role
	 * all off. The UUID is OBEX Object Push (0x1105) in the long form BlueCove reads there, so the
	 * OBEX push service search finds the device.
	 */
	protected static final String BTGOEP_CONNECTION_URL = "btgoep://localhost:0000110500001000800000805F9B34FB;authenticate=false;master=false;encrypt=false";

	protected final int transferRate;

	protected final String macAddress;

	protected final DiscoveryBehavior discoveryBehavior;

	protected final TransferBehavior transferBehavior;

	protected final ServiceBehavior serviceBehavior;

	protected final NFCBehavior nfcBehavior;


	public GenericEmulatedAdvertisingDevice(String macAddress, int transferRate,
			DiscoveryBehavior discoveryBehavior, TransferBehavior transferBehavior,
			ServiceBehavior serviceBehavior, NFCBehavior nfcBehavior) {

		this.macAddress = macAddress;
		this.transferRate = transferRate;
		this.discoveryBehavior = discoveryBehavior;
		this.transferBehavior = transferBehavior;
		this.serviceBehavior = serviceBehavior;
		this.nfcBehavior = nfcBehavior;
	}

	@Override
	public void initialize() throws BluetoothStateException {
		// Emulator initialization stuff ===================
		BlueCoveImpl.setConfigProperty("bluecove.stack", "emulator");
		BlueCoveImpl.setConfigProperty("bluecove.emu.rmiRegistryPort", "0");
		BlueCoveImpl.setConfigProperty("bluecove.deviceAddress", this.macAddress);
		// The properties are set before switching to a thread-local stack, so the stack created
		// for this thread gets the emulator and this device's address.
		BlueCoveImpl.useThreadLocalBluetoothStack();

		// Bind this thread to its own Bluetooth stack
		Object currentAdapter = BlueCoveImpl.getThreadBluetoothStackID();
		// Binds the stack to this thread so the behavior calls below act on this device. Discovery
		// behaviors read this ID to use it on their own threads.
		BlueCoveImpl.setThreadBluetoothStackID(currentAdapter);

		// Perform some setup
		discoveryBehavior.initialize();
		// Null service and NFC behaviors are skipped. The service opens its notifier before the
		// transfer handler that will serve its sessions is built.
		if (serviceBehavior != null) {
			serviceBehavior.initialize(BTGOEP_CONNECTION_URL);
		}
		transferBehavior.initialize(this.transferRate);
		if (nfcBehavior != null) {
			nfcBehavior.initialize();
		}

	}

	@Override
	public void receivePush() {
		// Returns at once when nothing can be served, so a caller looping on receivePush does not
		// block.
		if (serviceBehavior == null) {
			// Service is not available, that's it
			return;
		}

		if (transferBehavior == null) {
			// Service can't receive files, that's it
			return;
		}

		SessionNotifier sessionNotifier = serviceBehavior.getNotifier();
		ServerRequestHandler requestHandler = transferBehavior.getRequestHandler();

		// Blocks until a client connects, then the session is served by the transfer handler. An
		// IOException ends this call without a report, and the caller may call again.
		try {
			// accept and open a new session for the incoming connection
			sessionNotifier.acceptAndOpen(requestHandler);
		} catch (IOException e) {
		}

	}


	@Override
	public void stopPush() {
		// Without a service there is no notifier to close.
		if (serviceBehavior == null) {
			return;
		}

		SessionNotifier sessionNotifier = serviceBehavior.getNotifier();

		try {
			sessionNotifier.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getTransferRate() {
		return this.transferRate;
	}

	@Override
	public String getMacAddress() {
		return this.macAddress;
	}

	/* (non-Javadoc)
	 * @see br.ime.usp.mac499.bluetooth.emulator.device.EmulatedAdvertisingDevice#getDiscoveryBehavior()
	 */
	@Override
	public DiscoveryBehavior getDiscoveryBehavior() {
		return this.discoveryBehavior;
	}

	/* (non-Javadoc)
	 * @see br.ime.usp.mac499.bluetooth.emulator.device.EmulatedAdvertisingDevice#getTransferBehavior()
	 */
	@Override
	public TransferBehavior getTransferBehavior() {
		return this.transferBehavior;
	}

	@Override
	public ServiceBehavior getServiceBehavior() {
		return this.serviceBehavior;
	}

	/* (non-Javadoc)
	 * @see br.ime.usp.mac499.bluetooth.emulator.device.EmulatedAdvertisingDevice#getNfcBehavior()
	 */
	@Override
	public NFCBehavior getNfcBehavior() {
		return this.nfcBehavior;
	}


}
