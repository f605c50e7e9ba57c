package br.ime.usp.classfile.attributes;

import br.ime.usp.classfile.Attribute;
import br.ime.usp.classfile.InvalidClassFileException;
import br.ime.usp.classfile.Messages;
import br.ime.usp.classfile.Table;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The {@code LineNumberTable} attribute of a {@link Code} attribute: the
 * source line at which each run of instructions starts.
 */
public class LineNumberTable extends Attribute {

    /** The records, in the order they were read. */
    private final Table<Record> lineNumbers;

    /**
     * Reads the attribute (its name index was already read).
     * @param nameIndex
     *          the index of the name of the attribute in the constant pool.
     * @param input
     *          the stream containing the data that will be read.
     * @param instructions
     *          the instructions of the code, indexed by their offsets.
     * @throws IOException
     *          if an I/O error occurs.
     * @throws InvalidClassFileException
     *          if a record does not start at an instruction.
     */
    public LineNumberTable(int nameIndex, DataInput input, Instruction[] instructions)
        throws IOException, InvalidClassFileException
    {
        super(nameIndex, input);
        int n = input.readUnsignedShort();
        lineNumbers = new Table<Record>(n);
        for (int i = 0; i < n; i++) {
            Instruction start = Code.at(instructions, input.readUnsignedShort(), false);
            lineNumbers.add(new Record(start, input.readUnsignedShort()));
        }
    }

    /**
     * Returns the records of this table.
     * @return
     *          a table of {@link Record}.
     */
    public Table<Record> getLineNumbers() {
        return lineNumbers;
    }

    @Override
    public String getName() {
        return "LineNumberTable";
    }

    @Override
    public int getCurrentSize() {
        return 2 + 4 * lineNumbers.size();
    }

    @Override
    public void write(DataOutput output) throws IOException {
        super.write(output);
        output.writeShort(lineNumbers.size());
        for (Record r : lineNumbers) {
            output.writeShort(r.instruction.label());
            output.writeShort(r.lineNumber);
        }
    }

    /**
     * A line of the source and the instruction where its code starts.
     */
    public static class Record {

        private final Instruction instruction;

        private final int lineNumber;

        Record(Instruction instruction, int lineNumber) {
            this.instruction = instruction;
            this.lineNumber = lineNumber;
        }

        /**
         * Returns the instruction where the code of the line starts.
         * @return
         *          the first instruction of the line.
         */
        public Instruction getInstruction() {
            return instruction;
        }

        /**
         * Returns the line of the source.
         * @return
         *          the line number.
         */
        public int getLineNumber() {
            return lineNumber;
        }
    }
}
