/*
 * Callback contract that receives an advertisement attempt together with the device and media file
 * it concerns.
 */
package br.ime.usp.mac499.bluetooth.io;

import br.ime.usp.mac499.bluetooth.model.AdvertisementAttempt;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;
import br.ime.usp.mac499.bluetooth.model.AdvertisingMediaFile;

public interface FilePusherObserver {
  public void notifyObserver(AdvertisementAttempt attempt, AdvertisingDevice device, AdvertisingMediaFile mediaFile);
}
