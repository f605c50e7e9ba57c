package br.ime.usp.classfile;

import br.ime.usp.classfile.constants.ConstantUtf8;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Abstract class that represents an attribute specified in the class file
 * format of the JVM. The classes that extends this class must:
 * <br> a) implement the method {@link #getCurrentSize()} that returns
 *     the size of the attribute and implement the method {@link #getName()} that returns
 *     the name of the attribute (preferably the name that is found in the attribute
 *     specification).
 * <br> b) implement the protected constructor of this class that receives 2 arguments
 *     or override {@link #write(DataOutput) write} and write the collected data (if this
 *     method is not overridden, the instance data will not be written) and
 *     implement the method {@link #getCurrentSize()} that returns the new size of the attribute.
 */
public abstract class Attribute {

    /** 2 bytes : A valid index of the constant pool where the constant name of the attribute is found. */ 
    protected final int nameIndex;

    /**
     * 4 bytes : The size of this attribute in bytes.
     * After reading the attribute, an attribute may have a new size
     * and this is indicated by {@link #getCurrentSize()}; this
     * value is intended to be used for printing purposes and others.
     */
    protected final int sizeInBytes;


    // ----------------------------------------------------------------------
    //                          Access Methods
    // ----------------------------------------------------------------------

    /**
     * Returns the original size of the attribute as it was found in the class file.
     * @return
     *          the original size of the attribute as it was found in the class file.
     */
    public int getOriginalSize() {
        // This is the length read from the stream or passed to the constructor. It is final and
        // never follows later edits; getCurrentSize() is the value used for writing.
        return sizeInBytes;
    }


    /**
     * The current size of the attribute (maybe different from the original size).
     * @return
     *          the current size of the attribute.
     *
     * @see #write(DataOutput)
     */
    public abstract int getCurrentSize();


    // ----------------------------------------------------------------------
    //                            Validation
    // ----------------------------------------------------------------------

    /**
     * Validates the attribute to the given constant pool. It is valid if
     * and only if the name of the attribute match the value of the constant.
     * @param constantPool
     *          the constant pool that will be used for validation.
     * @throws InvalidClassFileException
     *          if the attribute is not valid.
     */
    public void validate(ConstantTable constantPool) throws InvalidClassFileException {
        // Every way the name can fail to resolve leaves ok false and ends in the same exception:
        // an index outside the pool, an empty slot (the pool throws IllegalArgumentException), or
        // a constant that is not UTF-8.
        boolean ok = false;
        try {
            ConstantUtf8 c = (ConstantUtf8) constantPool.get(nameIndex);
            // The comparison is exact and case-sensitive against the subclass's getName().
            ok = c.value(constantPool).equals(getName());
        }
        catch (IndexOutOfBoundsException e)     {}
        catch (IllegalArgumentException e)      {}
        catch (ClassCastException e)            {}
        if (!ok)
            throw new InvalidClassFileException(
                Messages.INVALID_ATTRIBUTE,
                getName());
    }


    // ----------------------------------------------------------------------
    //                            Write
    // ----------------------------------------------------------------------

    /**
     * Returns the name of the attribute.
     * @return
     *          the name of the attribute.
     */
    public abstract String getName();


    /**
     * Writes the data of this attribute.
     * Use {@link #getCurrentSize()} and {@link #getName()} in this method.
     * @param output
     *          the object that indicates the output to write this attribute.
     * @throws IOException
     *          any exception occurred during the process of writing.
     *
     * @see #getCurrentSize()
     * @see #getName()
     */
    public void write(DataOutput output) throws IOException {
        // Only the 6-byte header is written here: a 2-byte name index and a 4-byte length. A
        // subclass with a body must override this, call it first, and then write the body.
        output.writeShort(nameIndex);
        // The length comes from getCurrentSize(), not from sizeInBytes. In the class file format
        // it counts the body bytes only, not these 6 header bytes.
        output.writeInt(getCurrentSize()); // Can be a different value!
    }


    // ----------------------------------------------------------------------
    //                      Print the attribute
    // ----------------------------------------------------------------------

    /**
     * Prints all the information of this class to a PrintWriter
     * @param output
     *          the stream used to write the string representation of this attributes.
     *          The lines are terminated by line separator strings defined by
     *          the system property {@code line.separator}, and are not
     *          terminated otherwise. Note that the {@code println} method uses
     *          the platform's own line separator as defined by the system property.
     * @param constants
     * 		{@link ConstantTable} that may be used to print complex data.
     * @param spaces
     *          white spaces that are printed before the attribute.
     */
    public void print(PrintWriter output, ConstantTable constants, String spaces) {
        // toString() returns getName(), so by default only the attribute name is printed.
        output.println(spaces + toString());
    }


    /**
     * Returns the name of this attribute
     * @return
     *          Returns the name of this attribute
     */
    @Override
    public String toString() {
        return getName();
    }


    // ----------------------------------------------------------------------
    //                           SubClass constructors
    //
    // In order to create a new type of attribute, the programmer must
    // implement a public constructor with all this elements
    // ----------------------------------------------------------------------

    /**
     * Constructor used in order to create a new type of attribute.
     * @param nameIndex
     *          a valid index of the constant pool where the constant name
     *          of the attribute is found.
     * @param sizeInBytes
     *          the size of the attribute in bytes.
     */
    protected Attribute(int nameIndex, int sizeInBytes) {
        // This constructor reads nothing, so a subclass that uses it builds its data in memory and
        // must report its size through getCurrentSize().
        this.nameIndex = nameIndex;
        this.sizeInBytes = sizeInBytes;
    }

    /**
     * Constructor used in order to read the commom data from the input.
     * The extra amount of data of a specific attribute must be read by the subclass.
     * @param nameIndex
     *          a valid index of the constant pool where the constant name
     *          of the attribute is found.
     * @param input
     *          the stream containing the data that will be read.
     * @throws EOFException
     *          if this stream reaches the end before reading the occurrence
     * @throws IOException
     *          any other exception occurred during the process of reading.
     */
    protected Attribute(int nameIndex, DataInput input) throws IOException {
        // The caller has already consumed the 2-byte name index, so this reads only the 4-byte
        // length. The subclass must read exactly the body that follows.
        this.nameIndex = nameIndex;
        // readInt is signed, so a length above 0x7FFFFFFF comes out negative.
        this.sizeInBytes = input.readInt();
    }

}
