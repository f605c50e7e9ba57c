package br.ime.usp.classfile.attributes;

import br.ime.usp.classfile.Attribute;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The common part of the attributes whose body is made of unsigned 16-bit
 * numbers only (mostly indexes of the constant pool): either a fixed number of
 * them, or a count followed by that many entries of a fixed number of them.
 */
abstract class U2Attribute extends Attribute {

    /** The numbers of the body, without the count. */
    protected final int[] values;

    /** Whether the body starts with a count of entries. */
    private final boolean counted;

    /**
     * Reads the length and the body.
     * @param nameIndex
     *          the index of the name of the attribute.
     * @param input
     *          the stream containing the data that will be read.
     * @param fixed
     *          the number of values of the body, or 0 when the body is counted.
     * @param perEntry
     *          the number of values of each entry of a counted body, or 0.
     * @throws IOException
     *          if an I/O error occurs.
     */
    U2Attribute(int nameIndex, DataInput input, int fixed, int perEntry) throws IOException {
        super(nameIndex, input);
        counted = perEntry != 0;
        values = new int[counted ? input.readUnsignedShort() * perEntry : fixed];
        for (int i = 0; i < values.length; i++)
            values[i] = input.readUnsignedShort();
    }

    @Override
    public int getCurrentSize() {
        return (counted ? 2 : 0) + 2 * values.length;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        super.write(output);
        if (counted)
            output.writeShort(values.length / entrySize());
        for (int i = 0; i < values.length; i++)
            output.writeShort(values[i]);
    }

    /** The number of values of each entry of a counted body. */
    int entrySize() {
        return 1;
    }
}
