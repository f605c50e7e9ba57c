package br.ime.usp.classfile.attributes;

import java.io.DataInput;
import java.io.IOException;

/**
 * The {@code Signature} attribute: the generic signature of a class or member.
 */
public class Signature extends U2Attribute {

    /**
     * Reads the attribute (its name index was already read).
     * @param nameIndex
     *          the index of the name of the attribute in the constant pool.
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public Signature(int nameIndex, DataInput input) throws IOException {
        super(nameIndex, input, 1, 0);
    }

    @Override
    public String getName() {
        return "Signature";
    }
}
