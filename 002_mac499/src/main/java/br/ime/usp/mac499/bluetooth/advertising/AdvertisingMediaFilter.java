/*
 * Last link of the advertising chain. It excludes a device unless its service search is completed,
 * it is not locked, it is under the retry and success limits, and the media manager still has a
 * next file for it. Otherwise it defers to any next filter.
 */
package br.ime.usp.mac499.bluetooth.advertising;

import br.ime.usp.mac499.bluetooth.common.BluetoothResources;
import br.ime.usp.mac499.bluetooth.common.config.BluetoothParameters;
import br.ime.usp.mac499.bluetooth.common.sdp.ServiceStatus;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;
import br.ime.usp.mac499.bluetooth.model.MediaManager;

public class AdvertisingMediaFilter implements AdvertisingDeviceFilterChain {
	private AdvertisingDeviceFilterChain nextFilter;
	private final BluetoothParameters parameters;
	private final MediaManager mediaManager;

	public AdvertisingMediaFilter(BluetoothParameters parameters){
		this.parameters = parameters;
		// The media manager comes from BluetoothResources, so that must be initialized before this
		// filter is built.
		this.mediaManager = BluetoothResources.getAdvertisingMediaManager();
	}

	public AdvertisingMediaFilter(BluetoothParameters parameters, AdvertisingDeviceFilterChain filterChain){
		this(parameters);
		this.nextFilter = filterChain;
	}

	@Override
	public void setNext(AdvertisingDeviceFilterChain filterChain) {
		this.nextFilter = filterChain;
	}

	@Override
	public boolean shouldFilter(AdvertisingDevice device) {
		// Só anuncia para dispositivos com a busca de serviços concluída
		if (device.getServiceSearchStatus() != ServiceStatus.COMPLETED)
			return true;
		// TODO Limitação para as classes de MIME
		// (deve haver um filtro específico para isso)
		int maxRetries = parameters.getMaxAdvertisingRetries();
		int maxSuccesses = parameters.getMaxAdvertisingSuccesses();
		if (device.isLockedForCommunication())
			return true;
		// Example: with at most 3 retries, a device with 3 failed attempts is excluded, while one
		// with 2 moves on to the success check.
		if (device.getFailedAdvertisementAttempts() >= maxRetries)
			return true;
		if (device.getSuccesfulAdvertisementAttempts() >= maxSuccesses)
			return true;
		if (mediaManager.getNextMediaForDevice(device) == null)
			return true;
		// Sem razões para filtrar, delegar ao próximo da cadeia
		if (nextFilter != null)
			return nextFilter.shouldFilter(device);
		return false;
	}

}
