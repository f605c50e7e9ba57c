/*
 * Records each file push attempt. When notified, it copies the push status, the device's MAC
 * address, the media file name and the attempt's start and end times into one metadata record. It
 * saves that record through a DAO taken from the shared JPA factory.
 */
package br.ime.usp.mac499.bluetooth.db;

import br.ime.usp.mac499.bluetooth.io.FilePusherObserver;
import br.ime.usp.mac499.bluetooth.io.OBEXPushStatus;
import br.ime.usp.mac499.bluetooth.metadata.AdvertisingMetadata;
import br.ime.usp.mac499.bluetooth.model.AdvertisementAttempt;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;
import br.ime.usp.mac499.bluetooth.model.AdvertisingMediaFile;

import java.util.Date;

public class AdvertisingMetadataObserver implements FilePusherObserver {

	private final SimpleDAO simpleDAO;
	
	public AdvertisingMetadataObserver() {
		DAOFactory daoFactory = DAOFactory.getDAOFactory(DAOFactory.JPA);
		simpleDAO = daoFactory.getSimpleDAO();
	}
	
	@Override
	public void notifyObserver(AdvertisementAttempt attempt, AdvertisingDevice device,
			AdvertisingMediaFile mediaFile) {
		OBEXPushStatus pushStatus = attempt.getPushStatus();
		String macAddress = device.getMacAddress();
		String filename = mediaFile.getName();
		Date startTime = attempt.getStartTime();
		Date endTime = attempt.getEndTime();
		AdvertisingMetadata metadata = new AdvertisingMetadata(pushStatus, macAddress, filename, startTime, endTime);
		// Every notification saves a new record, whatever the push status.
		simpleDAO.save(metadata);
	}
}
