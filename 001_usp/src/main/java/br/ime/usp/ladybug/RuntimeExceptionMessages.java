/*
 * Loads each message pattern once, when the class is first used, from the resource bundle for the
 * default locale at that moment. Later locale changes do not affect the messages.
 */
package br.ime.usp.ladybug;

import java.util.Locale;
import java.util.ResourceBundle;

class RuntimeExceptionMessages {
    
    private static final String RESOURCE_CLASS = 
        "br.ime.usp.ladybug.RuntimeExceptionMessageResources";            
    
    static final String RC_DETECTED;
    
    static final String RC_DETECTED_WITH_ARRAY;
    
    static final String RC_DETECTED_WITH_STATIC;
    
    static final String RUNTIME_ERROR;

    static {
        // A missing bundle or key throws here, which makes class initialization fail.
        ResourceBundle msgs = ResourceBundle.getBundle(RESOURCE_CLASS,
                                                       Locale.getDefault());
        RC_DETECTED = 
            msgs.getString("RC_DETECTED");
        RC_DETECTED_WITH_ARRAY = 
            msgs.getString("RC_DETECTED_WITH_ARRAY");
        RC_DETECTED_WITH_STATIC = 
            msgs.getString("RC_DETECTED_WITH_STATIC");
        RUNTIME_ERROR =
            msgs.getString("RUNTIME_ERROR");
    }
    
    private RuntimeExceptionMessages() {
    }
}
