package br.ime.usp.classfile;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Implementation of the {@link Writer} interface.
 */
public class WriterImpl implements Writer {

	/** The <code>DataOutput</code> object to this writer */
	private DataOutput output;

	/**
	 * Constructs a <code>Writer</code> from a <code>DataOutput</code> object.
	 * 
	 * @param output
	 *            the data output object
	 * @throws IllegalArgumentException
	 *             if the output parameter is null
	 */
	public WriterImpl(DataOutput output) {
		if (output == null) {
			throw new IllegalArgumentException();
		}
		this.output = output;
	}

	/**
	 * This method writes the magic number.
	 * 
	 * @param magicNumber
	 *            the magic number
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeMagicNumber(int magicNumber) throws IOException {
		// The magic number, minor version and major version are written in that order, as the
		// class file layout puts them first.
		output.writeInt(magicNumber);
	}

	/**
	 * This method writes the version number.
	 * 
	 * @param minorVersion
	 *            the minor version number.
	 * @param majorVersion
	 *            the major version number.
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeVersion(int minorVersion, int majorVersion) throws IOException {
		// The minor version is written before the major version, which is the reverse of the usual
		// way versions are spoken.
		output.writeShort(minorVersion);
		output.writeShort(majorVersion);
	}

	/**
	 * This method writes the constant table.
	 * 
	 * @param constantPool
	 *            the constant table
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeConstantTable(ConstantTable constantPool) throws IOException {
		// writeShort keeps only the low 16 bits of each count, so a size of 65536 would be written
		// as 0. StandardVerifier rejects tables larger than 65535.
		output.writeShort(constantPool.size());
		for (Constant c : constantPool) {
			// Each entry serializes itself, and entries are written in table order, so the
			// positions written match the indexes used elsewhere in the file.
			c.write(output);
		}
	}

	/**
	 * This method writes the access flags of the class
	 * 
	 * @param accessFlags
	 *            the access flags
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeAccessFlags(int accessFlags) throws IOException {
		output.writeShort(accessFlags);
	}

	/**
	 * This method writes the index of this class name.
	 * 
	 * @param thisClassIndex
	 *            the constant pool index
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeThisClass(int thisClassIndex) throws IOException {
		output.writeShort(thisClassIndex);
	}

	/**
	 * This method writes the index of the super class name.
	 * 
	 * @param superClassIndex
	 *            the constant pool index
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeSuperClass(int superClassIndex) throws IOException {
		output.writeShort(superClassIndex);
	}

	/**
	 * This method writes the indexes of the names of the implemented interfaces
	 * (if any).
	 * 
	 * @param interfaces
	 *            the interface table
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeInterfaces(InterfaceTable interfaces) throws IOException {
		output.writeShort(interfaces.size());
		for (Integer ndx : interfaces) {
			// Each interface is written as a 16-bit constant pool index. The Integer is unboxed,
			// so a null entry would throw NullPointerException.
			output.writeShort(ndx);
		}
	}

	/**
	 * This method writes the field table.
	 * 
	 * @param fields
	 *            the field table
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeFields(FieldTable fields) throws IOException {
		output.writeShort(fields.size());
		for (Field field : fields) {
			field.write(output);
		}
	}

	/**
	 * This method writes the method table.
	 * 
	 * @param methods
	 *            the method table
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeMethods(MethodTable methods) throws IOException {
		output.writeShort(methods.size());
		for (Method method : methods) {
			method.write(output);
		}
	}

	/**
	 * This method writes the attribute table.
	 * 
	 * @param attributes
	 *            the attribute table
	 * @throws IOException
	 *             if an error occurs writing the data
	 */
	public void writeAttributes(AttributeTable attributes) throws IOException {
		// A count of 0 writes only the two-byte count and no attributes.
		output.writeShort(attributes.size());
		for (Attribute attribute : attributes) {
			attribute.write(output);
		}
	}

}
