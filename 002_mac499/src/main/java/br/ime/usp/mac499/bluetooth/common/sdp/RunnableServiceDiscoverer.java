/*
 * Runs one blocking service search on the adapter at a given index, as a task for a scheduler. It
 * selects that adapter in the wrapper, then takes the monitor permit for that index. It runs the
 * search, logs the device, status and duration, and finally releases the adapter selection and, if
 * it was taken, the permit.
 */
package br.ime.usp.mac499.bluetooth.common.sdp;

import br.ime.usp.mac499.bluetooth.common.BluetoothAdapterMonitor;
import br.ime.usp.mac499.bluetooth.common.BluetoothResources;
import br.ime.usp.mac499.bluetooth.common.stack.LocalAdapterWrapper;
import br.ime.usp.mac499.bluetooth.common.stack.LocalAdaptersManager;

import javax.bluetooth.BluetoothStateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunnableServiceDiscoverer implements Runnable {

	private final ServiceDiscoverer serviceDiscoverer;
	private final Logger logger;
	private final int assignedAdapter;
	
	public RunnableServiceDiscoverer(ServiceDiscoverer serviceDiscoverer, int assignedAdapter) {
		this.serviceDiscoverer = serviceDiscoverer;
		this.assignedAdapter = assignedAdapter;
		this.logger = LoggerFactory.getLogger(RunnableServiceDiscoverer.class);
	}
	
	@Override
	public void run() {
		// This is read in the finally block on every path, including an early return, so it holds
		// whatever the discoverer last recorded.
		ServiceStatus status;
		long start = 0;
		final String macAddress = serviceDiscoverer.getRemoteDevice().getBluetoothAddress();
		
		final BluetoothAdapterMonitor monitor = BluetoothResources.getBluetoothAdapterMonitor();
		final LocalAdaptersManager adaptersManager = BluetoothResources.getLocalAdaptersManager();
		final Object adapter = adaptersManager.getAdapter(assignedAdapter);
		final LocalAdapterWrapper adapterWrapper = adaptersManager.getLocalAdapterWrapper();
		boolean acquired = false;
		
		try {
			// The selection is undone in finally even when no permit is taken, so a failed acquire
			// does not leave the adapter selected.
			adapterWrapper.selectAdapterForUse(adapter);
			// An interrupted wait holds no permit: no search runs and none is released.
			acquired = monitor.acquireAdapter(assignedAdapter);
			if (!acquired) {
				return;
			}
			
			logger.info("SD_STARTED  device: {} adapter: {}", macAddress, adapter);
			start = System.currentTimeMillis();
			serviceDiscoverer.doServiceSearch();
			
		} catch (BluetoothStateException e2) {
			e2.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			status = serviceDiscoverer.getSdpResult();
			long end = System.currentTimeMillis();
			
			logger.info("SD_FINISHED device: {} status: {} duration: {}", macAddress, status, end-start);
			
			adapterWrapper.releaseUsedAdapter();
			if (acquired) {
				monitor.releaseAdapter(assignedAdapter);
			}
		}
	}

}
