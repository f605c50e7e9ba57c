/*
 * Probes up to sixteen real BlueCove device ids and keeps the stack ids of those that open.
 * initialize must run before the getters. For each id it sets the device id, gives the thread its
 * own stack, records the stack id and then detaches the thread in finally. Ids that fail are
 * collected and printed as not found next to the found ones. Index 0 of the kept list is the
 * discovery adapter, and before initialize the getters return null or 0.
 */
package br.ime.usp.mac499.bluetooth.common.stack;

import com.intel.bluetooth.BlueCoveImpl;

import java.util.ArrayList;

import javax.bluetooth.BluetoothStateException;

public class BluecoveLocalAdaptersManager implements LocalAdaptersManager {
	
	// FIXME maybe we could use BlueCoveImpl.getBluetoothStackBluecove
	public static final int MAX_SUPPORTED_ADAPTERS = 16;
	
	public static final int DEFAULT_DISCOVERY_ADAPTER = 0;
	
	private final BluecoveLocalAdapterWrapper wrapper = new BluecoveLocalAdapterWrapper();  
	
	private Object[] adapters;
	
	public void initialize() throws BluetoothStateException {
		System.out.println("Initializing local adapters...");
		ArrayList<Object> initializedAdapters = new ArrayList<Object>();
		ArrayList<Object> notFoundAdapters = new ArrayList<Object>();
		for (int i = 0; i < MAX_SUPPORTED_ADAPTERS; i++) {
			try {
				BlueCoveImpl.setConfigProperty("bluecove.deviceID", String.valueOf(i));
				BlueCoveImpl.useThreadLocalBluetoothStack();
				Object currentAdapter = BlueCoveImpl.getThreadBluetoothStackID();
				initializedAdapters.add(currentAdapter);
			} catch (Exception e) {
				notFoundAdapters.add(String.valueOf(i));
			} finally {
				BlueCoveImpl.releaseThreadBluetoothStack();
			}
		}
		printAdapters(initializedAdapters, "Initialized: ");
		printAdapters(notFoundAdapters, "Not found:   ");
		adapters = initializedAdapters.toArray();
		// TODO é preciso fazer isso?
		BlueCoveImpl.setThreadBluetoothStackID(null);
	}

	/**
	 * Prints the label, then the items joined by commas; for example, ids 2 and 5 print as "Not
	 * found:   2,5".
	 */
	private void printAdapters(ArrayList<Object> adapters,
			String adaptersString) {
		StringBuffer buffer = new StringBuffer();
		adapters.trimToSize();
		buffer.append(adaptersString);
		for (int i = 0; i < adapters.size(); i++) {
			buffer.append(adapters.get(i));
			if (i < adapters.size() - 1) {
				buffer.append(",");
			}
		}
		System.out.println(buffer.toString());
	}
	
	public Object getDiscoveryAdapter() {
		if (adapters != null && adapters.length > 0) {
			return adapters[DEFAULT_DISCOVERY_ADAPTER];
		}
		return null;
	}

	public int getTotalAdapters() {
		if (adapters != null) {
			return adapters.length;
		}
		return 0;
	}

	public Object getAdapter(int adapterNumber) {
		if (adapters != null && adapterNumber >= 0 && adapterNumber < adapters.length) {
			return adapters[adapterNumber];
		}
		return null;
	}

	@Override
	public LocalAdapterWrapper getLocalAdapterWrapper() {
		return wrapper;
	}
}
