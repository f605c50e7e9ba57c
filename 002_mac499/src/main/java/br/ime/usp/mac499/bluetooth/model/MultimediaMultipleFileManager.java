/*
 * Keeps an ordered list of files loaded from disk through the parent's loader, and hands each
 * device the earliest file in that list it has not yet received.
 */
package br.ime.usp.mac499.bluetooth.model;

import java.util.LinkedList;
import java.util.List;

public class MultimediaMultipleFileManager extends MultimediaSingleFileManager {
	
	private List<AdvertisingMediaFile> mediaFileList;

	public MultimediaMultipleFileManager() {
		this.mediaFileList = new LinkedList<AdvertisingMediaFile>();
	}
	
	@Override
	public void reloadMedia(String mediaPath) {
		// A failed load leaves the list unchanged; a file whose name is already listed replaces
		// that entry in place, keeping its position, otherwise it is appended.
		AdvertisingMediaFile mediaFile = this.loadFileFromDisk(mediaPath);
		AdvertisingMediaFile mediaFileToReload = null;
		if (mediaFile != null)
		{
			for (AdvertisingMediaFile previousMedia : this.mediaFileList) {
				if (previousMedia.getName().equals(mediaFile.getName()))
				{
					mediaFileToReload = previousMedia;
					break;
				}
			}
			
			if (mediaFileToReload != null)
			{
				int positionToReplace = this.mediaFileList.indexOf(mediaFileToReload);
				this.mediaFileList.set(positionToReplace, mediaFile);	
			}
			else
			{
				this.mediaFileList.add(mediaFile);
			}
		}	
	}

	@Override
	public AdvertisingMediaFile getNextMediaForDevice(AdvertisingDevice device) {
		for(AdvertisingMediaFile mediaFile : this.mediaFileList)
		{
			if (!device.hasAlreadyBeenAdvertisedWith(mediaFile)) {
				return mediaFile;
			}
		}
		return null;
	}


}
