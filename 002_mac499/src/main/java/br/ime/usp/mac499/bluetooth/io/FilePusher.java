/*
 * Contract for pushing one file to one device: run the push, report its status and destination,
 * lock or unlock the device, and register observers.
 */
package br.ime.usp.mac499.bluetooth.io;

import br.ime.usp.mac499.bluetooth.db.AdvertisingMetadataObserver;

import java.io.IOException;

public interface FilePusher {
  public void pushFile() throws IOException;
  
  public OBEXPushStatus getPushStatus();
  
  public String getMacAddressDestination();

  public String getFilename();

  public boolean lockDeviceForTransfer();

  public boolean unlockDeviceForTransfer();

  public void addObserver(AdvertisingMetadataObserver observer);
}
