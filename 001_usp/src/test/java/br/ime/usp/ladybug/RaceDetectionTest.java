package br.ime.usp.ladybug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.ime.usp.ladybug.ds.DinningSchonbergGC;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs rewritten programs (and programs instrumented on the fly) in child JVMs under each
 * detector and warning mode, as a user does.
 */
public class RaceDetectionTest {

    private static final String[] SPECIES = { "eraser", "eraser_fast", "ds", "default" };

    private static final String RACE = "Race condition detected";

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /** The rewritten programs. */
    private static String cp;

    @BeforeClass
    public static void rewrite() throws Exception {
        cp = rewritten("c15", "Race", "Synced", "Fail", "Handoff", "Coord");
    }

    /** Compiles the named programs for 1.5 into a new folder, rewrites them as the README does, and gives their class path. */
    private static String rewritten(String folder, String... names) throws Exception {
        File dir = Programs.compile15(tmp.newFolder(folder), names);
        File out = tmp.newFolder(folder + "-out");
        new LadybugClassRewriter(new File[] { dir }, Collections.EMPTY_SET, new String[0], true, false,
            out.getPath(), false).processFileNames();
        return Programs.path(new File(out, dir.getPath()));
    }

    private static Programs.Run run(String species, String... args) throws Exception {
        String[] all = new String[args.length + 1];
        all[0] = "-Dladybug.species=" + species;
        System.arraycopy(args, 0, all, 1, args.length);
        return Programs.java(cp, all);
    }

    @Test
    public void unguardedCounterIsReportedUnderEachSpecies() throws Exception {
        for (String species : SPECIES) {
            Programs.Run r = run(species, "Race");
            assertTrue(species + " " + r, r.out.matches("(?s).*" + RACE + ": (count|other) of Race.*"));
            // the default warning mode halts the program
            assertEquals(species + " " + r, 1, r.exit);
            assertFalse(species + " " + r, r.out.contains("count 4"));
        }
    }

    @Test
    public void synchronizedBlocksAndMethodsAreSilentUnderEachSpecies() throws Exception {
        for (String species : SPECIES) {
            Programs.Run r = run(species, "Synced");
            assertEquals(species + " " + r, "clinit Synced\ncount 400 total 400\n", r.out);
            assertEquals(0, r.exit);
        }
    }

    /** A synchronized method left by an exception must drop its lock, or the later unguarded writes look guarded. */
    @Test
    public void hooksStayBalancedWhenASynchronizedMethodThrows() throws Exception {
        for (String species : SPECIES) {
            Programs.Run r = run(species, "Fail");
            assertTrue(species + " " + r, r.out.contains(RACE + ": x of Fail"));
        }
    }

    /** ds orders accesses by start and join; Eraser knows locks only. */
    @Test
    public void dsAcceptsAStartThenJoinHandOff() throws Exception {
        Programs.Run r = run("ds", "Handoff");
        assertEquals(r.toString(), "x 2\n", r.out);
        assertTrue(run("eraser", "Handoff").out.contains(RACE + ": x of Handoff"));
        // a coordination point taken after a join carries the joined thread's accesses
        r = run("ds", "-Dladybug.warning=go_on", "Coord");
        assertEquals(r.toString(), "x 1\n", r.out);
    }

    /** Threads that start threads at once keep the data threadStart gave each child. */
    @Test
    public void dsKeepsEachStartedThreadWhenThreadsStartThreadsAtOnce() throws Exception {
        final DinningSchonbergGC ds = new DinningSchonbergGC();
        final AtomicInteger lost = new AtomicInteger();
        Thread[] starters = new Thread[8];
        for (int k = 0; k < starters.length; k++) {
            starters[k] = new Thread() {
                public void run() {
                    Thread[] children = new Thread[3000];
                    Object[] data = new Object[children.length];
                    for (int i = 0; i < children.length; i++) {
                        ds.threadStart(children[i] = new Thread());
                        data[i] = ds.getThreadData(children[i]);
                    }
                    for (int i = 0; i < children.length; i++)
                        if (ds.getThreadData(children[i]) != data[i])
                            lost.incrementAndGet();
                }
            };
            starters[k].start();
        }
        for (Thread t : starters)
            t.join();
        assertEquals(0, lost.get());
    }

