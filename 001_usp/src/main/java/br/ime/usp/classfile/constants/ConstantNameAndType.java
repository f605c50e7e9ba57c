package br.ime.usp.classfile.constants;

import br.ime.usp.classfile.Constant;
import br.ime.usp.classfile.ConstantTable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A {@code CONSTANT_NameAndType} entry (tag 12): the name and the descriptor of
 * a field or method, both held by {@link ConstantUtf8} entries.
 */
public class ConstantNameAndType implements Constant {

    /** The index of the {@link ConstantUtf8} holding the name. */
    public final int nameIndex;

    /** The index of the {@link ConstantUtf8} holding the descriptor. */
    public final int descriptorIndex;

    /**
     * Constructs a name and type constant.
     * @param nameIndex
     *          the index of the {@link ConstantUtf8} holding the name.
     * @param descriptorIndex
     *          the index of the {@link ConstantUtf8} holding the descriptor.
     */
    public ConstantNameAndType(int nameIndex, int descriptorIndex) {
        this.nameIndex = nameIndex;
        this.descriptorIndex = descriptorIndex;
    }

    /**
     * Reads the two indexes (the tag was already read).
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public ConstantNameAndType(DataInput input) throws IOException {
        nameIndex = input.readUnsignedShort();
        descriptorIndex = input.readUnsignedShort();
    }

    public String type() {
        return "name and type";
    }

    /**
     * Returns {@code name:descriptor}, e.g. {@code count:I}.
     */
    public String value(ConstantTable constants) {
        return constants.get(nameIndex).value(constants) + ":" +
            constants.get(descriptorIndex).value(constants);
    }

    /**
     * Valid when both indexes point to {@link ConstantUtf8} entries.
     */
    public boolean isValid(ConstantTable constants) {
        return ConstantRef.points(constants, nameIndex, ConstantUtf8.class)
            && ConstantRef.points(constants, descriptorIndex, ConstantUtf8.class);
    }

    public void write(DataOutput output) throws IOException {
        output.writeByte(12);
        output.writeShort(nameIndex);
        output.writeShort(descriptorIndex);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ConstantNameAndType
            && ((ConstantNameAndType) obj).nameIndex == nameIndex
            && ((ConstantNameAndType) obj).descriptorIndex == descriptorIndex;
    }

    @Override
    public int hashCode() {
        return (12 * 31 + nameIndex) * 31 + descriptorIndex;
    }

    @Override
    public String toString() {
        return "name and type #" + nameIndex + ":#" + descriptorIndex;
    }
}
