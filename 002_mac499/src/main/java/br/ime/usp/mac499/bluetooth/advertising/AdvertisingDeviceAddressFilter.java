package br.ime.usp.mac499.bluetooth.advertising;

import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

// Um dos filtros de device advertising
// Aplica o filtro através do endereçamento MAC de cada dispositivo.
// É o 2o elemento da cadeia de filtros:
// FLUXO FILTROS: Advertiser -> AdvertisingAddressFilter -> AdvertisingMediaFilter
public class AdvertisingDeviceAddressFilter implements AdvertisingDeviceFilterChain {
	/**
	 * Consulted only for devices this filter lets through. When it is null, such a device passes.
	 */
	private AdvertisingDeviceFilterChain nextFilter;
	// Mapa de dispositivos brancos (allowed) | negros (blacklisted)
	private HashMap<String, FilterAction> filteredDevicesMap = new HashMap<String, FilterAction>();
	private FilterMode filterMode;
	// Allocate once, use many times
	private static final FilterAction[] filterActions = { FilterAction.ALLOWED, FilterAction.BLACKLISTED };

	public AdvertisingDeviceAddressFilter(String filterFilePath){
		buildFilterMap(filterFilePath);
	}

	/**
	 * A missing or unreadable file yields empty properties, so there is no filter.mode and the
	 * filter runs as ALLOW_ALL.
	 */
	private void buildFilterMap(String filterFilePath) {
		Properties filterProperties = readFilterFileFromDisk(filterFilePath);
		// Ajusta a ação de filtragem de acordo com o modo
		FilterMode filterMode = determineFilterOperationMode(filterProperties);
		this.filterMode = filterMode;
		// Apenas armazena todos endereços no mapa se houver interesse em suas ações
		if (filterMode != FilterMode.DO_FILTER)
			return;
		// ALLOWED is loaded before BLACKLISTED, so an address listed under both ends up
		// blacklisted.
		for (FilterAction currentAction : filterActions)
			loadFilteredDevicesIntoMap(filterProperties, currentAction.getRelatedProperty(), currentAction);
	}

	private FilterMode determineFilterOperationMode(Properties filterProperties) {
		String filterMode = filterProperties.getProperty("filter.mode");
		return FilterMode.getMappingForProperty(filterMode);
	}

	private void loadFilteredDevicesIntoMap(Properties filterProperties,
			String targetProperty, FilterAction targetAction) {
		// Loop até acabar os dispositivos do tipo targetProperty
		boolean remainingDevicesToFilter = true;
		// Keys are the prefix plus an index from 0, e.g. "allowed.0", "allowed.1". The first
		// missing index ends the list, so entries after a gap are ignored.
		int i = 0;
		while (remainingDevicesToFilter){
			String currentMacToFilter = filterProperties.getProperty(targetProperty+i);
			if (currentMacToFilter == null)
				remainingDevicesToFilter = false;
			else
				filteredDevicesMap.put(currentMacToFilter, targetAction);
			i++;
		}
	}

	private Properties readFilterFileFromDisk(String filterFilePath) {
		Properties filterProperties = new Properties();
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(filterFilePath);
			filterProperties.load(fileInputStream);
		} catch (FileNotFoundException e) {
			System.err.println("[WARN] Device filter file not found: "+filterFilePath+", using defaults");
		} catch (IOException e) {
			System.err.println("[ERROR] Failed to read filter file: "+filterFilePath);
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return filterProperties;
	}

	@Override
	public void setNext(AdvertisingDeviceFilterChain filterChain){
		this.nextFilter = filterChain;
	}

	/**
	 * Returns true when the device must not be advertised to. In DO_FILTER mode an address on
	 * neither list is rejected, so only allowed addresses reach the next filter.
	 */
	@Override
	public boolean shouldFilter(AdvertisingDevice device) {
		// No modo ALLOW_ALL, a decisão fica com o próximo filtro da cadeia;
		// no modo DENY_ALL, o dispositivo é sempre filtrado
		if (filterMode == FilterMode.ALLOW_ALL){
			if (nextFilter != null) return nextFilter.shouldFilter(device);
			return false;
		}
		else if (filterMode == FilterMode.DENY_ALL)
			return true;

		String macAddress = device.getMacAddress();
		// Lookup is an exact string match, so address format and case must match the filter file.
		FilterAction filterAction = filteredDevicesMap.get(macAddress);
		// Se o dispositivo não estiver presente em nenhuma das listas, a aplicação
		// seguirá uma política de lista branca, então retornamos true
		if (filterAction == null)
			return true;

		// Caso o dispositivo esteja na lista negra, retornamos true
		if (filterAction == FilterAction.BLACKLISTED)
			return true;
		// Dispositivo permitido: delega ao próximo filtro da cadeia
		if (nextFilter != null)
			return nextFilter.shouldFilter(device);
		return false;
	}

}
