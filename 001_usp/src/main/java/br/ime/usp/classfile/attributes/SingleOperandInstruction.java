package br.ime.usp.classfile.attributes;

/**
 * An instruction with one operand byte, e.g. {@code bipush}, {@code ldc} or {@code iload}.
 */
public class SingleOperandInstruction extends Instruction {

    /**
     * Constructs the instruction.
     * @param opcode
     *          the opcode of the instruction.
     * @param operand
     *          the operand (only its low byte is kept).
     */
    public SingleOperandInstruction(int opcode, int operand) {
        super(opcode, new byte[] {(byte) operand});
    }
}
