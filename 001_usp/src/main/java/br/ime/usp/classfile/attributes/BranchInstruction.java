package br.ime.usp.classfile.attributes;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A jump: the conditional branches, {@code goto}, {@code jsr} and their wide
 * forms {@code goto_w} and {@code jsr_w}. The target is held as an instruction,
 * so the offset is worked out again each time the code is laid out.
 */
public class BranchInstruction extends Instruction {

    /** The instruction this one jumps to. */
    Instruction target;

    BranchInstruction(int opcode) {
        super(opcode);
    }

    @Override
    int size(int at) {
        return opcode >= 0xc8 ? 5 : 3;
    }

    @Override
    void write(DataOutput output) throws IOException {
        output.writeByte(opcode);
        int jump = target.label() - position;
        if (opcode >= 0xc8)
            output.writeInt(jump);
        else
            output.writeShort(jump);
    }
}
