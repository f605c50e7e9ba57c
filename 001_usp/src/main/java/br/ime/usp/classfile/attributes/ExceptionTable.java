package br.ime.usp.classfile.attributes;

import br.ime.usp.classfile.Table;

/**
 * The exception handlers of a {@link Code} attribute, in the order the
 * virtual machine searches them.
 */
public class ExceptionTable {

    /** The handlers. */
    private final Table<Record> handlers = new Table<Record>();

    /** Constructs an empty table. */
    ExceptionTable() {
    }

    /**
     * Returns the handlers; a record added to it is written with the code.
     * @return
     *          the handlers of the code.
     */
    public Table<Record> getHandlers() {
        return handlers;
    }

    /**
     * An exception handler: the range of instructions it covers, where it
     * starts and the class of exceptions it catches.
     */
    public static class Record {

        /** The first instruction covered, the first one after the range (or {@code null} for the end of the code) and the handler. */
        final Instruction start, end, handler;

        /** The index of the {@code ConstantClass} of the exceptions caught, or 0 for any exception. */
        final int catchType;

        /**
         * Constructs a handler.
         * @param start
         *          the first instruction covered.
         * @param end
         *          the first instruction after the range, or {@code null} for the end of the code.
         * @param handler
         *          the first instruction of the handler.
         * @param catchType
         *          the index of the class of the exceptions caught, or 0 for any exception.
         */
        public Record(Instruction start, Instruction end, Instruction handler, int catchType) {
            this.start = start;
            this.end = end;
            this.handler = handler;
            this.catchType = catchType;
        }
    }
}
