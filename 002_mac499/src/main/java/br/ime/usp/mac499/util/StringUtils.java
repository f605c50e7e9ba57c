package br.ime.usp.mac499.util;

import br.ime.usp.mac499.bluetooth.common.discovery.DiscoveredDevice;
import br.ime.usp.mac499.bluetooth.model.AdvertisingDevice;

import java.util.List;

public class StringUtils {
    
    public static String getSeparatedListOfDiscoveredDevices(List<DiscoveredDevice> deviceList, String separator) {
        StringBuffer buffer = new StringBuffer();
        for (DiscoveredDevice device : deviceList) {
            buffer.append(
                device.getRemoteDevice().getBluetoothAddress()
            ).append(separator);
        }
        // With an empty list the buffer is empty and holds no separator, so the removal is
        // skipped.
        if (deviceList.size() > 0) {
            buffer.trimToSize();
            // Drops the separator after the final address.
            buffer.setLength(buffer.length() - separator.length());
        }
        return buffer.toString();
    }

    public static String getSeparatedListOfAdvertisingDevices(List<AdvertisingDevice> deviceList, String separator) {
        StringBuffer buffer = new StringBuffer();
        for (AdvertisingDevice device : deviceList) {
            buffer.append(
                device.getMacAddress()
            ).append(separator);
        }
        if (deviceList.size() > 0) {
            buffer.trimToSize();
            buffer.setLength(buffer.length() - separator.length());
        }
        return buffer.toString();
    }
    
    
    public static String extractMacAddressFromOBEXConnectionURL(String connectionURL) {
        // FIXME Simplify this method.
        // I'm assuming here that all OBEX connections will have a 12-hex-digit MAC address.
        String obexIdentifier = "btgoep://";
        if (connectionURL.startsWith(obexIdentifier)) {
            int start = obexIdentifier.length();
            // The address is read from index 9 to 21, so a URL shorter than 21 characters makes
            // substring throw.
            int end = start + 12;
            return connectionURL.substring(start, end);
        }
        return null;
    }
    
}
