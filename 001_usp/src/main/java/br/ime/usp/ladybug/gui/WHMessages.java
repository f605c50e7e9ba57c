/*
 * Loads every piece of user-facing GUI text and every keyboard mnemonic once, when the class is
 * first initialized, into package-private static final fields that other classes in the package
 * read directly. The static block fetches a single ResourceBundle for the default locale and
 * copies one key per field, where each key string matches its field name. Mnemonic fields keep
 * only the first character of their bundle value. A missing bundle, a missing key or an empty
 * mnemonic value throws during static initialization. The JVM reports that as
 * ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError. The
 * private constructor means only the static fields are ever used.
 */
package br.ime.usp.ladybug.gui;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * All user-visible string constants in this package.
 * 
 * <p>
 * This class defines constants for all the user-visible strings in this
 * package.
 * 
 */
class WHMessages {
    /**
     * Base name passed to ResourceBundle.getBundle, which tries locale-specific candidates before
     * the base name. For a default locale of pt_BR it tries the base name plus _pt_BR, then _pt,
     * and then the bare base name, as a class or as a properties file.
     */
    private static final String RESOURCE_CLASS = "br.ime.usp.ladybug.gui.WHMessageResources";

    /**
     * Every field below is a blank static final, so the compiler requires the static block to
     * assign each one exactly once. Adding a field without adding its lookup line, or assigning
     * one twice, is a compile error rather than a runtime surprise.
     */
    static final String INSTRUMENT_DIALOG_TITLE;

    static final String MENU_FILE;

    /**
     * Each char field is filled from the first character of the bundle value with the same key.
     * Text after the first character is ignored, so a value of "F" and a value of "File" both
     * yield 'F'.
     */
    static final char MENU_FILE_MNEMONIC;

    static final String MENU_FILE_OPEN;

    static final char MENU_FILE_OPEN_MNEMONIC;

    static final String MENU_FILE_SAVE;

    static final char MENU_FILE_SAVE_MNEMONIC;

    static final String MENU_FILE_SAVE_AS;

    static final char MENU_FILE_SAVE_AS_MNEMONIC;

    static final String MENU_FILE_EXIT;

    static final char MENU_FILE_EXIT_MNEMONIC;

    static final String MENU_INSTRUMENTATION;

    static final char MENU_INSTRUMENTATION_MNEMONIC;

    /**
     * The assignments in the static block do not follow this declaration order, because the
     * rewrite entry is looked up before the options entry. Each lookup is independent, so ordering
     * matters only in that the first failing lookup stops all later ones.
     */
    static final String MENU_INSTRUMENTATION_ON_THE_FLY;

    static final char MENU_INSTRUMENTATION_ON_THE_FLY_MNEMONIC;

    static final String MENU_INSTRUMENTATION_OPTIONS;

    static final char MENU_INSTRUMENTATION_OPTIONS_MNEMONIC;

    static final String MENU_INSTRUMENTATION_REWRITE;

    static final char MENU_INSTRUMENTATION_REWRITE_MNEMONIC;

    static final String MENU_HELP;

    static final char MENU_HELP_MNEMONIC;

    static final String MENU_HELP_OPTIONS;

    static final char MENU_HELP_OPTIONS_MNEMONIC;

    static final String MENU_HELP_ABOUT;

    static final char MENU_HELP_ABOUT_MNEMONIC;

    /**
     * The remaining string fields have no mnemonic partner and are read with getString alone. A
     * missing key still aborts class initialization.
     */
    static final String TT_HELP;

    static final String TT_OPEN_FILE;

    static final String TT_SAVE_FILE;

    static final String POPUP_INSERT;

    static final String POPUP_EDIT;

    static final String POPUP_REMOVE;

    static final String LB_FILES_TO_INSTRUMENT;

    static final char LB_FILES_TO_INSTRUMENT_MNEMONIC;

    static final String BT_ADD_FILE;

    static final char BT_ADD_FILE_MNEMONIC;

    static final String LB_OUTPUT_DIR;

    static final char LB_OUTPUT_DIR_MNEMONIC;

    static final String BT_SET_OUTPUT_DIR;

    static final char BT_SET_OUTPUT_DIR_MNEMONIC;

    static final String CH_RECURSIVE;

