/*
 * Contract for choosing which media file to send each device next.
 */
package br.ime.usp.mac499.bluetooth.model;

public interface MediaManager {
	void reloadMedia(String mediaPath);
	AdvertisingMediaFile getNextMediaForDevice(AdvertisingDevice device);
}
