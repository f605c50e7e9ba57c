/*
 * Runs the RunnableAdvertiser periodically on a single-thread scheduled executor, using the
 * advertising interval from the shared parameters.
 */
package br.ime.usp.mac499.bluetooth.advertising;

import br.ime.usp.mac499.bluetooth.common.BluetoothResources;
import br.ime.usp.mac499.bluetooth.common.config.BluetoothParameters;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

// Objeto responsável por sincronizar as ações do RunnableAdvertiser
public class AdvertisingManager {
	private final RunnableAdvertiser advertiser;
	private final BluetoothParameters parameters;
	private final ScheduledExecutorService advertisingPool;

	public AdvertisingManager(RunnableAdvertiser advertiser){
		this.advertiser = advertiser;
		this.parameters = BluetoothResources.getParameters();
		this.advertisingPool = Executors.newSingleThreadScheduledExecutor();
	}

	public void startAdvertising(){
		long advertisingInterval = parameters.getAdvertisingInterval();
		// The first run starts at once, then one starts every interval in milliseconds. On one
		// thread, runs never overlap, and a run that throws cancels all later runs.
		advertisingPool.scheduleAtFixedRate(advertiser, 0, advertisingInterval, TimeUnit.MILLISECONDS);
	}

	public void stopAdvertising(){
		// Shutdown cancels further periodic runs, but a run already in progress finishes.
		advertisingPool.shutdown();
	}

}
