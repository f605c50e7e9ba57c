/*
 * Stand-in (stubs/) for the JSR 257 Contactless Communication API, which no package serves:
 * only the members the project calls.
 */
package javax.microedition.contactless.ndef;

/**
 * An NDEF message: the records read from one touch.
 */
public class NDEFMessage {

	private final NDEFRecord[] records;

	public NDEFMessage(NDEFRecord[] records) {
		this.records = records;
	}

	public NDEFRecord[] getRecords() {
		return records;
	}
}
