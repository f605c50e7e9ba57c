/*
 * Holds a single file read from disk and offers it to each device until that device has been
 * advertised with it. reloadMedia replaces the held file, and until it first runs the held file is
 * null. The loader is protected so the multi-file subclass can reuse it to build its list.
 */
package br.ime.usp.mac499.bluetooth.model;

import br.ime.usp.mac499.util.MimeUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MultimediaSingleFileManager implements MediaManager {

	private AdvertisingMediaFile mediaFile;
		
	public MultimediaSingleFileManager() {
		
	}
	
	@Override
	public void reloadMedia(String mediaPath) {
		// A failed load stores null, discarding the previous file.
		this.mediaFile = this.loadFileFromDisk(mediaPath);
	}

	@Override
	public AdvertisingMediaFile getNextMediaForDevice(AdvertisingDevice device) {
		if (device.hasAlreadyBeenAdvertisedWith(this.mediaFile)) return null;
		return this.mediaFile;
	}
	/**
	 * Auxiliary method to avoid code replications. This method loads a file
	 * from disk.
	 */
	protected AdvertisingMediaFile loadFileFromDisk(String mediaPath) {

		File mediaFile = new File(mediaPath);
		// Obtain array of bytes from the media file
		FileInputStream fileInputStream;
		BufferedInputStream bufferedInputStream;
		byte[] fileBytes;
		MediaType mediaType;
		try {
			fileInputStream = new FileInputStream(mediaFile);
			bufferedInputStream = new BufferedInputStream(fileInputStream);
			fileBytes = new byte[fileInputStream.available()];
			bufferedInputStream.read(fileBytes);
			bufferedInputStream.close();
			fileInputStream = new FileInputStream(mediaFile);
			bufferedInputStream = new BufferedInputStream(fileInputStream);
			// The media type comes from the path through MimeUtils, not from the bytes read.
			mediaType = MimeUtils.getMediaTypeOf(mediaPath);
			bufferedInputStream.close();
		} catch (IOException e) {
			// Any IOException yields null rather than a partial file.
			return null;
		}
		return new AdvertisingMediaFile(mediaFile.getName(), mediaType, fileBytes);
	}


}
