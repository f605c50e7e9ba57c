/*
 * Tests BluetoothAdapterMonitor with one and with four adapters; in these tests the third
 * constructor argument acts as the number of transfers each adapter allows. Consumer threads
 * perform blocking acquires and set volatile flags, and the test thread polls those flags to tell
 * a blocked call from one that returned. The tests check that a full adapter blocks one more
 * transfer, that discovery waits for running transfers, and that an interrupted wait returns false
 * and holds nothing. Further tests run interrupted inquiries and a service search on BlueCove's
 * emulator, and check that service records from separate callbacks are all kept.
 */
package br.ime.usp.mac499.test.bluetooth.common;

import br.ime.usp.mac499.bluetooth.common.BluetoothAdapterMonitor;
import br.ime.usp.mac499.bluetooth.common.discovery.DeviceDiscoverer;
import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveredDevice;
import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveryType;
import br.ime.usp.mac499.bluetooth.common.discovery.GenericDeviceDiscoverer;
import br.ime.usp.mac499.bluetooth.common.sdp.GenericServiceDiscoverer;
import br.ime.usp.mac499.bluetooth.common.sdp.ServiceStatus;
import br.ime.usp.mac499.bluetooth.common.sdp.ServiceType;
import br.ime.usp.mac499.bluetooth.common.stack.BluecoveLocalAdaptersManager;
import br.ime.usp.mac499.bluetooth.common.stack.LocalAdaptersManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class BluetoothAdapterMonitorTest {
	private static final int MAX_CONCURRENT_TRANSFERS = 4;
	private static final int MAX_ADAPTERS = 4;
	
	private BluetoothAdapterMonitor monitorSingleAdapter;
	private BluetoothAdapterMonitor monitorMultipleAdapter;
	
	@Before
	public void setUpBefore() throws Exception {
		// Fresh monitors for each test, so that holds left by one test cannot block another.
		monitorSingleAdapter = new BluetoothAdapterMonitor(1, 0, MAX_CONCURRENT_TRANSFERS);
		monitorMultipleAdapter = new BluetoothAdapterMonitor(MAX_ADAPTERS, 0, MAX_CONCURRENT_TRANSFERS);
	}
	
	@Test
	public void testAcquireAndReleaseAdapterForDiscovery() {
		// 32 rounds of acquire and release: a hold that a release failed to return would make a
		// later doAcquire block and hang the test. doAcquire runs on the test thread; the started
		// thread only sleeps until a flag is set.
		for (int i = 0; i < 32; i++) {
			MonitorConsumer singleConsumer = new MonitorConsumer(monitorSingleAdapter);
			Thread singleThread = new Thread(singleConsumer);
			singleThread.start();
			singleConsumer.doAcquire();
			Assert.assertTrue(singleConsumer.isAcquired());
			singleConsumer.doRelease();
			Assert.assertTrue(singleConsumer.isReleased());
			// finished is true only because doRelease found acquired already set.
			Assert.assertTrue(singleConsumer.isFinished());
			
			MonitorConsumer multipleConsumer = new MonitorConsumer(monitorMultipleAdapter);
			Thread multipleThread = new Thread(multipleConsumer);
			multipleThread.start();
			multipleConsumer.doAcquire();
			Assert.assertTrue(multipleConsumer.isAcquired());
			multipleConsumer.doRelease();
			Assert.assertTrue(multipleConsumer.isReleased());
			Assert.assertTrue(multipleConsumer.isFinished());
		}
	}
	
	@Test
	public void testAcquireAndReleaseAdapterForTransfer() {
		for (int i = 0; i < 32; i++) {
			monitorSingleAdapter.acquireAdapter(0);
			monitorSingleAdapter.releaseAdapter(0);
			
			// Each adapter is filled to its four-transfer limit and then emptied. A fifth acquire
			// would block, so the loop bound must match the monitor's limit.
			for (int j = 0; j < MAX_ADAPTERS; j++) {
				for (int x = 0; x < MAX_CONCURRENT_TRANSFERS; x++) {
					monitorMultipleAdapter.acquireAdapter(j);
				}
				for (int y = 0; y < MAX_CONCURRENT_TRANSFERS; y++) {
					monitorMultipleAdapter.releaseAdapter(j);
				}
			}
		}
	}
	
	@Test
	public void testBlockOnAcquireForTransferSingleAdapter() 
		throws InterruptedException {
		for (int i = 0; i < MAX_CONCURRENT_TRANSFERS; i++) {
			monitorSingleAdapter.acquireAdapter(0);
		}
		
		// All four slots on adapter 0 are taken, so this consumer's acquireAdapter should block.
		// The 100 polls only sample that it stays blocked.
		MonitorConsumer consumer = new BlockMonitorConsumer(monitorSingleAdapter, 0);
		Thread blockThread = new Thread(consumer);
		blockThread.start();
		for (int i = 0; i < 100; i++) {
			Assert.assertFalse(consumer.isAcquired());
		}
		
		// Two of the four slots are freed, and the 500 ms sleep gives the blocked thread time to
		// wake and set its flag.
		monitorSingleAdapter.releaseAdapter(0);
		monitorSingleAdapter.releaseAdapter(0);
		Thread.sleep(500);
		Assert.assertTrue(consumer.isAcquired());
	}
	
	@Test
	public void testAcquireForDiscoveryWhileTransferring()
		throws InterruptedException {
		// One transfer hold is enough to keep a discovery acquire waiting.
		monitorSingleAdapter.acquireAdapter(0);
		
		MonitorConsumer consumer = new DiscoveryMonitorConsumer(monitorSingleAdapter);
		Thread blockThread = new Thread(consumer);
		blockThread.start();
		for (int i = 0; i < 100; i++) {
			Assert.assertFalse(consumer.isAcquired());
		}
		
		monitorSingleAdapter.releaseAdapter(0);
		Thread.sleep(500);
		Assert.assertTrue(consumer.isAcquired());
	}
	
	@Test(timeout = 10000)
	public void testInterruptedWaitsHoldNothing() {
		for (int i = 0; i < MAX_CONCURRENT_TRANSFERS; i++) {
			monitorSingleAdapter.acquireAdapter(0);
		}
		// Each call has to wait, for a free permit or for the transfers to end, and the pending
		// interrupt ends that wait: the call holds nothing and keeps the interrupt.
		Thread.currentThread().interrupt();
		Assert.assertFalse(monitorSingleAdapter.acquireAdapter(0));
		// Thread.interrupted clears the flag as it reads it, so the interrupt has to be set again
		// before the next call.
		Assert.assertTrue(Thread.interrupted());
		Thread.currentThread().interrupt();
		Assert.assertFalse(monitorSingleAdapter.acquireAdapterForDiscovery());
		Assert.assertTrue(Thread.interrupted());
		
		// The abandoned discovery no longer holds transfers back.
		monitorSingleAdapter.releaseAdapter(0);
		// Three transfers remain after the release, so a fourth fits only if the failed discovery
		// left no pending hold.
		Assert.assertTrue(monitorSingleAdapter.acquireAdapter(0));
	}
	
	/**
	 * On BlueCove's emulator, with the adapters the server starts with (test resource
	 * bluecove.emulator.properties makes an inquiry last 2 s).
	 */
	@Test(timeout = 60000)
	public void testInterruptedInquiryAndSearchEndAndResultsStay() throws Exception {
		// Set before initialize, because the stack reads these properties when it starts.
		System.setProperty("bluecove.stack", "emulator");
		System.setProperty("bluecove.emu.rmiRegistryPort", "0");
		LocalAdaptersManager adapters = new BluecoveLocalAdaptersManager();
		adapters.initialize();
		adapters.getLocalAdapterWrapper().selectAdapterForUse(adapters.getDiscoveryAdapter());
		DeviceDiscoverer discoverer = GenericDeviceDiscoverer.getInstance();
		// The interrupter is started first and waits until the inquiry actually blocks, so the
		// interrupt lands during the wait and not before it.
		interruptWhenWaiting(Thread.currentThread());
		try {
			discoverer.doSyncInquiry(DiscoveryType.GENERAL);
			Assert.fail("An interrupted inquiry returned as if it had ended");
		} catch (BluetoothStateException expected) {
			Assert.assertTrue(Thread.interrupted());
		}
		
		// The interrupted inquiry is over, so the next one runs; its list stays as it was while
		// the one after runs.
		List<DiscoveredDevice> devices = discoverer.doSyncInquiry(DiscoveryType.GENERAL);
		// Every emulated adapter is expected to be found except the one in use. With four adapters
		// this is three devices.
		Assert.assertEquals(adapters.getTotalAdapters() - 1, devices.size());
		// The copy fixes the contents before the next inquiry, so the assert below proves that a
		// later inquiry does not change a list already returned.
		List<DiscoveredDevice> kept = new ArrayList<DiscoveredDevice>(devices);
		discoverer.doSyncInquiry(DiscoveryType.GENERAL);
		Assert.assertEquals(kept, devices);
		
		GenericServiceDiscoverer searcher = new GenericServiceDiscoverer(null,
				new UUID[] { ServiceType.OBEX_PUSH.getUUID() }, devices.get(0).getRemoteDevice());
		interruptWhenWaiting(Thread.currentThread());
		try {
			searcher.doServiceSearch();
			Assert.fail("An interrupted service search returned as if it had ended");
		} catch (BluetoothStateException expected) {
			Assert.assertTrue(Thread.interrupted());
		}
		// The search ended before the call did.
		Assert.assertFalse(searcher.getSdpResult() == ServiceStatus.UNKNOWN);
		// Returns the adapter selected for use at the start of the test.
		adapters.getLocalAdapterWrapper().releaseUsedAdapter();
	}
	
	/**
	 * Interrupts the thread once it waits on a condition, as the inquiry and the service search
	 * do for their completion callbacks.
	 */
	private static void interruptWhenWaiting(final Thread waiting) {
		// Spins on the target's stack trace until it shows a condition await, then interrupts it.
		// A target that never waits leaves this thread spinning, and the test timeout ends the
		// test.
		Thread interrupter = new Thread() {
			public void run() {
				while (!Arrays.toString(waiting.getStackTrace()).contains("ConditionObject.await")) {
					Thread.yield();
				}
				waiting.interrupt();
			}
		};
		// Daemon, so a thread still spinning cannot keep the JVM alive.
		interrupter.setDaemon(true);
		interrupter.start();
	}
	
	@Test
	public void testServiceRecordsOfEveryBatchKept() {
		// A handler that returns null for every method gives records with no behaviour; only their
		// identity is checked.
		InvocationHandler noAttributes = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				return null;
			}
		};
		ServiceRecord[] records = new ServiceRecord[3];
		for (int i = 0; i < records.length; i++) {
			records[i] = (ServiceRecord) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { ServiceRecord.class }, noAttributes);
		}
		GenericServiceDiscoverer searcher = new GenericServiceDiscoverer(null, null, null);
		// Two callbacks with the same transaction id: the getter must return all three records, as
		// the same instances, in arrival order.
		searcher.servicesDiscovered(1, new ServiceRecord[] { records[0], records[1] });
		searcher.servicesDiscovered(1, new ServiceRecord[] { records[2] });
		ServiceRecord[] kept = searcher.getServiceRecords();
		Assert.assertEquals(records.length, kept.length);
		for (int i = 0; i < records.length; i++) {
			Assert.assertSame(records[i], kept[i]);
		}
	}
	
	/**
	 * Holds the monitor and three flags that the test thread reads while another thread may block
	 * in an acquire.
	 */
	private class MonitorConsumer implements Runnable {
		private BluetoothAdapterMonitor monitor;
		// Volatile: set by one thread and polled by another.
		private volatile boolean acquired;
		private volatile boolean released;
		private volatile boolean finished;
		
		public MonitorConsumer(BluetoothAdapterMonitor monitor) {
			this.monitor = monitor;
			
			this.acquired = false;
			this.released = false;
			this.finished = false;
		}

		@Override
		public void run() {
			// Keeps the thread alive in 500 ms steps until doAcquire or doRelease sets a flag.
			while (!acquired && !released) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
		public boolean isFinished() {
			return this.finished;
		}
		
		public boolean isAcquired() {
			return this.acquired;
		}
		
		public boolean isReleased() {
			return this.released;
		}
		
		public void doAcquire() {
			monitor.acquireAdapterForDiscovery();
			this.acquired = true;
		}
		
		public void doRelease() {
			monitor.releaseAdapterForDiscovery();
			this.released = true;
			
			// finished is set only when the release comes after an acquire.
			if (this.acquired) {
				this.finished = true;
			}
		}
	}
	
	/**
	 * Performs the transfer acquire on its own thread, so the test thread can watch that acquire
	 * stay blocked.
	 */
	private class BlockMonitorConsumer extends MonitorConsumer {
		private int adapter;
		
		public BlockMonitorConsumer(BluetoothAdapterMonitor monitor, int adapter) {
			super(monitor);
			this.adapter = adapter;
		}
		
		@Override
		public void run() {
			super.monitor.acquireAdapter(adapter);
			super.acquired = true;
		}
	}
	
	/**
	 * Same as BlockMonitorConsumer, but it acquires the monitor for discovery.
	 */
	private class DiscoveryMonitorConsumer extends MonitorConsumer {
		public DiscoveryMonitorConsumer(BluetoothAdapterMonitor monitor) {
			super(monitor);
		}
		
		@Override
		public void run() {
			super.monitor.acquireAdapterForDiscovery();
			super.acquired = true;
		}
	}
}
