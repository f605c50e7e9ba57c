/*
 * Each run takes the enabled devices in priority order, drops those the filter chain rejects, and
 * queues an OBEX transfer of each remaining device's next media file on the shared scheduler. The
 * chain is built once, in the constructor: the MAC-address filter first, then the media filter.
 * Devices and media come from BluetoothResources, which must be initialized before construction.
 */
package br.ime.usp.mac499.bluetooth.advertising;

import br.ime.usp.mac499.bluetooth.common.BluetoothAdapterScheduler;
import br.ime.usp.mac499.bluetooth.common.BluetoothResources;
import br.ime.usp.mac499.bluetooth.db.AdvertisingMetadataObserver;
import br.ime.usp.mac499.bluetooth.io.FilePusher;
import br.ime.usp.mac499.bluetooth.io.OBEXFilePusher;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDeviceManager;
import br.ime.usp.mac499.bluetooth.model.AdvertisingMediaFile;
import br.ime.usp.mac499.bluetooth.model.DefaultPriorityPolicy;
import br.ime.usp.mac499.bluetooth.model.MediaManager;
import br.ime.usp.mac499.bluetooth.model.Priority;
import br.ime.usp.mac499.bluetooth.model.PriorityPolicy;
import br.ime.usp.mac499.util.PathUtils;
import br.ime.usp.mac499.util.StringUtils;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Realiza o advertising de acordo com AdvertisingManager
// Seu campo deviceManager contém o método de priorização
// de dispositivos
public class RunnableAdvertiser implements Runnable {
	private final AdvertisingDeviceManager deviceManager;
	private final AdvertisingDeviceFilterChain filterChain;
	private final MediaManager mediaManager;
	private final BluetoothAdapterScheduler scheduler;
	private final Logger logger;

	public RunnableAdvertiser(BluetoothAdapterScheduler scheduler){
		// Definições do sistema
		this.deviceManager = BluetoothResources.getAdvertisingDeviceManager();
		this.mediaManager = BluetoothResources.getAdvertisingMediaManager();
		this.scheduler = scheduler;
		this.logger = LoggerFactory.getLogger(RunnableAdvertiser.class);

		// Inicializa cadeia de filtros de dispositivos
		final String filterFilePath = PathUtils.getDeviceFilterPath();
		// FLUXO FILTROS: Advertiser -> AdvertisingAddressFilter -> AdvertisingMediaFilter
		this.filterChain = new AdvertisingDeviceAddressFilter(filterFilePath);
		AdvertisingMediaFilter mediaFilter = new AdvertisingMediaFilter(BluetoothResources.getParameters());
		// The media filter is reached only when the address filter does not itself reject the
		// device.
		filterChain.setNext(mediaFilter);
	}

	/**
	 * Builds a new five-criterion priority policy on each run and relies on the device manager to
	 * return the list already in that order.
	 */
	@Override
	public void run() {
		// Priorização
		// NFCInitiated |  WhenDiscovered | TimesDiscovered | AdvSuccess | SS failed
		PriorityPolicy policy = new DefaultPriorityPolicy(Priority.NFC_INITIATED,
				Priority.WHEN_DISCOVERED, Priority.TIMES_DISCOVERED,
				Priority.ADVERTISING_SUCCESS, Priority.SERVICE_SEARCH_ERROR);
		// No sorting, the devices come in the desired order
		List<AdvertisingDevice> activeDevicesList = deviceManager.getEnabledDevicesByPriority(policy);
		// FLUXO FILTROS: Advertiser -> AdvertisingAddressFilter -> AdvertisingMediaFilter
		filterNotAdvertisableDevices(activeDevicesList);
		advertiseDevices(activeDevicesList);
	}

	/**
	 * A null next media file skips the device. Each remaining device gets a new OBEX pusher
	 * carrying a fresh AdvertisingMetadataObserver, and the pusher is submitted to the scheduler.
	 */
	private void advertiseDevices(List<AdvertisingDevice> activeDevicesList) {
		logger.info("TO_BE_ADVERTISED {}", StringUtils.getSeparatedListOfAdvertisingDevices(activeDevicesList, ","));
		for (AdvertisingDevice device : activeDevicesList){
			AdvertisingMediaFile currentMediaFile = mediaManager.getNextMediaForDevice(device);
			if (currentMediaFile == null)
				continue;
			// XXX aqui seria um ponto onde uma factory de filePushers entraria, de acordo com o tipo de serviço
			FilePusher filePusher = new OBEXFilePusher(device, currentMediaFile);
			// Locking comes before submission, so the device is locked while its task waits in the
			// scheduler queue.
			filePusher.lockDeviceForTransfer();
			// Persistência:
			AdvertisingMetadataObserver advObserver = new AdvertisingMetadataObserver();
			filePusher.addObserver(advObserver);
			scheduler.submitFileTransferTask(filePusher);
		}
	}

	/**
	 * Collects rejected devices first and removes them afterwards, because removing inside the
	 * for-each would throw ConcurrentModificationException. remove(Object) drops the first equal
	 * element and keeps the order of the rest.
	 */
	private void filterNotAdvertisableDevices(List<AdvertisingDevice> activeDevicesList) {
		List<AdvertisingDevice> toBeFilteredOut = new LinkedList<AdvertisingDevice>();
		for (AdvertisingDevice device : activeDevicesList){
			if (filterChain.shouldFilter(device))
				toBeFilteredOut.add(device);
		}
		logger.info("NOT_ADVERTISABLE {}", StringUtils.getSeparatedListOfAdvertisingDevices(toBeFilteredOut, ","));
		for (AdvertisingDevice filteredOutDevice : toBeFilteredOut)
			activeDevicesList.remove(filteredOutDevice);
	}

}
