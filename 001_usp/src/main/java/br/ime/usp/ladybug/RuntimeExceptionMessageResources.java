/*
 * Supplies the English MessageFormat patterns for race condition reports and serves as the base
 * bundle that RuntimeExceptionMessages loads. The placeholder numbers follow the argument order
 * used by RCException for each case.
 */
package br.ime.usp.ladybug;

import java.util.ListResourceBundle;

public class RuntimeExceptionMessageResources extends ListResourceBundle {

    public RuntimeExceptionMessageResources() {
        super();
    }
    
    public Object[][] getContents() {
        return contents;
    }
    
    private static final String[][] contents = {
        { "RC_DETECTED", "[line {3}] Race condition detected: {2} of {0} (hash code = {1}) with {4}" },
        { "RC_DETECTED_WITH_STATIC", "[line {2}] Race condition detected: static field {1} of {0}, with {3}" },
        { "RC_DETECTED_WITH_ARRAY", "[line {2}] Race condition detected: position {1} of array {0} with {3}" },
        { "RUNTIME_ERROR", "Runtime error." }
    };
        
}
