package br.ime.usp.mac499.bluetooth.model;

import br.ime.usp.mac499.bluetooth.common.sdp.ServiceStatus;
import br.ime.usp.mac499.bluetooth.io.OBEXPushStatus;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Device object containing metadata and advertisement information.
 */
public class AdvertisingDevice {
  private final RemoteDevice   remoteDevice;
  private final DeviceClass    deviceClass;
  private ServiceRecord        obexServiceRecord;
  private ServiceStatus        serviceSearchStatus;
  private boolean              enabled;
  private boolean              nfcInitiated;
  private final AtomicBoolean  deviceLocked;
  private Date                 lastDiscoveredTimestamp;
  private long                 timesDiscovered;
  
  private int                  failedAdvertisementAttempts;
  private int                  serviceSearchFailures;
  private List<AdvertisementAttempt> attemptsList;
  /**
   * Set by the second constructor or by setConnectionURL; the first constructor relies on
   * remoteDevice and the SDP record instead.
   */
  private String               macAddress;
  private String               connectionURL;
  
  /**
   * Once the discovery counter reaches this value, it is not incremented any more.
   */
  public final static long TIMES_DISCOVERED_LIMIT = 100L;
  
  /**
   * Built from inquiry results; no service search has run yet, so the status starts as UNKNOWN.
   */
  public AdvertisingDevice(RemoteDevice remoteDevice, DeviceClass dClass, Date firstDiscoveredTimestamp) {
    this.remoteDevice = remoteDevice;
    deviceClass = dClass;
    lastDiscoveredTimestamp = firstDiscoveredTimestamp;
    enabled = true;
    serviceSearchStatus = ServiceStatus.UNKNOWN;
    deviceLocked = new AtomicBoolean(false);
    timesDiscovered = 0L;
    serviceSearchFailures = 0;
    failedAdvertisementAttempts = 0;
    attemptsList = Collections.synchronizedList(new LinkedList<AdvertisementAttempt>());
  }
  
  /**
   * Built from a known address and URL without inquiry; service search counts as COMPLETED and
   * there is no device class.
   */
  public AdvertisingDevice(String macAddress, String btConnectionURL, Date firstDiscoveredTimestamp) {
    this.remoteDevice = null;
    this.deviceClass = null;
    this.macAddress = macAddress;
    this.connectionURL = btConnectionURL;
    lastDiscoveredTimestamp = firstDiscoveredTimestamp;
    enabled = true;
    serviceSearchStatus = ServiceStatus.COMPLETED;
    deviceLocked = new AtomicBoolean(false);
    timesDiscovered = 0L;
    serviceSearchFailures = 0;
    failedAdvertisementAttempts = 0;
    attemptsList = Collections.synchronizedList(new LinkedList<AdvertisementAttempt>());
  }
  
  /**
   * @return the connecton URL for this device after a successful SDP search
   */
  public String getConnectionURL() {    
    // An SDP record takes precedence over a URL set directly.
    if (obexServiceRecord != null) {
      return obexServiceRecord.getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
    }
    
    return connectionURL;
  }
  
  public void setConnectionURL(String connectionURL) {
    this.connectionURL = connectionURL;
  }

  /**
   * @return mac address for this device
   */
  public String getMacAddress() {
    if (remoteDevice != null) {
      return remoteDevice.getBluetoothAddress();
    } else if (macAddress != null) {
      return macAddress;
    }
    return null;
  }
  
  /**
   * @return the major device class for this device
   */
  public int getMajorDeviceClass() {
    // Throws NullPointerException for devices built from an address and URL, whose deviceClass is
    // null.
    return deviceClass.getMajorDeviceClass();
  }
  
  public RemoteDevice getRemoteDevice() {
    return remoteDevice;
  }

  public void setObexServiceRecord(ServiceRecord obexServiceRecord) {
    this.obexServiceRecord = obexServiceRecord;
  }

  public DeviceClass getDeviceClass() {
    return this.deviceClass;
  }

  public ServiceStatus getServiceSearchStatus() {
    return serviceSearchStatus;
  }

  public void setServiceSearchStatus(ServiceStatus serviceSearchStatus) {
    this.serviceSearchStatus = serviceSearchStatus;
  }
  
