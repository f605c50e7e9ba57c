/*
 * Tests the class-file library on classes compiled once for a 1.5 target into a folder shared by
 * all tests. Two helpers do the round trip: write serializes a ClassFile through WriterImpl into a
 * byte array, and read parses bytes into the given object with a StandardVerifier bound to that
 * same object and a reader filling its own constant table, so each read needs a fresh object. The
 * tests check identical bytes after reading and writing, instrumentation followed by verification
 * and child-JVM runs, rejection of malformed Code attributes and constant pools, and the two-slot
 * layout of long and double constants.
 */
package br.ime.usp.ladybug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.ime.usp.classfile.ClassFile;
import br.ime.usp.classfile.Constant;
import br.ime.usp.classfile.ConstantTable;
import br.ime.usp.classfile.InvalidClassFileException;
import br.ime.usp.classfile.ReaderImpl;
import br.ime.usp.classfile.StandardVerifier;
import br.ime.usp.classfile.WriterImpl;
import br.ime.usp.classfile.attributes.Code;
import br.ime.usp.classfile.constants.ConstantClass;
import br.ime.usp.classfile.constants.ConstantDouble;
import br.ime.usp.classfile.constants.ConstantInteger;
import br.ime.usp.classfile.constants.ConstantLong;
import br.ime.usp.classfile.constants.ConstantUtf8;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.ListIterator;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The class-file library on classes compiled for a 1.5 target: reading and writing back,
 * instrumenting and laying the code out again, and rejecting bad input.
 */
public class ClassFileTest {

    /**
     * A class rule keeps the folder for the whole class, so the classes compiled once in compile()
     * serve every test, and the instrumented folder is made inside it.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by compile() before any test runs; classFiles lists its direct children.
     */
    private static File classes;

    @BeforeClass
    public static void compile() throws Exception {
        // compile15 also copies the sources into c15/src, a directory that classFiles filters out.
        classes = Programs.compile15(tmp.newFolder("c15"), "Shapes", "Synced");
    }

