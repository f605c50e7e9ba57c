package br.ime.usp.classfile.constants;

import br.ime.usp.classfile.Constant;
import br.ime.usp.classfile.ConstantTable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A {@code CONSTANT_Float} entry (tag 4): a 32-bit float. The raw bits are kept, so that any NaN is written back as it was read.
 */
public class ConstantFloat implements Constant {

    /** The bits of the value, as they are found in the class file. */
    private final int bits;

    /**
     * Constructs a constant holding the given value.
     * @param value
     *          the value of the constant.
     */
    public ConstantFloat(float value) {
        bits = Float.floatToRawIntBits(value);
    }

    /**
     * Reads the value (the tag was already read).
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public ConstantFloat(DataInput input) throws IOException {
        bits = input.readInt();
    }

    public String type() {
        return "float";
    }

    public String value(ConstantTable constants) {
        return String.valueOf(Float.intBitsToFloat(bits));
    }

    /**
     * A number is always valid.
     */
    public boolean isValid(ConstantTable constants) {
        return true;
    }

    public void write(DataOutput output) throws IOException {
        output.writeByte(4);
        output.writeInt(bits);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ConstantFloat && ((ConstantFloat) obj).bits == bits;
    }

    @Override
    public int hashCode() {
        return bits;
    }

    @Override
    public String toString() {
        return "float " + value(null);
    }
}
