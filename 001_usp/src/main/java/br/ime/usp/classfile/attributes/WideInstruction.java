package br.ime.usp.classfile.attributes;

import java.io.DataOutput;
import java.io.IOException;

/**
 * An instruction modified by {@code wide}: a load, store or {@code ret} with a
 * 16-bit local variable index, or an {@code iinc} with a 16-bit index and a
 * 16-bit increment. Its opcode is the one of the modified instruction.
 */
public class WideInstruction extends Instruction {

    /**
     * Constructs a wide load, store or {@code ret}.
     * @param opcode
     *          the opcode of the modified instruction.
     * @param index
     *          the index of the local variable.
     */
    public WideInstruction(int opcode, int index) {
        super(opcode, new byte[] {(byte) (index >> 8), (byte) index});
    }

    /** Constructs a wide instruction from its operand bytes (four for {@code iinc}). */
    WideInstruction(int opcode, byte[] operands) {
        super(opcode, operands);
    }

    @Override
    int size(int at) {
        return 2 + operands.length;
    }

    @Override
    void write(DataOutput output) throws IOException {
        output.writeByte(0xc4);
        super.write(output);
    }
}