  public boolean isEnabled() {
    return enabled;
  }
  
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
  
  /**
   * Associates a new advertisement attempt with this device.
   * 
   * @param advertisementAttempt New attempt
   */
  public void addAdvertisementAttempt(final AdvertisementAttempt advertisementAttempt) {
    // Adding and counting under the list's own lock keeps the size and the failure counter
    // consistent for the getters below.
    synchronized (attemptsList) {
      this.attemptsList.add(advertisementAttempt);
    
      // IN_PROGRESS is not counted as a failure; every other non-SUCCESS status, including UNKNOWN
      // and TIMEOUT, is.
      if (advertisementAttempt.getPushStatus() != OBEXPushStatus.SUCCESS
          && advertisementAttempt.getPushStatus() != OBEXPushStatus.IN_PROGRESS) {
        failedAdvertisementAttempts++;
      }
    }
  }
  
  /**
   * @return total attempts to advertise media to this device
   */
  public int getTotalAdvertisementAttempts() {
    synchronized (attemptsList) {
      return this.attemptsList.size();
    }
  }
  
  /**
   * @return advertisement attempts that were not counted as failed
   */
  public int getSuccesfulAdvertisementAttempts() {
    synchronized (attemptsList) {
      // Example: 5 attempts with 2 failures gives 3, and this includes any IN_PROGRESS entries.
      return this.attemptsList.size() - this.failedAdvertisementAttempts;
    }
  }
  
  /**
   * @return advertisement attempts whose status was neither {@code OBEXPushStatus.SUCCESS}
   *         nor {@code OBEXPushStatus.IN_PROGRESS}
   */
  public int getFailedAdvertisementAttempts() {
    return failedAdvertisementAttempts;
  }

  public Date getLastDiscoveredTimestamp() {
    return lastDiscoveredTimestamp;
  }

  public void setLastDiscoveredTimestamp(Date lastDiscoveredTimestamp) {
    this.lastDiscoveredTimestamp = lastDiscoveredTimestamp;
  }
  
  /**
   * Atomic compare and set operation. 
   * 
   * @param lockIntent new state
   * @return {@code true} if the device was in the opposite state and has been
   *         switched to {@code lockIntent}; {@code false} otherwise
   */
  public boolean lockForCommunication(boolean lockIntent) {    
    // Locking succeeds only if the device is unlocked, and unlocking only if it is locked; a
    // second lock call in a row returns false.
    return deviceLocked.compareAndSet(!lockIntent, lockIntent);
  }
  
  public boolean isLockedForCommunication() {
    return deviceLocked.get();
  }
  
  /**
   * Increments number of times this device has been discovered.
   */
  public void incrementTimesDiscovered() {
    // The count stops at TIMES_DISCOVERED_LIMIT; further discoveries leave it unchanged.
    if (timesDiscovered == TIMES_DISCOVERED_LIMIT) {
      return;
    }
    timesDiscovered++;
  }
  
  public long getTimesDiscovered() {
    return timesDiscovered;
  }
  
  public long getServiceSearchFailures() {
    return serviceSearchFailures;
  }
  
  public void incrementServiceSearchFailures() {
    serviceSearchFailures++;
  }
  
  public boolean hasAlreadyBeenAdvertisedWith(AdvertisingMediaFile mediaFile) {
    // Only SUCCESS attempts count, and files are compared with AdvertisingMediaFile.equals (name,
    // type and bytes). Iterated under the list's lock, as a pusher may add an attempt meanwhile.
    synchronized (attemptsList) {
      for (AdvertisementAttempt attempt : attemptsList) {
        if (attempt.getPushStatus() == OBEXPushStatus.SUCCESS) {
          AdvertisingMediaFile currentMediaFile = attempt.getMediaFile();
          if (currentMediaFile.equals(mediaFile)) {
            return true;
          }
        }
      }
    }
    
    return false;
  }
  
  public void setNfcInitiated(boolean nfcInitiated) {
    this.nfcInitiated = nfcInitiated;
  }
  
  public boolean isNfcInitiated() {
    return nfcInitiated;
  }
}
