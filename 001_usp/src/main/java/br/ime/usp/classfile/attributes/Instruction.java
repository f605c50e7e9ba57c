package br.ime.usp.classfile.attributes;

import java.io.DataOutput;
import java.io.IOException;

/**
 * An instruction of the JVM, as held by the {@link InstructionList} of a
 * {@link Code} attribute. This class holds the instructions that have no
 * operands or whose operands are plain bytes; the subclasses give the forms
 * with one, two or four operand bytes, the wide forms and the jumps and
 * switches, whose targets are held as references to other instructions.
 */
public class Instruction {

    /** The opcode of this instruction. */
    protected final int opcode;

    /** The operand bytes that follow the opcode. */
    final byte[] operands;

    /** The offset of this instruction in the code it was read from, or -1 for an inserted instruction. */
    int offset = -1;

    /** The offset of this instruction in the code as last laid out by {@link Code}. */
    int position;

    /**
     * The first instruction of the code inserted in front of this one
     * ({@link InstructionList.Iterator#addBefore(Instruction)}); jumps, handlers,
     * line numbers and local variables that refer to this instruction start there.
     */
    Instruction head = this;

    /** The neighbours of this instruction in its list. */
    Instruction previous, next;

    /**
     * Constructs an instruction without operands.
     * @param opcode
     *          the opcode of the instruction.
     */
    public Instruction(int opcode) {
        this(opcode, new byte[0]);
    }

    Instruction(int opcode, byte[] operands) {
        this.opcode = opcode;
        this.operands = operands;
    }

    /**
     * Returns the opcode of this instruction.
     * @return
     *          the opcode of this instruction.
     */
    public int getOpcode() {
        return opcode;
    }

    /**
     * Returns the offset of this instruction in the code it was read from.
     * @return
     *          the original offset, or -1 for an instruction that was inserted.
     */
    public int getOffset() {
        return offset;
    }

    /** The offset that refers to this instruction: the start of the code inserted in front of it. */
    int label() {
        return head.position;
    }

    /** The size in bytes of this instruction when it starts at the given offset. */
    int size(int at) {
        return 1 + operands.length;
    }

    /** Writes this instruction, which starts at {@link #position}. */
    void write(DataOutput output) throws IOException {
        output.writeByte(opcode);
        output.write(operands);
    }

    @Override
    public String toString() {
        return "0x" + Integer.toHexString(opcode) + (offset == -1 ? "" : " at " + offset);
    }
}
