/*
 * Supplies the English text for the Swing GUI as key/value pairs that callers read through
 * java.util.ResourceBundle by the base name of this class. Because it carries the base name, it is
 * the parent of the locale bundles such as _de and _pt, so a key missing from them falls back to
 * the English value here. getBundle also returns it when neither the requested nor the default
 * locale has its own class. Keys ending in _MNEMONIC hold the one-letter keyboard shortcut for the
 * label whose key is the same without that suffix, e.g. "F" for MENU_FILE's "File".
 */
package br.ime.usp.ladybug.gui;

import java.util.ListResourceBundle;

/**
 * ResourceBundle.getBundle creates this class by reflection from its name, so it must stay public
 * and keep a public no-argument constructor, which here is the implicit default one.
 */
public class WHMessageResources extends ListResourceBundle {

    /**
     * ListResourceBundle calls this on the first lookup and copies the pairs into its own hash
     * map, and every later getString is answered from that map. The field is returned itself, not
     * copied, so edits to the array after the first lookup do not change what the bundle returns.
     */
    public Object[][] getContents() {
      return contents;
    }

    /**
     * Each row is {key, value}, and both must be non-null or loading the map throws
     * NullPointerException. Row order does not matter because rows go into a map, and if a key
     * appeared twice the later row would win. This is the root bundle with no parent, so asking
     * for a key absent here and in the chosen locale bundle makes getString throw
     * MissingResourceException. DLG_EXECUTING_MSG uses java.text.MessageFormat syntax: formatting
     * "Executing {0}" with the argument "Demo" gives "Executing Demo".
     */
    private static final Object[][] contents = {
       { "INSTRUMENT_DIALOG_TITLE", "Instrumentation options" },
       { "MENU_FILE", "File" },
       { "MENU_FILE_MNEMONIC", "F" },
       { "MENU_FILE_OPEN", "Open..." },
       { "MENU_FILE_OPEN_MNEMONIC", "O" },
       { "MENU_FILE_SAVE", "Save" },
       { "MENU_FILE_SAVE_MNEMONIC", "S" },
       { "MENU_FILE_SAVE_AS", "Save as..." },
       { "MENU_FILE_SAVE_AS_MNEMONIC", "A" },
       { "MENU_FILE_EXIT", "Exit" },
       { "MENU_FILE_EXIT_MNEMONIC", "X" },
       { "MENU_INSTRUMENTATION", "Instrumentation" },
       { "MENU_INSTRUMENTATION_MNEMONIC", "U" },
       { "MENU_INSTRUMENTATION_ON_THE_FLY", "On the fly" },
       { "MENU_INSTRUMENTATION_ON_THE_FLY_MNEMONIC", "f" },
       { "MENU_INSTRUMENTATION_REWRITE", "Rewrite now..." },
       { "MENU_INSTRUMENTATION_REWRITE_MNEMONIC", "R" },
       { "MENU_INSTRUMENTATION_OPTIONS", "Options..." },
       { "MENU_INSTRUMENTATION_OPTIONS_MNEMONIC", "O" },
       { "MENU_HELP", "Help" },
       { "MENU_HELP_MNEMONIC", "H" },
       { "MENU_HELP_OPTIONS", "Options" },
       { "MENU_HELP_OPTIONS_MNEMONIC", "O" },
       { "MENU_HELP_ABOUT", "About..." },
       { "MENU_HELP_ABOUT_MNEMONIC", "A" },
       { "TT_HELP", "Help" },
       { "TT_OPEN_FILE", "Open configuration file" },
       { "TT_SAVE_FILE", "Save configuration file" },
       { "POPUP_INSERT", "Insert" },
       { "POPUP_EDIT", "Edit" },
       { "POPUP_REMOVE", "Remove" },
       { "LB_FILES_TO_INSTRUMENT", "Files to instrument:" },
       { "LB_FILES_TO_INSTRUMENT_MNEMONIC", "T" },
       { "LB_OUTPUT_DIR", "Output directory:" },
       { "LB_OUTPUT_DIR_MNEMONIC", "O" },
       { "BT_SET_OUTPUT_DIR", "Set" },
       { "BT_SET_OUTPUT_DIR_MNEMONIC", "S" },
       { "BT_ADD_FILE", "Add" },
       { "BT_ADD_FILE_MNEMONIC", "A" },
       { "CH_RECURSIVE", "Recursively process directories" },
       { "CH_RECURSIVE_MNEMONIC", "R" },
       { "CH_IGNORE_CLASS_INIT", "Ignore class initialization" },
       { "CH_IGNORE_CLASS_INIT_MNEMONIC", "O" },
       { "CH_WINDOW_SHOW_IS_AWT_START", "AWT dispatch thread starts when first window appears" },
       { "CH_WINDOW_SHOW_IS_AWT_START_MNEMONIC", "A" },
       { "CH_BINARY_COMPATIBILITY", "Do not forget binary compatibility" },
       { "CH_BINARY_COMPATIBILITY_MNEMONIC", "B" },
       { "LB_IGNORE_FIELDS", "Ignore fields:" },
       { "LB_IGNORE_FIELDS_MNEMONIC", "G" },
       { "LB_IGNORE_CLASS_PACKAGES", "Ignore class/packages:" },
       { "LB_IGNORE_CLASS_PACKAGES_MNEMONIC", "P" },
       { "BT_CLOSE", "Close" },
       { "PN_ALGORITHM", "Algorithm" },
       { "RD_DS", "Dinning-Schonberg" },
       { "RD_DS_MNEMONIC", "B" },
       { "RD_ERASER", "Vanilla Eraser" },
       { "RD_ERASER_MNEMONIC", "V" },
       { "RD_FAST_ERASER", "Fast Eraser" },
       { "RD_FAST_ERASER_MNEMONIC", "E" },
       { "RD_GC_ERASER", "GC Eraser" },
       { "RD_GC_ERASER_MNEMONIC", "C" },
       { "PN_RC_DETECTED", "When a race condition is detected" },
       { "RD_HALT", "Halt" },
       { "RD_HALT_MNEMONIC", "L" },
       { "RD_THROW", "Throw exception" },
       { "RD_THROW_MNEMONIC", "X" },
       { "RD_DISPLAY", "Display warning" },
       { "RD_DISPLAY_MNEMONIC", "W" },
       { "CH_WARN_ONLY_ONCE", "Warn about the same variable only once" },
       { "CH_WARN_ONLY_ONCE_MNEMONIC", "Y" },
       { "PN_OUTPUT", "Output" },
       { "RD_STANDARD", "Standard" },
       { "RD_STANDARD_MNEMONIC", "D" },
       { "RD_NEW_WINDOW", "New window" },
       { "RD_NEW_WINDOW_MNEMONIC", "N" },
       { "RD_FILE", "File:" },
       { "RD_FILE_MNEMONIC", "I" },
       { "BT_SET_OUTPUT_FILE", "Set" },
       { "BT_SET_OUTPUT_FILE_MNEMONIC", "T" },
       { "CH_VERBOSE", "Verbose" },
       { "CH_VERBOSE_MNEMONIC", "b" },
       { "LB_FILTER", "Filter:" },
       { "LB_FILTER_MNEMONIC", "R" },
       { "LB_COMMAND_LINE", "Command line:" },
       { "LB_COMMAND_LINE_MNEMONIC", "M" },
       { "BT_RUN", "Run" },
       { "DLG_EXECUTING_TITLE", "About your program" },
       { "DLG_EXECUTING_MSG", "Executing {0}" },
       { "DLG_EXECUTING_BUTTON", "Interrupt and Close" },
       { "ZIP_JAR_OR_CLASS_FILE", "Zip, jar or class file" },
       { "JAR_CLASS_OR_HTML_FILE", "Jar, class or html file" },
       { "TITLE_ADD_FILE_TO_INSTRUMENT", "Add file or directory to instrument" },
       { "TITLE_SET_OUTPUT_FILE", "Set output file" },
       { "TITLE_SET_OUTPUT_DIR", "Set output directory" },
       { "TITLE_OPEN_CONFIG_FILE", "Open configuration file" },
       { "TITLE_SAVE_CONFIG_FILE", "Save configuration file" },
       { "TITLE_ERROR", "Error" },
       { "TITLE_HELP", "Help" },
       { "TITLE_ABOUT", "About" },
       { "TITLE_INSTRUMENT_OUTPUT", "Rewriting classes" },
       { "TITLE_PROGRAM_OUTPUT", "Program output" },
       { "BT_CLOSE_OUTPUT_WINDOW", "Close" },
    };
}
