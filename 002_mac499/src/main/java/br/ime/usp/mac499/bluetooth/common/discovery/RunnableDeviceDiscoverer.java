package br.ime.usp.mac499.bluetooth.common.discovery;

import br.ime.usp.mac499.bluetooth.common.BluetoothAdapterMonitor;
import br.ime.usp.mac499.bluetooth.common.BluetoothResources;
import br.ime.usp.mac499.bluetooth.common.stack.LocalAdapterWrapper;
import br.ime.usp.mac499.bluetooth.common.stack.LocalAdaptersManager;
import br.ime.usp.mac499.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

import javax.bluetooth.BluetoothStateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementação de {@link Runnable} que realiza uma descoberta de dispositivos
 * usando o adaptador de descoberta.
 * 
 *
 */
public class RunnableDeviceDiscoverer implements Runnable {
	
	private final DeviceDiscoverer discoverer;
	private final DiscoveryType discoveryType;
	private final Logger logger;
	
	public RunnableDeviceDiscoverer(DeviceDiscoverer discoverer, DiscoveryType discoveryType) {
		this.discoverer = discoverer;
		this.discoveryType = discoveryType;
		this.logger = LoggerFactory.getLogger(RunnableDeviceDiscoverer.class);
	}
	
	/**
	 * Runs one inquiry on the discovery adapter and logs the outcome. A BluetoothStateException is
	 * printed, not rethrown.
	 */
	@Override
	public void run() {
		long start = 0;
		// Starts empty so the finally block can log a size even when the inquiry throws.
		List<DiscoveredDevice> devices = new LinkedList<DiscoveredDevice>();
	
		final BluetoothAdapterMonitor monitor = BluetoothResources.getBluetoothAdapterMonitor();
		final LocalAdaptersManager adaptersManager = BluetoothResources.getLocalAdaptersManager();
		final Object adapter = adaptersManager.getDiscoveryAdapter();
		final LocalAdapterWrapper adapterWrapper = adaptersManager.getLocalAdapterWrapper();
		boolean acquired = false;
		
		try {
			// Permite que o implementador do DeviceDiscoverer saiba qual adaptador deve realizar
			// a busca, caso seja necessário realizar uma busca especializada para uma informação
			// em um adaptador
			adapterWrapper.selectAdapterForUse(adapter);
			// The adapter is selected before the monitor is taken. Both are released in the
			// finally block, the monitor only if it was taken: an interrupted wait runs no inquiry.
			acquired = monitor.acquireAdapterForDiscovery();
			if (!acquired) {
				return;
			}
			
			logger.info("INQ_START  adapter: {}", adapter);
			start = System.currentTimeMillis();
			// Realiza as tentativas e recebe a lista dos dispositivos encontrados
			devices = discoverer.doSyncInquiry(discoveryType);
			
		} catch (BluetoothStateException e) {
			e.printStackTrace();
		} finally {
			
			// Read on every path, including failure, so the log always carries the discoverer's
			// last reported status.
			DiscoveryStatus status = discoverer.getLastStatus();
			long end = System.currentTimeMillis();
						
			String discoveredList = StringUtils.getSeparatedListOfDiscoveredDevices(devices, ",");
			logger.info("DISCOVERED {}", discoveredList);
			logger.info("INQ_END    status: {} discovered: {} duration: {}", status, devices.size(), end-start);
			
			// Runs on every path, so the adapter is freed even after a failed selection or
			// inquiry.
			adapterWrapper.releaseUsedAdapter();
			if (acquired) {
				monitor.releaseAdapterForDiscovery();
			}
		}
		
	}

}
