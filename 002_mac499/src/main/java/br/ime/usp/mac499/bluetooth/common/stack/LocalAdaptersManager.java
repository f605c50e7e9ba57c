package br.ime.usp.mac499.bluetooth.common.stack;

import javax.bluetooth.BluetoothStateException;

/**
 * <p>
 * LocalAdaptersManager responsibility is to take care of all local bluetooth
 * adapters. As all objects inside Bluecove API have synchronized methods, in
 * order to use multiple adapters at the same time and avoid synchronization
 * issues, it is important to manage local adapters. This class maintains a list
 * of local adapters and makes sure that each adapter can be used in many
 * threads. It does so by using a ThreadLocal object for each usable local
 * adapter and making sure that no two threads can use the same adapter at a
 * given time.
 * </p>
 * <p>
 * This class should be initialized before local adapters are used (inside
 * AppLoader, calling initialize method). It must also be provided when needed:
 * calling getDiscoveryAdapter() for the discovery adapter, and using
 * LocalAdapterWrapper for the other local adapters.
 * </p>
 * 
 */
public interface LocalAdaptersManager {

	public void initialize() throws BluetoothStateException;
	
	/**
	 * In both BlueCove implementations, this returns adapter index 0. It returns null before
	 * initialize or when no adapter exists.
	 */
	public Object getDiscoveryAdapter();
	
	public int getTotalAdapters();
	
	/**
	 * The BlueCove implementations return null for an index out of range, and also before
	 * initialize.
	 */
	public Object getAdapter(int adapterNumber);

	public LocalAdapterWrapper getLocalAdapterWrapper();

}
