/*
 * Stand-in (stubs/) for the JSR 257 Contactless Communication API, which no package serves:
 * only the members the project calls.
 */
package javax.microedition.contactless.ndef;

/**
 * One NDEF record: its type, id and payload bytes.
 */
public class NDEFRecord {

	private final NDEFRecordType recordType;

	private final byte[] id;

	private final byte[] payload;

	public NDEFRecord(NDEFRecordType recordType, byte[] id, byte[] payload) {
		this.recordType = recordType;
		this.id = id;
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}
}