    static final char CH_RECURSIVE_MNEMONIC;

    static final String CH_BINARY_COMPATIBILITY;

    static final char CH_BINARY_COMPATIBILITY_MNEMONIC;

    static final String LB_IGNORE_FIELDS;

    static final char LB_IGNORE_FIELDS_MNEMONIC;

    static final String LB_IGNORE_CLASS_PACKAGES;

    static final char LB_IGNORE_CLASS_PACKAGES_MNEMONIC;

    /**
     * This label has no companion mnemonic field, unlike most button entries above. Other classes
     * can only use it as plain text.
     */
    static final String BT_CLOSE;

    static final String PN_ALGORITHM;

    static final String RD_DS;

    static final char RD_DS_MNEMONIC;

    static final String RD_ERASER;

    static final char RD_ERASER_MNEMONIC;

    static final String RD_FAST_ERASER;

    static final char RD_FAST_ERASER_MNEMONIC;

    static final String RD_GC_ERASER;

    static final char RD_GC_ERASER_MNEMONIC;

    static final String CH_IGNORE_CLASS_INIT;

    static final char CH_IGNORE_CLASS_INIT_MNEMONIC;

    static final String CH_WINDOW_SHOW_IS_AWT_START;

    static final char CH_WINDOW_SHOW_IS_AWT_START_MNEMONIC;

    static final String PN_RC_DETECTED;

    static final String RD_HALT;

    static final char RD_HALT_MNEMONIC;

    static final String RD_THROW;

    static final char RD_THROW_MNEMONIC;

    static final String RD_DISPLAY;

    static final char RD_DISPLAY_MNEMONIC;

    static final String CH_WARN_ONLY_ONCE;

    static final char CH_WARN_ONLY_ONCE_MNEMONIC;

    static final String PN_OUTPUT;

    static final String RD_STANDARD;

    static final char RD_STANDARD_MNEMONIC;

    static final String RD_NEW_WINDOW;

    static final char RD_NEW_WINDOW_MNEMONIC;

    static final String RD_FILE;

    static final char RD_FILE_MNEMONIC;

    static final String BT_SET_OUTPUT_FILE;

    static final char BT_SET_OUTPUT_FILE_MNEMONIC;

    static final String CH_VERBOSE;

    static final char CH_VERBOSE_MNEMONIC;

    static final String LB_FILTER;

    static final char LB_FILTER_MNEMONIC;

    static final String LB_COMMAND_LINE;

    static final char LB_COMMAND_LINE_MNEMONIC;

    static final String BT_RUN;

    static final String DLG_EXECUTING_TITLE;

    static final String DLG_EXECUTING_MSG;

    static final String DLG_EXECUTING_BUTTON;

    /**
     * These entries are ordinary bundle strings like the rest. The bundle lookup does not parse or
     * check them as file patterns.
     */
    static final String ZIP_JAR_OR_CLASS_FILE;

    static final String JAR_CLASS_OR_HTML_FILE;

    static final String TITLE_ADD_FILE_TO_INSTRUMENT;

    static final String TITLE_SET_OUTPUT_FILE;

    static final String TITLE_SET_OUTPUT_DIR;

    static final String TITLE_OPEN_CONFIG_FILE;

    static final String TITLE_SAVE_CONFIG_FILE;

    static final String TITLE_ERROR;

    static final String TITLE_HELP;

    static final String TITLE_ABOUT;

    static final String TITLE_INSTRUMENT_OUTPUT;

    static final String TITLE_PROGRAM_OUTPUT;

    static final String BT_CLOSE_OUTPUT_WINDOW;

