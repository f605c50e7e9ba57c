package br.ime.usp.mac499.bluetooth.advertising;

// Ações possíveis do filtro de dispositivos por MAC
public enum FilterAction {
	/**
	 * Prefix of the indexed filter-file keys, e.g. "allowed.0", "allowed.1".
	 */
	ALLOWED("allowed."),
	BLACKLISTED("blacklisted.");

	private final String relatedProperty;

	private FilterAction(String relatedProperty){
		this.relatedProperty = relatedProperty;
	}

	public String getRelatedProperty(){
		return this.relatedProperty;
	}
}
