/*
 * Drives the main window on the Swing event thread and checks its jobs end to end. window() builds
 * the window inside invokeAndWait and, given properties, loads them as its configuration; click()
 * presses a control on the event thread and then waits up to a minute for the window's worker
 * thread to finish. Field w is written on the event thread and read by the test thread only after
 * invokeAndWait returns, which orders the two. One test rewrites a compiled class and runs it with
 * the race report sent to a file; the other saves a configuration and opens it in a fresh window.
 */
package br.ime.usp.ladybug.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.eclipse.jdt.core.compiler.batch.BatchCompiler;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import br.ime.usp.ladybug.StaticLadybug;

/** Drives the main window (needs a display: run under xvfb-run). */
public class WHatcheryTest {

    /**
     * Each test gets its own folder, deleted afterwards, so compiled classes, rewritten output and
     * logs never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the newest window; window() replaces it, so only the last one built is disposed after
     * the test.
     */
    private WHatchery w;

    /** Does not wait: a failed job may have left a modal error dialog on the event thread. */
    @After
    public void disposeWindow() {
        // Captured now because an anonymous class needs a final local, and because a later
        // window() call must not change which window this posted disposal closes.
        final WHatchery old = w;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Null when the test failed before any window was built.
                if (old != null)
                    old.dispose();
            }
        });
    }

    private WHatchery window(final Properties p) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                w = new WHatchery();
                if (p != null)
                    w.setConfiguration(p);
            }
        });
        return w;
    }

    /** Clicks the button or menu item and waits for the job it starts. */
    private void click(final javax.swing.AbstractButton b) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
        // Precondition: the action must have created w.worker before invokeAndWait returns.
        // Otherwise this join sees the previous job, or throws on a null worker.
        w.worker.join(60000);
        // A job still alive after a minute fails the test here instead of letting later reads see
        // half-written output.
        assertFalse(w.worker.isAlive());
    }

    /** Rewrite now instruments a version-49 class into the output folder; Run, on the fly and into a file, reports the race. */
    @Test(timeout = 120000)
    public void rewriteNowAndRunOnTheFlyIntoAFile() throws Exception {
        File src = new File(tmp.newFolder("src"), "Race.java");
        InputStream in = getClass().getResourceAsStream("/programs/Race.java");
        Files.copy(in, src.toPath());
        in.close();
        File c15 = tmp.newFolder("c15"), out = tmp.newFolder("out"), log = new File(tmp.getRoot(), "run.txt");
        StringWriter err = new StringWriter();
        // Compiles with target 1.5, so the class file carries major version 49. Compiler errors go
        // into the assertion message.
        assertTrue(err.toString(), BatchCompiler.compile("-source 1.5 -target 1.5 -nowarn -d \"" + c15 + "\" \"" + src + "\"",
            new PrintWriter(new StringWriter()), new PrintWriter(err), null));
        // The folder or jar that holds StaticLadybug, put first on the run classpath so the
        // instrumented class can call into it.
        String classes = new File(StaticLadybug.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();

        Properties p = new Properties();
        p.setProperty("files", c15.getPath());
        p.setProperty("recursive", "true");
        p.setProperty("outdir", out.getPath());
        p.setProperty("on_the_fly", "true");
        p.setProperty("output", "file");
        p.setProperty("output_file", log.getPath());
        p.setProperty("command_line", "-Xshare:off -cp " + classes + File.pathSeparator + c15 + " Race");
        window(p);

        click(w.miRewrite);
        byte[] original = Files.readAllBytes(new File(c15, "Race.class").toPath());
        // The output folder mirrors each input's full path under outdir, so the rewritten class
        // sits below the whole c15 path.
        byte[] rewritten = Files.readAllBytes(new File(out, c15.getPath() + "/Race.class").toPath());
        // Bytes 6 and 7 of a class file hold the major version; 49 shows the rewrite kept the Java
        // 5 format.
        assertEquals(49, rewritten[7]);
        // ISO-8859-1 maps each byte to one char, so a plain substring search finds the
        // constant-pool name in the raw bytes.
        assertTrue(new String(rewritten, "ISO-8859-1").contains("br/ime/usp/ladybug/StaticLadybug"));
        assertFalse(new String(original, "ISO-8859-1").contains("br/ime/usp/ladybug/StaticLadybug"));

        click(w.btRun);
        String report = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // (?s) lets .* cross newlines; either field may be reported, depending on the
        // interleaving.
        assertTrue(report, report.matches("(?s).*Race condition detected: (count|other) of Race.*"));
    }

    /** Save as, then Open in a fresh window, restores every setting. */
    @Test(timeout = 60000)
    public void openRestoresWhatSaveWrote() throws Exception {
        Properties p = new Properties();
        String[] kv = { "ladybug.species", "eraser_fast", "ladybug.ignoreclinit", "true", "ladybug.show_is_start", "true",
            "ladybug.warning", "throw1", "ladybug.verbose", "count:Race.other", "ladybug.binary_compatibility", "true",
            "ladybug.ignored_fields", "a:b", "ladybug.ignored_packages_and_classes", "java.*:x.Y", "files",
            "a.class" + File.pathSeparator + "lib", "outdir", "out", "recursive", "true", "on_the_fly", "true",
            "output", "window", "output_file", "o.txt", "filter", "count:Race.other", "command_line", "Race 1" };
        // Pairs are key then value, so the index steps by two.
        for (int i = 0; i < kv.length; i += 2)
            p.setProperty(kv[i], kv[i + 1]);
        File f = tmp.newFile("ladybug.properties");
        window(p).save(f);
        // Posts disposal of the first window, so the @After method only has to close the one
        // opened next.
        disposeWindow();
        window(null).open(f);
        // Properties equality compares every key and value, so a setting lost, added or altered by
        // the save/open round trip fails the test.
        assertEquals(p, w.getConfiguration());
    }
}
