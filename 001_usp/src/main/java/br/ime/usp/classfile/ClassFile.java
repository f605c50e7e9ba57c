package br.ime.usp.classfile;

import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This class represents a JVM class file.
 * There are 3 main functions:
 * <br> a) {@link #read(Reader)} that reads a class file given a reader.
 * <br> b) {@link #print(PrintWriter)} that is used in the process of 
 *        showing it on the screen to demonstrate the obtained results.
 * <br> c) {@link #write(Writer)} that writes  a class file through a {@link Writer}.
 */
public class ClassFile {

    // -----------------------------------------------------------------------
    //                          Instance variables               
    // -----------------------------------------------------------------------

    /** The magic number of a class file that is 0xCAFEBABE. */
    protected int magicNumber = -1;

    /** Minor version of the class file. */
    protected int minorVersion = -1;

    /** Major version of the class file. */
    protected int majorVersion = -1;

    /** The constants that are used in the class file. */
    protected ConstantTable constants;

    /**
     * A mask of flags used to denote access permissions to and properties of
     * this class or interface.
     */
    protected int accessFlags;

    /**
     * A valid index in the constant pool that corresponds to the
     * name of this class or interface.
     */
    protected int thisClassIndex;

    /**
     * A valid index in the constant pool that corresponds to the direct
     * superclass of this class. The index must point to a {@code CONSTANT_ClassInfo}.
     * If this index is zero, the class doesn't have a superclass.
     */
    protected int superClassIndex;

    /** All the interfaces that is class implements or extends. */
    protected InterfaceTable interfaces;

    /** All the fields that is part of this class or interface. */
    protected FieldTable fields;

    /** All the methods that is part of this class or interface. */
    protected MethodTable methods;

    /**
     * All the attributes that is part of this class or interface.
     */
    protected AttributeTable attributes;
    

    // -----------------------------------------------------------------------
    //                                Constructor               
    // -----------------------------------------------------------------------

    /**
     * Constructor of a class file. It initializes every part of the class file.
     * Then, creates an empty class file, with no fields, no methods, no interfaces, etc.
     */
   public ClassFile() {
        // objects
        constants  = new ConstantTable();
        // All tables start empty, so print() skips their sections until read() fills them.
        interfaces = new InterfaceTable();
        fields     = new FieldTable();
        methods    = new MethodTable();
        attributes = new AttributeTable();

        // status of the content
        accessFlags     = 0;
        // -1 marks an index that is not yet set. It is kept apart from 0, which for the superclass
        // means "no superclass".
        thisClassIndex  = -1;
        superClassIndex = -1;
    }


    // -----------------------------------------------------------------------
    //                               Access Methods               
    // -----------------------------------------------------------------------

    /**
     * Returns the magic number of this class. Should be 0xCAFEBABE.
     * @return
     *          the magic number of this class.
     */
    public int getMagicNumber() {
        return magicNumber;
    }
    
    /**
     * Sets the magic number of this class. Should be 0xCAFEBABE.
     * @param n
     *          the magic number of this class.
     */
    public void setMagicNumber(int n) {
        // The value is stored as given; nothing here checks it against 0xCAFEBABE.
        magicNumber = n;   }


    /**
     * Returns the minor and major version of this class.
     * @return
     *          the minor and major version of this class.
     */
    public int[] getVersionNumber() {
        // A new array is returned on each call, in the order {minor, major}, the same order read()
        // expects from readVersionNumber.
        return new int[] {minorVersion, majorVersion};   }


    /**
     * Sets the minor and major version of this class.
     * @param minor
     *          the minor version of this class.
     * @param major
     *          the major version of this class.
     */
    public void setVersionNumber(int minor, int major) {
        minorVersion = minor;
        majorVersion = major;   }


    /**
     * Gets the {@link ConstantTable} of this class.
     * @return
     *          the constant pool of this class.
     */
    public ConstantTable getConstants() {
        return constants;   }


    /**
     * Returns the mask of flags of this class.
     * @return
     *          the mask of flags of this class.
     */
    public int getMaskOfFlags() {
        return accessFlags;   }


    /**
     * Sets the mask of flags of this class.
     * @param newMask
     *          the mask of flags of this class.
     */
    public void setMaskOfFlags(int newMask) {
        accessFlags = newMask;   }


    /**
     * Returns the index of this class name in the constant pool.
     * @return
     *          an index to a constant of type {@link ConstantClass ConstantClass}
     *          that represents the class or interface that is being declared.
     */
    public int getThisClassIndex() {
        return thisClassIndex;   }


    /**
     * Returns the name of this class.
     * @return
     *          the internal form of the fully qualified class and interface names.
     */
    public String getThisClassName() {
        // This throws for an unset index: -1 gives IndexOutOfBoundsException, and an empty slot
        // gives IllegalArgumentException from the pool.
        return constants.get(thisClassIndex).value(constants);   }


    /**
     * Sets the index of this class name in the constant pool.
     * @param newIndex
     *          an index to a constant of type {@link ConstantClass ConstantClass}
     *          that represents the class or interface that is being declared.
     */
    public void setThisClassIndex(int newIndex) {
        thisClassIndex = newIndex;   }


    /**
     * Returns the index of this class super class name in the constant pool.
     * If the index is 0, the class doesn't have a super class.
     * @return
     *          an index to a constant of type {@link ConstantClass ConstantClass}
     *          that represents the super class of this class.
     */
    public int getSuperClassIndex() {
        return superClassIndex;   }


    /**
     * Returns the name of the super class of this class.
     * @return
     *          the internal form of the fully qualified class and interface names.
     */
    public String getSuperClassName() {
        // For superClassIndex 0 this throws, because slot 0 is the pool's empty placeholder.
        // Callers must test for 0 first, as print() does.
        return constants.get(superClassIndex).value(constants);   }


    /**
     * Sets the index of this class super class name in the constant pool.
     * If the index is 0, the class doesn't have a super class.
     * @param newIndex
     *          an index to a constant of type {@link ConstantClass ConstantClass}
     *          that represents the superclass of this class.
     */
    public void setSuperClassIndex(int newIndex) {
        superClassIndex = newIndex;   }


    /**
     * Returns a vector with all the interfaces of the current class or interface.
     * @return
     *          a vector with all the interfaces of the current class or interface.
     */
    public InterfaceTable getInterfaces() {
        return interfaces;   }


    /**
     * Returns a vector with all the fields of the current class or interface.
     * @return
     *          a vector with all the fields of the current class or interface.
     */
    public FieldTable getFields() {
        return fields;   }


    /**
     * Returns a vector with all the methods of the current class or interface.
     * @return
     *          a vector with all the methods of the current class or interface.
     */
    public MethodTable getMethods() {
        return methods;   }


    /**
     * Returns a vector with all the attributes of the current class or interface.
     * @return
     *          a vector with all the attributes of the current class or interface.
     */
    public AttributeTable getAttributes() {
        return attributes;   }


    // -----------------------------------------------------------------------
    //                         read and write methods
    // -----------------------------------------------------------------------

    /**
     * Reads a class file using a {@link Reader}.
     * @param r
     *          the {@code Reader} used to read the data of the class file.
     * @throws EOFException
     *          if this stream reaches the end before reading the occurrence
     * @throws IOException
     *          if any other exception occurred during the process of reading.
     * @throws {@link InvalidClassFileException}
     *          if there was an error in the file content, such as a wrong flag
     *          in the class file. The error could be a mixture of valid data
     *          working together in a incorrect way.
     */
    public void read(Reader r)
        throws EOFException, IOException, InvalidClassFileException
    {    
        // begin reading ...
        magicNumber = r.readMagicNumber();

        // version of the file
        int[] version = r.readVersionNumber();
        // readVersionNumber yields minor first, the order in which the two shorts appear in the
        // class file.
        minorVersion = version[0];
        majorVersion = version[1];

        // starts reading the constants ...
        r.readConstantTable(constants);

        // just 2 bytes of access flags
        accessFlags = r.readAccessFlags();

        // the index of this class is a number that represents a position
        // in the constant pool
        thisClassIndex = r.readThisClass();

        // one reference to a super class, it must be an internal form
        // of the name of a class, for instance, org/math/Set......
        superClassIndex = r.readSuperClass();

        // interfaces
        r.readInterfaces(interfaces);

        //fields
        r.readFields(fields);

        //methods
        r.readMethods(methods);

        // attributes
        r.readAttributes(attributes);
    }


    /**
     * Writes the content of this class file using an {@link Writer}.
     * @param w
     *          the {@code Writer} used to write the data of this class file.
     * @throws IOException
     *          if an I/O error occurs.
     */
    public void write(Writer w)
        throws IOException
    {
        // write a preformatted output
        w.writeMagicNumber(magicNumber);
        // The write order mirrors read() and the class file layout. Reordering any two calls
        // produces a file that cannot be read back.
        w.writeVersion(minorVersion, majorVersion);
        w.writeConstantTable(constants);
        w.writeAccessFlags(accessFlags);
        w.writeThisClass(thisClassIndex);
        w.writeSuperClass(superClassIndex);
        w.writeInterfaces(interfaces);
        w.writeFields(fields);
        w.writeMethods(methods);
        w.writeAttributes(attributes);
    }
    


    // -----------------------------------------------------------------------
    //                           ToString methods               
    // -----------------------------------------------------------------------

    /**
     * Prints all the information of this class to a PrintWriter
     * @param output
     *            the stream used to write the string representation of this class.
     *            The lines are terminated by line separator strings defined by
     *            the system property {@code line.separator}, and are not
     *            terminated otherwise. Note that the {@code println} method uses
     *            the platform's own line separator as defined by the system property.
     */
    public void print(PrintWriter output) {

        // toHexString prints the unsigned two's-complement form, so 0xCAFEBABE shows as cafebabe
        // and an unset -1 as ffffffff.
        output.println("Magic Number: 0x" + Integer.toHexString(magicNumber));

        // This prints "major.minor", the reverse of the array order from getVersionNumber().
        output.println("Version: " + majorVersion + "." + minorVersion);

        // get the string version of the constant pool
        output.println("Constant Pool: ");
        constants.print(output, "");

        // access flags of the class
        output.println();
        // CLASS context makes 0x0020 print as super rather than synchronized.
        output.println("Mask of flags: " + AccessFlags.toString(accessFlags, AccessFlags.Context.CLASS));

        // Name lookups are guarded so a malformed pool still prints. "- ? -" marks an index that
        // did not resolve, and "- o -" marks a class with no superclass.
        String thisClassName = null;
        String superClassName = null;
        try {
            thisClassName = constants.get(thisClassIndex).value(constants);
        } catch (Exception e) {
            thisClassName = "- ? -";
        }
        try {
            // Index 0 is handled before the lookup because slot 0 is the empty placeholder and
            // get() would throw.
            if (superClassIndex == 0) superClassName = "- o -";
            else superClassName = constants.get(superClassIndex).value(constants);
        } catch (Exception e) {
            superClassName = "- ? -";
        }
        output.println("This class index: " + thisClassIndex + " (" + thisClassName + ")");
        output.println("Super class index: " + superClassIndex + " (" + superClassName + ")");

        // interfaces
        if (interfaces.size() != 0) {
            // Each section, with its blank line and heading, is printed only when it has entries.
            output.println();
            output.println("Interfaces");
            interfaces.print(output, constants, "  ");
        }

        // fields
        if (fields.size() != 0) {
            output.println();
            output.println("Fields");
            fields.print(output, constants, "  ");
        }

        // methods
        if (methods.size() != 0) {
            output.println();
            output.println("Methods");
            methods.print(output, constants, "  ");
        }

        // attributes
        if (attributes.size() != 0) {
            output.println();
            output.println("Attributes");
            attributes.print(output, constants, "  ");
        }

    }



}
