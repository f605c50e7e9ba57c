package br.ime.usp.classfile;

import br.ime.usp.classfile.attributes.Code;
import br.ime.usp.classfile.attributes.ConstantValue;
import br.ime.usp.classfile.attributes.EnclosingMethod;
import br.ime.usp.classfile.attributes.Exceptions;
import br.ime.usp.classfile.attributes.InnerClasses;
import br.ime.usp.classfile.attributes.Instruction;
import br.ime.usp.classfile.attributes.LineNumberTable;
import br.ime.usp.classfile.attributes.LocalVariableTable;
import br.ime.usp.classfile.attributes.LocalVariableTypeTable;
import br.ime.usp.classfile.attributes.Signature;
import br.ime.usp.classfile.attributes.SourceFile;
import br.ime.usp.classfile.attributes.Synthetic;
import br.ime.usp.classfile.attributes.Unknown;
import br.ime.usp.classfile.constants.ConstantUtf8;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * A class used to read an attribute based on the name of the
 * attribute.
 * The two basic items of this class are: a) the read methods
 *    must be modified in order to
 *    understand the new attributes created and b) the class
 *    that represents the attribute must receive all the data
 *    that is found in the specification.
 */
public class AttributeFactory {



    // --------------------------------------
    //    attributes attributes_count
    //
    //    attributeinfo attributes[attributes_count];
    // --------------------------------------

    // private constructor
    private AttributeFactory() {}


    // just a helper function used to find the value of the constant
    // with a given index in the constant pool.
    private static String getAttributeName(int index, ConstantTable constants)
        throws InvalidClassFileException
    {
            // Every lookup failure collapses into one InvalidClassFileException carrying the
            // index: out of range, an empty slot, or a non-UTF-8 constant (ClassCastException).
            try {
                // This reads the value field directly instead of calling value(constants).
                return ((ConstantUtf8) constants.get(index)).value;
            }
            catch (Exception e) {
                throw new InvalidClassFileException(
                    Messages.INVALID_ATTRIBUTE_NAME_INDEX,
                    index);
            }
    }


    // --------------------------------------
    //    tag
    //    length
    //    info
    // --------------------------------------
    
    /**
     * Reads an attribute of a class from the class file.
     * @param input
     *          the stream containing the data that will be read.
     * @param constants
     *          the constant pool used to determine the type
     *          of the attribute that will be read.
     * @return
     *          the attribute read from the class file; an unknown name
     *          gives an {@link Unknown} attribute.
     * @throws IOException
     *          if an I/O error occurs.
     * @throws InvalidClassFileException
     *          if the name index of the attribute doesn't point to a
     *          UTF-8 constant of the constant pool.
     */
    public static Attribute readClassFileAttribute
            (DataInput input, ConstantTable constants)
            throws IOException, InvalidClassFileException
    {
        // temporary variable used to read the tag of the attribute.
        // The tag is placed as an index of the constant pool.
        int index = input.readUnsignedShort();
        // The name index is consumed here, before any attribute constructor runs, which is why
        // each constructor receives the index instead of reading it. Deprecated is written with
        // its package name because the bare name would resolve to java.lang.Deprecated.
        String attributeName = getAttributeName(index, constants);

            // InnerClasses attribute
            if (attributeName.equals("InnerClasses"))
                    return new InnerClasses(index, input);
        
                else if (attributeName.equals("Synthetic"))
                    return new Synthetic(index, input);
                
                else if (attributeName.equals("SourceFile"))
                    return new SourceFile(index, input);
                
                else if (attributeName.equals("Deprecated"))
                    return new br.ime.usp.classfile.attributes.Deprecated(index, input);
                
                else if (attributeName.equals("EnclosingMethod"))
                    return new EnclosingMethod(index, input);
                
                else if (attributeName.equals("Signature"))
                    return new Signature(index, input);
                
                // everything else
                else
                    return new Unknown(index, input, attributeName);
    }


