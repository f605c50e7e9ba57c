/*
 * Outcome of a push. Several constants carry error-message fragments that getErrorMapping matches
 * by substring against the stack's exception message; anything unmatched, or a null message, maps
 * to FAILED.
 */
package br.ime.usp.mac499.bluetooth.io;

public enum OBEXPushStatus {  
  SUCCESS("SUCCESS"),
  FAILED("FAILED"),
  IN_PROGRESS("IN_PROGRESS"),
  TIMEOUT("110"),
  REFUSED("111", "Session not connected"),
  UNREACHABLE("112", "No such device"),
  UNKNOWN("UNKNOWN")
  ;
  
  private final String[] stackErrors; 
  
  private OBEXPushStatus(String... bluezErrorMessage) {
    this.stackErrors = bluezErrorMessage;
  }
  
  private String[] getErrors() {
    return stackErrors;
  }

  public static OBEXPushStatus getErrorMapping(String stackErrorMessage) {
    if (stackErrorMessage == null) {
      return FAILED;
    }

    // Constants are scanned in declaration order and the first match wins, e.g. "Session not
    // connected (111)" matches "111" and gives REFUSED.
    for (OBEXPushStatus obexStatus : values()) {
      for (String currentError : obexStatus.getErrors()) {
        if (stackErrorMessage.contains(currentError)) {
          return obexStatus;
        }
      }
    }
    
    return FAILED;
  }
}
