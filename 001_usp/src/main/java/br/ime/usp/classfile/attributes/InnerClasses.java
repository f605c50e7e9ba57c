package br.ime.usp.classfile.attributes;

import java.io.DataInput;
import java.io.IOException;

/**
 * The {@code InnerClasses} attribute: the nested classes the class refers to.
 */
public class InnerClasses extends U2Attribute {

    /**
     * Reads the attribute (its name index was already read).
     * @param nameIndex
     *          the index of the name of the attribute in the constant pool.
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public InnerClasses(int nameIndex, DataInput input) throws IOException {
        super(nameIndex, input, 0, 4);
    }

    @Override
    public String getName() {
        return "InnerClasses";
    }

    @Override
    int entrySize() {
        return 4;
    }
}
