package br.ime.usp.classfile.attributes;

import br.ime.usp.classfile.Attribute;
import br.ime.usp.classfile.AttributeFactory;
import br.ime.usp.classfile.AttributeTable;
import br.ime.usp.classfile.ConstantTable;
import br.ime.usp.classfile.InvalidClassFileException;
import br.ime.usp.classfile.Messages;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The {@code Code} attribute of a method: its instructions, exception
 * handlers, the sizes of its operand stack and local variables, and the
 * attributes of the code (line numbers, local variables).
 * <p>
 * The instructions are held as an {@link InstructionList}; jumps, switches,
 * handlers and the tables of line numbers and local variables refer to
 * instructions, not to offsets. When code is inserted, {@link #getCurrentSize()}
 * and {@link #write(DataOutput)} lay the code out again: offsets, switch
 * padding, jump offsets and the offsets of handlers, lines and variables.
 */
public class Code extends Attribute {

    /** Marks in {@link #OPERANDS}: a jump with a 2-byte or 4-byte offset, a switch, {@code wide}, an invalid opcode. */
    private static final int BRANCH = -2, BRANCH_W = -3, SWITCH = -4, WIDE = -5, INVALID = -1;

    /** The number of operand bytes of each opcode (or one of the marks above). */
    private static final int[] OPERANDS = new int[256];

    static {
        Arrays.fill(OPERANDS, INVALID);
        Arrays.fill(OPERANDS, 0x00, 0xc4, 0);
        set(1, 0x10, 0x12, 0x15, 0x16, 0x17, 0x18, 0x19, 0x36, 0x37, 0x38, 0x39, 0x3a, 0xa9, 0xbc);
        set(2, 0x11, 0x13, 0x14, 0x84, 0xb2, 0xb3, 0xb4, 0xb5, 0xb6, 0xb7, 0xb8, 0xbb, 0xbd, 0xc0, 0xc1);
        set(3, 0xc5);
        set(4, 0xb9);
        for (int op = 0x99; op <= 0xa8; op++)
            OPERANDS[op] = BRANCH;
        set(BRANCH, 0xc6, 0xc7);
        set(BRANCH_W, 0xc8, 0xc9);
        set(SWITCH, 0xaa, 0xab);
        set(WIDE, 0xc4);
        // invokedynamic does not exist before version 51.
        set(INVALID, 0xba);
    }

    private static void set(int operands, int... opcodes) {
        for (int op : opcodes)
            OPERANDS[op] = operands;
    }

    private int maxStack;

    private int maxLocals;

    private final InstructionList instructions = new InstructionList();

    private final ExceptionTable exceptions = new ExceptionTable();

    private final AttributeTable attributes;

    /** The length of the code as last laid out. */
    int length;

    /**
     * Reads the attribute (its name index was already read).
     * @param nameIndex
     *          the index of the name of the attribute in the constant pool.
     * @param input
     *          the stream containing the data that will be read.
     * @param constants
     *          the constant pool, used to read the attributes of the code.
     * @throws IOException
     *          if an I/O error occurs.
     * @throws InvalidClassFileException
     *          if the code, its handlers or its attributes are not valid.
     */
    public Code(int nameIndex, DataInput input, ConstantTable constants)
        throws IOException, InvalidClassFileException
    {
        super(nameIndex, input);
        maxStack = input.readUnsignedShort();
        maxLocals = input.readUnsignedShort();
        int codeLength = input.readInt();
        if (codeLength <= 0 || codeLength > 65535)
            throw new InvalidClassFileException(Messages.INVALID_CODE_LENGTH, codeLength);
        byte[] bytes = new byte[codeLength];
        input.readFully(bytes);
        Instruction[] byOffset = parse(bytes);
        int n = input.readUnsignedShort();
        if (12 + codeLength + 8 * n > sizeInBytes)
            throw new InvalidClassFileException(Messages.INVALID_EXCEPTION_TABLE);
        for (int i = 0; i < n; i++) {
            int start = input.readUnsignedShort(), end = input.readUnsignedShort();
            int handler = input.readUnsignedShort(), catchType = input.readUnsignedShort();
            try {
                if (start >= end)
                    throw new InvalidClassFileException(Messages.INVALID_EXCEPTION_TABLE_AT, i);
                exceptions.getHandlers().add(new ExceptionTable.Record(at(byOffset, start, false),
                    at(byOffset, end, true), at(byOffset, handler, false), catchType));
            }
            catch (InvalidClassFileException e) {
                throw new InvalidClassFileException(Messages.INVALID_EXCEPTION_TABLE_AT, i);
            }
        }
        n = input.readUnsignedShort();
        attributes = new AttributeTable(n);
        for (int i = 0; i < n; i++)
            attributes.add(AttributeFactory.readCodeAttribute(input, constants, this, byOffset));
    }

    /**
     * Returns the instruction at an offset of the code read.
     * @param byOffset
     *          the instructions, indexed by their offsets.
     * @param pc
     *          the offset.
     * @param end
     *          whether the end of the code (given as {@code null}) may be referred to.
     * @throws InvalidClassFileException
     *          if no instruction starts at the offset.
     */
    static Instruction at(Instruction[] byOffset, int pc, boolean end) throws InvalidClassFileException {
        if (end && pc == byOffset.length)
            return null;
        if (pc < 0 || pc >= byOffset.length || byOffset[pc] == null)
            throw new InvalidClassFileException(Messages.INVALID_TARGET_ADDRESS, pc);
        return byOffset[pc];
    }

    /** Splits the bytes into instructions, appended to the list; returns them indexed by offset. */
    private Instruction[] parse(byte[] code) throws InvalidClassFileException {
        Instruction[] byOffset = new Instruction[code.length];
        ArrayList<int[]> jumps = new ArrayList<int[]>();
        int pc = 0, stack = 0;
        while (pc < code.length) {
            int op = code[pc] & 0xff, kind = OPERANDS[op];
            Instruction ins;
            int next;
            if (kind == INVALID)
                throw new InvalidClassFileException(Messages.INVALID_OPCODE, op);
            try {
                if (kind >= 0) {
                    byte[] operands = Arrays.copyOfRange(code, pc + 1, next = pc + 1 + kind);
                    checkLength(code, next, op, pc);
                    ins = kind == 1 ? new SingleOperandInstruction(op, operands[0])
                        : kind == 2 ? new DoubleOperandInstruction(op, operands[0], operands[1])
                        : kind == 4 ? new QuadrupleOperandInstruction(op, operands[0], operands[1], operands[2], operands[3])
                        : new Instruction(op, operands);
                    checkLocal(op, kind == 0 ? -1 : operands[0] & 0xff);
                } else if (kind == WIDE) {
                    int modified = code[pc + 1] & 0xff;
                    if (!(modified >= 0x15 && modified <= 0x19 || modified >= 0x36 && modified <= 0x3a
                            || modified == 0x84 || modified == 0xa9))
                        throw new InvalidClassFileException(Messages.INVALID_INSTRUCTION, "wide at " + pc);
                    next = pc + (modified == 0x84 ? 6 : 4);
                    checkLength(code, next, op, pc);
                    ins = new WideInstruction(modified, Arrays.copyOfRange(code, pc + 2, next));
                    checkLocal(modified, ((code[pc + 2] & 0xff) << 8) | (code[pc + 3] & 0xff));
                } else if (kind == SWITCH) {
                    SwitchInstruction s = new SwitchInstruction(op);
                    int p = pc + 1 + SwitchInstruction.padding(pc);
                    int count;
                    if (op == 0xaa) {
                        s.low = readInt(code, p + 4, op, pc);
                        count = readInt(code, p + 8, op, pc) - s.low + 1;
                    } else
                        count = readInt(code, p + 4, op, pc);
                    if (count < 0 || count > code.length)
                        throw new InvalidClassFileException(Messages.INVALID_INSTRUCTION, s);
                    int[] jump = new int[1 + count];
                    jump[0] = pc + readInt(code, p, op, pc);
                    p += op == 0xaa ? 12 : 8;
                    if (op == 0xab)
                        s.keys = new int[count];
                    for (int i = 0; i < count; i++) {
                        if (op == 0xab) {
                            s.keys[i] = readInt(code, p, op, pc);
                            p += 4;
                        }
                        jump[1 + i] = pc + readInt(code, p, op, pc);
                        p += 4;
                    }
                    s.targets = new Instruction[count];
                    jumps.add(jump);
                    ins = s;
                    next = p;
                } else {
                    ins = new BranchInstruction(op);
                    next = pc + (kind == BRANCH ? 3 : 5);
                    checkLength(code, next, op, pc);
                    int jump = kind == BRANCH ? (short) (((code[pc + 1] & 0xff) << 8) | (code[pc + 2] & 0xff))
                        : readInt(code, pc + 1, op, pc);
                    jumps.add(new int[] {pc + jump});
                }
            }
            catch (ArrayIndexOutOfBoundsException e) {
                throw new InvalidClassFileException(Messages.INVALID_INSTRUCTION, "0x" + Integer.toHexString(op) + " at " + pc);
            }
            stack = Math.max(stack, pushed(op));
            ins.offset = pc;
            byOffset[pc] = ins;
            instructions.append(ins);
            pc = next;
        }
        if (maxStack < stack)
            throw new InvalidClassFileException(Messages.INVALID_MAX_STACK, maxStack);
        // The targets are resolved once every instruction is known, as jumps may go forward.
        int j = 0;
        for (Instruction i = instructions.first; i != null; i = i.next) {
            if (i instanceof BranchInstruction)
                ((BranchInstruction) i).target = at(byOffset, jumps.get(j++)[0], false);
            else if (i instanceof SwitchInstruction) {
                SwitchInstruction s = (SwitchInstruction) i;
                int[] jump = jumps.get(j++);
                s.defaultTarget = at(byOffset, jump[0], false);
                for (int k = 0; k < s.targets.length; k++)
                    s.targets[k] = at(byOffset, jump[1 + k], false);
            }
        }
        return byOffset;
    }

    private static void checkLength(byte[] code, int next, int op, int pc) throws InvalidClassFileException {
        if (next > code.length)
            throw new InvalidClassFileException(Messages.INVALID_INSTRUCTION, "0x" + Integer.toHexString(op) + " at " + pc);
    }

    private static int readInt(byte[] code, int p, int op, int pc) throws InvalidClassFileException {
        checkLength(code, p + 4, op, pc);
        return (code[p] << 24) | ((code[p + 1] & 0xff) << 16) | ((code[p + 2] & 0xff) << 8) | (code[p + 3] & 0xff);
    }

    /** Checks that the local variable an instruction uses (two slots for a long or double) lies below max_locals. */
    private void checkLocal(int op, int index) throws InvalidClassFileException {
        int slot = -1;
        if (op >= 0x15 && op <= 0x19 || op >= 0x36 && op <= 0x3a || op == 0x84 || op == 0xa9) {
            slot = index + (op == 0x16 || op == 0x18 || op == 0x37 || op == 0x39 ? 1 : 0);
        } else if (op >= 0x1a && op <= 0x2d || op >= 0x3b && op <= 0x4e) {
            int base = op <= 0x2d ? op - 0x1a : op - 0x3b;
            slot = base % 4 + (base / 4 == 1 || base / 4 == 3 ? 1 : 0);
        }
        if (slot >= maxLocals)
            throw new InvalidClassFileException(Messages.INVALID_MAX_LOCALS, maxLocals);
    }

    /** The number of stack words an instruction pushes without popping any. */
    private static int pushed(int op) {
        if (op == 0x09 || op == 0x0a || op == 0x0e || op == 0x0f || op == 0x14 || op == 0x16 || op == 0x18
                || op >= 0x1e && op <= 0x21 || op >= 0x26 && op <= 0x29)
            return 2;
        return (op >= 0x01 && op <= 0x2d) || op == 0xbb || op == 0xa8 || op == 0xc9 ? 1 : 0;
    }

    /** Works out the offset of every instruction; returns the length of the code. */
    private int layout() {
        int pc = 0;
        for (Instruction i = instructions.first; i != null; i = i.next) {
            i.position = pc;
            pc += i.size(pc);
        }
        return length = pc;
    }

    /**
     * Returns the maximum depth of the operand stack.
     * @return
     *          the maximum depth of the operand stack.
     */
    public int getMaxStack() {
        return maxStack;
    }

    /**
     * Sets the maximum depth of the operand stack.
     * @param maxStack
     *          the maximum depth of the operand stack.
     */
    public void setMaxStack(int maxStack) {
        this.maxStack = maxStack;
    }

    /**
     * Returns the number of local variable slots.
     * @return
     *          the number of local variable slots.
     */
    public int getMaxLocals() {
        return maxLocals;
    }

    /**
     * Sets the number of local variable slots.
     * @param maxLocals
     *          the number of local variable slots.
     */
    public void setMaxLocals(int maxLocals) {
        this.maxLocals = maxLocals;
    }

    /**
     * Returns the instructions of the code.
     * @return
     *          the instructions of the code.
     */
    public InstructionList getInstructions() {
        return instructions;
    }

    /**
     * Returns the exception handlers of the code.
     * @return
     *          the exception handlers of the code.
     */
    public ExceptionTable getExceptions() {
        return exceptions;
    }

    /**
     * Returns the attributes of the code (line numbers, local variables, ...).
     * @return
     *          the attributes of the code.
     */
    public AttributeTable getAttributes() {
        return attributes;
    }

    @Override
    public String getName() {
        return "Code";
    }

    @Override
    public int getCurrentSize() {
        int size = 12 + layout() + 8 * exceptions.getHandlers().size();
        for (Attribute a : attributes)
            size += 6 + a.getCurrentSize();
        return size;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        super.write(output);
        output.writeShort(maxStack);
        output.writeShort(maxLocals);
        output.writeInt(layout());
        for (Instruction i = instructions.first; i != null; i = i.next)
            i.write(output);
        output.writeShort(exceptions.getHandlers().size());
        for (ExceptionTable.Record r : exceptions.getHandlers()) {
            output.writeShort(r.start.label());
            output.writeShort(r.end == null ? length : r.end.label());
            output.writeShort(r.handler.label());
            output.writeShort(r.catchType);
        }
        output.writeShort(attributes.size());
        for (Attribute a : attributes)
            a.write(output);
    }
}
