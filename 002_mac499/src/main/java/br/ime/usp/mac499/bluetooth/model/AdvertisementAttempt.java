/*
 * Holds one push outcome: start and end time, the file and its final status. AdvertisingDevice
 * counts failures from the status and treats only SUCCESS attempts as delivered files.
 */
package br.ime.usp.mac499.bluetooth.model;

import br.ime.usp.mac499.bluetooth.io.OBEXPushStatus;

import java.util.Date;

public class AdvertisementAttempt {
  private final Date startTime;
  private final Date endTime;
  private final AdvertisingMediaFile mediaFile;
  private final OBEXPushStatus pushStatus; 
  
  public AdvertisementAttempt(Date startTime, Date endTime, AdvertisingMediaFile mediaFile, OBEXPushStatus pushStatus) {
    this.startTime = startTime;
    this.endTime = endTime;
    this.mediaFile = mediaFile;
    this.pushStatus = pushStatus;
  }

  public AdvertisingMediaFile getMediaFile() {
    return mediaFile;
  }

  public OBEXPushStatus getPushStatus() {
    return pushStatus;
  }

  public Date getStartTime() {
    return startTime;
  }

  public Date getEndTime() {
    return endTime;
  }
}