    static {
        // The default locale is read only here, during class initialization. Changing
        // Locale.getDefault() afterwards does not refresh any field, so the GUI keeps the language
        // chosen at first access. If no candidate bundle exists, getBundle throws
        // MissingResourceException and every later access to this class fails.
        ResourceBundle msgs = ResourceBundle.getBundle(RESOURCE_CLASS, Locale.getDefault());

        // The key is spelled out as a literal instead of being derived from the field. A mismatch
        // between key and field name therefore compiles cleanly and only fails at startup, with
        // MissingResourceException naming the missing key.
        INSTRUMENT_DIALOG_TITLE = msgs.getString("INSTRUMENT_DIALOG_TITLE");
        MENU_FILE = msgs.getString("MENU_FILE");
        // The pattern here is getString followed by charAt(0). An empty value in the bundle makes
        // charAt(0) throw StringIndexOutOfBoundsException, which also aborts initialization of
        // every field assigned after this point.
        MENU_FILE_MNEMONIC = msgs.getString("MENU_FILE_MNEMONIC").charAt(0);
        MENU_FILE_OPEN = msgs.getString("MENU_FILE_OPEN");
        MENU_FILE_OPEN_MNEMONIC = msgs.getString("MENU_FILE_OPEN_MNEMONIC").charAt(0);
        MENU_FILE_SAVE = msgs.getString("MENU_FILE_SAVE");
        MENU_FILE_SAVE_MNEMONIC = msgs.getString("MENU_FILE_SAVE_MNEMONIC").charAt(0);
        MENU_FILE_SAVE_AS = msgs.getString("MENU_FILE_SAVE_AS");
        MENU_FILE_SAVE_AS_MNEMONIC = msgs.getString("MENU_FILE_SAVE_AS_MNEMONIC").charAt(0);
        MENU_FILE_EXIT = msgs.getString("MENU_FILE_EXIT");
        MENU_FILE_EXIT_MNEMONIC = msgs.getString("MENU_FILE_EXIT_MNEMONIC").charAt(0);
        MENU_INSTRUMENTATION = msgs.getString("MENU_INSTRUMENTATION");
        MENU_INSTRUMENTATION_MNEMONIC = msgs.getString("MENU_INSTRUMENTATION_MNEMONIC").charAt(0);
        MENU_INSTRUMENTATION_ON_THE_FLY = msgs.getString("MENU_INSTRUMENTATION_ON_THE_FLY");
        // The call is wrapped across two lines only for width. It behaves like the single-line
        // lookups around it, taking the first character of the value.
        MENU_INSTRUMENTATION_ON_THE_FLY_MNEMONIC = msgs.getString(
                "MENU_INSTRUMENTATION_ON_THE_FLY_MNEMONIC").charAt(0);
        // The rewrite entry is assigned before the options entry here, though the declarations
        // list them the other way round. Moving lines within the block is safe because no
        // assignment reads another field.
        MENU_INSTRUMENTATION_REWRITE = msgs.getString("MENU_INSTRUMENTATION_REWRITE");
        MENU_INSTRUMENTATION_REWRITE_MNEMONIC = msgs.getString(
                "MENU_INSTRUMENTATION_REWRITE_MNEMONIC").charAt(0);
        MENU_INSTRUMENTATION_OPTIONS = msgs.getString("MENU_INSTRUMENTATION_OPTIONS");
        MENU_INSTRUMENTATION_OPTIONS_MNEMONIC = msgs.getString(
                "MENU_INSTRUMENTATION_OPTIONS_MNEMONIC").charAt(0);
        MENU_HELP = msgs.getString("MENU_HELP");
        MENU_HELP_MNEMONIC = msgs.getString("MENU_HELP_MNEMONIC").charAt(0);
        MENU_HELP_OPTIONS = msgs.getString("MENU_HELP_OPTIONS");
        MENU_HELP_OPTIONS_MNEMONIC = msgs.getString("MENU_HELP_OPTIONS_MNEMONIC").charAt(0);
        MENU_HELP_ABOUT = msgs.getString("MENU_HELP_ABOUT");
        MENU_HELP_ABOUT_MNEMONIC = msgs.getString("MENU_HELP_ABOUT_MNEMONIC").charAt(0);
        TT_HELP = msgs.getString("TT_HELP");
        TT_OPEN_FILE = msgs.getString("TT_OPEN_FILE");
        TT_SAVE_FILE = msgs.getString("TT_SAVE_FILE");
        POPUP_INSERT = msgs.getString("POPUP_INSERT");
        POPUP_EDIT = msgs.getString("POPUP_EDIT");
        POPUP_REMOVE = msgs.getString("POPUP_REMOVE");
        LB_FILES_TO_INSTRUMENT = msgs.getString("LB_FILES_TO_INSTRUMENT");
        // The line break before charAt(0) is formatting only. The mnemonic is still the first
        // character of the value for this key.
        LB_FILES_TO_INSTRUMENT_MNEMONIC = msgs.getString("LB_FILES_TO_INSTRUMENT_MNEMONIC")
                .charAt(0);
        BT_ADD_FILE = msgs.getString("BT_ADD_FILE");
        BT_ADD_FILE_MNEMONIC = msgs.getString("BT_ADD_FILE_MNEMONIC").charAt(0);
        LB_OUTPUT_DIR = msgs.getString("LB_OUTPUT_DIR");
        LB_OUTPUT_DIR_MNEMONIC = msgs.getString("LB_OUTPUT_DIR_MNEMONIC").charAt(0);
        BT_SET_OUTPUT_DIR = msgs.getString("BT_SET_OUTPUT_DIR");
        BT_SET_OUTPUT_DIR_MNEMONIC = msgs.getString("BT_SET_OUTPUT_DIR_MNEMONIC").charAt(0);
        CH_RECURSIVE = msgs.getString("CH_RECURSIVE");
        CH_RECURSIVE_MNEMONIC = msgs.getString("CH_RECURSIVE_MNEMONIC").charAt(0);
        CH_BINARY_COMPATIBILITY = msgs.getString("CH_BINARY_COMPATIBILITY");
        CH_BINARY_COMPATIBILITY_MNEMONIC = msgs.getString("CH_BINARY_COMPATIBILITY_MNEMONIC")
                .charAt(0);
        LB_IGNORE_FIELDS = msgs.getString("LB_IGNORE_FIELDS");
        LB_IGNORE_FIELDS_MNEMONIC = msgs.getString("LB_IGNORE_FIELDS_MNEMONIC").charAt(0);
        LB_IGNORE_CLASS_PACKAGES = msgs.getString("LB_IGNORE_CLASS_PACKAGES");
        LB_IGNORE_CLASS_PACKAGES_MNEMONIC = msgs.getString(
                "LB_IGNORE_CLASS_PACKAGES_MNEMONIC").charAt(0);
        BT_CLOSE = msgs.getString("BT_CLOSE");
        PN_ALGORITHM = msgs.getString("PN_ALGORITHM");
        // These keys give the display texts and mnemonics for a group of choices. The block
        // assigns them in declaration order, so a missing key here leaves all later fields
        // unassigned and initialization failed.
        RD_DS = msgs.getString("RD_DS");
        RD_DS_MNEMONIC = msgs.getString("RD_DS_MNEMONIC").charAt(0);
        RD_ERASER = msgs.getString("RD_ERASER");
        RD_ERASER_MNEMONIC = msgs.getString("RD_ERASER_MNEMONIC").charAt(0);
        RD_FAST_ERASER = msgs.getString("RD_FAST_ERASER");
        RD_FAST_ERASER_MNEMONIC = msgs.getString("RD_FAST_ERASER_MNEMONIC").charAt(0);
        RD_GC_ERASER = msgs.getString("RD_GC_ERASER");
        RD_GC_ERASER_MNEMONIC = msgs.getString("RD_GC_ERASER_MNEMONIC").charAt(0);
        CH_IGNORE_CLASS_INIT = msgs.getString("CH_IGNORE_CLASS_INIT");
        CH_IGNORE_CLASS_INIT_MNEMONIC = msgs.getString("CH_IGNORE_CLASS_INIT_MNEMONIC")
                .charAt(0);
        CH_WINDOW_SHOW_IS_AWT_START = msgs.getString("CH_WINDOW_SHOW_IS_AWT_START");
        CH_WINDOW_SHOW_IS_AWT_START_MNEMONIC = msgs.getString(
                "CH_WINDOW_SHOW_IS_AWT_START_MNEMONIC").charAt(0);
        PN_RC_DETECTED = msgs.getString("PN_RC_DETECTED");
        RD_HALT = msgs.getString("RD_HALT");
        RD_HALT_MNEMONIC = msgs.getString("RD_HALT_MNEMONIC").charAt(0);
        RD_THROW = msgs.getString("RD_THROW");
        RD_THROW_MNEMONIC = msgs.getString("RD_THROW_MNEMONIC").charAt(0);
        RD_DISPLAY = msgs.getString("RD_DISPLAY");
        RD_DISPLAY_MNEMONIC = msgs.getString("RD_DISPLAY_MNEMONIC").charAt(0);
        CH_WARN_ONLY_ONCE = msgs.getString("CH_WARN_ONLY_ONCE");
        CH_WARN_ONLY_ONCE_MNEMONIC = msgs.getString("CH_WARN_ONLY_ONCE_MNEMONIC").charAt(0);
        PN_OUTPUT = msgs.getString("PN_OUTPUT");
        RD_STANDARD = msgs.getString("RD_STANDARD");
        RD_STANDARD_MNEMONIC = msgs.getString("RD_STANDARD_MNEMONIC").charAt(0);
        RD_NEW_WINDOW = msgs.getString("RD_NEW_WINDOW");
        RD_NEW_WINDOW_MNEMONIC = msgs.getString("RD_NEW_WINDOW_MNEMONIC").charAt(0);
        RD_FILE = msgs.getString("RD_FILE");
        RD_FILE_MNEMONIC = msgs.getString("RD_FILE_MNEMONIC").charAt(0);
        BT_SET_OUTPUT_FILE = msgs.getString("BT_SET_OUTPUT_FILE");
        BT_SET_OUTPUT_FILE_MNEMONIC = msgs.getString("BT_SET_OUTPUT_FILE_MNEMONIC")
                .charAt(0);
        CH_VERBOSE = msgs.getString("CH_VERBOSE");
        CH_VERBOSE_MNEMONIC = msgs.getString("CH_VERBOSE_MNEMONIC").charAt(0);
        LB_FILTER = msgs.getString("LB_FILTER");
        LB_FILTER_MNEMONIC = msgs.getString("LB_FILTER_MNEMONIC").charAt(0);
        LB_COMMAND_LINE = msgs.getString("LB_COMMAND_LINE");
        LB_COMMAND_LINE_MNEMONIC = msgs.getString("LB_COMMAND_LINE_MNEMONIC").charAt(0);
        // This key and the dialog entries that follow have no mnemonics. Only getString runs, so
        // an empty value is accepted and stored as an empty string.
        BT_RUN = msgs.getString("BT_RUN");
        DLG_EXECUTING_TITLE = msgs.getString("DLG_EXECUTING_TITLE");
        DLG_EXECUTING_MSG = msgs.getString("DLG_EXECUTING_MSG");
        DLG_EXECUTING_BUTTON = msgs.getString("DLG_EXECUTING_BUTTON");
        // These two values are fetched like any other label. Nothing here splits them or treats
        // them as extension lists.
        ZIP_JAR_OR_CLASS_FILE = msgs.getString("ZIP_JAR_OR_CLASS_FILE");
        JAR_CLASS_OR_HTML_FILE = msgs.getString("JAR_CLASS_OR_HTML_FILE");
        TITLE_ADD_FILE_TO_INSTRUMENT = msgs.getString("TITLE_ADD_FILE_TO_INSTRUMENT");
        TITLE_SET_OUTPUT_FILE = msgs.getString("TITLE_SET_OUTPUT_FILE");
        TITLE_SET_OUTPUT_DIR = msgs.getString("TITLE_SET_OUTPUT_DIR");
        TITLE_OPEN_CONFIG_FILE = msgs.getString("TITLE_OPEN_CONFIG_FILE");
        TITLE_SAVE_CONFIG_FILE = msgs.getString("TITLE_SAVE_CONFIG_FILE");
        TITLE_ERROR = msgs.getString("TITLE_ERROR");
        TITLE_HELP = msgs.getString("TITLE_HELP");
        TITLE_ABOUT = msgs.getString("TITLE_ABOUT");
        TITLE_INSTRUMENT_OUTPUT = msgs.getString("TITLE_INSTRUMENT_OUTPUT");
        TITLE_PROGRAM_OUTPUT = msgs.getString("TITLE_PROGRAM_OUTPUT");
        // This is the last assignment. Static initialization completes normally only when every
        // lookup above succeeds, after which all fields are fixed for the life of the class
        // loader.
        BT_CLOSE_OUTPUT_WINDOW = msgs.getString("BT_CLOSE_OUTPUT_WINDOW");
    }

    /**
     * The constructor is private and the class itself has package access, so nothing outside this
     * class can create an instance. The fields are always read statically.
     */
    private WHMessages() {
	// Not instantiable.
    }
}
