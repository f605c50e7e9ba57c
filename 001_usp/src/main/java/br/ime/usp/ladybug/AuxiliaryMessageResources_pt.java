package br.ime.usp.ladybug;

import java.util.ListResourceBundle;

/**
 * Ladybug's auxiliary (Portuguese) resources bundle
 *
 * @see AuxiliaryMessages
 */
public class AuxiliaryMessageResources_pt extends ListResourceBundle {
    /**
     * ListResourceBundle calls this when the bundle loads and builds its key lookup from the
     * returned pairs.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Chosen for Portuguese default locales. Any key missing here falls back to the English base
     * bundle, its parent. Line numbers use {5}, a String
     * ("?" or the number) as in the English bundle, and the slots {0} to {5} match it.
     */
    static private final String[][] contents = {
            // key, text
            {"ACQUIRE_MONITOR", "{0} adquiriu {1}"},
            {"RELEASE_MONITOR", "{0} liberando {1}"},
            {"ENTER_METHOD", "{0} entrou em {1}.{2}"},
            {"LEAVE_METHOD", "{0} deixando {1}.{2}"},
            {"PUT_FIELD", "  {0} escrever\u00e1 em {1}.{2} ==> {3}, linha {5} de {4}"},
            {"GET_FIELD", "  {0} ler\u00e1 de {1}.{2} ==> {3}, linha {5} de {4}"},
            {"PUT_STATIC_FIELD", "  {0} escreveu em {1}.{2} ==> {3}, linha {5} de {4}"},
            {"GET_STATIC_FIELD", "  {0} leu de {1}.{2} ==> {3}, linha {5} de {4}"},
            {"WRITE_ARRAY", "  {0} escrever\u00e1 [{2}] de {1} ==> {3}, linha {5} de {4}"},
            {"READ_ARRAY", "  {0} ler\u00e1 [{2}] de {1} ==> {3}, linha {5} de {4}"},
            {"START_THREAD", "{0} iniciando {1}"},
            {"JOIN_THREAD", "{0} juntou-se com {1}"},
    };
}
