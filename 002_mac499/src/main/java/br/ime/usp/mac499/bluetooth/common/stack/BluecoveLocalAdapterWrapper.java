/*
 * Binds the calling thread to a chosen BlueCove stack id, releases that binding, and reports which
 * stack id the thread currently uses.
 */
package br.ime.usp.mac499.bluetooth.common.stack;

import com.intel.bluetooth.BlueCoveImpl;

public class BluecoveLocalAdapterWrapper implements LocalAdapterWrapper {

	@Override
	public void selectAdapterForUse(Object adapter) {
		BlueCoveImpl.setThreadBluetoothStackID(adapter);
	}
	
	public void releaseUsedAdapter() {
		BlueCoveImpl.releaseThreadBluetoothStack();
	}
	
	public Object getAdapterInUse() {
		return BlueCoveImpl.getCurrentThreadBluetoothStackID();
	}
}
