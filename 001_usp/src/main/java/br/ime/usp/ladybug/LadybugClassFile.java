/*
 * Rewrites a parsed class's bytecode so it calls static hooks on br/ime/usp/ladybug/StaticLadybug.
 * The hooks surround field and array element reads and writes, monitor enter and exit, and the
 * returns and exceptional exits of synchronized methods and of the static initializer. Calls named
 * start, join, show and setVisible are wrapped as well. instrument hands every Code attribute to
 * changeCode, which walks the instruction list once, tracks the current source line from the
 * LineNumberTable, and splices in short sequences that leave the operand stack as the original
 * instruction expects it. Each invoke helper lazily adds its hook's Methodref to the shared
 * constant pool through createEntry and caches the index in a field; string operands go through
 * getStringIndex, which caches CONSTANT_String entries by text. changeCode then raises max_stack
 * and max_locals to cover the inserted operands and scratch locals.
 */
package br.ime.usp.ladybug;

import br.ime.usp.classfile.AccessFlags;
import br.ime.usp.classfile.ClassFile;
import br.ime.usp.classfile.ConstantTable;
import br.ime.usp.classfile.Field;
import br.ime.usp.classfile.Method;
import br.ime.usp.classfile.Table;
import br.ime.usp.classfile.attributes.Code;
import br.ime.usp.classfile.attributes.DoubleOperandInstruction;
import br.ime.usp.classfile.attributes.ExceptionTable;
import br.ime.usp.classfile.attributes.Instruction;
import br.ime.usp.classfile.attributes.InstructionList;
import br.ime.usp.classfile.attributes.LineNumberTable;
import br.ime.usp.classfile.attributes.QuadrupleOperandInstruction;
import br.ime.usp.classfile.attributes.SingleOperandInstruction;
import br.ime.usp.classfile.attributes.SourceFile;
import br.ime.usp.classfile.attributes.Synthetic;
import br.ime.usp.classfile.attributes.WideInstruction;
import br.ime.usp.classfile.constants.ConstantClass;
import br.ime.usp.classfile.constants.ConstantField;
import br.ime.usp.classfile.constants.ConstantInteger;
import br.ime.usp.classfile.constants.ConstantInterfaceMethod;
import br.ime.usp.classfile.constants.ConstantMethod;
import br.ime.usp.classfile.constants.ConstantNameAndType;
import br.ime.usp.classfile.constants.ConstantString;
import br.ime.usp.classfile.constants.ConstantUtf8;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Edits the inherited constant pool (constants), methods and fields in place; the index fields
 * below are only valid for this instance's pool.
 */
class LadybugClassFile extends ClassFile {
    /**
     * Extra operand-stack words added to max_stack. The largest inserted sequence, the one before
     * a show() call, pushes five words over the receiver: dup, dup, iconst_1, iconst_1 and the
     * invokespecial flag.
     */
    private static final int MAX_STACK = 5;
    /**
     * Extra local slots added to max_locals. join(JI)V instrumentation spills an int into the
     * first free slot and a long into the next two, three slots in all, starting at the method's
     * original max_locals.
     */
    private static final int MAX_LOCALS = 3;

    /**
     * Internal name of the class owning every hook; createEntry adds it to the pool once and
     * points each new Methodref at it.
     */
    private static final String CLASS_NAME = "br/ime/usp/ladybug/StaticLadybug";
    /**
     * Name and descriptor pairs of the hooks. Instance-side hooks take the object first,
     * static-method hooks take the class's internal name instead, and field and array hooks end
     * with source file name (null when the class has no SourceFile attribute) and line.
     */
    private static final String MONITOR_ENTER_METHOD_NAME = "enterMonitor";
    private static final String MONITOR_ENTER_METHOD_DESCRIPTOR = "(Ljava/lang/Object;)V";
    private static final String MONITOR_EXIT_METHOD_NAME = "exitMonitor";
    private static final String MONITOR_EXIT_METHOD_DESCRIPTOR = "(Ljava/lang/Object;)V";
    private static final String METHOD_ENTER_METHOD_NAME = "enterMethod";
    private static final String METHOD_ENTER_METHOD_DESCRIPTOR = "(Ljava/lang/Object;Ljava/lang/String;)V";
    private static final String METHOD_LEAVE_METHOD_NAME = "leaveMethod";
    private static final String METHOD_LEAVE_METHOD_DESCRIPTOR = "(Ljava/lang/Object;Ljava/lang/String;)V";
    private static final String STATIC_METHOD_ENTER_METHOD_NAME = "enterStaticMethod";
    private static final String STATIC_METHOD_ENTER_METHOD_DESCRIPTOR = "(Ljava/lang/String;Ljava/lang/String;)V";
    private static final String STATIC_METHOD_LEAVE_METHOD_NAME = "leaveStaticMethod";
    private static final String STATIC_METHOD_LEAVE_METHOD_DESCRIPTOR = "(Ljava/lang/String;Ljava/lang/String;)V";
    private static final String GET_FIELD_METHOD_NAME = "getField";
    private static final String GET_FIELD_METHOD_DESCRIPTOR =
	"(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;I)V";
    private static final String PUT_FIELD_METHOD_NAME = "putField";
    private static final String PUT_FIELD_METHOD_DESCRIPTOR = 
	"(Ljava/lang/Object;Ljava/lang/String;Ljava/lang/String;I)V";
    /**
     * The bc-prefixed static-field hooks are used when instrument is called with bc true, the
     * plain names otherwise.
     */
    private static final String GET_STATIC_FIELD_METHOD_NAME = "bcGetStaticField";
    private static final String GET_STATIC_FIELD_METHOD_DESCRIPTOR =
	"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V";
    private static final String GET_STATIC_FIELD_FAST_METHOD_NAME = "getStaticField";
    private static final String GET_STATIC_FIELD_FAST_METHOD_DESCRIPTOR =
	"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V";
    private static final String PUT_STATIC_FIELD_METHOD_NAME = "bcPutStaticField";
    private static final String PUT_STATIC_FIELD_METHOD_DESCRIPTOR = 
	"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V";
    private static final String PUT_STATIC_FIELD_FAST_METHOD_NAME = "putStaticField";
    private static final String PUT_STATIC_FIELD_FAST_METHOD_DESCRIPTOR = 
	"(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;I)V";
    private static final String READ_ARRAY_METHOD_NAME = "readArray";
    private static final String READ_ARRAY_METHOD_DESCRIPTOR = "(Ljava/lang/Object;ILjava/lang/String;I)V";
    private static final String WRITE_ARRAY_METHOD_NAME = "writeArray";
    private static final String WRITE_ARRAY_METHOD_DESCRIPTOR = "(Ljava/lang/Object;ILjava/lang/String;I)V";
    /**
     * The boolean arguments of startInvoked and showInvoked are pushed as iconst_0 or iconst_1 by
     * addIfStartOrJoinOrShow.
     */
    private static final String START_INVOKED_METHOD_NAME = "startInvoked";
    private static final String START_INVOKED_METHOD_DESCRIPTOR = "(Ljava/lang/Object;Z)V";
    private static final String SHOW_INVOKED_METHOD_NAME = "showInvoked";
    private static final String SHOW_INVOKED_METHOD_DESCRIPTOR = "(Ljava/lang/Object;ZZZ)V";
    private static final String JOIN_INVOKED_METHOD_NAME = "joinInvoked";
    private static final String JOIN_INVOKED_METHOD_DESCRIPTOR = "(Ljava/lang/Object;)V";
    private static final String CLASS_INIT_ENTER_METHOD_NAME = "enterClInit";
    private static final String CLASS_INIT_ENTER_METHOD_DESCRIPTOR = "(Ljava/lang/String;)V";
    private static final String CLASS_INIT_LEAVE_METHOD_NAME = "leaveClInit";
    private static final String CLASS_INIT_LEAVE_METHOD_DESCRIPTOR = "(Ljava/lang/String;)V";
    
