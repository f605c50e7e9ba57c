/*
 * Builds paths to the two configuration files by joining a base directory, a config directory and
 * a file name with "/", reading the directories from the "basedir" and "configDir" system
 * properties, falling back to "." and "config" when either is unset.
 */
package br.ime.usp.mac499.util;

public class PathUtils {
    
    private final static String DEVICE_FILTER_FILE = "filter.properties";
    
    private final static String CONFIG_FILE = "bluetooth.properties"; 
    
    public static String getConfigPath() {
        String basedir = getBaseDir();
        String configDir = getConfigDir();
        // With neither property set this yields "./config/bluetooth.properties".
        return basedir + "/" + configDir + "/" + CONFIG_FILE;
    }

    private static String getConfigDir() {
        String configDir = System.getProperty("configDir");
        if (configDir == null) {
            configDir = "config";
        }
        return configDir;
    }

    private static String getBaseDir() {
        String basedir = System.getProperty("basedir");
        if (basedir == null) {
            basedir = ".";
        }
        return basedir;
    }

    public static String getDeviceFilterPath() {
        String basedir = getBaseDir();
        String configDir = getConfigDir();
        // Uses the same directories as getConfigPath, so both files always sit side by side.
        return basedir + "/" + configDir + "/" + DEVICE_FILTER_FILE;
    }
}
