package br.ime.usp.classfile.constants;

import br.ime.usp.classfile.Constant;
import br.ime.usp.classfile.ConstantTable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A {@code CONSTANT_Class} entry (tag 7): a class or an interface, named by a
 * {@link ConstantUtf8} in the internal form (e.g. {@code java/lang/Object}).
 */
public class ConstantClass implements Constant {

    /** The index of the {@link ConstantUtf8} holding the name of the class. */
    public final int nameIndex;

    /**
     * Constructs a class constant.
     * @param nameIndex
     *          the index of the {@link ConstantUtf8} holding the name.
     */
    public ConstantClass(int nameIndex) {
        this.nameIndex = nameIndex;
    }

    /**
     * Reads the name index (the tag was already read).
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public ConstantClass(DataInput input) throws IOException {
        nameIndex = input.readUnsignedShort();
    }

    public String type() {
        return "class";
    }

    public String value(ConstantTable constants) {
        return constants.get(nameIndex).value(constants);
    }

    /**
     * Valid when the name index points to a {@link ConstantUtf8}.
     */
    public boolean isValid(ConstantTable constants) {
        return ConstantRef.points(constants, nameIndex, ConstantUtf8.class);
    }

    public void write(DataOutput output) throws IOException {
        output.writeByte(7);
        output.writeShort(nameIndex);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ConstantClass && ((ConstantClass) obj).nameIndex == nameIndex;
    }

    @Override
    public int hashCode() {
        return 7 * 31 + nameIndex;
    }

    @Override
    public String toString() {
        return "class #" + nameIndex;
    }
}
