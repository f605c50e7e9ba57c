package br.ime.usp.classfile.attributes;

import br.ime.usp.classfile.Field;

import java.io.DataInput;
import java.io.IOException;

/**
 * The {@code ConstantValue} attribute: the constant value of a static field.
 */
public class ConstantValue extends U2Attribute {

    /**
     * Reads the attribute (its name index was already read).
     * @param nameIndex
     *          the index of the name of the attribute in the constant pool.
     * @param input
     *          the stream containing the data that will be read.
     * @param field
     *          the field that holds the attribute.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public ConstantValue(int nameIndex, DataInput input, Field field) throws IOException {
        super(nameIndex, input, 1, 0);
    }

    @Override
    public String getName() {
        return "ConstantValue";
    }
}