    /** With ladybug.show_is_start, ds orders what main did before showing a Frame before the event thread. */
    @Test
    public void dsTakesTheFirstShownWindowAsTheStartOfTheEventThread() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        String shown = rewritten("shown", "Shown");
        Programs.Run r = Programs.java(shown, "-Dladybug.species=ds",
            "-Dladybug.show_is_start=true", "-Dladybug.verbose=x", "-Dladybug.warning=go_on", "Shown");
        assertTrue(r.toString(), r.out.contains("main starting thread AWT Event Dispatcher"));
        assertFalse(r.toString(), r.out.contains("[line 15] " + RACE));
        // shown by the event thread itself, which goes on once the start is recorded
        r = Programs.java(shown, "-Dladybug.species=ds", "-Dladybug.show_is_start=true", "-Dladybug.warning=go_on", "Shown", "edt");
        assertTrue(r.toString(), r.out.endsWith("x 2\n"));
    }

    /** With ignoreclinit, ds skips what static initializers (nested ones too) do, and no more. */
    @Test
    public void dsWatchesAThreadAgainAfterTheStaticInitializersItRan() throws Exception {
        Programs.Run r = Programs.java(rewritten("clinit", "Clinit"), "-Dladybug.species=ds",
            "-Dladybug.ignoreclinit=true", "-Dladybug.warning=go_on", "-Dladybug.verbose=true", "Clinit");
        assertTrue(r.toString(), r.out.contains("leaving Holder.<clinit>"));
        assertFalse(r.toString(), r.out.contains("Counter.n ==>"));
        assertTrue(r.toString(), r.out.contains(RACE + ": static field w of Shared"));
    }

    @Test
    public void warningModes() throws Exception {
        Programs.Run r = run("default", "-Dladybug.warning=go_on", "Race");
        assertTrue(r.toString(), r.count(RACE) > 1);
        assertTrue(r.toString(), r.out.contains("count "));
        assertEquals(0, r.exit);

        // once per object and field: count and other
        r = run("default", "-Dladybug.warning=go_on1", "Race");
        assertEquals(r.toString(), 1, r.count(RACE + ": count of"));
        assertEquals(r.toString(), 1, r.count(RACE + ": other of"));
        assertTrue(r.toString(), r.out.contains("count "));

        // thrown in the accessing thread: the second worker dies, main's own read throws too
        r = run("default", "-Dladybug.warning=throw", "Race");
        assertTrue(r.toString(), r.out.contains("Exception in thread \"Thread-"));
        assertTrue(r.toString(), r.out.contains("Exception in thread \"main\" br.ime.usp.ladybug.RCException"));

        r = run("default", "-Dladybug.warning=throw1", "Race");
        assertEquals(r.toString(), 1, r.count(RACE + ": count of"));
        assertTrue(r.toString(), r.out.contains("count "));
    }

    @Test
    public void verboseTracesAccessesAndLocks() throws Exception {
        Programs.Run r = run("default", "-Dladybug.verbose=true", "Synced");
        assertTrue(r.toString(), r.out.contains("writing to Synced@"));
        assertTrue(r.toString(), r.out.matches("(?s).*reading from Synced@\\w+\\.count ==> \\[Synced@\\w+\\], at line 6 of Synced\\.java.*"));
        assertTrue(r.toString(), r.out.contains("entered Synced.add"));

        // a filter traces the named fields only
        r = run("default", "-Dladybug.verbose=other", "-Dladybug.warning=go_on1", "Race");
        assertTrue(r.toString(), r.out.contains("writing to Race@"));
        assertFalse(r.toString(), r.out.contains(".count ==>"));

        // a static field is named with its class's dotted name, as the trace prints it
        r = Programs.java(rewritten("pkg", "pkg/PRace"), "-Dladybug.verbose=pkg.PRace.n", "-Dladybug.warning=go_on1", "pkg.PRace");
        assertTrue(r.toString(), r.out.contains("wrote to pkg.PRace.n ==>"));

        // the Portuguese patterns take the line as the English ones do
        r = run("ds", "-Duser.language=pt", "-Duser.country=BR", "-Dladybug.verbose=true", "Synced");
        assertTrue(r.toString(), r.out.contains(", linha 6 de Synced.java"));
        assertEquals(r.toString(), 0, r.exit);
    }

    @Test
    public void instrumentsOnTheFly() throws Exception {
        File dir = Programs.compile8(tmp.newFolder("j8"), "Race", "Synced", "Stat");
        String loader = "-Djava.system.class.loader=br.ime.usp.ladybug.LadybugClassLoader";
        for (String species : SPECIES) {
            Programs.Run r = Programs.java(Programs.path(dir), "-Dladybug.species=" + species, loader, "Race");
            assertTrue(species + " " + r, r.out.matches("(?s).*" + RACE + ": (count|other) of Race.*"));
            // the static synchronized methods are keyed on the instrumented class, and its <clinit> runs once
            r = Programs.java(Programs.path(dir), "-Dladybug.species=" + species, loader, "Synced");
            assertTrue(species + " " + r, r.out.endsWith("clinit Synced\ncount 400 total 400\n"));
            assertEquals(species + " " + r, 1, r.count("clinit Synced"));
        }
        // the loader reads ladybug.binary_compatibility: the class that declares the field is named
        Programs.Run r = Programs.java(Programs.path(dir), "-Dladybug.binary_compatibility=true",
            "-Dladybug.warning=go_on1", loader, "Stat");
        assertTrue(r.toString(), r.out.contains(RACE + ": static field shared of Base"));
    }
}
