package br.ime.usp.classfile.constants;

import br.ime.usp.classfile.Constant;
import br.ime.usp.classfile.ConstantTable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A {@code CONSTANT_Integer} entry (tag 3): a 32-bit integer.
 */
public class ConstantInteger implements Constant {

    /** The value of this constant. */
    private final int value;

    /**
     * Constructs a constant holding the given value.
     * @param value
     *          the value of the constant.
     */
    public ConstantInteger(int value) {
        this.value = value;
    }

    /**
     * Reads the value (the tag was already read).
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public ConstantInteger(DataInput input) throws IOException {
        this.value = input.readInt();
    }

    public String type() {
        return "integer";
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
        output.writeByte(3);
        output.writeInt(value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ConstantInteger && ((ConstantInteger) obj).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "integer " + value(null);
    }
}