    /**
     * Reads an attribute of a field from the class file.
     * @param input
     *          the stream containing the data that will be read.
     * @param constants
     *          the constant pool used to determine the type
     *          of the attribute that will be read.
     * @param f the field that contains the attribute.
     * @return
     *          the attribute read from the class file; an unknown name
     *          gives an {@link Unknown} attribute.
     * @throws IOException
     *          if an I/O error occurs.
     * @throws InvalidClassFileException
     *          if the name index of the attribute doesn't point to a
     *          UTF-8 constant of the constant pool.
     */
    public static Attribute readFieldAttribute
                (DataInput input, ConstantTable constants, Field f)
                throws EOFException, IOException, InvalidClassFileException
    {
        // temporary variable used to read the tag of the attribute.
        // The tag is placed as an index of the constant pool.
        int index = input.readUnsignedShort();
        // Each reader recognises its own set of names. A name that is valid elsewhere but not
        // listed here, such as SourceFile or Code on a field, becomes Unknown.
        String attributeName = getAttributeName(index, constants);
                    
            // ConstantValue
            if (attributeName.equals("ConstantValue"))
                return new ConstantValue(index, input, f);
            
            else if (attributeName.equals("Synthetic"))
                return new Synthetic(index, input);
            
            else if (attributeName.equals("Signature"))
                return new Signature(index, input);
            
            else if (attributeName.equals("Deprecated"))
                return new br.ime.usp.classfile.attributes.Deprecated(index, input);
            
            // everything else
            return new Unknown(index, input, attributeName);
    }
    
    
    // --------------------------------------
    //    tag
    //    length
    //    info
    // --------------------------------------
    
    /*
     * Reads an attribute of a method from the class file.
     * An unknown name gives an {@link Unknown} attribute.
     * @param input
     *            the stream containing the class file
     * @param constants
     *            the constants used in the class file
     * @return the attribute read
     */
    public static Attribute readMethodAttribute
                (DataInput input, ConstantTable constants )
                throws IOException, InvalidClassFileException
    {
        // Code is the only method attribute that receives the constant pool, and method attributes
        // get no reference to their Method.
        int index = input.readUnsignedShort();
        String attributeName = getAttributeName(index, constants);
                    
            // Code
            if (attributeName.equals("Code"))
                return new Code(index, input, constants);
            
            // Exceptions
            else if (attributeName.equals("Exceptions"))
                return new Exceptions(index, input);
            
            else if (attributeName.equals("Signature"))
                return new Signature(index, input);
                
            else if (attributeName.equals("Synthetic"))
                return new Synthetic(index, input);
            
            else if (attributeName.equals("Deprecated"))
                return new br.ime.usp.classfile.attributes.Deprecated(index, input);
                
            // everything else
            return new Unknown(index, input, attributeName);
    }
    
    /**
     * Read the attributes of the code element ({@link Code}).
     * @param input
     *            the stream containing the class file
     * @param constants
     *              the constants used in the class file
     * @param code the code element you are reading the attributes
     * @param instrs the array with the instructions of the code
     * @throws IOException
     *              if some io exception happens
     * @throws InvalidClassFileException
     *              if some exception related to the class file happens
     */
    public static Attribute readCodeAttribute
                (DataInput input, ConstantTable constants, Code code, Instruction[] instrs)
                throws IOException, InvalidClassFileException
    {
        // Only these code-level tables receive the instruction array, and the two local variable
        // tables also receive the enclosing Code. Unknown gets only the name and the stream.
        int index = input.readUnsignedShort();
        String attributeName = getAttributeName(index, constants);
                    
            // Code_LineNumberTable
            if (attributeName.equals("LineNumberTable"))
                return new LineNumberTable(index, input, instrs);
            
            // Local_Variable_Table
            else if (attributeName.equals("LocalVariableTable"))
                return new LocalVariableTable(index, input, code, instrs);
            
            // Local_Variable_Type_Table
            else if (attributeName.equals("LocalVariableTypeTable"))
                return new LocalVariableTypeTable(index, input, code, instrs);
            
            // everything else
            return new Unknown(index, input, attributeName);
    }
}
