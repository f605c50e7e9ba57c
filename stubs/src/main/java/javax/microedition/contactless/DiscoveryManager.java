/*
 * Stand-in (stubs/) for the JSR 257 Contactless Communication API, which no package serves, and
 * for the NFC reader emulator it talks to: getInstance() creates an RMI registry on
 * localhost:1099 and binds there, as "NFCTouch", a br.ime.usp.mac499.nfc.impl.NFCTouchNotify.
 * Each touch becomes a text/plain NDEF record whose payload is the url handed over, delivered to
 * the listeners registered for that record type.
 */
package javax.microedition.contactless;

import br.ime.usp.mac499.nfc.impl.NFCTouchNotify;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.UnicastRemoteObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFRecord;
import javax.microedition.contactless.ndef.NDEFRecordListener;
import javax.microedition.contactless.ndef.NDEFRecordType;

/**
 * The single entry point to the (emulated) NFC reader.
 */
public class DiscoveryManager {

	/** Port of the RMI registry the emulated phones look "NFCTouch" up in. */
	private static final int REGISTRY_PORT = Registry.REGISTRY_PORT;

	private static final String BINDING_NAME = "NFCTouch";

	private static final NDEFRecordType TOUCH_RECORD_TYPE = new NDEFRecordType(NDEFRecordType.MIME, "text/plain");

	private static DiscoveryManager instance;

	private final List<Registration> registrations = new CopyOnWriteArrayList<Registration>();

	/** Kept in a field so the exported object is not collected while the program runs. */
	private NFCTouchNotify touchReceiver;

	private DiscoveryManager() {
	}

	/**
	 * Returns the manager, binding the reader emulator the first time. A failure to bind is
	 * printed; the manager is still returned, and its listeners then receive nothing.
	 */
	public static synchronized DiscoveryManager getInstance() {
		if (instance == null) {
			instance = new DiscoveryManager();
			instance.bindReader();
		}
		return instance;
	}

	private void bindReader() {
		try {
			Registry registry;
			try {
				registry = LocateRegistry.createRegistry(REGISTRY_PORT);
			} catch (ExportException e) {
				// Another process already runs a registry on the port: bind there.
				registry = LocateRegistry.getRegistry("localhost", REGISTRY_PORT);
			}
			touchReceiver = new TouchReceiver(this);
			registry.rebind(BINDING_NAME, UnicastRemoteObject.exportObject(touchReceiver, 0));
		} catch (RemoteException e) {
			System.err.println("[ERROR] Cannot bind the NFC reader as " + BINDING_NAME + ": " + e);
		}
	}

	public void addNDEFRecordListener(NDEFRecordListener listener, NDEFRecordType recordType)
			throws ContactlessException {
		registrations.add(new Registration(listener, recordType));
	}

	public void removeNDEFRecordListener(NDEFRecordListener listener, NDEFRecordType recordType) {
		for (Registration registration : registrations) {
			if (registration.listener == listener && registration.recordType.equals(recordType)) {
				registrations.remove(registration);
			}
		}
	}

	/**
	 * Hands one record read from a touch to the listeners of its type.
	 */
	private void recordRead(NDEFRecordType recordType, byte[] payload) {
		NDEFMessage message = new NDEFMessage(new NDEFRecord[] { new NDEFRecord(recordType, null, payload) });
		for (Registration registration : registrations) {
			if (registration.recordType.equals(recordType)) {
				registration.listener.recordDetected(message);
			}
		}
	}

	private static final class Registration {

		private final NDEFRecordListener listener;

		private final NDEFRecordType recordType;

		private Registration(NDEFRecordListener listener, NDEFRecordType recordType) {
			this.listener = listener;
			this.recordType = recordType;
		}
	}

	/**
	 * The reader emulator's remote side: a phone touching the reader hands over its OBEX URL,
	 * which the reader reads as a text/plain record.
	 */
	private static final class TouchReceiver implements NFCTouchNotify {

		private final DiscoveryManager manager;

		private TouchReceiver(DiscoveryManager manager) {
			this.manager = manager;
		}

		@Override
		public void notifyTouch(String mac, String url) throws RemoteException {
			manager.recordRead(TOUCH_RECORD_TYPE, url.getBytes());
		}
	}
}
