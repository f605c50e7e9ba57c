/*
 * Empty base bundle, used when no locale variant applies, so LadybugGUI overrides no UI defaults.
 */
package br.ime.usp.ladybug.gui;

import java.util.ListResourceBundle;

public class FileChooserResources extends ListResourceBundle {
    public Object[][] getContents() {
        return new Object[][] {};
    }
}
