package br.ime.usp.ladybug;

import br.ime.usp.classfile.InvalidClassFileException;
import br.ime.usp.classfile.OstrichVerifier;
import br.ime.usp.classfile.ReaderImpl;
import br.ime.usp.classfile.StandardVerifier;
import br.ime.usp.classfile.Verifier;
import br.ime.usp.classfile.WriterImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.StringTokenizer;

/**
 * {@link ClassLoader} that instruments the classes it loads.
 */
public class LadybugClassLoader extends ClassLoader {
    /**
     * Packages and classes that must NOT be instrumented, and they MUST be loaded
     * by the parent classloader.
     */
    private static final String[] SYSTEM_PACKAGES_AND_CLASSES = new String[]{
            "java.*", "sun.*", "javax.*", "com.sun.*",
            "br.ime.usp.ladybug.*",
    };

    /**
     * Packages and classes that must NOT be instrumented. They may be loaded even
     * by the parent classloader.
     *
     * @see System#getProperty(String)
     */
    private static final String[] IGNORED_PACKAGES_AND_CLASSES;

    /**
     * Field names that should not be instrumented.
     *
     * @see System#getProperty(String)
     */
    private static final HashSet IGNORED_FIELDS;

    /**
     * If non-null this verifier is used when reading class files without running the StandardVerifier.
     */
    private static OstrichVerifier OSTRICH_VERIFIER;

    /**
     * Boolean.getBoolean gives true only when the property equals "true", ignoring case. Unset or
     * any other value gives false.
     */
    private static final boolean BINARY_COMPATIBILITY;

    static {
        // Patterns are colon-separated. A trailing '*' makes a prefix match. An unset or empty
        // property gives an empty array, so no extra classes are skipped.
        String s = System.getProperty("ladybug.ignored_packages_and_classes", "");
        // StringTokenizer never returns empty tokens. For "a::b" it returns two tokens, so match()
        // never sees an empty pattern, which would throw.
        StringTokenizer st = new StringTokenizer(s, ":");
        int i = 0;

        IGNORED_PACKAGES_AND_CLASSES = new String[st.countTokens()];

        while (st.hasMoreTokens()) {
            IGNORED_PACKAGES_AND_CLASSES[i] = st.nextToken();
            i++;
        }

        IGNORED_FIELDS = new HashSet();
        // Same colon-separated format. Duplicate names collapse in the set.
        s = System.getProperty("ladybug.ignored_fields", "");
        st = new StringTokenizer(s, ":");

        while (st.hasMoreTokens()) {
            IGNORED_FIELDS.add(st.nextToken());
        }

        // Setting ladybug.debug.classfile_check=true drops the shared OstrichVerifier. Every class
        // is then read with its own StandardVerifier.
        if (Boolean.getBoolean("ladybug.debug.classfile_check")) {
            OSTRICH_VERIFIER = null;
        } else {
            OSTRICH_VERIFIER = new OstrichVerifier();
        }
        BINARY_COMPATIBILITY = Boolean.getBoolean("ladybug.binary_compatibility");
    }

    /**
     * Creates an instance with the same behavior of <code>parent</code>.
     *
     * @param parent {@inheritDoc}
     */
    public LadybugClassLoader(ClassLoader parent) {
        super(parent);
    }

    /**
     * {@inheritDoc}
     */
    protected Class loadClass(String name, boolean resolve)
            throws ClassNotFoundException {
        // Returning an already defined class is required, because defining the same name twice in
        // this loader throws LinkageError.
        Class cl = findLoadedClass(name);

        if (cl != null) {
            return cl;
        }

        // This loader must not define java.* classes, since defineClass throws SecurityException
        // for them. These names are always left to the parent, uninstrumented.
        if (match(name, SYSTEM_PACKAGES_AND_CLASSES)) {
            // Delegate! Delegate!!
            try {
                // ClassNotFoundException passes through unlogged; only RuntimeExceptions are
                // printed first.
                cl = getParent().loadClass(name);
            } catch (RuntimeException e) {
                // We need to print this exception for debugging purposes: if it results
                // from the fact that it was not possible to load one of the Ladybug classes,
                // it will not be possible to print anything. Ladybug classes are not instrumented,
                // so nothing will be printed.
                System.err.println(e);
                throw e;
            }
        }

        // Null here only for names outside the system patterns, because the parent's loadClass
        // either returns a class or throws.
        if (cl == null) {
            // Binary name to resource path. For example, a.b.C$D becomes a/b/C$D.class.
            StringBuffer sb = new StringBuffer(name);
            int i = name.indexOf('.');

            while (i != -1) {
                sb.setCharAt(i, '/');
                i = name.indexOf('.', i + 1);
            }

            sb.append(".class");

            // getSystemResourceAsStream is static, so this searches the system class path,
            // whatever the parent is.
            InputStream is = getParent().getSystemResourceAsStream(sb.toString());

            // Exposes the internal buffer without copying; only the first size() bytes are valid
            ByteArrayOutputStream data =
                    new ByteArrayOutputStream() {
                        public byte[] toByteArray() {
                            return buf;
                        }
                    };

            if (is == null) {
                // ClassLoader.findClass throws ClassNotFoundException unless a subclass overrides
                // it.
                cl = findClass(name);
            } else {
                try {
                    final byte[] buf = new byte[2048];
                    int bytesRead;

                    // read returns -1 at end of stream, which ends the loop.
                    while ((bytesRead = is.read(buf)) > 0) {
                        data.write(buf, 0, bytesRead);
                    }
                } catch (IOException e) {
                    // Only the message is kept; the IOException is not attached as the cause.
                    throw new ClassNotFoundException(e.getMessage());
                } finally {
                    try {
                        // A failure while closing is ignored, because all bytes have already been
                        // read.
                        is.close();
                    } catch (IOException e) {
                    }
                }

                // toByteArray returns the internal buffer, which can be longer than the data. Only
                // data.size() bytes are valid: they are copied for ignored classes and passed as
                // the length for instrumentation.
                byte[] newData =
                        match(name, IGNORED_PACKAGES_AND_CLASSES)
                                ? Arrays.copyOf(data.toByteArray(), data.size())
                                : instrumentClassFile(data.toByteArray(), 0, data.size());
                // Malformed input reaches the caller as ClassFormatError, from instrumentClassFile
                // or from defineClass.
                cl = defineClass(name, newData, 0, newData.length);
            }
        }

        if (resolve) {
            resolveClass(cl);
        }

        return cl;
    }

