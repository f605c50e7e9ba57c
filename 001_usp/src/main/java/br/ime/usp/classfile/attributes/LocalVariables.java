package br.ime.usp.classfile.attributes;

import br.ime.usp.classfile.Attribute;
import br.ime.usp.classfile.InvalidClassFileException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The common part of {@link LocalVariableTable} and {@link LocalVariableTypeTable}:
 * for each local variable, the range of code where it has a value, its name,
 * its descriptor or signature, and its slot.
 */
abstract class LocalVariables extends Attribute {

    /** The code that holds this table. */
    private final Code code;

    /** The first instruction of each range, and the first one after it ({@code null} for the end of the code). */
    private final Instruction[] starts, ends;

    /** The name index, descriptor (or signature) index and slot of each variable. */
    private final int[] data;

    LocalVariables(int nameIndex, DataInput input, Code code, Instruction[] instructions)
        throws IOException, InvalidClassFileException
    {
        super(nameIndex, input);
        this.code = code;
        int n = input.readUnsignedShort();
        starts = new Instruction[n];
        ends = new Instruction[n];
        data = new int[3 * n];
        for (int i = 0; i < n; i++) {
            int start = input.readUnsignedShort();
            starts[i] = Code.at(instructions, start, false);
            // A range may end at code_length, where there is no instruction.
            ends[i] = Code.at(instructions, start + input.readUnsignedShort(), true);
            for (int j = 0; j < 3; j++)
                data[3 * i + j] = input.readUnsignedShort();
        }
    }

    @Override
    public int getCurrentSize() {
        return 2 + 10 * starts.length;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        super.write(output);
        output.writeShort(starts.length);
        for (int i = 0; i < starts.length; i++) {
            int start = starts[i].label();
            output.writeShort(start);
            output.writeShort((ends[i] == null ? code.length : ends[i].label()) - start);
            for (int j = 0; j < 3; j++)
                output.writeShort(data[3 * i + j]);
        }
    }
}
