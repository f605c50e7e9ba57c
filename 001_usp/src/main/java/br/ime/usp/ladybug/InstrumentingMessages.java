package br.ime.usp.ladybug;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Constants with messages for use in the rewriting of threads
 */
class InstrumentingMessages {
    // Prevents instantiation
    private InstrumentingMessages() {
    }

    /**
     * Identifies in resource bundle.
     */
    private static final String RESOURCE_CLASS = "br.ime.usp.ladybug.InstrumentingMessageResources";

    /**
     * Textual explanation of how to use LadybugClassRewriter
     */
    final static String[] USAGE;

    /**
     * Ignoring a file due to some problem
     */
    final static String IGNORING_FILE;

    /**
     * Started modifying an entry of a jar file
     */
    final static String MODIFYING_JAR_ENTRY;

    /**
     * Started writing an entry of a jar file
     */
    final static String WRITING_JAR_ENTRY;

    /**
     * It was not possible to create a file
     */
    final static String CANNOT_CREATE;

    /**
     * It was not possible to rename a file
     */
    final static String CANNOT_RENAME;

    /**
     * It was not possible to delete a file
     */
    final static String CANNOT_DELETE;

    /**
     * Message to indicate that there were more bytes to be read from a file (but the end was already reached).
     */
    final static String BYTES_REMAINING;

    /**
     * Message to indicate that there were less bytes to be read from a file (than they were expected to be).
     */
    final static String BYTES_MISSING;

    /**
     * Messages about errors while modifying a file
     */
    final static String[] ERROR_MODIFYING_FILE;

    /**
     * Populates the fields of this class with localized message resources
     */
    static {
        // The bundle is picked once from the default locale during class initialization. A missing
        // bundle or key throws here and makes the class unusable.
        ResourceBundle msgs = ResourceBundle.getBundle(RESOURCE_CLASS, Locale.getDefault());

        // getStringArray throws ClassCastException if the value is a single String. USAGE and
        // ERROR_MODIFYING_FILE must stay arrays in every bundle.
        USAGE = msgs.getStringArray("USAGE");
        IGNORING_FILE = msgs.getString("IGNORING_FILE");
        MODIFYING_JAR_ENTRY = msgs.getString("MODIFYING_JAR_ENTRY");
        WRITING_JAR_ENTRY = msgs.getString("WRITING_JAR_ENTRY");
        CANNOT_CREATE = msgs.getString("CANNOT_CREATE");
        CANNOT_RENAME = msgs.getString("CANNOT_RENAME");
        CANNOT_DELETE = msgs.getString("CANNOT_DELETE");
        BYTES_REMAINING = msgs.getString("BYTES_REMAINING");
        BYTES_MISSING = msgs.getString("BYTES_MISSING");
        // Callers index this array by position, so its length and order must match across locales.
        ERROR_MODIFYING_FILE = msgs.getStringArray("ERROR_MODIFYING_FILE");
    }
}
