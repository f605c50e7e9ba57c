/*
 * Maps configuration settings to the property-file key strings under which they are stored,
 * grouped into nested enums for advertising, bluetooth and discovery settings; each constant's
 * toString returns its key, and PropertiesBluetoothParameters uses that string to look values up.
 */
package br.ime.usp.mac499.bluetooth.common.config;

public enum ConfigKey {
	UNKNOWN;
	
	public enum Advertising {
		MAX_RETRIES("advertising.max_retries"), MAX_SUCCESSES("advertising.max_successes"), INTERVAL("advertising.interval");
		
		private final String advertisingString;
		
	    private Advertising(String advertisingString) {
			this.advertisingString = advertisingString;
		}
	    
	    /**
	     * Returns the property key rather than the constant name, so callers can pass toString()
	     * straight to Properties.getProperty.
	     */
	    @Override
	    public String toString() {
	    	return this.advertisingString;
	    }
	}
	
	public enum Bluetooth {
		MAX_CONCURRENT("bluetooth.max_concurrent"), DISCOVERY_ADAPTER("bluetooth.discovery_adapter");
		
		private final String bluetoothString;
		
	    private Bluetooth(String bluetoothString) {
			this.bluetoothString = bluetoothString;
		}
	    
	    @Override
	    public String toString() {
	    	return this.bluetoothString;
	    }
	}
	
	public enum Discovery {		
		INTERVAL("discovery.interval");
		
		private final String intervalString;
		
	    private Discovery(String intervalString) {
			this.intervalString = intervalString;
		}
	    
	    @Override
	    public String toString() {
	    	return this.intervalString;
	    }
	}
}