    /**
     * Maps a string's text to the index of the CONSTANT_String entry getStringIndex created for
     * it, so each distinct text gets one entry.
     */
    private Map stringMap = new HashMap();
    
    /**
     * Pool index of the CONSTANT_Class for StaticLadybug, -1 until createEntry first runs; each
     * field below holds one hook's Methodref index, -1 until that hook is first needed.
     */
    private int classNameIndex = -1;
    private int monitorEnterIndex = -1;
    private int monitorExitIndex = -1;
    private int getFieldIndex = -1;
    private int putFieldIndex = -1;
    private int getStaticFieldIndex = -1;
    private int putStaticFieldIndex = -1;
    private int methodEnterIndex = -1;
    private int methodLeaveIndex = -1;
    private int staticMethodEnterIndex = -1;
    private int staticMethodLeaveIndex = -1;
    private int readArrayIndex = -1;
    private int writeArrayIndex = -1;
    private int startInvokedIndex = -1;
    private int showInvokedIndex = -1;
    private int joinInvokedIndex = -1;
    private int classInitStartIndex = -1;
    private int classInitLeaveIndex = -1;
    

    /**
     * ignoredVars holds field names, simple or dotted with their class, whose accesses are not
     * reported; bc selects the static-field hook names.
     */
    void instrument(Set ignoredVars, boolean bc) {
        // Stays -1 when there is no SourceFile attribute, and then hooks receive aconst_null for
        // the source name; with several such attributes the last one wins.
        int sourceFileIndex = -1;
        Iterator attributeIterator = getAttributes().iterator();
        while(attributeIterator.hasNext()) {
            Object attribute = attributeIterator.next();
            if(attribute instanceof SourceFile) 
                sourceFileIndex = ((SourceFile) attribute).getSourceFileIndex();
        }
        // Methods without a Code attribute, such as abstract or native ones, are left untouched.
        Iterator methodIterator = getMethods().iterator();
        while(methodIterator.hasNext()) {
            Method method = (Method) methodIterator.next();
            Iterator codeIterator = method.getAttributes().iterator();
            while(codeIterator.hasNext()) {
                Object attribute = codeIterator.next();
                if(attribute instanceof Code)
                    changeCode(method, (Code) attribute, sourceFileIndex, ignoredVars, bc);
            }
        }
    }
    
