/*
 * Comparator that ranks devices by the given priorities in order. The first priority that tells a
 * pair apart decides, and a negative result puts o1 first. If no priority distinguishes them the
 * result is 0.
 */
package br.ime.usp.mac499.bluetooth.model;

public class DefaultPriorityPolicy implements PriorityPolicy {

  private final Priority[] priorities;
  
  /**
   * The argument order is the precedence order. With no arguments every pair compares equal, so a
   * sort keeps its input order.
   */
  public DefaultPriorityPolicy(Priority... orderedPriority) {
    priorities = orderedPriority;
  }

  @Override
  public int compare(AdvertisingDevice o1, AdvertisingDevice o2) {
    // Example: with NFC_INITIATED then TIMES_DISCOVERED, two non-NFC devices seen 5 and 3 times
    // fall through to the counts, giving -1, so the first device sorts first.
    for (Priority currentPriority : priorities) {
      
      switch (currentPriority) {
      case NFC_INITIATED:
        // When both devices are NFC-initiated, or neither is, the later priorities decide.
        if(o1.isNfcInitiated() && o2.isNfcInitiated()) {
          break;
        } else if (o1.isNfcInitiated() && !o2.isNfcInitiated()) {
          return -1;
        } else if(!o1.isNfcInitiated() && o2.isNfcInitiated()) {
          return 1;
        }
      break;
      // More recently discovered devices sort first.
      case WHEN_DISCOVERED:
        if (o1.getLastDiscoveredTimestamp().after(o2.getLastDiscoveredTimestamp())) {
          return -1;
        } else if(o1.getLastDiscoveredTimestamp().before(o2.getLastDiscoveredTimestamp())) {
          return 1;
        }
      break;
      case TIMES_DISCOVERED:
        if (o1.getTimesDiscovered() < o2.getTimesDiscovered()) {
          return 1;
        } else if(o1.getTimesDiscovered() > o2.getTimesDiscovered()) {
          return -1;
        }
      break;
      // Fewer search failures sort first, and the same holds for failed advertisements.
      case SERVICE_SEARCH_ERROR:
        if(o1.getServiceSearchFailures() < o2.getServiceSearchFailures()) {
          return -1;
        } else if(o1.getServiceSearchFailures() > o2.getServiceSearchFailures()) {
          return 1;
        }
      break;
      case ADVERTISING_ERROR:
        if(o1.getFailedAdvertisementAttempts() < o2.getFailedAdvertisementAttempts()) {
          return -1;
        } else if(o1.getFailedAdvertisementAttempts() > o2.getFailedAdvertisementAttempts()) {
          return 1;
        }
      break;
      // Fewer successful attempts sort first, so devices that have received less come ahead.
      case ADVERTISING_SUCCESS:
        if(o1.getSuccesfulAdvertisementAttempts() < o2.getSuccesfulAdvertisementAttempts()) {
          return -1;
        } else if(o1.getSuccesfulAdvertisementAttempts() > o2.getSuccesfulAdvertisementAttempts()) {
          return 1;
        }
      break;
      default:
      break;
      }
      
    }
    
    return 0;
  }

}
