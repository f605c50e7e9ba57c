package br.ime.usp.ladybug;

/**
 * Receives notifications from instrumented code about field accesses and thread events.
 */
public abstract class Ladybug {
    /**
     * Returns a <code>Locks</code> object informing all the locks held by the current thread.
     *
     * @return object with information about locks held by the current thread
     */
    public abstract Locks getLocksHeld();

    /**
     * Used by the instrumented classes to tell Ladybug that a field will be read.
     *
     * @param object the object (possibly a class) that will be read
     * @param fieldSignature the name, type and signature of the field that will be read
     * @param line the line from which the field will be read
     */
    public abstract void readField(
            Object object, Object fieldSignature, int line);

    /**
     * Used by the instrumented classes to tell Ladybug that a field will be written.
     *
     * @param object the object (possibly a class) that will be written
     * @param fieldSignature the name, type and signature of the field that will be written
     * @param line the line from which the field will be written
     */
    public abstract void writeField(
            Object object, Object fieldSignature, int line);

    /**
     * Indicates that this thread is going to create thread <code>thread</code>.
     *
     * @param thread the newly created thread
     */
    public void threadStart(Thread thread) {
    }

    /**
     * Indicates that this thread is going to wait for the end of thread <code>thread</code>.
     *
     * @param thread the thread that is being awaited
     */
    public void threadJoin(Thread thread) {
    }

    /**
     * Returns the coordination point currently being used (null if no coordination will be performed).
     * 
     * @return the current coordination point (or null)
     */
    public Object getCoordPoint() {
        // The default is null, meaning coordination is off. threadStart, threadJoin and
        // coordinateThreads also do nothing by default. A subclass only has to implement
        // getLocksHeld, readField, writeField, getIgnoringCounter and incrementIgnoringCounter.
        return null;
    }

    /**
     * Tell Ladybug to coordinate the running of threads in a <i>coordination point</i>.
     * 
     * @param coordinationPoint the coordination point
     */
    public void coordinateThreads(Object coordinationPoint) {
    }

    /**
     * Returns the value of the counter causing Ladybug to ignore events.
     */
    public abstract int getIgnoringCounter();

    /**
     * Increments the "ignoring counter". (A decrement can be performed by passing a negative number.)
     */
    public abstract void incrementIgnoringCounter(int increment);
}
