package br.ime.usp.classfile;

/**
 * This interface declares methods which enable the verification of a class
 * file. Basically, this interface defines a method to each one of the
 * components of the class file.
 * <p>
 * The methods throw an {@link InvalidClassFileException} if the test fails.
 * 
 * @see Writer
 */
public interface Verifier {

	/**
	 * Checks all the components of the class file and throws exception if a
	 * invalid part is found.
	 * 
	 * @param classFile
	 *            the class file to be checked
	 * @throws InvalidClassFileException
	 *             if an element of the class file is invalid.
	 */
	public void checkAll(ClassFile classFile) throws InvalidClassFileException;

	/**
	 * This method ensures that the magic number refers to a valid java class file.
	 * 
	 * @param magicNumber
	 *            the magic number
	 * @throws InvalidClassFileException
	 *             if the magic number is invalid
	 */
	public void checkMagicNumber(int magicNumber) throws InvalidClassFileException;

	/**
	 * This method ensures that the version number refers to a valid java class
	 * file.
	 * 
	 * @param minor
	 *            the minor version
	 * @param major
	 *            the major version
	 * @throws InvalidClassFileException
	 *             if the version is does not indicate a valid java class file
	 */
	public void checkVersionNumber(int minor, int major) throws InvalidClassFileException;

	/**
	 * This method ensures that the constant table is valid.
	 * 
	 * @param constantPool
	 *            the constant table
	 * @throws InvalidClassFileException
	 *             if the constant table is invalid.
	 */
	public void checkConstantTable(ConstantTable constantPool) throws InvalidClassFileException;

	/**
	 * This method ensures that the mask of flags refers to a valid combination of
	 * access and property flags for a class.
	 * 
	 * @param maskOfFlags
	 *            the mask of flags
	 * @throws InvalidClassFileException
	 *             if the mask is invalid
	 */
	public void checkMaskOfFlags(int maskOfFlags) throws InvalidClassFileException;

	/**
	 * This method ensures that the constant pool index refers to a valid class
	 * name.
	 * 
	 * @param index
	 *            the constant pool index
	 * @throws InvalidClassFileException
	 *             if the index is invalid
	 */
	public void checkThisClassIndex(int index) throws InvalidClassFileException;

	/**
	 * This method ensures that the constant pool index refers to a valid class
	 * name.
	 * 
	 * @param index
	 *            the constant pool index
	 * @throws InvalidClassFileException
	 *             if the index is invalid
	 */
	public void checkSuperClassIndex(int index) throws InvalidClassFileException;

	/**
	 * This method ensures that the constant pool index is a valid interface
	 * reference.
	 * 
	 * @param interfaceIndex
	 *            the constant pool index
	 * @throws InvalidClassFileException
	 *             if the index is invalid
	 */
	public void checkInterface(int interfaceIndex) throws InvalidClassFileException;

	/**
	 * This method ensures that the field is valid.
	 * 
	 * @param field
	 *            the field object
	 * @throws InvalidClassFileException
	 *             if the field is invalid
	 */
	public void checkField(Field field) throws InvalidClassFileException;

	/**
	 * This method ensures that the method is valid.
	 * 
	 * @param method
	 *            the method object
	 * @throws InvalidClassFileException
	 *             if the method is invalid
	 */
	public void checkMethod(Method method) throws InvalidClassFileException;

	/**
	 * This method ensures that the attribute is valid.
	 * 
	 * @param attribute
	 *            the attribute to be verified
	 * @throws InvalidClassFileException
	 *             if the attribute is invalid
	 */
	public void checkAttribute(Attribute attribute) throws InvalidClassFileException;

}
