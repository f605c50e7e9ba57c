package br.ime.usp.ladybug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.tools.ToolProvider;

import org.eclipse.jdt.core.compiler.batch.BatchCompiler;

/**
 * Compiles the test programs (src/test/resources/programs) and runs programs in child JVMs,
 * with 001's classes on the class path, as a user does.
 */
final class Programs {

    /** 001's main classes (target/classes). */
    static final String CLASSES = new File(StaticLadybug.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getPath();

    private Programs() {
    }

    /** Copies the named programs into dir/src and compiles them into dir for a 1.5 target (class version 49) with ecj. */
    static File compile15(File dir, String... names) throws IOException {
        StringWriter err = new StringWriter();
        String args = "-source 1.5 -target 1.5 -g -nowarn -encoding UTF-8 -d \"" + dir + "\"";
        for (String n : names)
            args += " \"" + copy(dir, n) + "\"";
        if (!BatchCompiler.compile(args, new PrintWriter(new StringWriter()), new PrintWriter(err), null))
            throw new IllegalStateException(err.toString());
        return dir;
    }

    /** Copies the named programs into dir/src and compiles them into dir with javac --release 8. */
    static File compile8(File dir, String... names) throws IOException {
        List<String> args = new ArrayList<String>(Arrays.asList("--release", "8", "-d", dir.getPath()));
        for (String n : names)
            args.add(copy(dir, n).getPath());
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0)
            throw new IllegalStateException("javac failed");
        return dir;
    }

    private static File copy(File dir, String name) throws IOException {
        File src = new File(dir, "src/" + name + ".java");
        src.getParentFile().mkdirs();
        InputStream in = Programs.class.getResourceAsStream("/programs/" + name + ".java");
        FileOutputStream out = new FileOutputStream(src);
        try {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; )
                out.write(b, 0, n);
        } finally {
            in.close();
            out.close();
        }
        return src;
    }

    /** The outcome of a run: exit status and what it printed (stdout and stderr together). */
    static final class Run {
        final int exit;
        final String out;

        Run(int exit, String out) {
            this.exit = exit;
            this.out = out;
        }

        /** Counts the lines holding the given text. */
        int count(String text) {
            int n = 0;
            for (String line : out.split("\n"))
                if (line.contains(text))
                    n++;
            return n;
        }

        @Override
        public String toString() {
            return "exit " + exit + ":\n" + out;
        }
    }

    /**
     * Runs a class in a child JVM; the arguments before the class name are JVM options
     * (-Dname=value), the ones after it the program's arguments.
     */
    static Run java(String classPath, String... args) throws Exception {
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Xshare:off");
        cmd.add("-cp");
        cmd.add(classPath);
        cmd.addAll(Arrays.asList(args));
        File log = File.createTempFile("run", ".log");
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
            if (!p.waitFor(120, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                throw new IllegalStateException("timed out: " + cmd);
            }
            return new Run(p.exitValue(), new String(Files.readAllBytes(log.toPath()), "UTF-8"));
        } finally {
            log.delete();
        }
    }

    /** A class path of 001's classes and the given directories or jars. */
    static String path(Object... entries) {
        StringBuilder sb = new StringBuilder(CLASSES);
        for (Object e : entries)
            sb.append(File.pathSeparatorChar).append(e);
        return sb.toString();
    }
}
