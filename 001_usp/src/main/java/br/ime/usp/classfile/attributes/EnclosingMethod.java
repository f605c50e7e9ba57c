package br.ime.usp.classfile.attributes;

import java.io.DataInput;
import java.io.IOException;

/**
 * The {@code EnclosingMethod} attribute of a local or anonymous class: its enclosing class and method.
 */
public class EnclosingMethod extends U2Attribute {

    /**
     * Reads the attribute (its name index was already read).
     * @param nameIndex
     *          the index of the name of the attribute in the constant pool.
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public EnclosingMethod(int nameIndex, DataInput input) throws IOException {
        super(nameIndex, input, 2, 0);
    }

    @Override
    public String getName() {
        return "EnclosingMethod";
    }
}