    /**
     * Returns true if <code>className</code> matches some pattern in <code>patterns</code>.
     *
     * @param className external name of the class being matched
     * @param patterns patterns to be tested (they use wildcards)
     * @return true if <code>className</code> matches at least one pattern in <code>patterns</code>
     * @see #match(String,String)
     */
    static boolean match(String className, String[] patterns) {
        // An empty pattern array matches nothing.
        for (int i = 0; i < patterns.length; i++) {
            if (match(className, patterns[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if <code>className</code> matches <code>pattern</code>.
     *
     * @param className external name of the class being matched
     * @param pattern pattern to be tested (it may use the wildcard '*')
     * @return true if <code>className</code> matches <code>pattern</code>
     */
    private static boolean match(String className, String pattern) {
        // Precondition: pattern is non-empty, because charAt(-1) throws. A trailing '*' means
        // prefix match; otherwise the match is exact.
        int n = pattern.length();
        boolean star;

        if (pattern.charAt(n - 1) == '*') {
            star = true;
            pattern = pattern.substring(0, n - 1);
        } else {
            star = false;
        }

        // n is the original pattern length. "java.*" matches "java.lang.String" but not "javax.X".
        // "a.B" matches only "a.B", not "a.Bc". "*" alone matches every name.
        return className.startsWith(pattern) && (star || (className.length() == n));
    }

    /**
     * Instruments a single class file.
     *
     * @param buf buffer with data from the class file
     * @param off offset of the beginning of the data within <code>buf</code>
     * @param len number of bytes to be used
     * @return an array with data from the instrumented class file
     */
    protected byte[] instrumentClassFile(byte[] buf, int off, int len) {
        Verifier verifier;

        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf, off, len));

            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bout);

            LadybugClassFile classFile = new LadybugClassFile();

            // The ostrich verifier is one static instance reused for every class. A
            // StandardVerifier is bound to this classFile.
            if (OSTRICH_VERIFIER != null) {
                verifier = OSTRICH_VERIFIER;
            } else {
                verifier = new StandardVerifier(classFile);
            }

            try {
                // Truncated input ends in EOFException, which is reported as ClassFormatError, the
                // error expected for malformed classes.
                classFile.read(new ReaderImpl(in, verifier, classFile.getConstants()));
            } catch (EOFException e) {
                throw new ClassFormatError(InstrumentingMessages.BYTES_MISSING);
            } catch (InvalidClassFileException e) {
                e.printStackTrace();
                throw new ClassFormatError(e.getMessage());
            }

            // Leftover bytes after a full parse make the file malformed. On a byte-array stream,
            // available() is exactly the unread count.
            if (in.available() != 0) {
                throw new ClassFormatError(InstrumentingMessages.BYTES_REMAINING);
            }

            classFile.instrument(IGNORED_FIELDS, BINARY_COMPATIBILITY);
            // Forces the class file version number to 46.0
            classFile.setVersionNumber(0, 46);
            classFile.write(new WriterImpl(out));

            // This runs only with assertions enabled (-ea). It re-verifies the rewritten class.
            assert validInstrumentedClassFile(classFile, verifier);

            // A plain ByteArrayOutputStream, so this returns a copy of exactly the written length.
            return bout.toByteArray();
        } catch (IOException e) {
            // all IOExceptions should have been caught and properly dealt with
            throw new AssertionError(e);
        }
    }

    /**
     * Prints the trace and returns false on an invalid result, so the caller's assert fails.
     * Attribute size checks are turned off on this StandardVerifier first.
     */
    private boolean validInstrumentedClassFile(LadybugClassFile classFile, Verifier verifier) {
        try {
            if (verifier instanceof StandardVerifier) {
                // When instrumenting a class file we may change the number of bytes
                // originally occupied by its attributes.
                ((StandardVerifier) verifier).setAttributeSizeVerification(false);
            }

            verifier.checkAll(classFile);
            return true;
        } catch (InvalidClassFileException e) {
            e.printStackTrace();
            return false;
        }
    }

    static Class classLoaderClass;

    /**
     * Returns the class with external name <code>className</code>, or throws a
     * <code>NoClassDefFoundError</code> (with the <code>ClassNotFoundException</code> stored
     * as its cause).
     *
     * @param className binary name of the desired class
     * @return the class whose name is <code>className</code>
     * @see Class#forName(String)
     */
    static Class classForName(String className) {
        // Class.forName(String) uses the loader that defined this class, not an instance of
        // LadybugClassLoader.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Wrapped as an Error so callers need not declare ClassNotFoundException. The original
            // is kept as the cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
