package br.ime.usp.mac499.bluetooth.common.sdp;

import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;

import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;

/**
 * Classe de fabricação de ServiceDiscoverer
 * 
 *
 */
public class ServiceDiscovererFactory {

	/**
	 * Constrói um ServiceDiscoverer configurado para pesquisa de um serviço específico
	 * @param advertisingDevice dispositivo ao qual se deseja fazer a pesquisa SDP
	 * @param serviceType serviço específico buscado
	 * @return {@link ServiceDiscoverer} para pesquisa
	 */
	public static ServiceDiscoverer buildSingleServiceDiscoverer(AdvertisingDevice advertisingDevice, ServiceType serviceType) {
		
		RemoteDevice remoteDevice = advertisingDevice.getRemoteDevice();
		// One UUID. The null attribute set leaves attribute selection to the JSR-82 default set.
		UUID[] uuid = {serviceType.getUUID()};
		
		return new GenericServiceDiscoverer(null, uuid, remoteDevice);
	}
	
	/**
	 * Constrói um ServiceDiscoverer configurado para pesquisa de múltiplos serviços ao mesmo tempo
	 * @param advertisingDevice dispositivo ao qual se deseja fazer a pesquisa SDP
	 * @param serviceTypes serviços buscados
	 * @return {@link ServiceDiscoverer} para pesquisa
	 */
	public static ServiceDiscoverer buildMultipleServiceDiscoverer(AdvertisingDevice advertisingDevice, ServiceType[] serviceTypes) {
		
		RemoteDevice remoteDevice = advertisingDevice.getRemoteDevice();
		// One UUID per requested type, in the same order. A null serviceTypes array throws
		// NullPointerException here.
		UUID[] uuid = new UUID[serviceTypes.length];
		for(int i = 0; i < uuid.length; i++) {
			uuid[i] = serviceTypes[i].getUUID();
		}
		
		return new GenericServiceDiscoverer(null, uuid, remoteDevice);
	}
	
}
