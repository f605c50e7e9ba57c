package br.ime.usp.classfile.attributes;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A {@code tableswitch} or {@code lookupswitch}. The targets are held as
 * instructions and the padding after the opcode follows the position of the
 * instruction, so both are worked out again each time the code is laid out.
 */
public class SwitchInstruction extends Instruction {

    /** The target when no key matches. */
    Instruction defaultTarget;

    /** The lowest key of a {@code tableswitch}. */
    int low;

    /** The keys of a {@code lookupswitch}, or {@code null} for a {@code tableswitch}. */
    int[] keys;

    /** The target of each key. */
    Instruction[] targets;

    SwitchInstruction(int opcode) {
        super(opcode);
    }

    /** The number of padding bytes after the opcode, so that the operands start at a multiple of 4. */
    static int padding(int at) {
        return 3 - at % 4;
    }

    @Override
    int size(int at) {
        return 1 + padding(at) + (keys == null ? 12 + 4 * targets.length : 8 + 8 * targets.length);
    }

    @Override
    void write(DataOutput output) throws IOException {
        output.writeByte(opcode);
        for (int i = padding(position); i > 0; i--)
            output.writeByte(0);
        output.writeInt(defaultTarget.label() - position);
        if (keys == null) {
            output.writeInt(low);
            output.writeInt(low + targets.length - 1);
        } else
            output.writeInt(keys.length);
        for (int i = 0; i < targets.length; i++) {
            if (keys != null)
                output.writeInt(keys[i]);
            output.writeInt(targets[i].label() - position);
        }
    }
}
