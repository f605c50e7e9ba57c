/*
 * Runs LadybugClassRewriter as a command in a child JVM on programs compiled for 1.5: loose class
 * files to an output directory, a jar rewritten in place, and a directory tree with ignored
 * classes and -bc. The rewriting helper requires exit status 0, and each test then runs the
 * rewritten program with the library's classes on the class path, checking the race reports, where
 * files went and that inputs were kept. One test calls the rewriter in-process on a class it
 * rejects and checks this JVM's own open descriptors; another checks that bad arguments print the
 * usage.
 */
package br.ime.usp.ladybug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * LadybugClassRewriter run as a user runs it (README), on class files, a jar and a directory,
 * with each option; then the rewritten programs run with 001's classes on the class path.
 */
public class LadybugClassRewriterTest {

    /**
     * Started as the main class of the child JVM; its classes come from Programs.CLASSES.
     */
    private static final String REWRITER = "br.ime.usp.ladybug.LadybugClassRewriter";

    /**
     * Prefix of every race report the rewritten programs print.
     */
    private static final String RACE = "Race condition detected";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Programs.Run rewrite(String... args) throws Exception {
        // The rewriter's class name goes first, so every given argument reaches the rewriter
        // rather than the JVM.
        String[] all = new String[args.length + 1];
        all[0] = REWRITER;
        System.arraycopy(args, 0, all, 1, args.length);
        Programs.Run r = Programs.java(Programs.CLASSES, all);
        assertEquals(r.toString(), 0, r.exit);
        return r;
    }

    @Test
    public void classFilesToAnOutputDirectory() throws Exception {
        File dir = Programs.compile15(tmp.newFolder("c15"), "Race");
        File out = tmp.newFolder("out");
        byte[] original = Files.readAllBytes(new File(dir, "Race.class").toPath());
        // Three class files and the directory itself; without -recursive the directory is only
        // reported as ignored.
        Programs.Run r = rewrite("-verbose", "-outdir", out.getPath(), new File(dir, "Race.class").getPath(),
            new File(dir, "Race$1.class").getPath(), new File(dir, "Race$2.class").getPath(), dir.getPath());
        // With -verbose the output names each processed file.
        assertTrue(r.toString(), r.out.contains(new File(dir, "Race$1.class").getPath()));
        assertTrue(r.toString(), r.out.contains("Ignoring file " + dir.getPath()));
        // the input's path is kept below the output directory; the input is left as it was
        File rewritten = new File(out, dir.getPath());
        // The input's full path is recreated under the output directory, holding just the three
        // rewritten classes.
        assertEquals(3, rewritten.list().length);
        assertArrayEquals(original, Files.readAllBytes(new File(dir, "Race.class").toPath()));

        // The original prints no report; the rewritten one reports and exits with 1 under the
        // default warning mode.
        assertFalse(Programs.java(Programs.path(dir), "Race").out.contains(RACE));
        r = Programs.java(Programs.path(rewritten), "Race");
        assertTrue(r.toString(), r.out.contains(RACE));
        assertEquals(1, r.exit);
    }

    @Test
    public void jarInPlaceWithIgnoredFields() throws Exception {
        File dir = Programs.compile15(tmp.newFolder("c15"), "Race");
        File jar = new File(tmp.getRoot(), "race.jar");
        JarOutputStream jout = new JarOutputStream(new FileOutputStream(jar));
        // A source entry goes in with the classes, to show that entries other than classes are
        // copied through.
        for (String name : new String[] { "Race.class", "Race$1.class", "Race$2.class", "src/Race.java" }) {
            jout.putNextEntry(new JarEntry(name));
            jout.write(Files.readAllBytes(new File(dir, name).toPath()));
        }
        jout.close();
        // No -outdir, so the jar is rewritten in place; -fignore leaves accesses to Race.count
        // unreported.
        Programs.Run r = rewrite("-verbose", "-fignore", "Race.count", jar.getPath());
        assertTrue(r.toString(), r.out.contains("  Modifying Race$2.class"));
        assertTrue(r.toString(), r.out.contains("  Writing src/Race.java"));
        assertFalse(new File(jar.getPath() + ".bak").exists());

        // go_on1 reports once per object and field and lets the program finish, so its count line
        // still prints.
        r = Programs.java(Programs.path(jar), "-Dladybug.warning=go_on1", "Race");
        assertTrue(r.toString(), r.out.contains(RACE + ": other of Race"));
        assertFalse(r.toString(), r.out.contains(RACE + ": count"));
        assertTrue(r.toString(), r.out.contains("count "));
    }

