/*
 * Runs one FilePusher on a worker thread. It selects its assigned local adapter, takes that
 * adapter's permit from the adapter monitor, pushes the file, and logs start and end with the
 * duration in milliseconds. On every path, including an early return, the finally block unlocks
 * the device and releases the selected adapter. It releases the monitor permit only if one was
 * acquired.
 */
package br.ime.usp.mac499.bluetooth.io;

import br.ime.usp.mac499.bluetooth.common.BluetoothAdapterMonitor;
import br.ime.usp.mac499.bluetooth.common.BluetoothResources;
import br.ime.usp.mac499.bluetooth.common.stack.LocalAdapterWrapper;
import br.ime.usp.mac499.bluetooth.common.stack.LocalAdaptersManager;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RunnableFilePusher implements Runnable {

  private final FilePusher filePusher;
  /**
   * Index used both to look up the adapter object and to take and return its permit in the
   * monitor.
   */
  private final int assignedAdapter;
  private final Logger logger;
  
  public RunnableFilePusher(FilePusher filePusher, int adadpter) {
    this.filePusher = filePusher;
    this.assignedAdapter = adadpter;
    this.logger = LoggerFactory.getLogger(RunnableFilePusher.class);
  }
  
  public void run() {
    // After 245 this holds the start time and after 247 the elapsed time. The catch subtracts it
    // again because pushFile threw before 247.
    long timeDiff = 0;
    String macAddress = filePusher.getMacAddressDestination();
    String mediaFilename = filePusher.getFilename();
    BluetoothAdapterMonitor adapterMonitor = BluetoothResources.getBluetoothAdapterMonitor();
    LocalAdaptersManager adaptersManager = BluetoothResources.getLocalAdaptersManager();
    Object adapter = adaptersManager.getAdapter(assignedAdapter);
    LocalAdapterWrapper adapterWrapper = adaptersManager.getLocalAdapterWrapper();
    boolean acquired = false;
    
    try {
      // The adapter is selected before the permit is requested, so the finally block must release
      // the selection even when no permit was obtained.
      adapterWrapper.selectAdapterForUse(adapter);
      // An interrupted wait holds no permit: nothing is pushed and no permit is released.
      acquired = adapterMonitor.acquireAdapter(assignedAdapter);
      if (!acquired) {
        return;
      }
      // The arguments are passed as an Object array to the SLF4J varargs form.
      logger.info("PUSH_STARTED device: {} adapter: {} mediaFile: {}", new Object[]{macAddress, adapter, mediaFilename});
      
      timeDiff = System.currentTimeMillis();
      filePusher.pushFile();
      timeDiff = System.currentTimeMillis() - timeDiff;
      
      OBEXPushStatus status = filePusher.getPushStatus();
      logger.info("PUSH_ENDED   device: {} status: {} duration: {}", 
          new Object[]{macAddress, status, timeDiff});
    } catch (IOException e) {
      // An IOException reaching here comes from a missing URL or a failed close; the status
      // pushFile left (UNKNOWN without a URL) is logged all the same.
      e.printStackTrace();
      logger.info("PUSH_ENDED   device: {} status: {} duration: {}",
          new Object[]{macAddress, filePusher.getPushStatus(), System.currentTimeMillis() - timeDiff});
    } finally {
      // Runs even when nothing was pushed, so the device never stays locked by this runnable.
      filePusher.unlockDeviceForTransfer();
      adapterWrapper.releaseUsedAdapter();
      if (acquired) {
        adapterMonitor.releaseAdapter(assignedAdapter);
      }
    }
  };
}
