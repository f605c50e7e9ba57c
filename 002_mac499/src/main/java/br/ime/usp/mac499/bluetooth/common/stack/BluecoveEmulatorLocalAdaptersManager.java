/*
 * Creates a set of emulated BlueCove adapters and keeps their stack ids. initialize must run
 * before the getters. It switches BlueCove to the emulator stack, then for each index gives the
 * thread its own stack with a distinct device address, hides that device from discovery, records
 * the stack id and detaches the thread again. The getters hand out the recorded ids, with index 0
 * as the discovery adapter. Before initialize they return null or 0.
 */
package br.ime.usp.mac499.bluetooth.common.stack;

import com.intel.bluetooth.BlueCoveImpl;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;

public class BluecoveEmulatorLocalAdaptersManager implements LocalAdaptersManager {

	public static final int DEFAULT_DISCOVERY_ADAPTER = 0;
	
	private final int maxAdapters;
	
	private final BluecoveLocalAdapterWrapper wrapper = new BluecoveLocalAdapterWrapper();  
	
	private Object[] adapters;
	
	public BluecoveEmulatorLocalAdaptersManager(int maxAdapters) {
		this.maxAdapters = maxAdapters;
	}

	@Override
	public void initialize() throws BluetoothStateException {
		System.out.println("[EMULATOR] Initializing local adapters...");
		System.setProperty("bluecove.stack", "emulator");
		BlueCoveImpl.setConfigProperty("bluecove.stack", "emulator");
		BlueCoveImpl.setConfigProperty("bluecove.emu.rmiRegistryPort", "0");
		ArrayList<Object> initializedAdapters = new ArrayList<Object>();
		for (int i = 0; i < maxAdapters; i++) {
			String adapterSuffix = getSuffix(i);
			try {
				// The address is "FF" followed by the ten-digit zero-padded index, so index 3
				// gives the suffix 0000000003. It is set before the stack is created, which gives
				// each adapter its own address.
				BlueCoveImpl.setConfigProperty("bluecove.deviceAddress", new StringBuilder("FF").append(adapterSuffix).toString());
				BlueCoveImpl.useThreadLocalBluetoothStack();
				LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.NOT_DISCOVERABLE);
				Object currentAdapter = BlueCoveImpl.getThreadBluetoothStackID();
				System.out.println(new StringBuilder("[EMULATOR] ").append(currentAdapter).toString());
				initializedAdapters.add(currentAdapter);
			} finally {
				// Releasing in finally detaches the stack from this thread even when setup throws.
				// The exception still propagates, and adapters is then left unassigned.
				BlueCoveImpl.releaseThreadBluetoothStack();
			}
		}
		adapters = initializedAdapters.toArray();
		// TODO é preciso fazer isso?
		BlueCoveImpl.setThreadBluetoothStackID(null);		
	}

	private String getSuffix(int i) {
		NumberFormat numberFormat = new DecimalFormat("0000000000");
		return numberFormat.format(i);
	}

	@Override
	public Object getDiscoveryAdapter() {
		if (adapters != null && adapters.length > 0) {
			return adapters[DEFAULT_DISCOVERY_ADAPTER];
		}
		return null;
	}

	@Override
	public int getTotalAdapters() {
		if (adapters != null) {
			return adapters.length;
		}
		return 0;
	}

	@Override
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
