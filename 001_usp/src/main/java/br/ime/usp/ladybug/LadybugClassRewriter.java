/*
 * Instruments class files and the class entries of zip or jar archives, writing each result under
 * an output directory or back over the input. Options and files come from the command-line
 * constructor or the public one. processFileNames walks the files and hands each match to
 * processFile, which opens input and output and runs instrumentClassFile directly or through
 * changeJar. A volatile stop flag, set from another thread, ends the walk through an
 * InterruptedException that the public processFileNames swallows.
 */
package br.ime.usp.ladybug;

import br.ime.usp.classfile.InvalidClassFileException;
import br.ime.usp.classfile.ReaderImpl;
import br.ime.usp.classfile.StandardVerifier;
import br.ime.usp.classfile.WriterImpl;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

/**
 * Main class of command line tool for instrumenting class files and jar files.
 *
 */
public class LadybugClassRewriter {
    
    /**
     * Root for output paths; each input's parent path is appended below it, and when null the
     * output lands beside the input.
     */
    private File outDir = null;
    
    private boolean verify = true;
    
    private boolean verbose = false;    
    
    private boolean recursive = false;
    
    /**
     * Field names passed to the instrumentation, filled from a colon-separated -fignore value.
     */
    private Set ignoredFields = Collections.EMPTY_SET;
    
    /**
     * Class or package names checked with LadybugClassLoader.match; matching classes are written
     * back without instrumentation.
     */
    private String[] ignoredClassesAndPackages = new String[0];
    
    private boolean bc;
    
    private File[] files;
    
    /**
     * Directory that holds the temporary output when an input with no parent path is rewritten in
     * place.
     */
    private final File CURRENT_DIR = new File(System.getProperty("user.dir"));
    
    /**
     * Volatile because stop() is meant to be called from a thread other than the one running
     * processFileNames.
     */
    private volatile boolean stop = false;
    
    /**
     * Options must come before file names: the first argument not starting with '-' and all after
     * it become files. For example, "-verbose -outdir out A.class lib" sets verbose and outDir
     * "out", with files A.class and lib. Running out of arguments before any file throws
     * IllegalArgumentException.
     */
    protected LadybugClassRewriter(String[] args) throws IOException {
        int i = 0;
        for (;;) {
            if (i >= args.length) {
                throw new IllegalArgumentException();
            }
            if (args[i].startsWith("-")) {
                String arg = args[i];
                // Matched by prefix, so any argument starting with -outdir is taken; like -fignore
                // and -cpignore it consumes the next argument as its value.
                if (arg.startsWith("-outdir")) {
                    outDir = new File(args[++i]);
                } else if (arg.equals("-verbose")) {
                    verbose = true;
                } else if (arg.equals("-recursive")) {
                    recursive = true;
                } else if (arg.equals("-fignore")) {
                    ignoredFields = parseListToSet(args[++i]);
                } else if (arg.equals("-cpignore")) {
                    ignoredClassesAndPackages = parseList(args[++i]);
                } else if (arg.equals("-bc")) {
                    bc = true;
                } else {
                    throw new IllegalArgumentException(arg);
                }
                i++;
            } else {
                files = new File[args.length - i];
                for (int j = i, k = 0; j < args.length; j++, k++) {
                    files[k] = new File(args[j]);
                }
                break;
            }
        }
    }    
    
    /**
     * Programmatic entry that skips argument parsing; null files or ignore lists are rejected,
     * while a null outDir leaves the output beside each input.
     */
    public LadybugClassRewriter(File[] files, 
                                Set ignoredFields, 
                                String[] ignoredClassesAndPackages, 
                                boolean recursive, 
                                boolean bc, 
                                String outDir, 
                                boolean verbose) {

        if (ignoredFields == null) {
            throw new IllegalArgumentException("ignoredFields");
        }
        if (ignoredClassesAndPackages == null) {
            throw new IllegalArgumentException("ignoredClassesAndPackages");
        }
        if (files == null) {
            throw new IllegalArgumentException("files");
        }
        
        if (outDir != null) {
            this.outDir = new File(outDir);
        }
        this.verbose = verbose;
        this.recursive = recursive;
        this.bc = bc;
        this.ignoredFields = ignoredFields;
        this.ignoredClassesAndPackages = ignoredClassesAndPackages;
        this.files = files;
    }   
    
    public void stop() {
        stop = true;
    }
    
    public void processFileNames() {
        try {
            processFileNames(files, 0);
        } catch (InterruptedException e) {}
    }
    
