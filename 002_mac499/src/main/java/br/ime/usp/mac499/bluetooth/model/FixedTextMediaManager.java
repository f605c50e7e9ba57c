/*
 * Serves one in-memory text file, built once from the constructor string, to each device not yet
 * sent it. Reloading does nothing.
 */
package br.ime.usp.mac499.bluetooth.model;

public class FixedTextMediaManager implements MediaManager {

	private final AdvertisingMediaFile fixedTextMediaFile;

	public FixedTextMediaManager(String fixedText) {
		// Encoded with the platform default charset.
		this.fixedTextMediaFile = new AdvertisingMediaFile("fixed.txt", MediaType.TEXT_PLAIN, fixedText.getBytes());
	}
	
	@Override
	public void reloadMedia(String mediaPath) {
		// Do nothing. The text is fixed and configured at object creation time.
	}

	@Override
	public AdvertisingMediaFile getNextMediaForDevice(AdvertisingDevice device) {
		if (device.hasAlreadyBeenAdvertisedWith(this.fixedTextMediaFile)) return null;
		return this.fixedTextMediaFile;
	}

}
