/*
 * Supplies German text for the same GUI keys, chosen by ResourceBundle.getBundle when the
 * requested or default locale's language is German. getBundle tries names from most to least
 * specific, so a request for Locale.GERMANY ends at this class unless a more specific _de_DE class
 * is present. The English base bundle becomes its parent, so any key not listed here falls back to
 * the English value instead of failing. Keys stay in English so the code reading them does not
 * depend on the locale, while the _MNEMONIC letters are picked for the German labels, e.g. "D" for
 * "Datei" where English uses "F".
 */
package br.ime.usp.ladybug.gui;

import java.util.ListResourceBundle;

/**
 * The _de suffix on the class name is what links it to German. getBundle finds it only by this
 * exact name in the same package as the base bundle, so a renamed or moved class would leave
 * German users with the English parent. It needs the implicit public no-argument constructor for
 * reflective creation.
 */
public class WHMessageResources_de extends ListResourceBundle {

    /**
     * As with the English bundle, ListResourceBundle reads this array once on first use and builds
     * a map from it. The parent bundle is consulted only for keys that map lacks.
     */
    public Object[][] getContents() {
      return contents;
    }

    /**
     * These rows are ordered differently from the English table; for example, the AWT-start
     * checkbox entry comes after the warn-once entry. That does no harm because lookups go by key,
     * not position. German word order moves the placeholder to the front: formatting "{0} läuft"
     * with "Demo" through MessageFormat gives "Demo läuft". Letters such as ö and ß sit in Java
     * string literals, so the source must be compiled with the encoding it was saved in, or these
     * labels come out garbled.
     */
    private static final Object[][] contents = {
       { "INSTRUMENT_DIALOG_TITLE", "Umschreibungsoptionen" },
       { "MENU_FILE", "Datei" },
       { "MENU_FILE_MNEMONIC", "D" },
       { "MENU_FILE_OPEN", "Öffnen..." },
       { "MENU_FILE_OPEN_MNEMONIC", "f" },
       { "MENU_FILE_SAVE", "Speichern" },
       { "MENU_FILE_SAVE_MNEMONIC", "S" },
       { "MENU_FILE_SAVE_AS", "Speichern unter..." },
       { "MENU_FILE_SAVE_AS_MNEMONIC", "U" },
       { "MENU_FILE_EXIT", "Beenden" },
       { "MENU_FILE_EXIT_MNEMONIC", "B" },
       { "MENU_INSTRUMENTATION", "Umschreibung" },
       { "MENU_INSTRUMENTATION_MNEMONIC", "U" },
       { "MENU_INSTRUMENTATION_ON_THE_FLY", "On the fly" },
       { "MENU_INSTRUMENTATION_ON_THE_FLY_MNEMONIC", "f" },
       { "MENU_INSTRUMENTATION_REWRITE", "Jetzt umschreiben..." },
       { "MENU_INSTRUMENTATION_REWRITE_MNEMONIC", "R" },
       { "MENU_INSTRUMENTATION_OPTIONS", "Optionen..." },
       { "MENU_INSTRUMENTATION_OPTIONS_MNEMONIC", "O" },
       { "MENU_HELP", "Hilfe" },
       { "MENU_HELP_MNEMONIC", "H" },
       { "MENU_HELP_OPTIONS", "Optionen" },
       { "MENU_HELP_OPTIONS_MNEMONIC", "O" },
       { "MENU_HELP_ABOUT", "Info..." },
       { "MENU_HELP_ABOUT_MNEMONIC", "I" },
       { "TT_HELP", "Hilfe" },
       { "TT_OPEN_FILE", "Einstellungsdatei öffnen" },
       { "TT_SAVE_FILE", "Einstellungsdatei speichern" },
       { "POPUP_INSERT", "Einfügen" },
       { "POPUP_EDIT", "Bearbeiten" },
       { "POPUP_REMOVE", "Löschen" },
       { "LB_FILES_TO_INSTRUMENT", "Dateien umzuschreiben:" },
       { "LB_FILES_TO_INSTRUMENT_MNEMONIC", "D" },
       { "LB_OUTPUT_DIR", "Ausgabe-Verzeichnis" },
       { "LB_OUTPUT_DIR_MNEMONIC", "A" },
       { "BT_SET_OUTPUT_DIR", "Bestimmen" },
       { "BT_SET_OUTPUT_DIR_MNEMONIC", "M" },
       { "BT_ADD_FILE", "Einfügen" },
       { "BT_ADD_FILE_MNEMONIC", "E" },
       { "CH_RECURSIVE", "Verzeichnisse rekursiv bearbeiten" },
       { "CH_RECURSIVE_MNEMONIC", "V" },
       { "CH_IGNORE_CLASS_INIT", "Klasseninitialisierung ignorieren" },
       { "CH_IGNORE_CLASS_INIT_MNEMONIC", "K" },
       { "CH_BINARY_COMPATIBILITY", "Binäre Kompatibilität berücksichtigen" },
       { "CH_BINARY_COMPATIBILITY_MNEMONIC", "B" },
       { "LB_IGNORE_FIELDS", "Felder zu ignorieren:" },
       { "LB_IGNORE_FIELDS_MNEMONIC", "F" },
       { "LB_IGNORE_CLASS_PACKAGES", "Klassen und packages zu ignorieren:" },
       { "LB_IGNORE_CLASS_PACKAGES_MNEMONIC", "K" },
       { "BT_CLOSE", "Schließen" },
       { "PN_ALGORITHM", "Algorithmus" },
       { "RD_DS", "Dinning-Schonberg" },
       { "RD_DS_MNEMONIC", "S" },
       { "RD_ERASER", "Eraser" },
       { "RD_ERASER_MNEMONIC", "E" },
       { "RD_FAST_ERASER", "Fast Eraser" },
       { "RD_FAST_ERASER_MNEMONIC", "F" },
       { "RD_GC_ERASER", "GC Eraser" },
       { "RD_GC_ERASER_MNEMONIC", "C" },
       { "PN_RC_DETECTED", "Wenn eine Wettlaufsituation entdeckt wird" },
       { "RD_HALT", "Ausführung unterbrechen" },
       { "RD_HALT_MNEMONIC", "R" },
       { "RD_THROW", "Eine Ausnahme werfen" },
       { "RD_THROW_MNEMONIC", "A" },
       { "RD_DISPLAY", "Eine Warnung anzeigen" },
       { "RD_DISPLAY_MNEMONIC", "W" },
       { "CH_WARN_ONLY_ONCE", "Auf die gleiche Variable nur einmal hinweisen" },
       { "CH_WARN_ONLY_ONCE_MNEMONIC", "V" },
       { "CH_WINDOW_SHOW_IS_AWT_START", "AWT-Thread wird gestartet wenn das erste Fenster angezeigt wird" },
       { "CH_WINDOW_SHOW_IS_AWT_START_MNEMONIC", "F" },
       { "PN_OUTPUT", "Ausgabe" },
       { "RD_STANDARD", "Standardausgabe" },
       { "RD_STANDARD_MNEMONIC", "G" },
       { "RD_NEW_WINDOW", "Neues Fenster" },
       { "RD_NEW_WINDOW_MNEMONIC", "N" },
       { "RD_FILE", "Datei:" },
       { "RD_FILE_MNEMONIC", "T" },
       { "BT_SET_OUTPUT_FILE", "Bestimmen" },
       { "BT_SET_OUTPUT_FILE_MNEMONIC", "M" },
       { "CH_VERBOSE", "Ausführlich" },
       { "CH_VERBOSE_MNEMONIC", "I" },
       { "LB_FILTER", "Filter:" },
       { "LB_FILTER_MNEMONIC", "L" },
       { "LB_COMMAND_LINE", "Befehlszeile:" },
       { "LB_COMMAND_LINE_MNEMONIC", "B" },
       { "BT_RUN", "Ausführen" },
       { "DLG_EXECUTING_TITLE", "Über Ihr Programm" },
       { "DLG_EXECUTING_MSG", "{0} läuft" },
       { "DLG_EXECUTING_BUTTON", "Unterbrechen und schließen" },
       { "ZIP_JAR_OR_CLASS_FILE", "Zip-, jar- oder class-datei" },
       { "JAR_CLASS_OR_HTML_FILE", "Jar-, class oder html-datei" },
       { "TITLE_ADD_FILE_TO_INSTRUMENT", "Datei oder Verzeichnis einfügen" },
       { "TITLE_SET_OUTPUT_FILE", "Ausgabe-Datei bestimmen" },
       { "TITLE_SET_OUTPUT_DIR", "Ausgabe-Verzeichnis bestimmen" },
       { "TITLE_OPEN_CONFIG_FILE", "Einstellungsdatei öffnen" },
       { "TITLE_SAVE_CONFIG_FILE", "Einstellungsdatei speichern" },
       { "TITLE_ERROR", "Fehler" },
       { "TITLE_HELP", "Hilfe" },
       { "TITLE_ABOUT", "Info" },
       { "TITLE_INSTRUMENT_OUTPUT", "Klassen werden gerade umgeschrieben" },
       { "TITLE_PROGRAM_OUTPUT", "Programmausgabe" },
       { "BT_CLOSE_OUTPUT_WINDOW", "Schließen" },
    };
}