    /**
     * Files are chosen by path suffix, not content; directories are entered only in recursive
     * mode, and other files are reported as ignored only at the top level in verbose mode.
     */
    private void processFileNames(File[] files, int depth) throws InterruptedException {
        for (int i = 0; i < files.length; i++) {
            if (stop) {
                throw new InterruptedException();
            }
            File f = files[i];
            String fileName = f.getPath();
            if (fileName.endsWith(".class") 
                || fileName.endsWith(".zip") 
                || fileName.endsWith(".jar")) {
                if (verbose) {
                    System.out.println(f);
                }
                processFile(f);
            } else if (f.isDirectory()) {
                
                if (recursive) {
                    if (verbose) {
                        System.out.println(f);
                    }
                    processFileNames(f.listFiles(), depth + 1);
                } else if (verbose) {
                    System.out.println(
                        MessageFormat.format(
                            InstrumentingMessages.IGNORING_FILE, 
                            new Object[] { fileName }));
                }
            } else if (depth == 0 && verbose) {
                System.out.println(
                    MessageFormat.format(InstrumentingMessages.IGNORING_FILE, 
                        new Object[] { fileName }));
            }
        }        
    }
    
    /**
     * Returns true only when every step succeeded. The step counter records how far processing
     * got: on an I/O or class format error it picks the matching ERROR_MODIFYING_FILE message
     * (step 1 to index 0), and any value other than -1 makes the finally block delete the partial
     * output. An InterruptedException from stop() is not caught here and passes up to the caller
     * once the finally block has run.
     */
    private boolean processFile(File fileIn) throws InterruptedException {

        boolean singleClassFile = fileIn.getName().endsWith(".class");
                
        String inp = fileIn.getParent();
        // With a null outDir, File(null, inp) resolves to inp itself, so the output path equals
        // the input and the in-place branch below is taken.
        File directoryOut = (inp == null ? outDir : new File(outDir, inp));
                
        File fileOut = null;
        DataInputStream in = null;
        JarFile jin = null;
        DataOutputStream out = null;
        JarOutputStream jout = null;
        int step = 0;
                
        try {

            step = 1;
            if (singleClassFile) {
                in = new DataInputStream(new FileInputStream(fileIn));
            } else {
                jin = new JarFile(fileIn);
            }
                    
            step = 2;
            if (directoryOut != null && !directoryOut.exists()) {
                if (!mkdirs(directoryOut)) {
                    throw new IOException(
                        MessageFormat.format(InstrumentingMessages.CANNOT_CREATE,
                            new Object[] { directoryOut }));
                }
            }
                
            fileOut = new File(directoryOut, fileIn.getName());
            // Canonical paths are compared so that different spellings of the same file, such as
            // "./A.class" and "A.class", are still treated as rewriting in place.
            boolean sameFile = fileOut.getCanonicalPath().equals(fileIn.getCanonicalPath());
            if (sameFile) {
                // Writing straight to fileOut would truncate the input still being read, so a
                // temporary file in the same directory receives the output.
                fileOut = File.createTempFile("ladybug", null, directoryOut == null ? CURRENT_DIR : directoryOut);
            }
                    
            FileOutputStream f = new FileOutputStream(fileOut);
            if (singleClassFile) {
                out = new DataOutputStream(f);
            } else {
                jout = new JarOutputStream(f);
            }
                
            step = 3;
            if (singleClassFile) {
                instrumentClassFile(in, out, false);
                // Closed before the rename below so the finished data is flushed and the files are
                // free to rename.
                in.close();
                out.close();
            } else {
                changeJar(jin, jout);
                jin.close();
                jout.close();
            }
                
            step = 4;
            if (sameFile) {
                // the input file is first moved to a backup, so that either fileIn 
                // or fileIn.bak exists at every step of the replacement
                File bak = new File(new StringBuffer().append(fileIn).append(".bak").toString());
                if (!fileIn.renameTo(bak)) {
                    throw new IOException(
                        MessageFormat.format(InstrumentingMessages.CANNOT_RENAME,
                            new Object[] { fileIn, bak }));
                }
                if (!fileOut.renameTo(fileIn)) {
                    // Puts the original back when the new file cannot take its name.
                    bak.renameTo(fileIn);
                    throw new IOException(
                        MessageFormat.format(InstrumentingMessages.CANNOT_RENAME,
                            new Object[] { fileOut, fileIn }));                    
                }
                if (!bak.delete()) {
                    throw new IOException(
                        MessageFormat.format(InstrumentingMessages.CANNOT_DELETE,
                                        new Object[] { bak }));
                }
            }
                    
            step = -1;
                    
        } catch (IOException e) {
            System.err.println(InstrumentingMessages.ERROR_MODIFYING_FILE[step - 1]);
            System.err.println(e);            
        } catch (InvalidClassFileException e) {
            System.err.println(InstrumentingMessages.ERROR_MODIFYING_FILE[step - 1]);
            System.err.println(e);            
        } finally {
            // Closed whatever happened, so that nothing stays open and the output can be deleted.
            close(in);
            close(jin);
            close(out);
            close(jout);
            if (fileOut != null && step != -1) {
                fileOut.delete();
            }
        }
        
        return step == -1;
    }
    
    /**
     * Closes the stream or jar file, if there is one; a failure to close is ignored.
     */
    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
    