    /**
     * Hooks that need operands the original instruction consumes go in with addBefore and copy
     * those operands first; hooks needing only constants, or that must run after the instruction,
     * go in with add.
     */
    private void changeCode(Method method, Code code, int sourceFileIndex, Set ignoredVars, boolean bc) {
        InstructionList instructions = code.getInstructions();
        InstructionList.Iterator iterator = instructions.iterator();
        // Taken before any insertion, so the catch-all handler added at the end starts at the
        // original body, after the entry hook.
        Instruction firstInstruction = instructions.getFirst();
        int methodNameIndex = method.getNameIndex();
        int mask = method.getMaskOfFlags();
        boolean isStatic = (mask & AccessFlags.STATIC) != 0;        // ACC_STATIC
        boolean isSynchronized = (mask & AccessFlags.SYNCHRONIZED) != 0;  // ACC_SYNCHRONIZED
        // Stays -1 for instructions ahead of the first line record, which loadIntConstInstruction
        // turns into iconst_m1.
        int currentLineNumber = -1;
        // nextIndex points into the sorted line records; firstInstructionNextLine is where the
        // next line starts, null once every record is used.
        int nextIndex = 0;
        int nextLineNumber = -1;
        Instruction firstInstructionNextLine = null;
        LineNumberTable.Record[] lines = getLines(code);
        if(lines.length != 0) {
            firstInstructionNextLine = lines[nextIndex].getInstruction();
            nextLineNumber = lines[nextIndex].getLineNumber();
        }
        boolean isClassInit = false;
        String className = null;
        // Shadows the field of the same name; here it holds the pool index of the instrumented
        // class's own name Utf8, used by the class-init hooks.
        int classNameIndex = -1;
        // <clinit> gets enterClInit ahead of its first instruction; other methods get an entry
        // hook only when synchronized, enterMethod with this for instance methods or
        // enterStaticMethod with the class name for static ones.
        if("<clinit>".equals(((ConstantUtf8) constants.get(methodNameIndex)).value)) {
            int index = getThisClassIndex();
            isClassInit = true;
            className = className(index);
            classNameIndex = ((ConstantClass) constants.get(index)).nameIndex;
            iterator.add(invokeClassInitBegin(classNameIndex));
        } else if(isSynchronized)
            iterator.add(isStatic ? 
                    invokeStaticMethodEnter(methodNameIndex) : invokeMethodEnter(methodNameIndex));
        while(iterator.hasNext()) {
            Instruction instruction = iterator.next();
            int opcode = instruction.getOpcode();
            if(instruction == firstInstructionNextLine) {
                currentLineNumber = nextLineNumber;
                do {
                    nextIndex++;
                    if(nextIndex == lines.length) {
                        firstInstructionNextLine = null;
                        break;
                    }
                    Instruction i = firstInstructionNextLine;
                    firstInstructionNextLine = lines[nextIndex].getInstruction();
                    if(firstInstructionNextLine != i) {
                        nextLineNumber = lines[nextIndex].getLineNumber();
                        break;
                    }
                } while(true);
            }
            int index;
            // Opcodes are JVM instruction codes; any opcode not listed passes through unchanged.
            switch(opcode) {
                // iaload through saload: array and index are on the stack, and readArray needs
                // them before the load consumes them.
                case 0x2e:
                case 0x2f:
                case 0x30:
                case 0x31:
                case 0x32:
                case 0x33:
                case 0x34:
                case 0x35:
                    iterator.addBefore(invokeReadArray(sourceFileIndex, currentLineNumber));
                    break;
                // Stores of one-word values: iastore, fastore, aastore, bastore, castore and
                // sastore.
                case 0x4f:
                case 0x51:
                case 0x53:
                case 0x54:
                case 0x55:
                case 0x56:
                    iterator.addBefore(invokeWriteArray1(sourceFileIndex, currentLineNumber));
                    break;
                // lastore and dastore carry a two-word value and need a different stack shuffle.
                case 0x50:
                case 0x52:
                    iterator.addBefore(invokeWriteArray2(sourceFileIndex, currentLineNumber));
                    break;
                // monitorexit: exitMonitor receives a copy of the reference before the monitor is
                // released.
                case 0xc3:
                    iterator.addBefore(invokeMonitorExit());
                    break;
                // monitorenter: the reference is duplicated before the instruction and
                // enterMonitor consumes the copy after it, once the monitor is held.
                case 0xc2:
                    iterator.addBefore(new Instruction(0x59));
                    iterator.add(invokeMonitorEnter());
                    break;
                // invokevirtual and invokespecial carry a two-byte Methodref index. The original
                // max_locals is passed as the first free slot, because max_locals is raised only
                // after the loop.
                case 0xb6:
                case 0xb7:
                    index = ((DoubleOperandInstruction) instruction).getOperandAsUShort();
                    addIfStartOrJoinOrShow(opcode, iterator, index, code.getMaxLocals());
                    break;
                case 0xb9:
                    index = ((QuadrupleOperandInstruction) instruction).getOperand12AsUShort();
                    addIfStartOrJoinOrShow(opcode, iterator, index, code.getMaxLocals());
                    break;
                // getstatic and putstatic: the hook needs only constants, so it follows the
                // instruction. Inside <clinit>, accesses to the class's own static fields are not
                // reported; fieldClass compares internal names.
                case 0xb2:
                    index = ((DoubleOperandInstruction) instruction).getOperandAsUShort();
                    if(mustIgnore(index, ignoredVars) || (isClassInit && fieldClass(index).equals(className))) 
                        break;
                    iterator.add(invokeGetStaticField(index, sourceFileIndex, currentLineNumber, bc));
                    break;
                case 0xb3:
                    index = ((DoubleOperandInstruction) instruction).getOperandAsUShort();
                    if(mustIgnore(index, ignoredVars) || (isClassInit && fieldClass(index).equals(className))) 
                        break;
                    iterator.add(invokePutStaticField(index, sourceFileIndex, currentLineNumber, bc));
                    break;
                // putfield: the hook precedes the instruction and copies the receiver from under
                // the value.
                case 0xb5:
                    index = ((DoubleOperandInstruction) instruction).getOperandAsUShort();
                    if(mustIgnore(index, ignoredVars)) 
                        break;
                    iterator.addBefore(invokePutField(index, sourceFileIndex, currentLineNumber));
                    break;
                // getfield: the hook precedes the instruction and duplicates the receiver on top
                // of the stack.
                case 0xb4:
                    index = ((DoubleOperandInstruction) instruction).getOperandAsUShort();
                    if(mustIgnore(index, ignoredVars)) 
                        break;
                    iterator.addBefore(invokeGetField(index, sourceFileIndex, currentLineNumber));
                    break; 
                // ireturn through return: exit hooks go before each return only in <clinit> and
                // synchronized methods.
                case 0xac:
                case 0xad:
                case 0xae:
                case 0xaf:
                case 0xb0:
                case 0xb1:
                    if(isClassInit)
                        iterator.addBefore(invokeClassInitEnd(classNameIndex));
                    else if(isSynchronized)
                        iterator.addBefore(isStatic ? 
                                invokeStaticMethodLeave(methodNameIndex) : invokeMethodLeave(methodNameIndex));
                    break;
            }
        }
        // Adds a catch-all handler (catch type 0) from the original first instruction up to the
        // appended leave sequence, which is both its end and its handler. On an exception the
        // thrown object sits on the stack, the leave hook runs over it, and athrow (0xbf) rethrows
        // it, so exceptional exits are reported too.
        if(isSynchronized || isClassInit) {
            Instruction[] leaveInstructions = isClassInit ? invokeClassInitEnd(classNameIndex) :
                      (isStatic ? invokeStaticMethodLeave(methodNameIndex) : invokeMethodLeave(methodNameIndex));
            code.getExceptions().getHandlers().add(new ExceptionTable.Record(firstInstruction, 
                        leaveInstructions[0], leaveInstructions[0], 0));
            // The loop has run to the end, so the leave sequence and athrow are appended after the
            // last instruction.
            iterator.add(leaveInstructions);
            iterator.add(new Instruction(0xbf));
        }
        // Raised by the fixed amounts whether or not anything was inserted.
        code.setMaxLocals(code.getMaxLocals() + MAX_LOCALS);
        code.setMaxStack(code.getMaxStack() + MAX_STACK);
    }
    
