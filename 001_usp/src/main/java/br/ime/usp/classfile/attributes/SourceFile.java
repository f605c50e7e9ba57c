package br.ime.usp.classfile.attributes;

import java.io.DataInput;
import java.io.IOException;

/**
 * The {@code SourceFile} attribute: names the source file of the class.
 */
public class SourceFile extends U2Attribute {

    /**
     * Reads the attribute (its name index was already read).
     * @param nameIndex
     *          the index of the name of the attribute in the constant pool.
     * @param input
     *          the stream containing the data that will be read.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public SourceFile(int nameIndex, DataInput input) throws IOException {
        super(nameIndex, input, 1, 0);
    }

    @Override
    public String getName() {
        return "SourceFile";
    }

    /**
     * Returns the index of the {@code ConstantUtf8} holding the name of the source file.
     * @return
     *          the index of the name of the source file.
     */
    public int getSourceFileIndex() {
        return values[0];
    }
}
