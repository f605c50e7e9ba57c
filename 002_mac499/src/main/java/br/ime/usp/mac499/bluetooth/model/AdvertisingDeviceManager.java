/*
 * Registry of advertising devices keyed by MAC address in a ConcurrentHashMap. Discovery and
 * service-search code update devices through it, old entries are purged by last-seen age, and
 * enabled devices can be listed in a PriorityPolicy order. The updater methods that take a MAC
 * address require the device to be registered already; otherwise they throw NullPointerException.
 */
package br.ime.usp.mac499.bluetooth.model;

import br.ime.usp.mac499.bluetooth.common.sdp.ServiceStatus;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.bluetooth.ServiceRecord;

/**
 * Container object for collection of {@link AdvertisingDevice} objects.
 * 
 */
public class AdvertisingDeviceManager {
  /**
   * ConcurrentHashMap rejects null keys, so a device whose getMacAddress returns null cannot be
   * added; containsKey throws NullPointerException.
   */
  private final ConcurrentHashMap<String, AdvertisingDevice> deviceMap;  

  public AdvertisingDeviceManager() {
    deviceMap = new ConcurrentHashMap<String, AdvertisingDevice>();
  }
  
  /**
   * Adds a new device if it doesn't exist on the map.
   * 
   * @param advertisingDevice
   */
  public void addDevice(AdvertisingDevice advertisingDevice) {
    String macAddress = advertisingDevice.getMacAddress();
    // An existing entry is kept, so re-adding a known MAC does not reset its counters or attempt
    // history.
    if (!deviceMap.containsKey(macAddress)) {
      deviceMap.put(macAddress, advertisingDevice);
    }
  }

  public void addServiceRecordToDevice(ServiceRecord serviceRecord, String macAddress) {
    // An unknown MAC is ignored silently.
    if(!deviceMap.containsKey(macAddress)) {
      return;
    }
    
    AdvertisingDevice advertisingDevice = deviceMap.get(macAddress);
    advertisingDevice.setObexServiceRecord(serviceRecord);
  }

  public AdvertisingDevice removeDevice(String macAddress) {
    return deviceMap.remove(macAddress);
  }

  public boolean isNewDevice(String macAddress) {
    return !deviceMap.containsKey(macAddress);
  }
  
  /**
   * Removes all items discovered before current timestamp minus {@code seconds}.
   * 
   * @param currentTimestamp
   * @param timeframeSeconds
   * @return list of removed devices
   */
  public List<AdvertisingDevice> purgeDevicesNotDiscoveredFor(Date currentTimestamp, long timeframeSeconds) {
    List<AdvertisingDevice> purgedDevices = new LinkedList<AdvertisingDevice>();
    long currentTT = currentTimestamp.getTime();
    // Example: 60 seconds gives 60000 ms. A device last seen 61000 ms earlier is purged; one seen
    // exactly 60000 ms earlier stays.
    long timeframeMilis = timeframeSeconds * 1000; 
    
    // The map's weakly consistent iteration allows removing entries inside this loop without
    // ConcurrentModificationException.
    for (AdvertisingDevice device : deviceMap.values()) {
      Date discoveryTimestamp = device.getLastDiscoveredTimestamp();
      long diff = currentTT - discoveryTimestamp.getTime();
      if (diff > timeframeMilis) {
        purgedDevices.add(device);
        deviceMap.remove(device.getMacAddress());
      }
    }
    
    return purgedDevices;
  }

  public ServiceStatus getServiceSearchStatus(String currentMacAddress) {
    AdvertisingDevice advertisingDevice = deviceMap.get(currentMacAddress);
    if (advertisingDevice == null) {
      // An unregistered MAC reports INVALID instead of throwing.
      return ServiceStatus.INVALID;
    } else {
      return advertisingDevice.getServiceSearchStatus();
    }
  }
  
  public boolean isDeviceEnabled(String macAddress) {
    AdvertisingDevice advertisingDevice = deviceMap.get(macAddress);
    if (advertisingDevice == null) {
      return false;
    }
    
    return advertisingDevice.isEnabled();
  }
  
  public AdvertisingDevice getDevice(String macAddress) {
    return deviceMap.get(macAddress);
  }

  public void updateServiceSearchStatus(String macAddress, ServiceStatus serviceSearchStatus,
      ServiceRecord[] serviceRecord) {
    AdvertisingDevice device = deviceMap.get(macAddress);
    device.setServiceSearchStatus(serviceSearchStatus);
    
    if (serviceRecord != null) {
      // Only the first record is kept; an empty non-null array throws
      // ArrayIndexOutOfBoundsException.
      device.setObexServiceRecord(serviceRecord[0]);
    }
    
    // Any status other than COMPLETED or IN_PROGRESS counts as one more search failure, which the
    // priority policy may use.
    if (serviceSearchStatus != ServiceStatus.COMPLETED &&
        serviceSearchStatus != ServiceStatus.IN_PROGRESS) {
      device.incrementServiceSearchFailures();
    }
  }

  /**
   * @return a list of enabled devices
   */
  public List<AdvertisingDevice> getEnabledDevices() {
    LinkedList<AdvertisingDevice> enabledDeviceList;
    
    enabledDeviceList = new LinkedList<AdvertisingDevice>();
    
    // Builds a fresh list on each call, so callers may sort or change it without touching the map.
    for (AdvertisingDevice device : this.deviceMap.values()) {
      boolean deviceEnabled = device.isEnabled();
      if (deviceEnabled) {
        enabledDeviceList.add(device);
      }
    }    
    
    return enabledDeviceList;
  }
  
  /**
   * @return enabled devices ordered by the given {@link PriorityPolicy}
   */
  public List<AdvertisingDevice> getEnabledDevicesByPriority(PriorityPolicy priorityPolicy) {
    List<AdvertisingDevice> enabledDeviceList = getEnabledDevices();
    // Collections.sort is stable, so devices the policy ties keep the map's unspecified iteration
    // order.
    Collections.sort(enabledDeviceList, priorityPolicy);
    return enabledDeviceList;
  }

  /**
   * Unlike updateServiceSearchStatus, this never increments the failure counter.
   */
  public void setServiceSearchStatus(String macAddress, ServiceStatus status, String btConnectionURL) {
    AdvertisingDevice device = deviceMap.get(macAddress);
    device.setServiceSearchStatus(status);
    device.setConnectionURL(btConnectionURL);
  }

  public void updateDeviceDiscoveryStatus(String remoteAddress, Date date) {
   AdvertisingDevice device = deviceMap.get(remoteAddress);
   device.setLastDiscoveredTimestamp(date);
   // The counter stops growing at AdvertisingDevice.TIMES_DISCOVERED_LIMIT.
   device.incrementTimesDiscovered();
  }
}