    /**
     * Merges the records of every LineNumberTable in the Code attribute into one array, sorted by
     * the offset their instruction has before changeCode inserts anything; the array is empty
     * without a table. The sort is stable, so records at one offset keep table order, and that
     * order decides which line changeCode uses.
     */
    private static LineNumberTable.Record[] getLines(Code code) {
        ArrayList records = new ArrayList(0);
        Iterator attrIterator = code.getAttributes().iterator();
        while(attrIterator.hasNext()) {
            Object attribute = attrIterator.next(); 
            if(attribute instanceof LineNumberTable) {
                LineNumberTable lnTable = (LineNumberTable) attribute;
                Table table = lnTable.getLineNumbers();
                int count = table.size();
                records.ensureCapacity(records.size() + count);
                for (int i = 0; i < count; i++) {
                    records.add(table.get(i));
                }
            }
        }
        LineNumberTable.Record[] lines = new LineNumberTable.Record[records.size()];
        records.toArray(lines); 
        Arrays.sort(lines, new Comparator() {
            public int compare(Object o1, Object o2) {
                // Offsets lie in the unsigned 16-bit code range, so the subtraction cannot
                // overflow an int.
                return ((LineNumberTable.Record) o1).getInstruction().getOffset() - 
                       ((LineNumberTable.Record) o2).getInstruction().getOffset();
            }
        });
        return lines;
    }
    
    /**
     * Internal, slash-separated name of the class a Fieldref points at.
     */
    private String fieldClass(int fieldIndex) {
        return className(((ConstantField) constants.get(fieldIndex)).classIndex);
    }

    private String className(int classIndex) {
        return ((ConstantUtf8) constants.get(((ConstantClass) constants.get(classIndex)).nameIndex)).value;
    }
    
    /**
     * Adds a Methodref to StaticLadybug.methodName(methodDescriptor) and returns its pool index. A
     * fresh Utf8 is always appended for the name, while the descriptor reuses any existing Utf8
     * with equal text, as when enterMethod and leaveMethod share a descriptor. Each index is read
     * as size() - 1 right after an add.
     */
    private int createEntry(String methodName, String methodDescriptor) {
        ConstantTable pool = constants;
        if(classNameIndex == -1) {
            pool.add(new ConstantUtf8(CLASS_NAME));
            pool.add(new ConstantClass(pool.size() - 1));
            classNameIndex = pool.size() - 1;
        }
        int descriptorIndex = -1;
        pool.add(new ConstantUtf8(methodName));
        int nameIndex = pool.size() - 1;
        // After next(), previousIndex() is the index of the entry just returned.
        ListIterator poolIterator = pool.listIterator();
        while(poolIterator.hasNext()) {
            Object entry = poolIterator.next();
            if(entry instanceof ConstantUtf8 && 
               ((ConstantUtf8) entry).value.equals(methodDescriptor)) {
                descriptorIndex = poolIterator.previousIndex();
                break;
            }
        }
        if(descriptorIndex == -1) {
            pool.add(new ConstantUtf8(methodDescriptor));
            descriptorIndex = pool.size() - 1;
        }
        pool.add(new ConstantNameAndType(nameIndex, descriptorIndex));
        int nameAndTypeIndex = pool.size() - 1;
        pool.add(new ConstantMethod(classNameIndex, nameAndTypeIndex));
        return pool.size() - 1;
    }
    
    /**
     * Pushes the class name as a String and calls enterClInit. The Methodref index is split into
     * the high and low bytes of invokestatic's operand: index 300 gives 1 and 44.
     */
    private Instruction[] invokeClassInitBegin(int classNameIndex) {
        if(classInitStartIndex == -1)
            classInitStartIndex = 
                createEntry(CLASS_INIT_ENTER_METHOD_NAME, CLASS_INIT_ENTER_METHOD_DESCRIPTOR);
        return new Instruction[] {
                loadConstInstruction(getStringIndex(classNameIndex)),
                new DoubleOperandInstruction(0xb8, classInitStartIndex / 256, classInitStartIndex % 256)  
            };
    }
    
    /**
     * Same shape as invokeClassInitBegin but calls leaveClInit; changeCode uses it before each
     * return and in the catch-all handler.
     */
    private Instruction[] invokeClassInitEnd(int classNameIndex) {
        if(classInitLeaveIndex == -1)
            classInitLeaveIndex = 
                createEntry(CLASS_INIT_LEAVE_METHOD_NAME, CLASS_INIT_LEAVE_METHOD_DESCRIPTOR);
        return new Instruction[] {
                loadConstInstruction(getStringIndex(classNameIndex)),
                new DoubleOperandInstruction(0xb8, classInitLeaveIndex / 256, classInitLeaveIndex % 256)  
            };
    }
            
    /**
     * aload_0 (0x2a) pushes local 0, the receiver at entry, so this serves only non-static
     * methods; the stack becomes this, method name.
     */
    private Instruction[] invokeMethodEnter(int nameIndex) {
        if(methodEnterIndex == -1)
            methodEnterIndex = createEntry(METHOD_ENTER_METHOD_NAME, METHOD_ENTER_METHOD_DESCRIPTOR);
        return new Instruction[] {
                new Instruction(0x2a), 
                loadConstInstruction(getStringIndex(nameIndex)),
                new DoubleOperandInstruction(0xb8, methodEnterIndex / 256, methodEnterIndex % 256)  
            };
    }
    
    /**
     * Mirror of invokeMethodEnter for leaveMethod, also reading the receiver from local 0.
     */
    private Instruction[] invokeMethodLeave(int nameIndex) {
        if(methodLeaveIndex == -1)
            methodLeaveIndex = createEntry(METHOD_LEAVE_METHOD_NAME, METHOD_LEAVE_METHOD_DESCRIPTOR);
        return new Instruction[] {
                new Instruction(0x2a), 
                loadConstInstruction(getStringIndex(nameIndex)),
                new DoubleOperandInstruction(0xb8, methodLeaveIndex / 256, methodLeaveIndex % 256)  
            };
    }

