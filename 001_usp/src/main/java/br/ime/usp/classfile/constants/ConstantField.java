package br.ime.usp.classfile.constants;

import java.io.DataInput;
import java.io.IOException;

/**
 * A reference to a field (tag 9).
 */
public class ConstantField extends ConstantRef {

    /**
     * Constructs a reference.
     * @param classIndex
     *          the index of the {@link ConstantClass} of the class of the member.
     * @param nameAndTypeIndex
     *          the index of the {@link ConstantNameAndType} of the member.
     */
    public ConstantField(int classIndex, int nameAndTypeIndex) {
        super(9, classIndex, nameAndTypeIndex);
    }

    /**
     * Reads the two indexes (the tag was already read).
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public ConstantField(DataInput input) throws IOException {
        super(9, input);
    }

    public String type() {
        return "field";
    }
}
