package br.ime.usp.mac499.bluetooth.common;

import br.ime.usp.mac499.bluetooth.common.discovery.DeviceDiscoverer;
import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveryType;
import br.ime.usp.mac499.bluetooth.common.sdp.ServiceDiscoverer;
import br.ime.usp.mac499.bluetooth.io.FilePusher;

/**
 * A scheduler implementation is responsible for sending several bluetooth tasks
 * to a pool of workers (a queue of tasks). Each task submitted is ran
 * asynchronously in the destination worker. Notice that tasks should not be
 * bound to workers and hence one specific worker can execute multiple tasks,
 * one at a time.
 * 
 * 
 * 
 */
public interface BluetoothAdapterScheduler {

	/**
	 * Delivers tasks for bluetooth device discovery. These tasks are executed
	 * periodically after a specific interval. The discovery is performed at
	 * one, previously determinated, bluetooth adapter.
	 * 
	 * @param discovererTask
	 *            the discovery task itself.
	 * @param discoveryType
	 *            the discovery type for the task.
	 */
	void registerDiscoveryTask(DeviceDiscoverer discovererTask,
			DiscoveryType discoveryType);

	/**
	 * Submits a service discovery task to the pool.
	 * 
	 * @param discovererTask
	 *            the task.
	 */
	void submitServiceDiscoveryTask(ServiceDiscoverer discovererTask);

	/**
	 * Submits a file transfer task to the pool.
	 * 
	 * @param pusherTask
	 *            the task.
	 */
	void submitFileTransferTask(FilePusher pusherTask);

}
