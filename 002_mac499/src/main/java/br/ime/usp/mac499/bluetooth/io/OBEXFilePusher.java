/*
 * Pushes one media file to one AdvertisingDevice over OBEX. It opens a connection from the
 * device's URL, connects a client session, sends a PUT carrying name, type and length headers
 * followed by the whole content, then disconnects. The status moves from UNKNOWN to IN_PROGRESS to
 * SUCCESS; on an IOException it is mapped from the exception message by
 * OBEXPushStatus.getErrorMapping. Once a URL exists, each call records an AdvertisementAttempt on
 * the device and hands it to every registered observer, whatever the outcome.
 */
package br.ime.usp.mac499.bluetooth.io;

import br.ime.usp.mac499.bluetooth.db.AdvertisingMetadataObserver;
import br.ime.usp.mac499.bluetooth.model.AdvertisementAttempt;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;
import br.ime.usp.mac499.bluetooth.model.AdvertisingMediaFile;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;

/**
 * File pusher based on the OBEX API.
 */
public class OBEXFilePusher implements FilePusher {

  private final AdvertisingDevice device;
  private final AdvertisingMediaFile mediaFile;
  /**
   * Written by pushFile and read through getPushStatus once the push returns.
   */
  private OBEXPushStatus pushStatus;
  private final List<AdvertisingMetadataObserver> observerList; 
  
  public OBEXFilePusher(AdvertisingDevice device, AdvertisingMediaFile mediaFile) {
    this.device = device;
    this.mediaFile = mediaFile;
    // Stays UNKNOWN if pushFile is never called or throws for a missing URL.
    this.pushStatus = OBEXPushStatus.UNKNOWN;
    this.observerList = new LinkedList<AdvertisingMetadataObserver>();
  }
  
  public void pushFile() throws IOException {
    HeaderSet headerSet;
    ClientSession clientSession;
    String connectionURL = device.getConnectionURL();
    Connection connection;
    Operation putOperation;
    BufferedOutputStream outputStream;
    AdvertisementAttempt advertisementAttempt;
    Date startTime;
    Date endTime;

    // Without a URL nothing is recorded and no observer is notified.
    if (connectionURL == null) {
      throw new IOException("Cannot get connection URL");
    }

    startTime = new Date();
    // Both times and the null connection are set up front so the finally block and the catch
    // always have values to work with.
    endTime = new Date();
    connection = null;

    try {
      startTime = new Date();
      connection = Connector.open(connectionURL);
      // A connection that is not a ClientSession throws ClassCastException, which the catch does
      // not handle; the finally block still records the attempt.
      clientSession = (ClientSession) connection;
      headerSet = clientSession.createHeaderSet();

      // The same HeaderSet object is connected empty and then reused for the PUT headers.
      clientSession.connect(headerSet);

      headerSet.setHeader(HeaderSet.NAME, mediaFile.getName());
      headerSet.setHeader(HeaderSet.TYPE, mediaFile.getMimeType());
      // The length is the byte count, so a 2048-byte file sends LENGTH 2048.
      headerSet.setHeader(HeaderSet.LENGTH, mediaFile.getContentSize());

      putOperation = clientSession.put(headerSet);
      // Set only after the PUT request has been accepted; a failure after this point is remapped
      // in the catch.
      pushStatus = OBEXPushStatus.IN_PROGRESS;
      outputStream = new BufferedOutputStream(putOperation.openOutputStream());

      outputStream.write(mediaFile.getContent());
      // The data stream is closed before the operation, and both are closed before the session
      // disconnects.
      outputStream.close();
      putOperation.close();

      clientSession.disconnect(null);
      connection.close();

      // Reached only when the disconnect and the close have both returned.
      pushStatus = OBEXPushStatus.SUCCESS;
      endTime = new Date();
    } catch (IOException io) {
      // The attempt ends here, when the connect or the transfer failed.
      endTime = new Date();
      // The status is found by matching the stack's message text; see
      // OBEXPushStatus.getErrorMapping. It is set before the close, which may throw too.
      String stackErrorMessage = io.getMessage();
      pushStatus = OBEXPushStatus.getErrorMapping(stackErrorMessage);
      // Null means Connector.open itself failed. An IOException from this close propagates to the
      // caller after the finally block runs.
      if (connection != null) {
        connection.close();
      }
    } finally {
      // Records whatever status was last set, e.g. REFUSED for a "Session not connected" message.
      advertisementAttempt = new AdvertisementAttempt(startTime, endTime, mediaFile, pushStatus);
      device.addAdvertisementAttempt(advertisementAttempt);
      notifyObservers(advertisementAttempt, device, mediaFile);
    }
  }

  /**
   * Observers are called in insertion order; one that throws stops the rest and propagates out of
   * pushFile.
   */
  private void notifyObservers(AdvertisementAttempt advertisementAttempt, AdvertisingDevice device,
      AdvertisingMediaFile mediaFile) {
    for (AdvertisingMetadataObserver observer : observerList) {
      observer.notifyObserver(advertisementAttempt, device, mediaFile);
    }
  }

  public OBEXPushStatus getPushStatus() {
    return pushStatus;
  }
  
  public String getMacAddressDestination() {
    return device.getMacAddress();
  }

  public String getFilename() {
    return mediaFile.getName();
  }

  public boolean lockDeviceForTransfer() {
    // Compare-and-set: returns false if the device is already locked.
    return device.lockForCommunication(true);
  }

  public boolean unlockDeviceForTransfer() {
    // Returns false if the device was not locked.
    return device.lockForCommunication(false);
  }

  public void addObserver(AdvertisingMetadataObserver observer) {
    // There is no duplicate check, so an observer added twice is notified twice.
    this.observerList.add(observer);
  }
}
