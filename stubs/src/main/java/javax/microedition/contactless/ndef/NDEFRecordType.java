/*
 * Stand-in (stubs/) for the JSR 257 Contactless Communication API, which no package serves:
 * only the members the project calls.
 */
package javax.microedition.contactless.ndef;

/**
 * An NDEF record type: a type name format (such as {@link #MIME}) and a name.
 * Two types are equal when both match, so listeners are found by the type of a record.
 */
public class NDEFRecordType {

	/** Type name format of a MIME-typed record, such as "text/plain". */
	public static final int MIME = 2;

	private final int format;

	private final String name;

	public NDEFRecordType(int format, String name) {
		this.format = format;
		this.name = name;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof NDEFRecordType)) {
			return false;
		}
		NDEFRecordType other = (NDEFRecordType) obj;
		return format == other.format && (name == null ? other.name == null : name.equals(other.name));
	}

	@Override
	public int hashCode() {
		return 31 * format + (name == null ? 0 : name.hashCode());
	}
}