    /**
     * Static methods have no receiver, so the instrumented class's internal name is passed as a
     * String in its place.
     */
    private Instruction[] invokeStaticMethodEnter(int nameIndex) {
        if(staticMethodEnterIndex == -1) 
            staticMethodEnterIndex = createEntry(STATIC_METHOD_ENTER_METHOD_NAME, 
                                                 STATIC_METHOD_ENTER_METHOD_DESCRIPTOR);
        ConstantClass thisClass = (ConstantClass) constants.get(getThisClassIndex());
        return new Instruction[] {
                loadConstInstruction(getStringIndex(thisClass.nameIndex)), 
                loadConstInstruction(getStringIndex(nameIndex)),
                new DoubleOperandInstruction(0xb8, staticMethodEnterIndex / 256, 
                        staticMethodEnterIndex % 256)  
            };
    }
    
    /**
     * Mirror of invokeStaticMethodEnter for leaveStaticMethod.
     */
    private Instruction[] invokeStaticMethodLeave(int nameIndex) {
        if(staticMethodLeaveIndex == -1) 
            staticMethodLeaveIndex = createEntry(STATIC_METHOD_LEAVE_METHOD_NAME, 
                                                 STATIC_METHOD_LEAVE_METHOD_DESCRIPTOR);
        ConstantClass thisClass = (ConstantClass) constants.get(getThisClassIndex());
        return new Instruction[] {
                loadConstInstruction(getStringIndex(thisClass.nameIndex)), 
                loadConstInstruction(getStringIndex(nameIndex)),
                new DoubleOperandInstruction(0xb8, staticMethodLeaveIndex / 256, 
                        staticMethodLeaveIndex % 256)  
            };
    }

    /**
     * Returns only the call; changeCode puts the dup before monitorenter so the copy survives the
     * instruction.
     */
    private Instruction invokeMonitorEnter() {
        if(monitorEnterIndex == -1)
            monitorEnterIndex = createEntry(MONITOR_ENTER_METHOD_NAME, MONITOR_ENTER_METHOD_DESCRIPTOR);
        return new DoubleOperandInstruction(0xb8, monitorEnterIndex / 256, monitorEnterIndex % 256);  
    }
    
    /**
     * dup then call: exitMonitor consumes the copy and monitorexit still finds the original
     * reference.
     */
    private Instruction[] invokeMonitorExit() {
        if(monitorExitIndex == -1)
            monitorExitIndex = createEntry(MONITOR_EXIT_METHOD_NAME, MONITOR_EXIT_METHOD_DESCRIPTOR);
        return new Instruction[] { 
                new Instruction(0x59),
                new DoubleOperandInstruction(0xb8, monitorExitIndex / 256, monitorExitIndex % 256)  
            };
    }
    
    // Copies the target object reference so putField can be told about it.
    private Instruction[] invokePutField(int fieldIndex, int sourceFileIndex, int currentLineNumber) {
        if(putFieldIndex == -1)
            putFieldIndex = createEntry(PUT_FIELD_METHOD_NAME, PUT_FIELD_METHOD_DESCRIPTOR);
        // A long (J) or double (D) value takes two stack words, so the field descriptor picks the
        // shuffle below.
        int descriptorIndex = getNameAndType(fieldIndex).descriptorIndex;
        String type = ((ConstantUtf8) constants.get(descriptorIndex)).value;
        // Stack is object, value. One word: dup2 gives object, value, object, value, and pop
        // leaves object, value, object. Two words: dup2_x1 gives value, object, value, pop2 leaves
        // value, object, and dup_x2 gives object, value, object. The hook takes the copied object
        // with name, source and line, leaving object, value for putfield.
        return (type.equals("J") || type.equals("D")) ? new Instruction[] {
                new Instruction(0x5d), // dup2_x1
                new Instruction(0x58), //  pop2
                new Instruction(0x5b), //  dup_x2
                loadConstInstruction(findFieldNameIndex(fieldIndex)),
                sourceFileIndex == -1 ? new Instruction(0x01) : 
                        loadConstInstruction(getStringIndex(sourceFileIndex)), // aconst_null
                loadIntConstInstruction(currentLineNumber),
                new DoubleOperandInstruction(0xb8, putFieldIndex / 256, putFieldIndex % 256)  
            } : new Instruction[] {
                new Instruction(0x5c), // dup2
                new Instruction(0x57), //  pop
                loadConstInstruction(findFieldNameIndex(fieldIndex)),
                sourceFileIndex == -1 ? new Instruction(0x01) : 
                        loadConstInstruction(getStringIndex(sourceFileIndex)), //  aconst_null
                loadIntConstInstruction(currentLineNumber),
                new DoubleOperandInstruction(0xb8, putFieldIndex / 256, putFieldIndex % 256)  
            };
    }
    
    // Pre: the object reference is on the top of the stack.
    private Instruction[] invokeGetField(int fieldIndex, int sourceFileIndex, int currentLineNumber) {
        if(getFieldIndex == -1)
            getFieldIndex = createEntry(GET_FIELD_METHOD_NAME, GET_FIELD_METHOD_DESCRIPTOR);
        // dup copies the receiver; the hook consumes the copy with field name, source and line,
        // leaving the receiver for getfield.
        return new Instruction[] {
                new Instruction(0x59), // dup
                loadConstInstruction(findFieldNameIndex(fieldIndex)),
                sourceFileIndex == -1 ? new Instruction(0x01) : 
                        loadConstInstruction(getStringIndex(sourceFileIndex)), // aconst_null
                loadIntConstInstruction(currentLineNumber),
                new DoubleOperandInstruction(0xb8, getFieldIndex / 256, getFieldIndex % 256)  
            };
    }
    
