package br.ime.usp.mac499.bluetooth.common;

import br.ime.usp.mac499.bluetooth.common.config.BluetoothParameters;
import br.ime.usp.mac499.bluetooth.common.discovery.DeviceDiscoverer;
import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveryType;
import br.ime.usp.mac499.bluetooth.common.discovery.RunnableDeviceDiscoverer;
import br.ime.usp.mac499.bluetooth.common.sdp.RunnableServiceDiscoverer;
import br.ime.usp.mac499.bluetooth.common.sdp.ServiceDiscoverer;
import br.ime.usp.mac499.bluetooth.common.stack.LocalAdaptersManager;
import br.ime.usp.mac499.bluetooth.io.FilePusher;
import br.ime.usp.mac499.bluetooth.io.RunnableFilePusher;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A scheduler for bluetooth tasks. This class provides a queue of tasks to be
 * executed asynchronously by thread pools whose size is the maximum number of
 * concurrent transfers per adapter times the number of adapters. Each thread
 * runs a bluetooth task to completion.
 * 
 */
public class GenericBluetoothAdapterScheduler implements
		BluetoothAdapterScheduler {

	/**
	 * The pool where device discovery tasks are registered. The tasks run
	 * periodically after a certain interval, on a single thread.
	 */
	private final ScheduledExecutorService discoveryPool;

	/**
	 * The pool of threads which handles service discovery tasks. It is capable
	 * of running a number of threads at the same time, defined by
	 * {@link #concurrentTransfers}
	 * 
	 * @see #concurrentTransfers
	 */
	private final ExecutorService servicePool;

	/**
	 * The pool of threads which handles file transfers. It is capable of
	 * running a number of threads at the same time, defined by
	 * {@link #concurrentTransfers}
	 * 
	 * @see #concurrentTransfers
	 */
	private final ExecutorService transferPool;

	/**
	 * The configuration parameters for the bluetooth system
	 * 
	 * @see BluetoothParameters
	 */
	private final BluetoothParameters parameters;

	/**
	 * The total number of bluetooth adapters available to the host.
	 */
	private final int totalAdapters;

	/**
	 * The maximum number of concurrent connections allowed (per adapter).
	 */
	private final int concurrentTransfers;

	/**
	 * The index of the bluetooth adapter which was assigned to some last task.
	 */
	private int currentAdapter;

	/**
	 * Constructs the scheduler. This method retrieves the pre-initializad
	 * {@link BluetoothParameters} and {@link LocalAdaptersManager}. The method
	 * assumes that the latter is initialized before the call.
	 */
	public GenericBluetoothAdapterScheduler() {
		// Reads shared resources, so BluetoothResources.initialize must have been called first;
		// otherwise a NullPointerException is thrown here.
		LocalAdaptersManager localAdaptersManager = BluetoothResources
				.getLocalAdaptersManager();
		parameters = BluetoothResources.getParameters();
		currentAdapter = 0;
		concurrentTransfers = parameters.getMaxConcurrentTransfers();
		totalAdapters = localAdaptersManager.getTotalAdapters();
		discoveryPool = Executors.newSingleThreadScheduledExecutor();
		// Both pools are sized to the total transfer capacity, e.g. 4 transfers per adapter times
		// 2 adapters gives 8 threads each. A product of zero or less makes newFixedThreadPool
		// throw IllegalArgumentException.
		servicePool = Executors.newFixedThreadPool(concurrentTransfers * totalAdapters);
		transferPool = Executors.newFixedThreadPool(concurrentTransfers * totalAdapters);
	}

	/**
	 * Registers a device discoverer task in the pool. The task is periodically
	 * scheduled to run after a certain amount of time (defined by
	 * {@link BluetoothParameters}).
	 * 
	 * @param discovererTask
	 *            the discovery task itself.
	 * @param discoveryType
	 *            the discovery type for the task.
	 */
	@Override
	public void registerDiscoveryTask(DeviceDiscoverer discovererTask,
			DiscoveryType discoveryType) {
		RunnableDeviceDiscoverer runnableDiscoverer = new RunnableDeviceDiscoverer(
				discovererTask, discoveryType);
		long discoveryInterval = parameters.getDiscoveryInterval();
		try {
			// An initial delay of 0 starts the first discovery at once, then one every interval
			// seconds, e.g. at 0, 30 and 60 with the defaults. The single thread never overlaps
			// runs, so a run longer than the interval delays the next. A non-positive interval
			// throws and is only printed, so the task never runs.
			discoveryPool.scheduleAtFixedRate(runnableDiscoverer, 0,
					discoveryInterval, TimeUnit.SECONDS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Submits a service discovery task to the pool. The adapter used for the
	 * service discovery is the next one in the list, with respect to a circular
	 * array.
	 * 
	 * @see #currentAdapter
	 * 
	 * @param discovererTask
	 *            the service discovery task itself.
	 */
	@Override
	public void submitServiceDiscoveryTask(ServiceDiscoverer discovererTask) {
		// Service discovery and file transfers share one rotation, so both kinds of task are
		// spread over the same adapters.
		int nextAdapter = getNextTransferAdapter();
		RunnableServiceDiscoverer serviceDiscoverer = new RunnableServiceDiscoverer(
				discovererTask, nextAdapter);
		try {
			servicePool.submit(serviceDiscoverer);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Submits a file transfer task to the pool. The adapter used for the file
	 * transfer is the next one in the list, with respect to a circular array.
	 * 
	 * @see #currentAdapter
	 * 
	 * @param pusherTask
	 *            the file transfer task itself.
	 */
	@Override
	public void submitFileTransferTask(FilePusher pusherTask) {
		int nextAdapter = getNextTransferAdapter();
		RunnableFilePusher filePusherTask = new RunnableFilePusher(pusherTask,
				nextAdapter);
		try {
			transferPool.submit(filePusherTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the next adapter with respect to a circular array. The first
	 * object after the last one is the first one. Synchronized.
	 * 
	 * @return the next adapter.
	 */
	private synchronized int getNextTransferAdapter() {
		// The counter starts at 0 and is incremented before use, so the first task gets adapter 1;
		// with 3 adapters the order is 1, 2, 0, 1. Synchronized because both submit methods may be
		// called from different threads. Zero adapters would throw ArithmeticException, but the
		// constructor already fails in that case.
		currentAdapter = ++currentAdapter % totalAdapters;
		return currentAdapter;
	}

}
