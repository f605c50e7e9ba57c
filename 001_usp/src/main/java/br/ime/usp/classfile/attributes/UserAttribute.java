package br.ime.usp.classfile.attributes;

import br.ime.usp.classfile.Attribute;

import java.io.DataInput;
import java.io.IOException;

/**
 * Base of the attributes that the class file specification does not define
 * (or that this library does not interpret). A verifier accepts them wherever
 * attributes may appear, as the virtual machine ignores the ones it does not know.
 */
public abstract class UserAttribute extends Attribute {

    /**
     * Constructs an attribute built in memory.
     * @param nameIndex
     *          the index of the name of the attribute in the constant pool.
     * @param sizeInBytes
     *          the size of the body in bytes.
     */
    protected UserAttribute(int nameIndex, int sizeInBytes) {
        super(nameIndex, sizeInBytes);
    }

    /**
     * Reads the length of the attribute; the subclass reads the body.
     * @param nameIndex
     *          the index of the name of the attribute in the constant pool.
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    protected UserAttribute(int nameIndex, DataInput input) throws IOException {
        super(nameIndex, input);
    }
}