    /**
     * Pushes the owning class's internal name, field name, source and line, then calls the
     * static-field hook. The hook bc picks on the first static write is cached, so later calls
     * reuse it whatever bc they pass.
     */
    private Instruction[] invokePutStaticField(int fieldIndex, int sourceFileIndex, int currentLineNumber, boolean bc) { 
        if(putStaticFieldIndex == -1)
            putStaticFieldIndex = bc ? 
                   createEntry(PUT_STATIC_FIELD_METHOD_NAME, PUT_STATIC_FIELD_METHOD_DESCRIPTOR) :
                   createEntry(PUT_STATIC_FIELD_FAST_METHOD_NAME, PUT_STATIC_FIELD_FAST_METHOD_DESCRIPTOR);
        ConstantField field = (ConstantField) constants.get(fieldIndex);
        ConstantClass classConstant = (ConstantClass) constants.get(field.classIndex);
        return new Instruction[] {
                loadConstInstruction(getStringIndex(classConstant.nameIndex)), 
                loadConstInstruction(findFieldNameIndex(fieldIndex)),
                sourceFileIndex == -1 ? new Instruction(0x01) : 
                        loadConstInstruction(getStringIndex(sourceFileIndex)), // aconst_null
                loadIntConstInstruction(currentLineNumber),
                new DoubleOperandInstruction(0xb8, putStaticFieldIndex / 256, putStaticFieldIndex % 256)  
            };        }

    /**
     * Same as invokePutStaticField for reads, with its own cached index and the same first-call
     * choice of hook name.
     */
    private Instruction[] invokeGetStaticField(int fieldIndex, int sourceFileIndex, int currentLineNumber, boolean bc) { 
        if(getStaticFieldIndex == -1)
            getStaticFieldIndex = bc ? 
                   createEntry(GET_STATIC_FIELD_METHOD_NAME, GET_STATIC_FIELD_METHOD_DESCRIPTOR) :
                   createEntry(GET_STATIC_FIELD_FAST_METHOD_NAME, GET_STATIC_FIELD_FAST_METHOD_DESCRIPTOR);
        ConstantField field = (ConstantField) constants.get(fieldIndex);
        ConstantClass classConstant = (ConstantClass) constants.get(field.classIndex);
        return new Instruction[] {
                loadConstInstruction(getStringIndex(classConstant.nameIndex)), 
                loadConstInstruction(findFieldNameIndex(fieldIndex)),
                sourceFileIndex == -1 ? new Instruction(0x01) : 
                        loadConstInstruction(getStringIndex(sourceFileIndex)), // aconst_null
                loadIntConstInstruction(currentLineNumber),
                new DoubleOperandInstruction(0xb8, getStaticFieldIndex / 256, getStaticFieldIndex % 256)  
            };
    }
    
    /**
     * dup2 copies array and index; the hook consumes the copy with source and line, leaving array
     * and index for the load.
     */
    private Instruction[] invokeReadArray(int sourceFileIndex, int currentLineNumber) {
        if(readArrayIndex == -1)
            readArrayIndex = createEntry(READ_ARRAY_METHOD_NAME, READ_ARRAY_METHOD_DESCRIPTOR);
        return new Instruction[] {
                new Instruction(0x5c), //  dup2
                sourceFileIndex == -1 ? new Instruction(0x01) : 
                        loadConstInstruction(getStringIndex(sourceFileIndex)), // aconst_null
                loadIntConstInstruction(currentLineNumber),
                new DoubleOperandInstruction(0xb8, readArrayIndex / 256, readArrayIndex % 256)  
            };
    }

    // Pre: value is on the top of the stack.
    private Instruction[] invokeWriteArray1(int sourceFileIndex, int currentLineNumber) {
        if(writeArrayIndex == -1)
            writeArrayIndex = createEntry(WRITE_ARRAY_METHOD_NAME, WRITE_ARRAY_METHOD_DESCRIPTOR);
        // Stack is array, index, value. dup_x2 gives value, array, index, value; pop leaves value,
        // array, index; dup2_x1 gives array, index, value, array, index. The hook takes the copied
        // array and index, leaving array, index, value for the store.
        return new Instruction[] {
                new Instruction(0x5b), // dup_x2
                new Instruction(0x57), // pop
                new Instruction(0x5d), // dup2_x1
                sourceFileIndex == -1 ? new Instruction(0x01) : 
                        loadConstInstruction(getStringIndex(sourceFileIndex)), // aconst_null
                loadIntConstInstruction(currentLineNumber),
                new DoubleOperandInstruction(0xb8, writeArrayIndex / 256, writeArrayIndex % 256)  
            };
    }

    // Pre: value is on the two top words of the stack.
    private Instruction[] invokeWriteArray2(int sourceFileIndex, int currentLineNumber) {
        if(writeArrayIndex == -1)
            writeArrayIndex = createEntry(WRITE_ARRAY_METHOD_NAME, WRITE_ARRAY_METHOD_DESCRIPTOR);
        // dup2_x2 gives value, array, index, value; pop2 leaves value, array, index; dup2_x2
        // again, now two one-word items over a two-word one, gives array, index, value, array,
        // index. writeArrayIndex is shared with invokeWriteArray1, so both store kinds call
        // writeArray.
        return new Instruction[] {
                new Instruction(0x5e), // dup2x2
                new Instruction(0x58), // pop2
                new Instruction(0x5e), // dup2x2
                sourceFileIndex == -1 ? new Instruction(0x01) : 
                        loadConstInstruction(getStringIndex(sourceFileIndex)), // aconst_null
                loadIntConstInstruction(currentLineNumber),
                new DoubleOperandInstruction(0xb8, writeArrayIndex / 256, writeArrayIndex % 256)  
            };
    }

