/*
 * Saves metadata with one overload for each kind of record: advertising, discovery and service
 * search.
 */
package br.ime.usp.mac499.bluetooth.db;

import br.ime.usp.mac499.bluetooth.metadata.AdvertisingMetadata;
import br.ime.usp.mac499.bluetooth.metadata.DiscoveryMetadata;
import br.ime.usp.mac499.bluetooth.metadata.ServiceSearchMetadata;

public interface SimpleDAO {

	public void save(AdvertisingMetadata metadata);
	
	public void save(DiscoveryMetadata metadata);
	
	public void save(ServiceSearchMetadata metadata);
}
