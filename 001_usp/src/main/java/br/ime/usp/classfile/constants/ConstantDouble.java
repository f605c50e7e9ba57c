package br.ime.usp.classfile.constants;

import br.ime.usp.classfile.Constant;
import br.ime.usp.classfile.ConstantTable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A {@code CONSTANT_Double} entry (tag 6): a 64-bit float. It takes two slots of the pool; the raw bits are kept, so that any NaN is written back as it was read.
 */
public class ConstantDouble implements Constant {

    /** The bits of the value, as they are found in the class file. */
    private final long bits;

    /**
     * Constructs a constant holding the given value.
     * @param value
     *          the value of the constant.
     */
    public ConstantDouble(double value) {
        bits = Double.doubleToRawLongBits(value);
    }

    /**
     * Reads the value (the tag was already read).
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public ConstantDouble(DataInput input) throws IOException {
        bits = input.readLong();
    }

    public String type() {
        return "double";
    }

    public String value(ConstantTable constants) {
        return String.valueOf(Double.longBitsToDouble(bits));
    }

    /**
     * A number is always valid.
     */
    public boolean isValid(ConstantTable constants) {
        return true;
    }

    public void write(DataOutput output) throws IOException {
        output.writeByte(6);
        output.writeLong(bits);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ConstantDouble && ((ConstantDouble) obj).bits == bits;
    }

    @Override
    public int hashCode() {
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "double " + value(null);
    }
}
