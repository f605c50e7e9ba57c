package br.ime.usp.classfile;

import java.io.IOException;

/**
 * This interface declares methods which enable the customization of mechanisms
 * to write class files. Basically, this interface defines a method to each one
 * of the components of the class file.
 */
public interface Writer {

	/**
	 * This method writes the magic number.
	 * 
	 * @param magicNumber
	 *            the magic number
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeMagicNumber(int magicNumber) throws IOException;

	/**
	 * This method writes the version (minor and major) number.
	 * 
	 * @param minorVersion
	 *            the minor version number.
	 * @param majorVersion
	 *            the major version number.
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeVersion(int minorVersion, int majorVersion) throws IOException;

	/**
	 * This method writes the constant table.
	 * 
	 * @param constantPool
	 *            the constant table
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeConstantTable(ConstantTable constantPool) throws IOException;

	/**
	 * This method writes the access flags of the class.
	 * 
	 * @param accessFlags
	 *            the access flags
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeAccessFlags(int accessFlags) throws IOException;

	/**
	 * This method writes the index of this class name.
	 * 
	 * @param thisClassIndex
	 *            the constant pool index
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeThisClass(int thisClassIndex) throws IOException;

	/**
	 * This method writes the index of the super class name.
	 * 
	 * @param superClassIndex
	 *            the constant pool index
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeSuperClass(int superClassIndex) throws IOException;

	/**
	 * This method writes the indexes of the names of the implemented interfaces
	 * (if any).
	 * 
	 * @param interfaces
	 *            the interface table
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeInterfaces(InterfaceTable interfaces) throws IOException;

	/**
	 * This method writes the field table.
	 * 
	 * @param fields
	 *            the field table
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeFields(FieldTable fields) throws IOException;

	/**
	 * This method writes the method table.
	 * 
	 * @param methods
	 *            the method table
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeMethods(MethodTable methods) throws IOException;

	/**
	 * This method writes the attribute table.
	 * 
	 * @param attributes
	 *            the attribute table
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeAttributes(AttributeTable attributes) throws IOException;

}
