package br.ime.usp.mac499.bluetooth.common.sdp;

import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

/**
 * SDP search against one remote device. It is its own DiscoveryListener and blocks the caller
 * until serviceSearchCompleted fires. searchPerformed is never reset, so only the first
 * doServiceSearch waits for a result.
 */
public class GenericServiceDiscoverer implements DiscoveryListener, ServiceDiscoverer {

	/**
	 * May be null. Both factory methods pass null, leaving attribute selection to the JSR-82
	 * default set.
	 */
	private final int[] attrSet;
	private final UUID[] uuidSet;
	private final RemoteDevice btDev;
	private final Lock searchLock;
	private final Condition searchingCondition;
	
	private boolean searchPerformed;
	private ServiceStatus sdpResult;
	private ServiceRecord[] serviceRecords;
	private final LinkedList<ServiceSearchObserver> observerList;
	
	/**
	 * Cria um {@link ServiceDiscoverer} para os serviços indicados
	 * @param attrSet atributos a serem recuperados
	 * @param uuidSet {@link UUID}s a serem utilizados
	 * @param btDev {@link RemoteDevice} a ser realizar o SDP
	 */
	public GenericServiceDiscoverer(int[] attrSet, UUID[] uuidSet, RemoteDevice btDev) {
		this.attrSet = attrSet;
		this.uuidSet = uuidSet;
		this.btDev = btDev;
		// Stays UNKNOWN until a completion callback sets the outcome.
		this.sdpResult = ServiceStatus.UNKNOWN;
		this.observerList = new LinkedList<ServiceSearchObserver>();
		
		this.searchPerformed = false;
		this.searchLock = new ReentrantLock();
		this.searchingCondition = searchLock.newCondition();
	}

	/**
	 * Realiza a pesquisa de Serviços de forma síncrona
	 * 
	 */
	@Override
	public void doServiceSearch() throws BluetoothStateException {
		LocalDevice localDevice = LocalDevice.getLocalDevice();
		int transID = 0;

		// Controle do POSIX com lock, condição de término e um boolean para avisar
		searchLock.lock();
		try {
			Date startTime = new Date();
			// searchServices returns at once, and results arrive through the callbacks. The lock
			// is still held, so serviceSearchCompleted cannot signal before await.
			transID = localDevice.getDiscoveryAgent().searchServices(attrSet, uuidSet, btDev, this);
			
			// Realiza a espera pelo fim assíncrono da busca JSR82
			while (!searchPerformed) {
				// await releases the lock for the completion callback. The loop absorbs spurious
				// wake-ups.
				searchingCondition.await();
			}
			Date endTime = new Date();
			// Observers run on the searching thread while the lock is held.
			notifyObservers(startTime, endTime);
		} catch (InterruptedException e) {
			// Em caso de interrupção, cancela a pesquisa e espera o seu fim; a interrupção é
			// mantida e relatada como exceção.
			localDevice.getDiscoveryAgent().cancelServiceSearch(transID);
			while (!searchPerformed) {
				searchingCondition.awaitUninterruptibly();
			}
			Thread.currentThread().interrupt();
			throw new BluetoothStateException("Service search interrupted");
		} finally {
			searchLock.unlock();
		}
	}

	@Override
	public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
		// A search may report its records in several batches, each appended to the ones before.
		// This stays null if the device reports no records.
		if (this.serviceRecords == null) {
			this.serviceRecords = servRecord;
		} else {
			ServiceRecord[] records = new ServiceRecord[serviceRecords.length + servRecord.length];
			System.arraycopy(serviceRecords, 0, records, 0, serviceRecords.length);
			System.arraycopy(servRecord, 0, records, serviceRecords.length, servRecord.length);
			this.serviceRecords = records;
		}
	}

	@Override
	public void serviceSearchCompleted(int transID, int respCode) {
		searchLock.lock();
		try {
			// Maps JSR-82 response codes to ServiceStatus. Any other code becomes UNKNOWN.
			switch (respCode) {
			case SERVICE_SEARCH_COMPLETED:
				this.sdpResult = ServiceStatus.COMPLETED;
				break;
			case SERVICE_SEARCH_DEVICE_NOT_REACHABLE:
				sdpResult = ServiceStatus.NOT_REACHABLE;
				break;
			case SERVICE_SEARCH_ERROR:
				sdpResult = ServiceStatus.ERROR;
				break;
			case SERVICE_SEARCH_NO_RECORDS:
				sdpResult = ServiceStatus.NO_RECORDS;
				break;
			case SERVICE_SEARCH_TERMINATED:
				sdpResult = ServiceStatus.TERMINATED;
				break;
			default:
				sdpResult = ServiceStatus.UNKNOWN;
			}
		} finally {
			// The flag and signal sit in finally so the waiting thread is released on every path.
			searchPerformed = true;
			searchingCondition.signalAll();
			searchLock.unlock();
		}
	}

	/**
	 * @return o status da pesquisa
	 */
	@Override
	public ServiceStatus getSdpResult() {
		return sdpResult;
	}
	
	@Override
	public ServiceRecord[] getServiceRecords() {
		return serviceRecords;
	}

	@Override
	public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
		throw new UnsupportedOperationException("This method must be called on DeviceDiscoverer");
	}

	@Override
	public void inquiryCompleted(int discType) {
		throw new UnsupportedOperationException("This method must be called on DeviceDiscoverer");
	}
	
	/** 
	 * @return {@link RemoteDevice} atrelado a este objeto
	 */
	@Override
	public RemoteDevice getRemoteDevice() {
		return btDev;
	}

	@Override
	public void addServiceSearchObserver(ServiceSearchObserver serviceSearchObserver) {
		this.observerList.add(serviceSearchObserver);
	}
	
	@Override
	public void removeServiceSearchObserver(ServiceSearchObserver serviceSearchObserver) {
		this.observerList.remove(serviceSearchObserver);
	}

	private void notifyObservers(Date startTime, Date endTime) {
		// serviceRecords may be null when no records were reported.
		ServiceSearchAttempt searchAttempt = new ServiceSearchAttempt(sdpResult, btDev, serviceRecords, startTime, endTime);
		for(ServiceSearchObserver observer : observerList) {
			observer.notifySearchResult(searchAttempt);
		}
	}
	
}