    /**
     * Matches the called method by simple name and descriptor only, whatever class owns it; only
     * start()V, join()V, join(J)V, join(JI)V, show()V and setVisible(Z)V are wrapped. freeLocal is
     * the first unused local slot.
     */
    private void addIfStartOrJoinOrShow(int opcode, InstructionList.Iterator iterator, int index, int freeLocal) {
        ConstantTable pool = constants;
        ConstantNameAndType nameAndType;
        // invokeinterface refers to an InterfaceMethodref, the other two to a Methodref; either
        // leads to a NameAndType.
        if(opcode == 0xb9) {
            ConstantInterfaceMethod interfaceMethod = (ConstantInterfaceMethod)pool.get(index);
            nameAndType = (ConstantNameAndType) pool.get(interfaceMethod.nameAndTypeIndex);
        } else {
            ConstantMethod method = (ConstantMethod)pool.get(index);
            nameAndType = (ConstantNameAndType) pool.get(method.nameAndTypeIndex);
        }
        String name = ((ConstantUtf8) pool.get(nameAndType.nameIndex)).value;
        String type = ((ConstantUtf8) pool.get(nameAndType.descriptorIndex)).value;
        // dup the receiver and push 1 for invokespecial, else 0; startInvoked consumes both before
        // start runs.
        if(name.equals("start")) {
            if(type.equals("()V")) {
                if(startInvokedIndex == -1)
                    startInvokedIndex = createEntry(START_INVOKED_METHOD_NAME, START_INVOKED_METHOD_DESCRIPTOR);
                iterator.addBefore(new Instruction[] {
                        new Instruction(0x59),
                        new Instruction(opcode == 0xb7 ? 0x04 : 0x03), // iconst_1 / iconst_0
                        new DoubleOperandInstruction(0xb8, startInvokedIndex / 256, startInvokedIndex % 256)  
                    });
            }
        } else if(name.equals("join")) {
            // The receiver is duplicated before the call and joinInvoked consumes the copy after
            // join returns.
            if(type.equals("()V")) {
                iterator.addBefore(new Instruction(0x59));
                iterator.add(invokeJoin());
            } else if(type.equals("(J)V")) {
                iterator.addBefore(new Instruction[] {
                        lstoreInstruction(freeLocal),
                        new Instruction(0x59), //  dup
                        lloadInstruction(freeLocal)
                    });
                iterator.add(invokeJoin());
            } else if(type.equals("(JI)V")) {
                iterator.addBefore(new Instruction[] {
                        istoreInstruction(freeLocal),
                        lstoreInstruction(freeLocal + 1),
                        new Instruction(0x59), //  dup
                        lloadInstruction(freeLocal + 1),
                        iloadInstruction(freeLocal)
                    });
                iterator.add(invokeJoin());
            }
        } else if(name.equals("show")) {
            // From receiver r, dup and dup give r, r, r; showInvoked takes r, 1, 1, flag before
            // the call, and after show returns takes the remaining r with 0, 1, flag. The flag is
            // 1 only for invokespecial.
            if(type.equals("()V")) {
                if(showInvokedIndex == -1)
                    showInvokedIndex = createEntry(SHOW_INVOKED_METHOD_NAME, SHOW_INVOKED_METHOD_DESCRIPTOR);
                iterator.addBefore(new Instruction[] {
                        new Instruction(0x59), //  dup
                        new Instruction(0x59), //  dup
                        new Instruction(0x04), // iconst_1
                        new Instruction(0x04), // iconst_1
                        new Instruction(opcode == 0xb7 ? 0x04 : 0x03), // iconst_1 / iconst_0
                        new DoubleOperandInstruction(0xb8, showInvokedIndex / 256, showInvokedIndex % 256)  
                    });
                iterator.add(new Instruction[] {
                        new Instruction(0x03), // iconst_0
                        new Instruction(0x04), // iconst_1
                        new Instruction(opcode == 0xb7 ? 0x04 : 0x03), // iconst_1 / iconst_0
                        new DoubleOperandInstruction(0xb8, showInvokedIndex / 256, showInvokedIndex % 256)  
                    });
            }
        } else if(name.equals("setVisible")) {
            // Stack is receiver r, flag b. dup2 and pop give r, b, r; showInvoked takes r, 1, 0,
            // flag; the trailing dup2 gives r, b, r, b, setVisible consumes one pair. Afterwards
            // pop leaves r, which showInvoked takes with 0, 0, flag; b itself never reaches the
            // hook.
            if(type.equals("(Z)V")) {
                if(showInvokedIndex == -1)
                    showInvokedIndex = createEntry(SHOW_INVOKED_METHOD_NAME, SHOW_INVOKED_METHOD_DESCRIPTOR);
                iterator.addBefore(new Instruction[] {
                        new Instruction(0x5c), //  dup2
                        new Instruction(0x57), // pop
                        new Instruction(0x04), // iconst_1
                        new Instruction(0x03), // iconst_0
                        new Instruction(opcode == 0xb7 ? 0x04 : 0x03), // iconst_1 / iconst_0
                        new DoubleOperandInstruction(0xb8, showInvokedIndex / 256, showInvokedIndex % 256),  
                        new Instruction(0x5c), //  dup2
                    });
                iterator.add(new Instruction[] {
                        new Instruction(0x57), // pop
                        new Instruction(0x03), // iconst_0
                        new Instruction(0x03), // iconst_0
                        new Instruction(opcode == 0xb7 ? 0x04 : 0x03), // iconst_1 / iconst_0
                        new DoubleOperandInstruction(0xb8, showInvokedIndex / 256, showInvokedIndex % 256)  
                    });
            }
        } 
    }
    
    /**
     * Only the call; addIfStartOrJoinOrShow sets up the receiver copy it consumes.
     */
    private Instruction invokeJoin() {
        if(joinInvokedIndex == -1)
            joinInvokedIndex = createEntry(JOIN_INVOKED_METHOD_NAME, JOIN_INVOKED_METHOD_DESCRIPTOR);
        return new DoubleOperandInstruction(0xb8, joinInvokedIndex / 256, joinInvokedIndex % 256);  
    }
    
    // ldc for indexes up to 255, ldc_w otherwise.
    private Instruction loadConstInstruction(int index) {
        // Example: index 300 exceeds 0xff, giving ldc_w with operand bytes 1 and 44.
        if(index <= 0xff)
            return new SingleOperandInstruction(0x12, index);
        else
            return new DoubleOperandInstruction(0x13, index / 256, index % 256);
    }
    
