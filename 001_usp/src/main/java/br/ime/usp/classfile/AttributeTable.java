package br.ime.usp.classfile;

import java.io.PrintWriter;

/**
 * A collection designed for holding attributes. In general, each
 * {@link ClassFile}, {@link Field}, {@link Method} and {@link Instruction}
 * has an {@code AttributeTable}.
 * <p>
 * This table is a {@link Table} implementation that works with {@link Attribute}
 * elements.
 * 
 * @see Table
 */
public class AttributeTable extends Table<Attribute> {

    // ----------------------------------------------------------------------
    //                           Constructors
    // ----------------------------------------------------------------------
    
    /**
     * Constructs an empty table.
     */
    public AttributeTable() {}
    
    /**
     * Constructs an empty table with the specified initial capacity.
     * @param initialCapacity
     *      The initial capacity of the {@code AttributeTable}.
     * @throws IllegalArgumentException
     *      If the specified initial capacity is negative
     */
    public AttributeTable(int initialCapacity) {
        // Table rejects a negative capacity with IllegalArgumentException.
        super(initialCapacity);
    }
    
    
    // ----------------------------------------------------------------------
    //                           getAttribute
    // ----------------------------------------------------------------------

    /**
     * Returns an attribute of the given class, or {@code null} if there's
     * no attribute of that class. 
     * @param <T>
     * @param cl
     *      the class of the attribute
     * @return
     *      an attribute of the given class, or {@code null} if there's
     *      no attribute of that class.
     */
    public <T> T getAttribute(Class<T> cl) {
        // The match is on the exact runtime class (==), so an instance of a subclass of cl is not
        // found. With several matches only the first, in table order, is returned.
        for (Attribute attr : this)
            if (cl == attr.getClass())
                return cl.cast(attr);
        // This is also the result for an empty table.
        return null;
    }
    
    
    // ----------------------------------------------------------------------
    //                   Print methods
    // ----------------------------------------------------------------------

    /**
     * Prints all the information of this attribute's table to a PrintWriter
     * @param output
     *            the stream used to write the string representation of this attributes.
     *            The lines are terminated by line separator strings defined by
     *            the system property {@code line.separator}, and are not
     *            terminated otherwise. Note that the {@code println} method uses
     *            the platform's own line separator as defined by the system property.
     * @param constantPool
     *            the {@link ConstantTable} that may be used to print complex data.
     * @param spaces
     *              white spaces that are printed before each attribute.
     */
    public void print(PrintWriter output, ConstantTable constantPool, String spaces) {
        // Attributes are printed in table order, and each one decides how many lines it writes.
        for (Attribute attr : this) 
            attr.print(output, constantPool, spaces);
    }

}