    private static byte[] write(ClassFile cf) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        cf.write(new WriterImpl(new DataOutputStream(out)));
        return out.toByteArray();
    }

    /**
     * Returns the object it was given, so a caller passing a LadybugClassFile gets that type back
     * without a cast.
     */
    private static <T extends ClassFile> T read(T cf, byte[] bytes) throws Exception {
        cf.read(new ReaderImpl(new DataInputStream(new ByteArrayInputStream(bytes)), new StandardVerifier(cf),
            cf.getConstants()));
        return cf;
    }

    /** Every class of the programs (switches, handlers, wide locals, annotations, generics, inner classes). */
    private static File[] classFiles() {
        // Only direct children whose names end in .class count; the copied src directory is
        // skipped.
        File[] files = classes.listFiles(new FileFilter() {
            public boolean accept(File f) {
                return f.getName().endsWith(".class");
            }
        });
        // Pins the set of classes the two programs compile to, so a change in the programs fails
        // here instead of silently shrinking the round-trip check.
        assertEquals(7, files.length);
        return files;
    }

    @Test
    public void readingAndWritingBackGivesIdenticalBytes() throws Exception {
        for (File f : classFiles()) {
            byte[] bytes = Files.readAllBytes(f.toPath());
            // The file name labels the assertion, so a mismatch says which class failed.
            assertArrayEquals(f.getName(), bytes, write(read(new ClassFile(), bytes)));
        }
    }

    /**
     * Instrumenting inserts code before switches, inside handler ranges, before jumps and their
     * targets: the verifier accepts the result, the JVM loads it and the program computes what
     * it computed before.
     */
    @Test
    public void instrumentedCodeIsLaidOutAgain() throws Exception {
        // Baseline run of the uninstrumented program; its output is what the instrumented run must
        // reproduce.
        Programs.Run plain = Programs.java(Programs.path(classes), "Shapes");
        assertEquals(plain.toString(), 0, plain.exit);
        File out = tmp.newFolder("instrumented");
        for (File f : classFiles()) {
            LadybugClassFile cf = read(new LadybugClassFile(), Files.readAllBytes(f.toPath()));
            cf.instrument(new HashSet(), false);
            StandardVerifier verifier = new StandardVerifier(cf);
            // Attribute sizes are not checked against the in-memory class; they are checked
            // instead by reading the written bytes back below.
            verifier.setAttributeSizeVerification(false);
            verifier.checkAll(cf);
            byte[] bytes = write(cf);
            // the sizes written agree with the bytes: the class reads back
            read(new ClassFile(), bytes);
            FileOutputStream fo = new FileOutputStream(new File(out, f.getName()));
            fo.write(bytes);
            fo.close();
        }
        // go_on keeps Shapes running past any report, so its whole output can be compared with the
        // baseline.
        Programs.Run run = Programs.java(Programs.path(out), "-Dladybug.warning=go_on", "Shapes");
        assertEquals(run.toString(), plain.out, run.out);
        run = Programs.java(Programs.path(out), "Synced");
        // Synced must print exactly these lines, one initializer line and the counts.
        assertEquals(run.toString(), "clinit Synced\ncount 400 total 400\n", run.out);
    }

    /** A Code attribute: max_stack 2, max_locals 1, the code, no handler unless given, no attribute. */
    private static Code code(int maxLocals, int[] code, int... handler) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // attribute_length covers max_stack, max_locals, code_length, exception table count and
        // attribute count (2+2+4+2+2 = 12), plus the code and two bytes per handler value; for
        // five code bytes and one four-value handler that is 12+5+8 = 25.
        out.writeInt(12 + code.length + handler.length * 2);
        out.writeShort(2);
        out.writeShort(maxLocals);
        out.writeInt(code.length);
        for (int b : code)
            out.writeByte(b);
        // Each handler entry is four shorts (start, end, handler pc, catch type), so the count is
        // the number of values divided by four.
        out.writeShort(handler.length / 4);
        for (int h : handler)
            out.writeShort(h);
        out.writeShort(0);
        // The pool is empty, so every handler here uses catch type 0.
        return new Code(1, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), new ConstantTable());
    }

    /**
     * Expects an InvalidClassFileException with exactly this message; the AssertionError from fail
     * is not caught, so code that is accepted fails the test.
     */
    private static void rejected(String message, int maxLocals, int[] code, int... handler) throws Exception {
        try {
            code(maxLocals, code, handler);
            fail(message);
        } catch (InvalidClassFileException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void badCodeIsRejected() throws Exception {
        // iconst_0; ifeq +3 (to return); return
        code(0, new int[] { 0x03, 0x99, 0, 3, 0xb1 }, 0, 1, 4, 0);
        // Above, the valid baseline: ifeq at 1 jumps +3 to return at 4, and the handler covers 0
        // to 1 with its handler at 4.
        rejected("Invalid code length: 0.", 0, new int[0]);
        rejected("Invalid opcode: 186.", 0, new int[] { 0xba, 0, 1, 0, 0 });
        // ifeq at 1 with offset 2 targets 3, which lies inside ifeq's own operand bytes, not at an
        // instruction start.
        rejected("Invalid target address: 3.", 0, new int[] { 0x03, 0x99, 0, 2, 0xb1 });
        // sipush at 1 needs two operand bytes, but only one byte follows it.
        rejected("Invalid instruction: 0x11 at 1.", 0, new int[] { 0xb1, 0x11, 0 });
        // iload_1 uses local 1, which max_locals 1 does not include.
        rejected("Invalid max_locals field: 1.", 1, new int[] { 0x1b, 0xb1 });
        // Entry 1, the second one, puts its handler at 2, inside ifeq's operands; entry 0 with its
        // handler at 4 passes.
        rejected("Exception handler table invalid at entry 1.", 0, new int[] { 0x03, 0x99, 0, 3, 0xb1 },
            0, 4, 4, 0, 0, 4, 2, 0);
    }

    @Test
    public void constantTableChecksTheKindsOfTheEntriesPointedAt() throws Exception {
        // Entries start at index 1: the Utf8 is 1 and the class at 2 names it, so the first check
        // passes.
        ConstantTable pool = new ConstantTable();
        pool.add(new ConstantUtf8("A"));
        pool.add(new ConstantClass(1));
        new StandardVerifier(new ClassFile()).checkConstantTable(pool);
        pool.add(new ConstantInteger(7));
        // Entry 4 is a class whose name index 3 points at an Integer rather than a Utf8.
        pool.add(new ConstantClass(3));
        try {
            new StandardVerifier(new ClassFile()).checkConstantTable(pool);
            fail();
        } catch (InvalidClassFileException e) {
            assertEquals("The constant pool is invalid at entry 4.", e.getMessage());
        }
        // indexOf compares by value: a new ConstantClass(1) finds entry 2.
        assertEquals(2, pool.indexOf(new ConstantClass(1)));

        // a class whose superclass index points at its own name, a Utf8
        ClassFile cf = read(new ClassFile(), Files.readAllBytes(new File(classes, "Synced.class").toPath()));
        // Writing does not check indices; only reading the bytes back rejects the superclass
        // pointing at a Utf8.
        cf.setSuperClassIndex(((ConstantClass) cf.getConstants().get(cf.getThisClassIndex())).nameIndex);
        try {
            read(new ClassFile(), write(cf));
            fail();
        } catch (InvalidClassFileException e) {
            assertEquals("The index of this class' superclass is invalid: " + cf.getSuperClassIndex() + ".", e.getMessage());
        }
    }

    /** A long or double takes two slots: add gives the first, and the iterator steps over the second. */
    @Test
    public void longAndDoubleConstantsTakeTwoSlots() throws Exception {
        ConstantTable pool = new ConstantTable();
        pool.add(new ConstantUtf8("A"));
        ConstantLong big = new ConstantLong(7L);
        // add returns the index the long was stored at, and get at that index gives back the same
        // object.
        assertSame(big, pool.get(pool.add(big)));
        pool.add(new ConstantInteger(1));

        ListIterator<Constant> it = pool.listIterator();
        it.next();
        // The Utf8 at 1 becomes a double, which takes slots 1 and 2.
        it.set(new ConstantDouble(0.5));
        // The iterator steps over the double's second slot and returns the long.
        assertSame(big, it.next());
        it.add(new ConstantInteger(2));
        assertEquals(new ConstantInteger(1), it.next());
        assertFalse(it.hasNext());
        // Slot 0 and the double at 1–2, the long at 3–4, Integer(2) at 5 and Integer(1) at 6 make
        // 7.
        assertEquals(7, pool.size());
    }
}
