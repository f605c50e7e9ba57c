package br.ime.usp.classfile.attributes;

import java.io.DataInput;
import java.io.IOException;

/**
 * The {@code Synthetic} attribute: marks a member that does not appear in the source code.
 */
public class Synthetic extends U2Attribute {

    /**
     * Reads the attribute (its name index was already read).
     * @param nameIndex
     *          the index of the name of the attribute in the constant pool.
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public Synthetic(int nameIndex, DataInput input) throws IOException {
        super(nameIndex, input, 0, 0);
    }

    @Override
    public String getName() {
        return "Synthetic";
    }
}
