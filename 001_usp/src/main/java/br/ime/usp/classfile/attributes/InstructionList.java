package br.ime.usp.classfile.attributes;

import java.util.NoSuchElementException;

/**
 * The instructions of a {@link Code} attribute, in code order. Code is added
 * through an {@link Iterator}, which walks the instructions present when it was
 * made and inserts new ones around them; the offsets, jumps and tables of the
 * {@code Code} attribute are worked out again when it is written.
 */
public class InstructionList {

    /** The first and the last instruction of the list. */
    Instruction first, last;

    /** Constructs an empty list. */
    InstructionList() {
    }

    /** Appends an instruction at the end of the list. */
    void append(Instruction instruction) {
        insertAfter(last, instruction);
    }

    /** Links an instruction after another one, or at the start when {@code at} is {@code null}. */
    private void insertAfter(Instruction at, Instruction instruction) {
        Instruction after = at == null ? first : at.next;
        instruction.previous = at;
        instruction.next = after;
        if (at == null)
            first = instruction;
        else
            at.next = instruction;
        if (after == null)
            last = instruction;
        else
            after.previous = instruction;
    }

    /**
     * Returns the first instruction of the code.
     * @return
     *          the first instruction, or {@code null} if the list is empty.
     */
    public Instruction getFirst() {
        return first;
    }

    /**
     * Returns an iterator over the instructions now in the list.
     * @return
     *          a new iterator, placed before the first instruction.
     */
    public Iterator iterator() {
        return new Iterator();
    }

    /**
     * Walks the instructions that were in the list when it was made (inserted
     * code is not returned by {@link #next()}) and inserts code around the
     * current one.
     */
    public class Iterator {

        /** The instructions to walk. */
        private final Instruction[] instructions;

        /** The index of the next instruction to return. */
        private int cursor = 0;

        /** The instruction last returned by {@link #next()}. */
        private Instruction current;

        /** The instruction after which {@link #add(Instruction)} inserts, or {@code null} for the start of the list. */
        private Instruction tail;

        Iterator() {
            int n = 0;
            for (Instruction i = first; i != null; i = i.next)
                n++;
            instructions = new Instruction[n];
            n = 0;
            for (Instruction i = first; i != null; i = i.next)
                instructions[n++] = i;
        }

        /**
         * Tells whether there is a next instruction.
         * @return
         *          {@code true} if {@link #next()} has an instruction to return.
         */
        public boolean hasNext() {
            return cursor < instructions.length;
        }

        /**
         * Returns the next instruction, which becomes the current one.
         * @return
         *          the next instruction.
         * @throws NoSuchElementException
         *          if there is no next instruction.
         */
        public Instruction next() {
            if (cursor == instructions.length)
                throw new NoSuchElementException();
            return tail = current = instructions[cursor++];
        }

        /**
         * Inserts an instruction after the current one (after the ones already
         * added after it), or before the first instruction when {@link #next()}
         * was not called yet. Jumps to the next instruction do not run it.
         * @param instruction
         *          the instruction to insert.
         */
        public void add(Instruction instruction) {
            insertAfter(tail, instruction);
            tail = instruction;
        }

        /**
         * Inserts instructions, in their order, as {@link #add(Instruction)} does.
         * @param instructions
         *          the instructions to insert.
         */
        public void add(Instruction[] instructions) {
            for (int i = 0; i < instructions.length; i++)
                add(instructions[i]);
        }

        /**
         * Inserts an instruction in front of the current one (after the ones
         * already inserted in front of it). Jumps, exception ranges, line
         * numbers and local variables that refer to the current instruction
         * take in the inserted code.
         * @param instruction
         *          the instruction to insert.
         * @throws IllegalStateException
         *          if {@link #next()} was not called yet.
         */
        public void addBefore(Instruction instruction) {
            if (current == null)
                throw new IllegalStateException();
            insertAfter(current.previous, instruction);
            if (current.head == current)
                current.head = instruction;
        }

        /**
         * Inserts instructions, in their order, as {@link #addBefore(Instruction)} does.
         * @param instructions
         *          the instructions to insert.
         */
        public void addBefore(Instruction[] instructions) {
            for (int i = 0; i < instructions.length; i++)
                addBefore(instructions[i]);
        }
    }
}
