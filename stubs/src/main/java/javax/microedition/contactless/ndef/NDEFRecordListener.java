/*
 * Stand-in (stubs/) for the JSR 257 Contactless Communication API, which no package serves:
 * only the members the project calls.
 */
package javax.microedition.contactless.ndef;

/**
 * Receives the NDEF messages read by the reader, for the record type it was registered with.
 */
public interface NDEFRecordListener {

	public void recordDetected(NDEFMessage ndefMessage);
}
