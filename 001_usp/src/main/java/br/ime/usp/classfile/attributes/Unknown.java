package br.ime.usp.classfile.attributes;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An attribute whose name the factory does not know (annotations, for
 * instance): its body is kept as it was read and written back unchanged.
 */
public class Unknown extends UserAttribute {

    /** The name of the attribute. */
    private final String name;

    /** The body of the attribute. */
    private final byte[] body;

    /**
     * Reads the length and the raw body of the attribute (its name index was already read).
     * @param nameIndex
     *          the index of the name of the attribute in the constant pool.
     * @param input
     *          the stream containing the data that will be read.
     * @param name
     *          the name of the attribute.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public Unknown(int nameIndex, DataInput input, String name) throws IOException {
        super(nameIndex, input);
        this.name = name;
        body = new byte[sizeInBytes];
        input.readFully(body);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getCurrentSize() {
        return body.length;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        super.write(output);
        output.write(body);
    }
}
