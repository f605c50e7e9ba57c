/*
 * Provides the Portuguese bundle that ResourceBundle.getBundle picks for InstrumentingMessages
 * when the default locale's language is Portuguese. Every key of the English base bundle appears
 * here with a value of the same kind, a String pattern or a String array, so getString and
 * getStringArray in InstrumentingMessages succeed for either locale. Any key dropped from this
 * table is looked up in the English parent instead.
 */
package br.ime.usp.ladybug;

import java.util.ListResourceBundle;

/**
 * Ladybug's instrumentation (Portuguese) message resources
 *
 * @see InstrumentingMessages
 */
public class InstrumentingMessageResources_pt extends ListResourceBundle {
    /**
     * Hands back the shared static table without copying, and ListResourceBundle derives its
     * lookup from these key and value pairs.
     */
    public Object[][] getContents() {
        return contents;
    }

    static private final Object[][] contents = {
            // key, text
            {
                    "USAGE",
                    new String[]{
                            "java -cp Ladybug.jar br.ime.usp.ladybug.LadybugClassRewriter",
                            "[op\u00e7\u00f5es] <classes|arquivos jar|arquivos zip|diret\u00f3rios>",
                            "",
                            "onde [op\u00e7\u00f5es] inclui:",
                            "  -outdir <diret\u00f3rio> especifica onde gravar os arquivo rescritos (se n\u00e3o",
                            "                      informado, os arquivo originais ser\u00e3o SOBRESCRITOS)",
                            "  -recursive          processa os diret\u00f3rios recursivamente",
                            "  -verbose            exibe mensagens sobre o que est\u00e1 acontecendo",
                            "  -fignore <lista>    especifica uma lista de campos que n\u00e3o devem ser",
                            "                      monitorados, onde cada campo \u00e9 separado do outro ",
                            "                      com dois pontos, por exemplo",
                            "                      campo:outroCampo:org.fooClass.meuCampo",
                            "                      Nenhum c\u00f3digo ser\u00e1 inserido para monitorar ",
                            "                      leituras e escritas destes campos",
                            "  -cpignore <lista>   especifica uma lista de classes e pacotes que n\u00e3o",
                            "                      devem ser monitorados, onde cada item \u00e9 separado do",
                            "                      pr\u00f3ximo com dois pontos, por exemplo",
                            "                      org.foo.*:MyClass",
                            "  -bc                 leva em conta a compatibilidade bin\u00e1ria quando",
                            "                      acrescentando c\u00f3digo para monitorar acessos a campos",
                            "                      estaticos",
                            "Apenas arquivos cujos nomes terminem com \".class\" or \".jar\" s\u00e3o rescritos.",
                            "Em um arquivo jar, apenas arquivos cujos nomes terminem com \".class\" s\u00e3o",
                            "rescritos.",
                            ""
                    }
            },
            {"IGNORING_FILE", "Ignorando arquivo {0}"},
            {"MODIFYING_JAR_ENTRY", "  Modificando {0}"},
            {"WRITING_JAR_ENTRY", "  Escrevendo {0}"},
            {"CANNOT_CREATE", "N\u00e3o foi poss\u00edvel criar {0}"},
            {"CANNOT_RENAME", "N\u00e3o foi poss\u00edvel renomear {0} para {1}"},
            {"CANNOT_DELETE", "N\u00e3o foi poss\u00edvel apagar {0}"},
            {"BYTES_REMAINING", "H\u00e1 bytes sobrando no fim do arquivo"},
            {"BYTES_MISSING", "Arquivo n\u00e3o cont\u00e9m bytes suficientes."},
            {
                    "ERROR_MODIFYING_FILE",
                    new String[]{
                            "Houve um erro abrindo o arquivo de entrada.",
                            "Houve um erro criando o arquivo de sa\u00edda.",
                            "Houve um erro durante a instrumenta\u00e7\u00e3o do arquivo.",
                            "N\u00e3o foi poss\u00edvel sobrescrever o arquivo original."
                    }
            }
    };
}
