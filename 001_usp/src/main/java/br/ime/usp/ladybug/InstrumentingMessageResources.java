/*
 * Holds the English base bundle that InstrumentingMessages loads for the default locale, copying
 * each entry into one of its static fields. A value is either a single String pattern with
 * numbered slots such as {0}, or a String array for multi-line or position-indexed text, which is
 * why the table is typed Object[][] rather than String[][]. A locale bundle such as
 * InstrumentingMessageResources_pt overrides these keys, and lookups fall back here for any key it
 * lacks.
 */
package br.ime.usp.ladybug;

import java.util.ListResourceBundle;

/**
 * Ladybug's instrumentation (English) message resources
 *
 * @see InstrumentingMessages
 */
public class InstrumentingMessageResources extends ListResourceBundle {
    /**
     * Returns the shared static table itself rather than a copy, and ListResourceBundle builds its
     * key lookup from these pairs.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Keys must match those InstrumentingMessages reads. USAGE and ERROR_MODIFYING_FILE are
     * fetched with getStringArray, which casts the value to String[], so storing a plain String
     * under either key would throw ClassCastException during that class's initialization, and a
     * missing key throws MissingResourceException there. The four ERROR_MODIFYING_FILE texts are
     * told apart only by their position: opening input, creating output, instrumenting, then
     * overwriting the original. Reordering them changes which text an index yields, and the empty
     * strings in USAGE are blank lines of the usage text.
     */
    static private final Object[][] contents =
            {
                    // key, text
                    {
                            "USAGE",
                            new String[]{
                                    "java -cp Ladybug.jar br.ime.usp.ladybug.LadybugClassRewriter",
                                    "<options> <class files|jar files|zip files|directories>",
                                    "",
                                    "where <options> includes:",
                                    "  -outdir <directory> specify where to write the instrumented files (if not",
                                    "                      specified, the original files are OVERWRITTEN)",
                                    "  -recursive          process the directories recursively",
                                    "  -verbose            print messages showing what is happening",
                                    "  -fignore <list>     specify a colon-separated list of fields that must not",
                                    "                      have their accesses monitored; field names may have",
                                    "                      full name specified (to avoid ambiguities) but this",
                                    "                      is not required (e.g.: org.foo.Foo.field1:myField)",
                                    "  -cpignore <list>    specify a colon-separated list with the names of",
                                    "                      packages and classes that must not be instrumented",
                                    "                      (e.g.: Foo:com.foo.*:org.foo.Foo)",
                                    "  -ignore < file>      specify a file containing field names (as",
                                    "                      org.rk.foo or only foo). No code will be generated to",
                                    "                      monitor reads or writes to these fields",
                                    "  -bc                 take into account binary compatibility when adding code",
                                    "                      to monitor static field accesses",
                                    "A file is instrumented only if its name ends with \".class\" or \".jar\"",
                                    "In a jar file, only the files with the name ending in \".class\" are instrumented.",
                                    ""
                            }
                    },

                    {"IGNORING_FILE", "Ignoring file {0}"},
                    {"MODIFYING_JAR_ENTRY", "  Modifying {0}"},
                    {"WRITING_JAR_ENTRY", "  Writing {0}"},
                    {"CANNOT_CREATE", "It was not possible to create {0}"},
                    {"CANNOT_RENAME", "It was not possible to rename {0} to {1}"},
                    {"CANNOT_DELETE", "It was not possible to exclude {0}"},
                    {"BYTES_REMAINING", "There are bytes remaining at the end of the file."},
                    {"BYTES_MISSING", "There are not enough bytes in the file."},
                    {
                            "ERROR_MODIFYING_FILE",
                            new String[]{
                                    "There was an error while opening the input file.",
                                    "There was an error while creating the output file.",
                                    "There was an error while instrumenting the file.",
                                    "It was not possible to overwrite the original file."
                            }
                    }
            };
}
