/*
 * Gives the Portuguese versions of the same keys, which ResourceBundle picks over the base bundle
 * when the default locale's language is Portuguese. The placeholder numbers must stay the same as
 * the base bundle's, since RCException passes the same arguments whatever the locale.
 */
package br.ime.usp.ladybug;

import java.util.ListResourceBundle;

public class RuntimeExceptionMessageResources_pt extends ListResourceBundle {

    public RuntimeExceptionMessageResources_pt() {
        super();
    }
    
    public Object[][] getContents() {
        return contents;
    }
    
    private static final String[][] contents = {
        { "RC_DETECTED", "[linha {3}] Condição de disputa detectada: {2} de {0} (código hash = {1}), com {4}" },
        { "RC_DETECTED_WITH_STATIC", "[linha {2}] Condição de disputa detectada: variável estática {1} de {0}, com {3}" },
        { "RC_DETECTED_WITH_ARRAY", "[linha {2}] Condição de disputa detectada, acessando elemento {1} da matriz {0} com {3}" },
        { "RUNTIME_ERROR", "Runtime error." }
    };
        
}
