package br.ime.usp.classfile.constants;

import br.ime.usp.classfile.Constant;
import br.ime.usp.classfile.ConstantTable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A {@code CONSTANT_String} entry (tag 8): a string literal, whose text is held by a
 * {@link ConstantUtf8}.
 */
public class ConstantString implements Constant {

    /** The index of the {@link ConstantUtf8} holding the text. */
    public final int stringIndex;

    /**
     * Constructs a string constant.
     * @param stringIndex
     *          the index of the {@link ConstantUtf8} holding the text.
     */
    public ConstantString(int stringIndex) {
        this.stringIndex = stringIndex;
    }

    /**
     * Reads the text index (the tag was already read).
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public ConstantString(DataInput input) throws IOException {
        stringIndex = input.readUnsignedShort();
    }

    public String type() {
        return "string";
    }

    public String value(ConstantTable constants) {
        return constants.get(stringIndex).value(constants);
    }

    /**
     * Valid when the name index points to a {@link ConstantUtf8}.
     */
    public boolean isValid(ConstantTable constants) {
        return ConstantRef.points(constants, stringIndex, ConstantUtf8.class);
    }

    public void write(DataOutput output) throws IOException {
        output.writeByte(8);
        output.writeShort(stringIndex);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ConstantString && ((ConstantString) obj).stringIndex == stringIndex;
    }

    @Override
    public int hashCode() {
        return 8 * 31 + stringIndex;
    }

    @Override
    public String toString() {
        return "string #" + stringIndex;
    }
}
