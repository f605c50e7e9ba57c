package br.ime.usp.classfile.constants;

import java.io.DataInput;
import java.io.IOException;

/**
 * A reference to a method of a class (tag 10).
 */
public class ConstantMethod extends ConstantRef {

    /**
     * Constructs a reference.
     * @param classIndex
     *          the index of the {@link ConstantClass} of the class of the member.
     * @param nameAndTypeIndex
     *          the index of the {@link ConstantNameAndType} of the member.
     */
    public ConstantMethod(int classIndex, int nameAndTypeIndex) {
        super(10, classIndex, nameAndTypeIndex);
    }

    /**
     * Reads the two indexes (the tag was already read).
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public ConstantMethod(DataInput input) throws IOException {
        super(10, input);
    }

    public String type() {
        return "method";
    }
}
