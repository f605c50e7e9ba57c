/*
 * Lists how a device may answer incoming transfers, each tied to the lowercase string used in
 * scenario files.
 */
package br.ime.usp.mac499.bluetooth.simulation;

public enum IncomingTransferBehavior {
	ACCEPT("accept"), REJECT("reject"), CORRUPT("corrupt");

	private final String string;

	private IncomingTransferBehavior(String string) {
		this.string = string;
	}

	public String getBehaviorString() {
		return this.string;
	}

	public static IncomingTransferBehavior getMapping(String name) {
		for (IncomingTransferBehavior behavior : values()) {
			if (behavior.getBehaviorString().equals(name)) {
				return behavior;
			}
		}
		// An unknown name gives null, and so does a null name, since equals(null) is false.
		return null;
	}
}
