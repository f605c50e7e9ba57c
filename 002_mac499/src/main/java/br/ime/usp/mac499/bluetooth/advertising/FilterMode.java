package br.ime.usp.mac499.bluetooth.advertising;

// Modos especiais do filtro de dispositivos (os enums precisam conter uma
// property de prefixo).
// Allow all: Permite a comunicação com qualquer dispositivo
// Deny all: Recusa a comunicação com qualquer dispositivo
// Do filter: Caso especificado, a lista será consultada
public enum FilterMode {
	ALLOW_ALL("allow_all"),
	DENY_ALL("deny_all"),
	DO_FILTER("do_filter");

	private final String relatedProperty;

	private FilterMode(String relatedProperty){
		this.relatedProperty = relatedProperty;
	}

	public String getRelatedProperty(){
		return this.relatedProperty;
	}

	/**
	 * A missing or unrecognised value falls back to ALLOW_ALL, and so does a different case such
	 * as "DO_FILTER". A bad file therefore leaves the decision to the next filter.
	 */
	public static FilterMode getMappingForProperty(String property){
		if (property == null)
			return ALLOW_ALL;
		for (FilterMode mapped : values())
			if (property.equals(mapped.getRelatedProperty()))
				return mapped;
		// property is not found in the enum mappings
		return ALLOW_ALL;
	}
}
