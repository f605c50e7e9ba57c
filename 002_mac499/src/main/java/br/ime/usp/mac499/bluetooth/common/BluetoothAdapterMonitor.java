package br.ime.usp.mac499.bluetooth.common;

import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Threadsafe monitor for bluetooth adapters. The class automatically throttles
 * the number of connections allowed on each adapter. Furthermore it provides
 * guarantees that only a single thread of execution may attempt to scan for
 * remote devices/services on an adapter only when no previous transfers are
 * pending on it. While the latter guarantee holds, no further first-check
 * transfers are allowed on the known adapter until it becomes free again.
 * 
 * 
 * 
 */
public class BluetoothAdapterMonitor {

	private boolean discoveryPending;

	private final int maxConcurrentTransfers;

	private final int discoveryAdapter;

	private final Lock discoveryLock;

	private final Condition discoveryCondition;

	private final Condition transferCondition;

	private final Condition[] semaphoreConditions;

	private final Semaphore[] adapterSemaphores;

	/**
	 * Constructor method. Intitializes the class with the correct number of
	 * adapters and maximum concurrent connections.
	 * 
	 * @param adapters
	 *            the number of bluetooth adapters to monitor.
	 * @param discoveryAdapter
	 *            the adapter used to scan for other devices.
	 * @param maxConcurrentTransfers
	 *            the maximum allowed number of transfers per adapter.
	 */
	public BluetoothAdapterMonitor(int adapters, int discoveryAdapter,
			int maxConcurrentTransfers) {
		adapterSemaphores = new Semaphore[adapters];
		semaphoreConditions = new Condition[adapters];
		this.discoveryAdapter = discoveryAdapter;
		this.maxConcurrentTransfers = maxConcurrentTransfers;
		discoveryPending = false;

		// Every condition belongs to this one fair lock, so all permit checks and semaphore calls
		// run under it and a checked permit count cannot change before it is used.
		discoveryLock = new ReentrantLock(true);
		discoveryCondition = discoveryLock.newCondition();
		transferCondition = discoveryLock.newCondition();

		for (int i = 0; i < adapterSemaphores.length; i++) {
			adapterSemaphores[i] = new Semaphore(maxConcurrentTransfers, true);
			semaphoreConditions[i] = discoveryLock.newCondition();
		}

	}

	/**
	 * Acquires and blocks all permits for the discovery adapter. It is used for
	 * device and service discovery, and will block if there are any active
	 * transfers in the adapter.
	 * 
	 * @return {@code true} if the permits were taken; {@code false} if the
	 *         thread was interrupted while waiting, in which case nothing is
	 *         held, the interrupt flag is kept and
	 *         {@link #releaseAdapterForDiscovery()} must not be called.
	 */
	public boolean acquireAdapterForDiscovery() {
		try {
			discoveryLock.lock();
			// Set first so transfers arriving while this thread waits queue behind the discovery
			// instead of keeping the adapter busy.
			discoveryPending = true;
			Semaphore discoverySemaphore = adapterSemaphores[discoveryAdapter];

			/*
			 * We ensure the adapter is free for discovery by acquiring all
			 * available permits.
			 */

			while (discoverySemaphore.availablePermits() != maxConcurrentTransfers) {
				// Woken by releaseAdapter; waits until every permit is back, meaning no transfer
				// is active on the discovery adapter.
				discoveryCondition.await();
			}

			// Taking all permits keeps transfers out until releaseAdapterForDiscovery returns
			// them. New transfers on this adapter are held back by discoveryPending and every
			// acquire runs under the lock, so the drain is expected to equal the full count.
			int drainedPermits = discoverySemaphore.drainPermits();
			if (drainedPermits != maxConcurrentTransfers) {
				throw new RuntimeException("Monitor inconsistency detected");
			}
			return true;
		} catch (InterruptedException e) {
			// Gives up the discovery: the transfers held back by discoveryPending may go on.
			discoveryPending = false;
			transferCondition.signalAll();
			Thread.currentThread().interrupt();
			return false;
		} finally {
			discoveryLock.unlock();
		}

	}

	/**
	 * Relases the blocking permits held for the discovery adapter by
	 * {@link #acquireAdapterForDiscovery()}. It resets the discovery pending
	 * status, signaling that the adapter is free to receive transfers again.
	 */
	public void releaseAdapterForDiscovery() {
		try {
			discoveryLock.lock();
			Semaphore discoverySemaphore = adapterSemaphores[discoveryAdapter];
			// Returns exactly the count drained, e.g. 4 permits with the default of four
			// transfers.
			discoverySemaphore.release(maxConcurrentTransfers);
			discoveryPending = false;
			transferCondition.signalAll();
		} finally {
			discoveryLock.unlock();
		}

	}

	/**
	 * Acquires an adapter for the purpose of file transfer.
	 * 
	 * @param adapterNumber
	 *            the adapter to be acquired
	 * @return {@code true} if a permit was taken; {@code false} if the thread
	 *         was interrupted while waiting, in which case no permit is held,
	 *         the interrupt flag is kept and {@link #releaseAdapter(int)} must
	 *         not be called.
	 */
	public boolean acquireAdapter(int adapterNumber) {
		try {
			discoveryLock.lock();

			/*
			 * Block if the adapter is being used for discovery.
			 */

			if (adapterNumber == discoveryAdapter) {
				while (discoveryPending) {
					transferCondition.await();
				}
			}

			// Checked under the lock, so the acquire below never blocks while holding it; awaiting
			// the condition releases the lock instead.
			while (adapterSemaphores[adapterNumber].availablePermits() == 0) {
				semaphoreConditions[adapterNumber].await();
			}

			adapterSemaphores[adapterNumber].acquire();
			return true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		} finally {
			discoveryLock.unlock();
		}

	}

	/**
	 * Releases an adapter from the purpose of file transfer.
	 * 
	 * @param adapterNumber
	 *            the adapter to be released.
	 */
	public void releaseAdapter(int adapterNumber) {
		try {
			discoveryLock.lock();
			adapterSemaphores[adapterNumber].release();
			semaphoreConditions[adapterNumber].signalAll();
			// Wakes a discovery waiting for the adapter to empty; it rechecks the full count
			// itself.
			discoveryCondition.signalAll();
		} finally {
			discoveryLock.unlock();
		}
	}

}
