package br.ime.usp.mac499.bluetooth.common.discovery;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Single shared instance that runs one JSR-82 inquiry at a time. It is its own DiscoveryListener,
 * turning the asynchronous callbacks into a blocking call.
 */
public class GenericDeviceDiscoverer implements DiscoveryListener, DeviceDiscoverer {

	private int inquiryStatus;
	private boolean performingInquiry;

	private final Lock inquiryLock = new ReentrantLock();
	private final Condition completeCondition = inquiryLock.newCondition();
	/**
	 * Admits one caller into doSyncInquiry at a time. The lock pairs the caller's wait with the
	 * completion callback.
	 */
	private final Semaphore inquirySemaphore = new Semaphore(1);

	private final List<DiscoveredDevice> discoveredDevices = new LinkedList<DiscoveredDevice>();
	private final List<DiscoveryObserver> observerList = new LinkedList<DiscoveryObserver>();
	
	private GenericDeviceDiscoverer() {	}
	
	private static DeviceDiscoverer instance;
	/**
	 * Created lazily under the class monitor, so concurrent first calls get the same instance.
	 */
	public static DeviceDiscoverer getInstance() {
		synchronized(GenericDeviceDiscoverer.class) {
			if (instance == null) {
				instance = new GenericDeviceDiscoverer();
			}
			return instance;
		}
	}
	
	
	@Override
	public List<DiscoveredDevice> doSyncInquiry(DiscoveryType discoveryType) throws BluetoothStateException {
		// Realiza a tentativa de obter o semaforo para realizar a busca
		// garantindo exclusividade de uso entre as threads
		try {
			inquirySemaphore.acquire();
		} catch (InterruptedException e) {
			// An interrupt while waiting for the semaphore is reported as a
			// BluetoothStateException.
			throw new BluetoothStateException("Already performing device discovery");
		}
		// Controle do POSIX com lock, condição de término e um boolean para avisar
		inquiryLock.lock();
		try {
			// Set while the lock is held, before startInquiry. inquiryCompleted needs the same
			// lock, so an early completion cannot be lost before await.
			performingInquiry = true;
			// Elimina da lista de dispositivos os resultados da busca passada
			discoveredDevices.clear();
			
			LocalDevice localDevice = LocalDevice.getLocalDevice();
			DiscoveryAgent discoveryAgent = localDevice.getDiscoveryAgent();
			Date startTime = new Date();
			// Inicia a busca indicando a instancia de DiscoveryListener
			discoveryAgent.startInquiry(discoveryType.getInquiryCode(), this);
			
			// Realiza a espera pelo fim assíncrono da busca JSR82
			while (performingInquiry) {
				// await releases the lock so inquiryCompleted can run. The loop also absorbs
				// spurious wake-ups.
				completeCondition.await();
			}
			Date endTime = new Date();
			// Observers run on this thread while the lock and the semaphore are still held.
			notifyObservers(discoveredDevices, startTime, endTime);
			// A copy, since the next inquiry clears and refills the shared list.
			return new LinkedList<DiscoveredDevice>(discoveredDevices);
		} catch (InterruptedException e) {
			// Em caso de interrupção, cancela a busca e espera o seu fim, para que ela não
			// colida com a próxima; a interrupção é mantida e relatada como exceção.
			LocalDevice.getLocalDevice().getDiscoveryAgent().cancelInquiry(this);
			while (performingInquiry) {
				completeCondition.awaitUninterruptibly();
			}
			Thread.currentThread().interrupt();
			throw new BluetoothStateException("Device discovery interrupted");
		} finally {
			// Libera o semaforo e o lock para uso da implementação por
			// outra thread
			inquirySemaphore.release();
			inquiryLock.unlock();
		}
	}

	@Override
	public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
		DiscoveredDevice discoveredDevice = new DiscoveredDevice(remoteDevice,  deviceClass, new Date());
		// Somente adiciona o dispositivo descoberto a lista, 
		// a análise se ele já foi encontrado em outra busca será
		// realizada pelos observers notificados
		discoveredDevices.add(discoveredDevice);
	}
	
	@Override
	public void inquiryCompleted(int status) {
		inquiryLock.lock();
		try {
			// Stored before the waiter wakes, so getLastStatus read after doSyncInquiry returns
			// reflects this inquiry.
			inquiryStatus = status;
			performingInquiry = false;
			completeCondition.signalAll();
		} finally {
			inquiryLock.unlock();
		}
	}

	@Override
	public void servicesDiscovered(int transactionId, ServiceRecord[] serviceRecords) {
		// This listener handles inquiries only. Service-search callbacks are rejected.
		throw new UnsupportedOperationException("This method must be called on ServiceDiscoverer");
	}

	@Override
	public void serviceSearchCompleted(int transactionId, int responseCode) {
		throw new UnsupportedOperationException("This method must be called on ServiceDiscoverer");
	}

	@Override
	public void addDiscoveryObserver(DiscoveryObserver discoveryObserver) {
		observerList.add(discoveryObserver);
	}

	@Override
	public void removeDiscoveryObserver(DiscoveryObserver discoveryObserver) {
		observerList.remove(discoveryObserver);
	}
	
	private void notifyObservers(List<DiscoveredDevice> discoveredList, Date startTime, Date endTime) {
		DiscoveryStatus status = this.getLastStatus();
		for (DiscoveryObserver observer : observerList) {
			observer.notifyDevicesDiscovered(discoveredList, startTime, endTime, status);
		}
	}
	
	@Override
	public DiscoveryStatus getLastStatus() {
		return DiscoveryStatus.getStatusMapping(inquiryStatus);
	}
	
}
