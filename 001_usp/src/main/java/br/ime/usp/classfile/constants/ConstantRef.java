package br.ime.usp.classfile.constants;

import br.ime.usp.classfile.Constant;
import br.ime.usp.classfile.ConstantTable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The common part of the references to class members: {@link ConstantField},
 * {@link ConstantMethod} and {@link ConstantInterfaceMethod}. Each one names
 * the class of the member and the {@link ConstantNameAndType} of the member.
 */
public abstract class ConstantRef implements Constant {

    /** The index of the {@link ConstantClass} of the class that holds the member. */
    public final int classIndex;

    /** The index of the {@link ConstantNameAndType} of the member. */
    public final int nameAndTypeIndex;

    /** The tag of this kind of reference. */
    private final int tag;

    ConstantRef(int tag, int classIndex, int nameAndTypeIndex) {
        this.tag = tag;
        this.classIndex = classIndex;
        this.nameAndTypeIndex = nameAndTypeIndex;
    }

    ConstantRef(int tag, DataInput input) throws IOException {
        this.tag = tag;
        classIndex = input.readUnsignedShort();
        nameAndTypeIndex = input.readUnsignedShort();
    }

    /**
     * Returns the member as {@code class.name:descriptor}, e.g.
     * {@code java/io/PrintStream.println:(I)V}.
     */
    public String value(ConstantTable constants) {
        return constants.get(classIndex).value(constants) + "." +
            constants.get(nameAndTypeIndex).value(constants);
    }

    /**
     * Valid when the class index points to a {@link ConstantClass} and the other
     * index to a {@link ConstantNameAndType}.
     */
    public boolean isValid(ConstantTable constants) {
        return points(constants, classIndex, ConstantClass.class)
            && points(constants, nameAndTypeIndex, ConstantNameAndType.class);
    }

    public void write(DataOutput output) throws IOException {
        output.writeByte(tag);
        output.writeShort(classIndex);
        output.writeShort(nameAndTypeIndex);
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass()
            && ((ConstantRef) obj).classIndex == classIndex
            && ((ConstantRef) obj).nameAndTypeIndex == nameAndTypeIndex;
    }

    @Override
    public int hashCode() {
        return (tag * 31 + classIndex) * 31 + nameAndTypeIndex;
    }

    @Override
    public String toString() {
        return type() + " #" + classIndex + ".#" + nameAndTypeIndex;
    }

    /**
     * Tells whether an index of the pool holds a constant of the given kind; an
     * index outside the pool or at an empty slot gives {@code false}.
     */
    static boolean points(ConstantTable constants, int index, Class<?> kind) {
        try {
            return kind.isInstance(constants.get(index));
        }
        catch (IllegalArgumentException e)  { return false; }
        catch (IndexOutOfBoundsException e) { return false; }
    }
}