    @Test
    public void directoryRecursivelyInPlaceWithIgnoredClassesAndBinaryCompatibility() throws Exception {
        File root = tmp.newFolder("root");
        // The programs sit in two subdirectories, reached only through -recursive.
        File a = Programs.compile15(new File(root, "a"), "Stat");
        File b = Programs.compile15(new File(root, "b"), "Handoff");
        byte[] handoff = Files.readAllBytes(new File(b, "Handoff.class").toPath());
        // Handoff* matches every Handoff class, so those are left unchanged, and -bc switches the
        // reports to the declaring class.
        rewrite("-recursive", "-cpignore", "Handoff*", "-bc", root.getPath());

        Programs.Run r = Programs.java(Programs.path(a), "-Dladybug.warning=go_on1", "Stat");
        assertTrue(r.toString(), r.out.contains(RACE + ": static field other of Stat"));
        // -bc names the class that declares the field
        assertTrue(r.toString(), r.out.contains(RACE + ": static field shared of Base"));
        assertTrue(r.toString(), r.out.contains("done"));
        // -cpignore: read, checked and written back unchanged
        assertArrayEquals(handoff, Files.readAllBytes(new File(b, "Handoff.class").toPath()));
    }

    @Test
    public void withoutBinaryCompatibilityTheNamedClassIsUsed() throws Exception {
        File a = Programs.compile15(tmp.newFolder("a"), "Stat");
        // Rewritten in place without -bc, so the report names Stat, the class the access goes
        // through.
        rewrite(a.getPath() + "/Stat$1.class", a.getPath() + "/Stat$2.class", a.getPath() + "/Stat.class");
        Programs.Run r = Programs.java(Programs.path(a), "-Dladybug.warning=go_on1", "Stat");
        assertTrue(r.toString(), r.out.contains(RACE + ": static field shared of Stat"));
    }

    /** A class the rewriter rejects (javac's, version 52) is closed again, and its output removed. */
    @Test
    public void rejectedClassFileIsLeftClosed() throws Exception {
        // javac with --release 8 writes version 52, which the rewriter rejects.
        File dir = Programs.compile8(tmp.newFolder("j8"), "Race");
        File out = tmp.newFolder("out");
        // Runs in this JVM, so any handle the rewriter leaves open shows up in this process's
        // descriptor table.
        new LadybugClassRewriter(new File[] { new File(dir, "Race.class") }, Collections.EMPTY_SET, new String[0],
            false, false, out.getPath(), false).processFileNames();
        // /proc/self/fd lists this JVM's open descriptors; none may resolve into the temporary
        // folder.
        for (File fd : new File("/proc/self/fd").listFiles())
            assertFalse(fd.getCanonicalPath(), fd.getCanonicalPath().startsWith(tmp.getRoot().getPath()));
        // The output directory holds nothing for the rejected class.
        assertEquals(0, new File(out, dir.getPath()).list().length);
    }

    @Test
    public void badArgumentsPrintTheUsage() throws Exception {
        // No arguments, an unknown option, and an option with no file each print the usage.
        for (String[] args : new String[][] { {}, { "-bogus", "A.class" }, { "-verbose" } }) {
            String[] all = new String[args.length + 1];
            all[0] = REWRITER;
            System.arraycopy(args, 0, all, 1, args.length);
            Programs.Run r = Programs.java(Programs.CLASSES, all);
            // One usage line serves as the marker that the whole usage was printed.
            assertTrue(r.toString(), r.out.contains("-recursive          process the directories recursively"));
            assertEquals(1, r.exit);
        }
    }
}
