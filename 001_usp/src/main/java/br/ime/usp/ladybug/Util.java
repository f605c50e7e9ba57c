package br.ime.usp.ladybug;

import java.util.Collection;
import java.util.Iterator;

/**
 * Helpers for printing the lock sets in the verbose traces.
 */
public class Util {

    // Prevents instantiation
    private Util() {
    }

    /**
     * Returns the elements of a collection as <code>[a, b]</code>.
     *
     * @param c the collection to be printed
     * @return the elements of <code>c</code>, each one as {@link #toString(Object)} gives it
     */
    public static String toString(Collection c) {
        return toString(c.toArray());
    }

    /**
     * Returns the elements of an array as <code>[a, b]</code>.
     *
     * @param elements the array to be printed
     * @return the elements of <code>elements</code>, each one as {@link #toString(Object)} gives it
     */
    public static String toString(Object[] elements) {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < elements.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(toString(elements[i]));
        }
        return sb.append(']').toString();
    }

    /**
     * A lock is printed as the traces name objects: a class by its name, any
     * other object as <code>class@identity-hash-in-hex</code>. The program's own
     * <code>toString</code> is not called, as it may be instrumented; Ladybug's
     * own objects (the weak references of the DS locks) print themselves.
     */
    private static String toString(Object o) {
        if (o == null) {
            return "null";
        } else if (o instanceof Class) {
            return ((Class) o).getName();
        } else if (o.getClass().getName().startsWith("br.ime.usp.ladybug.")) {
            return o.toString();
        }
        return o.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(o));
    }
}
