/*
 * Lists the discoverable modes a scenario may name, each tied to the lowercase string used in
 * scenario files.
 */
package br.ime.usp.mac499.bluetooth.simulation;

public enum EmulatedDiscoverableMode {
	VISIBLE("visible"), HIDDEN("hidden"), RANDOM("random");

	private final String string;

	private EmulatedDiscoverableMode(String string) {
		this.string = string;
	}

	public String getModeString() {
		return this.string;
	}

	public static EmulatedDiscoverableMode getMapping(String name) {
		for (EmulatedDiscoverableMode mode : values()) {
			if (mode.getModeString().equals(name)) {
				return mode;
			}
		}
		// An unknown name gives null, and so does a null name, since equals(null) is false.
		return null;
	}
}
