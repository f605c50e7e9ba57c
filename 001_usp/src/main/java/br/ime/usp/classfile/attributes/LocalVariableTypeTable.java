package br.ime.usp.classfile.attributes;

import br.ime.usp.classfile.InvalidClassFileException;

import java.io.DataInput;
import java.io.IOException;

/**
 * The {@code LocalVariableTypeTable} attribute of a {@link Code} attribute: the name, signature
 * and slot of each local variable, and the range of code where it has a value.
 */
public class LocalVariableTypeTable extends LocalVariables {

    /**
     * Reads the attribute (its name index was already read).
     * @param nameIndex
     *          the index of the name of the attribute in the constant pool.
     * @param input
     *          the stream containing the data that will be read.
     * @param code
     *          the code that holds the table.
     * @param instructions
     *          the instructions of the code, indexed by their offsets.
     * @throws IOException
     *          if an I/O error occurs.
     * @throws InvalidClassFileException
     *          if a range does not start or end at an instruction (or at the end of the code).
     */
    public LocalVariableTypeTable(int nameIndex, DataInput input, Code code, Instruction[] instructions)
        throws IOException, InvalidClassFileException
    {
        super(nameIndex, input, code, instructions);
    }

    @Override
    public String getName() {
        return "LocalVariableTypeTable";
    }
}
