/*
 * Supplies the English text patterns that AuxiliaryMessages loads through
 * ResourceBundle.getBundle; as the base bundle, it is the fallback for any key a locale bundle
 * such as the Portuguese one lacks.
 */
package br.ime.usp.ladybug;

import java.util.ListResourceBundle;

/**
 * Ladybug's auxiliary (English) message resources
 *
 * @see AuxiliaryMessages
 */
public class AuxiliaryMessageResources extends ListResourceBundle {
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each row pairs a key with a pattern whose numbered slots, {0} to {5}, are filled by
     * position. AuxiliaryMessages fetches all twelve keys with getString, so removing or renaming
     * one makes its static initializer throw MissingResourceException.
     */
    static private final String[][] contents = {
            // key, text
            {"ACQUIRE_MONITOR", "{0} acquired {1}"},
            {"RELEASE_MONITOR", "{0} releasing {1}"},
            {"ENTER_METHOD", "{0} entered {1}.{2}"},
            {"LEAVE_METHOD", "{0} leaving {1}.{2}"},
            {"PUT_FIELD", "  {0} writing to {1}.{2} ==> {3}, at line {5} of {4}"},
            {"GET_FIELD", "  {0} reading from {1}.{2} ==> {3}, at line {5} of {4}"},
            {"PUT_STATIC_FIELD", "  {0} wrote to {1}.{2} ==> {3}, at line {5} of {4}"},
            {"GET_STATIC_FIELD", "  {0} read from {1}.{2} ==> {3}, at line {5} of {4}"},
            {"WRITE_ARRAY", "  {0} writing [{2}] of {1} ==> {3}, at line {5} of {4}"},
            {"READ_ARRAY", "  {0} reading [{2}] of {1} ==> {3}, at line {5} of {4}"},
            {"START_THREAD", "{0} starting thread {1}"},
            {"JOIN_THREAD", "{0} joined with thread {1}"},
    };
}
