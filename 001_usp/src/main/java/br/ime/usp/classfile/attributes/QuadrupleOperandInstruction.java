package br.ime.usp.classfile.attributes;

/**
 * An instruction with four operand bytes: {@code invokeinterface}.
 */
public class QuadrupleOperandInstruction extends Instruction {

    /**
     * Constructs the instruction.
     * @param opcode
     *          the opcode of the instruction.
     * @param operand1
     *          the first operand byte.
     * @param operand2
     *          the second operand byte.
     * @param operand3
     *          the third operand byte.
     * @param operand4
     *          the fourth operand byte.
     */
    public QuadrupleOperandInstruction(int opcode, int operand1, int operand2, int operand3, int operand4) {
        super(opcode, new byte[] {(byte) operand1, (byte) operand2, (byte) operand3, (byte) operand4});
    }

    /**
     * Returns the first two operand bytes as an unsigned 16-bit number (the index of the method).
     * @return
     *          the first two operands as an unsigned 16-bit number.
     */
    public int getOperand12AsUShort() {
        return ((operands[0] & 0xff) << 8) | (operands[1] & 0xff);
    }
}
