package br.ime.usp.mac499.util;

/**
 * Tells the operating system apart by the "os.name" system property.
 */
public class SystemUtils {

	private static final String OS_NAME = System.getProperty("os.name", "");

	public static boolean isLinux() {
		return OS_NAME.startsWith("Linux");
	}

	public static boolean isWindows() {
		return OS_NAME.startsWith("Windows");
	}
}