    /**
     * Picks the shortest push: -1 to 5 use iconst_m1 to iconst_5 (opcodes 2 to 8), up to 127
     * bipush, up to 32767 sipush with high and low bytes, else a new CONSTANT_Integer loaded by
     * ldc or ldc_w. Example: 1000 gives sipush 3, 232. Each large value appends a fresh pool
     * entry.
     */
    private Instruction loadIntConstInstruction(int value) {
        switch(value) {
            case -1:
                return new Instruction(2);
            case 0: 
                return new Instruction(3);
            case 1: 
                return new Instruction(4);
            case 2: 
                return new Instruction(5);
            case 3: 
                return new Instruction(6);
            case 4: 
                return new Instruction(7);
            case 5: 
                return new Instruction(8);
            default: break;
        }
        if(value <= 0x7f)
            return new SingleOperandInstruction(0x10, value);
        if(value <= 0x7fff)
            return new DoubleOperandInstruction(0x11, value / 256, value % 256);
        constants.add(new ConstantInteger(value));
        return loadConstInstruction(constants.size() - 1);          
    }

    /**
     * Slots 0 to 3 use the one-byte iload_n forms, slots below 256 iload with a one-byte operand,
     * larger slots the wide form.
     */
    private static Instruction iloadInstruction(int index) {
        switch(index) {
            case 0:
                return new Instruction(0x1a);
            case 1:
                return new Instruction(0x1b);
            case 2:
                return new Instruction(0x1c);
            case 3:
                return new Instruction(0x1d);
        } 
        return index < 256 ? new SingleOperandInstruction(0x15, index) : new WideInstruction(0x15, index);
    }

    /**
     * Same slot rules as iloadInstruction, for istore.
     */
    private static Instruction istoreInstruction(int index) {
        switch(index) {
            case 0:
                return new Instruction(0x3b);
            case 1:
                return new Instruction(0x3c);
            case 2:
                return new Instruction(0x3d);
            case 3:
                return new Instruction(0x3e);
        } 
        return index < 256 ? new SingleOperandInstruction(0x36, index) : new WideInstruction(0x36, index);
    }

    /**
     * Same slot rules, for lload; the long occupies this slot and the next.
     */
    private static Instruction lloadInstruction(int index) {
        switch(index) {
            case 0:
                return new Instruction(0x1e);
            case 1:
                return new Instruction(0x1f);
            case 2:
                return new Instruction(0x20);
            case 3:
                return new Instruction(0x21);
        } 
        return index < 256 ? new SingleOperandInstruction(0x16, index) : new WideInstruction(0x16, index);
    }

    /**
     * Same slot rules, for lstore.
     */
    private static Instruction lstoreInstruction(int index) {
        switch(index) {
            case 0:
                return new Instruction(0x3f);
            case 1:
                return new Instruction(0x40);
            case 2:
                return new Instruction(0x41);
            case 3:
                return new Instruction(0x42);
        } 
        return index < 256 ? new SingleOperandInstruction(0x37, index) : new WideInstruction(0x37, index);
    }

    /**
     * Index of a CONSTANT_String holding the field's simple name, as passed to hooks.
     */
    private int findFieldNameIndex(int fieldIndex) {
        return getStringIndex(getNameAndType(fieldIndex).nameIndex);
    }

    private ConstantNameAndType getNameAndType(int fieldIndex) {
        int nameAndTypeIndex = ((ConstantField)constants.get(fieldIndex)).nameAndTypeIndex;
        return (ConstantNameAndType) constants.get(nameAndTypeIndex);
    }
    
    /**
     * Given a Utf8 index, returns a CONSTANT_String index for its text, creating the entry on
     * first request. The cache is keyed by text, so a second Utf8 with equal text reuses the first
     * String entry.
     */
    private int getStringIndex(int index) {
        String name = ((ConstantUtf8) constants.get(index)).value;
        Integer cached = (Integer) stringMap.get(name);
        if(cached != null) 
            return cached.intValue();
        constants.add(new ConstantString(index));
        int newIndex = constants.size() - 1;
        stringMap.put(name, new Integer(newIndex));
        return newIndex;
    }
        
    /**
     * Skips a field access when the field is declared in this class and is synthetic, by flag or
     * Synthetic attribute, or when ignoredNames holds its simple name or its dotted
     * class-qualified name. Example: field count of class a/b/C matches count or a.b.C.count.
     */
    private boolean mustIgnore(int fieldIndex, Set ignoredNames) {
        ConstantTable pool = constants;
        ConstantField field = (ConstantField) pool.get(fieldIndex);
        ConstantClass classConstant = (ConstantClass) pool.get(field.classIndex);
        ConstantNameAndType nameAndType = (ConstantNameAndType) pool.get(field.nameAndTypeIndex);
        // Only Fieldrefs whose class entry is this class's own pool entry are checked, and
        // declared fields are matched by name index, not by text.
        if(thisClassIndex == field.classIndex) {
            Iterator fieldIterator = fields.iterator();
            while(fieldIterator.hasNext()) {
                Field fieldInfo = (Field) fieldIterator.next();
                if(nameAndType.nameIndex == fieldInfo.getNameIndex()) {
                    if((fieldInfo.getMaskOfFlags() & AccessFlags.SYNTHETIC) != 0) // ACC_SYNTHETIC
                        return true;
                    Iterator attrIterator = fieldInfo.getAttributes().iterator();
                    while(attrIterator.hasNext())
                        if(attrIterator.next() instanceof Synthetic)
                            return true;
                }
            }
        }
        String varName = changeSlashesToDots(((ConstantUtf8)pool.get(nameAndType.nameIndex)).value);
        if(ignoredNames.contains(varName))
           return true;
        String fullVarName = new StringBuffer().append(changeSlashesToDots(((ConstantUtf8)pool.get(classConstant.nameIndex)).value)).append('.').append(varName).toString();
        if(ignoredNames.contains(fullVarName))
           return true;
        return false;
    }
    
    /**
     * Replaces every '/' by '.'. Positions are searched in the unchanged s, which works because
     * the buffer keeps the same length.
     */
    private String changeSlashesToDots(String s) {
        StringBuffer sb = new StringBuffer(s);
        int i = s.indexOf('/');
        while(i != -1) {
            sb.setCharAt(i, '.');
            i = s.indexOf('/', i + 1);
        } 
        return sb.toString();
    }
}
