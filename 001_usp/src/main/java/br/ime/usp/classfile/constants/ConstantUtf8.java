package br.ime.usp.classfile.constants;

import br.ime.usp.classfile.Constant;
import br.ime.usp.classfile.ConstantTable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A {@code CONSTANT_Utf8} entry (tag 1): a string kept in the modified UTF-8
 * of the class file format. Names, descriptors and the texts of string
 * constants are held in entries of this kind.
 */
public class ConstantUtf8 implements Constant {

    /** The text of this constant. */
    public final String value;

    /**
     * Constructs a constant holding the given text.
     * @param value
     *          the text of the constant.
     */
    public ConstantUtf8(String value) {
        if (value == null)
            throw new IllegalArgumentException();
        this.value = value;
    }

    /**
     * Reads the length and the bytes of the text (the tag was already read).
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs or the bytes are not valid modified UTF-8.
     */
    public ConstantUtf8(DataInput input) throws IOException {
        // The two-byte length and the modified UTF-8 of DataInput are the class file's own format.
        value = input.readUTF();
    }

    public String type() {
        return "utf8";
    }

    public String value(ConstantTable constants) {
        return value;
    }

    /**
     * A text is always valid.
     */
    public boolean isValid(ConstantTable constants) {
        return true;
    }

    public void write(DataOutput output) throws IOException {
        output.writeByte(1);
        output.writeUTF(value);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ConstantUtf8 && ((ConstantUtf8) obj).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "utf8 \"" + value + "\"";
    }
}
