package br.ime.usp.classfile.attributes;

/**
 * An instruction with two operand bytes, e.g. {@code sipush}, {@code getfield}
 * or {@code invokevirtual}.
 */
public class DoubleOperandInstruction extends Instruction {

    /**
     * Constructs the instruction.
     * @param opcode
     *          the opcode of the instruction.
     * @param operand1
     *          the first operand byte (the high byte of an index).
     * @param operand2
     *          the second operand byte (the low byte of an index).
     */
    public DoubleOperandInstruction(int opcode, int operand1, int operand2) {
        super(opcode, new byte[] {(byte) operand1, (byte) operand2});
    }

    /**
     * Returns the two operand bytes as an unsigned 16-bit number, such as an index of the constant pool.
     * @return
     *          the operands as an unsigned 16-bit number.
     */
    public int getOperandAsUShort() {
        return ((operands[0] & 0xff) << 8) | (operands[1] & 0xff);
    }
}
