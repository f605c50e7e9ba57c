/*
 * Lists the media kinds that can be sent, each tied to its MIME type string.
 */
package br.ime.usp.mac499.bluetooth.model;

public enum MediaType {
	TEXT_PLAIN("text/plain"),
	AUDIO_3GPP("audio/3gpp"),
	AUDIO_MPEG("audio/mpeg"),
	IMAGE_GIF("image/gif"),
	IMAGE_JPEG ("image/jpeg"),
	VIDEO_3GPP("video/3gpp"),
	UNSUPPORTED("unsupported");
	
	private final String mimeType;

	private MediaType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getMimeType() {
		return mimeType;
	}
	
	/**
	 * Exact, case-sensitive match; a null or unknown string maps to UNSUPPORTED.
	 */
	public static MediaType getMappingFor(String guessedMimeType) {
		for (MediaType type : MediaType.values()) {
			if (type.getMimeType().equals(guessedMimeType))
				return type;
		}
		return UNSUPPORTED;
	}

	
}