    /**
     * Creates the given directory along with any missing parent directories.
     */
    private static boolean mkdirs(File f) {
        // Parents are created first, top down; the result reflects only whether this last
        // directory was created.
        File parent = f.getParentFile();
        if (parent == null) {
            return f.mkdir();
        } else {
            mkdirs(parent);
            return parent.exists() && f.mkdir();
        }
    }    
    
    private void instrumentClassFile(DataInputStream in, 
                                     DataOutputStream out, 
                                     boolean fromZipEntry) 
        throws IOException, InvalidClassFileException, InterruptedException {
        
        LadybugClassFile classFile = new LadybugClassFile();

        StandardVerifier verifier = new StandardVerifier(classFile);
        // The verifier checks the class as it is read and is reused after instrumentation.
        classFile.read(new ReaderImpl(in, verifier, classFile.getConstants()));
        if (!fromZipEntry) {
            // Leftover bytes after a complete class mean a malformed file; this check is applied
            // only to standalone class files, not jar entries.
            if (in.available() != 0) {
                throw new InvalidClassFileException(InstrumentingMessages.BYTES_REMAINING); 
            }
        }
        
        String name = classFile.getThisClassName();
        StringBuffer sb = new StringBuffer(name);
        boolean instrument = true;
        // Converts the internal name to dotted form, for example "java/util/List" to
        // "java.util.List", so it can be compared with the ignore list.
        int i = name.indexOf('/');
        while (i != -1) {
            sb.setCharAt(i, '.');
            i = name.indexOf('/', i + 1);
        }
        name = new String(sb);
        
        if (!LadybugClassLoader.match(name, ignoredClassesAndPackages)) {
                    
            classFile.instrument(ignoredFields, bc);
                
            // If there is a bug in the instrumentation code, it may produce an invalid Class File.
            verifier.setAttributeSizeVerification(false);
            try {
                verifier.checkAll(classFile);
            } catch (InvalidClassFileException e) {
                throw new AssertionError(e);
            }
        }
            
        classFile.write(new WriterImpl(out));
        // Checked after each class, so stop() takes effect between classes, never in the middle of
        // one.
        Thread.yield();
        if (stop) {
            throw new InterruptedException();                
        }
    }
    
    private void changeJar(JarFile jin, JarOutputStream jout) 
        throws IOException, InvalidClassFileException, InterruptedException {
        

        byte[] b = new byte[1024];
        // Writes through this wrapper go into whichever entry putNextEntry last opened; it is not
        // closed per entry, since closing it would close jout.
        DataOutputStream outs = new DataOutputStream(jout);
        Enumeration e = jin.entries();
        for (; e.hasMoreElements(); ) {
            ZipEntry ze = (ZipEntry) e.nextElement();
            DataInputStream ins = new DataInputStream(jin.getInputStream(ze));
            // Only the entry name is carried over into the new entry.
            JarEntry jentry = new JarEntry(ze.getName());
            jout.putNextEntry(jentry);
            if (jentry.getName().endsWith(".class")) {                    
                if (verbose) {
                    System.out.println(
                        MessageFormat.format(
                            InstrumentingMessages.MODIFYING_JAR_ENTRY, 
                            new Object[] { jentry.getName() }));
                }
                instrumentClassFile(ins, outs, true);
            } else {
                if (verbose) {
                    System.out.println(
                        MessageFormat.format(
                            InstrumentingMessages.WRITING_JAR_ENTRY, 
                            new Object[] { jentry.getName() }));
                }
                int lidos;
                // Non-class entries are copied unchanged in chunks of up to 1024 bytes.
                while ((lidos = ins.read(b)) != -1) {
                    jout.write(b, 0, lidos);
                }
            }
            ins.close();
        }        
    }
    
    private static String[] parseList(String list) {
        // Splits on colons; StringTokenizer skips empty tokens, so "a::b" gives two names.
        StringTokenizer st = new StringTokenizer(list, ":");
        String[] s = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
            s[i] = st.nextToken();            
            i++;
        }
        return s;
    }
    
    private static Set parseListToSet(String list) {
        StringTokenizer st = new StringTokenizer(list, ":");
        Set set = new HashSet();
        while (st.hasMoreTokens()) {
            set.add(st.nextToken());
        }
        return set;
    }    
    
    public static void main(String args[]) {        
        LadybugClassRewriter program = null;
        
        try { 
            program = new LadybugClassRewriter(args);
        } catch (IOException e) {
            System.out.println(e);
            System.exit(1);
        } catch (RuntimeException e) {
            // IllegalArgumentException for a bad option or no file, ArrayIndexOutOfBoundsException
            // for an option that takes a value given last without it.
            for (int i = 0; i < InstrumentingMessages.USAGE.length; i++) {
                System.out.println(InstrumentingMessages.USAGE[i]);                
            }
            System.exit(1);
        }
        
        program.processFileNames();
    }
    
}
