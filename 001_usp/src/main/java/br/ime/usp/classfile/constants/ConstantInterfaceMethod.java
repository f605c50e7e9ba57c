package br.ime.usp.classfile.constants;

import java.io.DataInput;
import java.io.IOException;

/**
 * A reference to a method of an interface (tag 11).
 */
public class ConstantInterfaceMethod extends ConstantRef {

    /**
     * Constructs a reference.
     * @param classIndex
     *          the index of the {@link ConstantClass} of the class of the member.
     * @param nameAndTypeIndex
     *          the index of the {@link ConstantNameAndType} of the member.
     */
    public ConstantInterfaceMethod(int classIndex, int nameAndTypeIndex) {
        super(11, classIndex, nameAndTypeIndex);
    }

    /**
     * Reads the two indexes (the tag was already read).
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public ConstantInterfaceMethod(DataInput input) throws IOException {
        super(11, input);
    }

    public String type() {
        return "interface method";
    }
}
