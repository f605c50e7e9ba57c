package br.ime.usp.classfile;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Interface that represents a constant that may be used in the constant
 * pool of a JVM class file. A constant is an item representing a string constant,
 * a class or interface name, a field name, and other constants that are referred
 * using index values. The classes that implement this interface must a) implement the
 * method {@link #type()} that returns a {@link String} that represents the type
 * of the constant as it is found in the class file specification and 
 * b) implement the method {@link #value(ConstantTable)} that returns a {@link String}
 * that represents the value of the constant.
 * <p>
 * An instance of this interface may be placed in a {@link ConstantTable}.
 */
public interface Constant {
    
    // ----------------------------------------------------------------------
    //                          Access Methods
    // ----------------------------------------------------------------------

    /**
     * Returns the type of this constant. The type should be a {@link String} representation
     * of the types found in the specification, such as "class", "integer", "utf8" or "name and type".
     * @return
     *          the type of the constant.
     */
    public String type();

    /**
     * Returns a {@link String} that represents the value of this constant.
     * @param constants
     *          the table used to determines the value of the constant
     *          (and all its values that points to other constants).
     * @return
     *          a {@link String} that represents the value of this constant.
     */
    public String value(ConstantTable constants);

    /**
     * Indicates whether some other object is "equal to" this one.
     * @param obj
     *          the object with which to compare.
     * @return
     *          {@code true} if this object is the same as the obj
     *          argument; {@code false} otherwise.
     */
    public boolean equals(Object obj);

    /**
     * The string representation of this instance.
     * @return
     *          a string representation of this instance.
     */
    public String toString();


    /**
     * Determines whether this constant is valid in certain State. A constant is valid
     * using the rules found in the specification.
     * @param constants
     *          the constant pool used to validate this constant.
     * @return
     *          {@code true} if the constants are valid, otherwise {@code false}.
     */
    public boolean isValid(ConstantTable constants);



    // ----------------------------------------------------------------------
    //                              Write
    // ----------------------------------------------------------------------

    /**
     * Writes the data of this constant to an output stream.
     * @param output
     *          the interfaces that indicates the output to write this constant.
     * @throws IOException
     *          any exception occurred during the process of writing.
     */
    public void write(DataOutput output)
        throws IOException;
}
