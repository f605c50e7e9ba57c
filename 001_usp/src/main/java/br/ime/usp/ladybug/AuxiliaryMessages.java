package br.ime.usp.ladybug;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Constants with auxiliary messages for use in Ladybug
 */
class AuxiliaryMessages {
    // Prevents instantiation
    private AuxiliaryMessages() {
    }

    /**
     * Identifies in resource bundle.
     */
    private static final String RESOURCE_CLASS = "br.ime.usp.ladybug.AuxiliaryMessageResources";

    /**
     * A monitor has been acquired by a thread
     */
    final static String ACQUIRE_MONITOR;

    /**
     * A monitor will be released by a thread
     */
    final static String RELEASE_MONITOR;

    /**
     * A thread entered in a synchronized method
     */
    final static String ENTER_METHOD;

    /**
     * A thread leaving a synchronized method
     */
    final static String LEAVE_METHOD;

    /**
     * A thread is going to write a field
     */
    final static String PUT_FIELD;

    /**
     * A thread is going to read a field
     */
    final static String GET_FIELD;

    /**
     * A thread is going to write a static field
     */
    final static String PUT_STATIC_FIELD;

    /**
     * A thread is going to read a static field
     */
    final static String GET_STATIC_FIELD;

    /**
     * A thread is going to write an array element
     */
    final static String WRITE_ARRAY;

    /**
     * A thread is going to read an array element
     */
    final static String READ_ARRAY;

    /**
     * A thread is going to start another thread
     */
    final static String START_THREAD;

    /**
     * A thread is going to wait for the end of another thread
     */
    final static String JOIN_THREAD;

    /**
     * Populates the fields of this class with localized message resources
     */
    static {
        // Locale.getDefault() is read once, during class initialization. Later Locale.setDefault
        // calls do not change these constants. If no bundle is found, MissingResourceException
        // makes class initialization fail.
        ResourceBundle msgs = ResourceBundle.getBundle(RESOURCE_CLASS, Locale.getDefault());

        // getString throws MissingResourceException if a key is absent from both the locale bundle
        // and the base bundle. Key strings must match the bundle entries exactly, case included.
        ACQUIRE_MONITOR = msgs.getString("ACQUIRE_MONITOR");
        RELEASE_MONITOR = msgs.getString("RELEASE_MONITOR");
        ENTER_METHOD = msgs.getString("ENTER_METHOD");
        LEAVE_METHOD = msgs.getString("LEAVE_METHOD");
        PUT_FIELD = msgs.getString("PUT_FIELD");
        GET_FIELD = msgs.getString("GET_FIELD");
        PUT_STATIC_FIELD = msgs.getString("PUT_STATIC_FIELD");
        GET_STATIC_FIELD = msgs.getString("GET_STATIC_FIELD");
        WRITE_ARRAY = msgs.getString("WRITE_ARRAY");
        READ_ARRAY = msgs.getString("READ_ARRAY");
        START_THREAD = msgs.getString("START_THREAD");
        JOIN_THREAD = msgs.getString("JOIN_THREAD");
    }
}
