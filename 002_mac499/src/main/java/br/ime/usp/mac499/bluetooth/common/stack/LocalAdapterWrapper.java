package br.ime.usp.mac499.bluetooth.common.stack;

// TODO maybe this is not needed anymore...
public interface LocalAdapterWrapper {

	/**
	 * The adapter is one of the objects returned by LocalAdaptersManager.getAdapter.
	 */
	public void selectAdapterForUse(Object adapter);
	
	public void releaseUsedAdapter();
	
	public Object getAdapterInUse();
}
