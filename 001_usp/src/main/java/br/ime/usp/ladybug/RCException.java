package br.ime.usp.ladybug;

import java.text.MessageFormat;

/**
 * Thrown when a race condition is detected.
 *
 */
public class RCException extends RuntimeException {

    private static final long serialVersionUID = 1L;        
    
    /** The object whose state was part of the race (an instance object or a class - a static field). */
    public final Object object;
    
    /** The field that is part of the race: an attribute's name or an array position (an integer). */
    public final Object field;
    
    /** The thread responsible for the race condition. */
    public final Thread thread;

    public final int lineNumber;
    
    /**
     * For an array the field must be an Integer index. For anything else it must be a String name,
     * and a static field passes its Class as o.
     */
    public RCException(Object o, Object field, int ln, Thread thread) {
        if (o == null || thread == null) {
            throw new IllegalArgumentException();
        } else if (o.getClass().isArray()) {
            if (!(field instanceof Integer)) {
                throw new IllegalArgumentException();
            }
        } else if (!(field instanceof String)) {
            throw new IllegalArgumentException();
        }
        this.object = o;
        this.field = field;
        this.thread = thread;
        this.lineNumber = ln;
    }
    
    public String getLocalizedMessage() {
        String msg;
        // The Integer test comes first, since only array races carry an Integer field.
        if (field instanceof Integer) {
            msg = MessageFormat.format(RuntimeExceptionMessages.RC_DETECTED_WITH_ARRAY,
            	object.toString(),
            	field,
                new Integer(lineNumber),
                thread.getName());
        } else if (object instanceof Class) {
            msg = MessageFormat.format(RuntimeExceptionMessages.RC_DETECTED_WITH_STATIC,
                ((Class) object).getName(),
                field,
                new Integer(lineNumber),
                thread.getName());
        } else {
            // Argument order must match the placeholders: {0} class, {1} hash in hex (e.g.
            // 305419896 gives "12345678"), {2} field, {3} line, {4} thread.
            msg = MessageFormat.format(RuntimeExceptionMessages.RC_DETECTED,
                object.getClass().getName(),
                Integer.toHexString(System.identityHashCode(object)),
                field,
                new Integer(lineNumber),
                thread.getName());                
        }
        
        return msg; 
    }
}
