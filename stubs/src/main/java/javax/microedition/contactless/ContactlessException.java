/*
 * Stand-in (stubs/) for the JSR 257 Contactless Communication API, which no package serves:
 * only the members the project calls.
 */
package javax.microedition.contactless;

/**
 * Thrown when a contactless operation fails, e.g. when a listener cannot be registered.
 */
public class ContactlessException extends Exception {

	private static final long serialVersionUID = 1L;
}
