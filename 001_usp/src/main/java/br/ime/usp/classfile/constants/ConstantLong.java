package br.ime.usp.classfile.constants;

import br.ime.usp.classfile.Constant;
import br.ime.usp.classfile.ConstantTable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A {@code CONSTANT_Long} entry (tag 5): a 64-bit integer. It takes two slots of the pool.
 */
public class ConstantLong implements Constant {

    /** The value of this constant. */
    private final long value;

    /**
     * Constructs a constant holding the given value.
     * @param value
     *          the value of the constant.
     */
    public ConstantLong(long value) {
        this.value = value;
    }

    /**
     * Reads the value (the tag was already read).
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public ConstantLong(DataInput input) throws IOException {
        this.value = input.readLong();
    }

    public String type() {
        return "long";
    }

    public String value(ConstantTable constants) {
        return String.valueOf(value);
    }

    /**
     * A number is always valid.
     */
    public boolean isValid(ConstantTable constants) {
        return true;
    }

    public void write(DataOutput output) throws IOException {
        output.writeByte(5);
        output.writeLong(value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ConstantLong && ((ConstantLong) obj).value == value;
    }

    @Override
    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return "long " + value(null);
    }
}
