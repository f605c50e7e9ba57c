package br.ime.usp.classfile;

import br.ime.usp.classfile.attributes.Code;
import br.ime.usp.classfile.attributes.ConstantValue;
import br.ime.usp.classfile.attributes.EnclosingMethod;
import br.ime.usp.classfile.attributes.Exceptions;
import br.ime.usp.classfile.attributes.InnerClasses;
import br.ime.usp.classfile.attributes.Signature;
import br.ime.usp.classfile.attributes.SourceFile;
import br.ime.usp.classfile.attributes.Synthetic;
import br.ime.usp.classfile.attributes.UserAttribute;
import br.ime.usp.classfile.constants.ConstantClass;
import br.ime.usp.classfile.constants.ConstantUtf8;

import java.util.ListIterator;

/**
 * This class provides the facilities to ensure the validity of a class file.
 * 
 * The validity is assured in a minor level. More analysis will be performed by
 * the bytecode verifier of the JVM during the loading.
 * 
 * @see Verifier
 */
public class StandardVerifier implements Verifier {

	/** The class file of this verifier */
	protected final ClassFile classFile;

	/** Verify attributes' indicated sizes */
	private boolean verifySizes = true;

	/**
	 * Creates a new verifier for a given class file.
	 * 
	 * @param classFile
	 *            the class file to be verified
	 * @throws IllegalArgumentException
	 *             if classFile is null
	 */
	public StandardVerifier(ClassFile classFile) {
		if (classFile == null) {
			throw new IllegalArgumentException();
		}
		this.classFile = classFile;
	}

	/**
	 * Sets the verification of attribute sizes.
	 * 
	 * @param verify
	 *            if true, the size will be verified.
	 */
	public void setAttributeSizeVerification(boolean verify) {
		this.verifySizes = verify;
	}

	/**
	 * Checks all the components of the class file and throws exception if a
	 * invalid part is found. The magic number is taken from the given class file;
	 * all other components are taken from the class file of this verifier.
	 * 
	 * @param classToCheck
	 *            the class file whose magic number is checked
	 * @throws InvalidClassFileException
	 *             if an element of the class file is invalid.
	 */
	public void checkAll(ClassFile classToCheck) throws InvalidClassFileException {
		// The minor version comes first in this array and the major second, matching the argument
		// order of checkVersionNumber.
		int[] version = classFile.getVersionNumber(); // shortcut
		checkMagicNumber(classToCheck.getMagicNumber());
		checkVersionNumber(version[0], version[1]);
		checkConstantTable(classFile.getConstants());
		checkMaskOfFlags(classFile.getMaskOfFlags());
		// The this-class index is checked before the superclass because checkSuperClassIndex reads
		// this class's name to detect java/lang/Object.
		checkThisClassIndex(classFile.getThisClassIndex());
		checkSuperClassIndex(classFile.getSuperClassIndex());
		checkInterfaces(classFile.getInterfaces());
		checkFields(classFile.getFields());
		checkMethods(classFile.getMethods());
		checkAttributes(classFile.getAttributes());
	}

	/**
	 * Checks an entire <code>InterfaceTable</code> (and the interface indexes it
	 * contains).
	 * 
	 * @param interfaces
	 *            the interface table to be checked.
	 * @throws InvalidClassFileException
	 *             if the interface table is invalid.
	 */
	private void checkInterfaces(InterfaceTable interfaces) throws InvalidClassFileException {
		// Table sizes are stored as unsigned 16-bit counts, so 65535 is the largest size that can
		// be written.
		if (interfaces.size() > 65535) {
			throw new InvalidClassFileException(Messages.INVALID_INTERFACE_LIST_SIZE,
					Integer.valueOf(interfaces.size()));
		}
		for (Integer ndx : interfaces) {
			checkInterface(ndx);
		}
	}

	/**
	 * Checks an entire <code>FieldTable</code> (and all the fields it contains).
	 * 
	 * @param fields
	 *            the field table to be checked.
	 * @throws InvalidClassFileException
	 *             if the field table is invalid.
	 */
	private void checkFields(FieldTable fields) throws InvalidClassFileException {
		if (fields.size() > 65535) {
			throw new InvalidClassFileException(Messages.INVALID_FIELD_LIST_SIZE,
					Integer.valueOf(fields.size()));
		}
		for (Field field : fields) {
			checkField(field);
		}
	}

	/**
	 * Checks an entire <code>MethodTable</code> (and all the methods it contains).
	 * 
	 * @param methods
	 *            the method table to be checked.
	 * @throws InvalidClassFileException
	 *             if the method table is invalid.
	 */
	private void checkMethods(MethodTable methods) throws InvalidClassFileException {
		if (methods.size() > 65535) {
			throw new InvalidClassFileException(Messages.INVALID_METHOD_LIST_SIZE,
					Integer.valueOf(methods.size()));
		}
		for (Method method : methods) {
			checkMethod(method);
		}
	}

	/**
	 * Checks an entire <code>AttributeTable</code> (and all the attributes it
	 * contains).
	 * 
	 * @param attributes
	 *            the attribute table to be checked.
	 * @throws InvalidClassFileException
	 *             if the attribute table is invalid.
	 */
	private void checkAttributes(AttributeTable attributes) throws InvalidClassFileException {
		if (attributes.size() > 65535) {
			throw new InvalidClassFileException(Messages.INVALID_CLASS_ATTRIBUTE_LIST_SIZE,
					Integer.valueOf(attributes.size()));
		}
		int innerClassesCount = 0; // checks for multiple InnerClasses attribute
		for (Attribute attribute : attributes) {
			checkAttribute(attribute);
			// The counter only advances for InnerClasses. A second one is rejected, after
			// checkAttribute has already accepted its type.
			if ((attribute instanceof InnerClasses) && (++innerClassesCount > 1)) {
				throw new InvalidClassFileException(Messages.INVALID_CLASS_ATTRIBUTE, attribute.toString());
			}
		}
	}

	/**
	 * This method ensures that the magic number refers to a valid java class file.
	 * 
	 * @param magicNumber
	 *            the magic number
	 * @throws InvalidClassFileException
	 *             if the magic number is invalid
	 */
	public void checkMagicNumber(int magicNumber) throws InvalidClassFileException {
		if (magicNumber != 0xCAFEBABE) {
			throw new InvalidClassFileException(Messages.INVALID_MAGIC_NUMBER,
					Integer.valueOf(magicNumber));
		}
	}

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
	public void checkVersionNumber(int minor, int major) throws InvalidClassFileException {
		// Major 45 accepts minor versions 1 to 65534; majors 46 to 49 accept only minor 0. For
		// example, 45.3 and 49.0 pass, while 45.0 and 50.0 are rejected.
		if (!(major == 45 && minor > 0 && minor < 65535 || major >= 46 && major <= 49 && minor == 0)) {
			throw new InvalidClassFileException(Messages.INVALID_VERSION, major + "." + minor);
		}
	}

	/**
	 * This method ensures that the constant table is valid. It will call
	 * {@link Constant#isValid(ConstantTable)} for each constant.
	 * 
	 * @param constantPool
	 *            the constant table
	 * @throws InvalidClassFileException
	 *             if the constant table is invalid.
	 */
	public void checkConstantTable(ConstantTable constantPool) throws InvalidClassFileException {
		if (constantPool.size() > 65535) {
			throw new InvalidClassFileException(Messages.INVALID_CONSTANT_POOL_SIZE,
					Integer.valueOf(constantPool.size()));
		}
		// After next(), previousIndex() is the index of the entry just returned. The first entry
		// reports 0.
		ListIterator<Constant> it = constantPool.listIterator(); // entry ndx is the
																	// previous index
		while (it.hasNext()) {
			// Each entry receives the whole pool so it can check the entries it refers to.
			if (!(it.next()).isValid(constantPool)) {
				throw new InvalidClassFileException(Messages.INVALID_CONSTANT_POOL_ENTRY,
						Integer.valueOf(it.previousIndex()));
			}
		}
	}

	/**
	 * This method ensures that the mask of flags refers to a valid combination of
	 * access and property flags for a class.
	 * 
	 * @param maskOfFlags
	 *            the mask of flags
	 * @throws InvalidClassFileException
	 *             if the mask is invalid
	 */
	public void checkMaskOfFlags(int maskOfFlags) throws InvalidClassFileException {
		if (!AccessFlags.validMaskForClass(maskOfFlags, false)) {
			throw new InvalidClassFileException(Messages.INVALID_CLASS_MASK_OF_FLAGS,
					Integer.toHexString(maskOfFlags), AccessFlags.toString(maskOfFlags, AccessFlags.Context.CLASS));
		}
	}

	/**
	 * Checks if an index of the constant pool can be used as a reference to a
	 * certain constant.
	 * 
	 * @param index
	 *            the index to be checked
	 * @param expectedType
	 *            the subclass of {@link Constant} expected
	 * @param errorMsg
	 *            the message used if the index is invalid
	 * @throws InvalidClassFileException
	 *             if the index is invalid
	 */
	private void checkIndex(int index, Class expectedType, String errorMsg) throws InvalidClassFileException {
		// Any IllegalArgumentException or IndexOutOfBoundsException from the lookup becomes an
		// InvalidClassFileException, so callers handle a single exception type. An index that
		// resolves to a constant of the wrong subclass is reported with the same message.
		try {
			Constant c = classFile.getConstants().get(index);
			if (!expectedType.isInstance(c)) {
				throw new InvalidClassFileException(errorMsg, Integer.valueOf(index));
			}
		} catch (IllegalArgumentException e) {
			throw new InvalidClassFileException(errorMsg, Integer.valueOf(index));
		} catch (IndexOutOfBoundsException e) {
			throw new InvalidClassFileException(errorMsg, Integer.valueOf(index));
		}
	}

	/**
	 * This method ensures that the constant pool index refers to a valid class
	 * name.
	 * 
	 * @param index
	 *            the constant pool index
	 * @throws InvalidClassFileException
	 *             if the index is invalid
	 */
	public void checkThisClassIndex(int index) throws InvalidClassFileException {
		checkIndex(index, ConstantClass.class, Messages.INVALID_THIS_CLASS_INDEX);
	}

	/**
	 * This method ensures that the constant pool index refers to a valid class
	 * name.
	 * 
	 * @param index
	 *            the constant pool index
	 * @throws InvalidClassFileException
	 *             if the index is invalid
	 */
	public void checkSuperClassIndex(int index) throws InvalidClassFileException {
		try {
			ConstantTable cp = classFile.getConstants();
			// This reads this class's name through the this-class index, so that index must
			// already refer to a ConstantClass.
			ConstantClass c = (ConstantClass) cp.get(classFile.getThisClassIndex());
			String className = ((ConstantUtf8) cp.get(c.nameIndex)).value;

			if (className.equals("java/lang/Object")) { // no super class
				// Only java/lang/Object may have no superclass, and it must use index 0.
				if (index != 0) {
					throw new InvalidClassFileException(
							Messages.INVALID_SUPER_CLASS_INDEX, Integer.valueOf(index));
				}
				return;
			}
			// For every other class, the index must resolve to a ConstantClass. Out-of-range
			// lookups and constants of another kind are reported through the catch blocks below.
			c = (ConstantClass) cp.get(index);
			// interfaces must have java/lang/Object as super class
			if ((classFile.getMaskOfFlags() & AccessFlags.INTERFACE) != 0) {
				className = ((ConstantUtf8) cp.get(c.nameIndex)).value;
				if (!className.equals("java/lang/Object")) {
					throw new InvalidClassFileException(
							Messages.INVALID_SUPER_CLASS_INDEX, Integer.valueOf(index));
				}
			}
		} catch (IllegalArgumentException e) {
			throw new InvalidClassFileException(Messages.INVALID_SUPER_CLASS_INDEX,
					Integer.valueOf(index));
		} catch (IndexOutOfBoundsException e) {
			throw new InvalidClassFileException(Messages.INVALID_SUPER_CLASS_INDEX,
					Integer.valueOf(index));
		} catch (ClassCastException e) {
			throw new InvalidClassFileException(Messages.INVALID_SUPER_CLASS_INDEX,
					Integer.valueOf(index));
		}
	}

	/**
	 * This method ensures that the constant pool index is a valid interface
	 * reference.
	 * 
	 * @param interfaceIndex
	 *            the constant pool index
	 * @throws InvalidClassFileException
	 *             if the index is invalid
	 */
	public void checkInterface(int interfaceIndex) throws InvalidClassFileException {
		checkIndex(interfaceIndex, ConstantClass.class, Messages.INVALID_INTERFACE_INDEX);
	}

	/**
	 * This method ensures that the field is valid.
	 * 
	 * @param field
	 *            the field object
	 * @throws InvalidClassFileException
	 *             if the field is invalid
	 */
	public void checkField(Field field) throws InvalidClassFileException {
		ConstantTable cp = classFile.getConstants();
		AttributeTable attributes = field.getAttributes();
		// This counts ConstantValue attributes; a field may carry at most one.
		int constantValueCount = 0;
		checkIndex(field.getNameIndex(), ConstantUtf8.class, Messages.INVALID_FIELD_NAME);
		checkIndex(field.getDescriptorIndex(), ConstantUtf8.class,
				Messages.INVALID_FIELD_DESCRIPTOR);
		if (!AccessFlags.validMaskForField(field.getMaskOfFlags(), classFile.getMaskOfFlags())) {
			throw new InvalidClassFileException(Messages.INVALID_FIELD_MASK_OF_FLAGS,
					Integer.toHexString(field.getMaskOfFlags()),
					AccessFlags.toString(field.getMaskOfFlags(), AccessFlags.Context.FIELD));
		}
		if (attributes.size() > 65535) {
			throw new InvalidClassFileException(Messages.INVALID_FIELD_ATTRIBUTE_LIST_SIZE,
					Integer.valueOf(attributes.size()));
		}
		for (Attribute attribute : attributes) {
			// This is turned off by setAttributeSizeVerification(false). In that case only
			// validate() and the attribute type rules apply.
			if (verifySizes && (attribute.getOriginalSize() != attribute.getCurrentSize())) {
				throw new InvalidClassFileException(Messages.INVALID_ATTRIBUTE_LENGTH, attribute.toString());
			}
			// The attribute is validated against the constant pool before its type is checked, so
			// a malformed attribute of an allowed type is still rejected.
			attribute.validate(cp);
			if (attribute instanceof ConstantValue) {
				if (++constantValueCount > 1) {
					throw new InvalidClassFileException(Messages.INVALID_FIELD_ATTRIBUTE, attribute.toString());
				}
			} else if (!((attribute instanceof Synthetic)
					|| (attribute instanceof br.ime.usp.classfile.attributes.Deprecated)
					|| (attribute instanceof Signature) || (attribute instanceof UserAttribute))) {
				throw new InvalidClassFileException(Messages.INVALID_FIELD_ATTRIBUTE, attribute.getName());
			}
		}
	}

	/**
	 * This method ensures that the method is valid.
	 * 
	 * @param method
	 *            the method object
	 * @throws InvalidClassFileException
	 *             if the method is invalid
	 */
	public void checkMethod(Method method) throws InvalidClassFileException {
		ConstantTable cp = classFile.getConstants();
		AttributeTable attributes = method.getAttributes();
		checkIndex(method.getNameIndex(), ConstantUtf8.class, Messages.INVALID_METHOD_NAME);
		checkIndex(method.getDescriptorIndex(), ConstantUtf8.class,
				Messages.INVALID_METHOD_DESCRIPTOR);
		// This cast cannot fail, because checkIndex above throws unless this index holds a
		// ConstantUtf8. The name is needed because the allowed flags depend on it.
		String name = ((ConstantUtf8) cp.get(method.getNameIndex())).value;
		if (!AccessFlags.validMaskForMethod(method.getMaskOfFlags(), classFile.getMaskOfFlags(), name)) {
			throw new InvalidClassFileException(Messages.INVALID_METHOD_MASK_OF_FLAGS,
					Integer.toHexString(method.getMaskOfFlags()),
					AccessFlags.toString(method.getMaskOfFlags(), AccessFlags.Context.METHOD));
		}
		if (attributes.size() > 65535) {
			throw new InvalidClassFileException(
					Messages.INVALID_METHOD_ATTRIBUTE_LIST_SIZE,
					Integer.valueOf(attributes.size()));
		}
		for (Attribute attribute : attributes) {
			if (verifySizes && (attribute.getOriginalSize() != attribute.getCurrentSize())) {
				throw new InvalidClassFileException(Messages.INVALID_ATTRIBUTE_LENGTH, attribute.toString());
			}
			attribute.validate(cp);
			if (attribute instanceof Code) {
				// abstract (0x400) and native (0x100) methods must not have code
				if ((method.getMaskOfFlags() & (AccessFlags.ABSTRACT | AccessFlags.NATIVE)) != 0) {
					throw new InvalidClassFileException(Messages.INVALID_METHOD_MASK_OF_FLAGS,
							Integer.toHexString(method.getMaskOfFlags()),
							AccessFlags.toString(method.getMaskOfFlags(), AccessFlags.Context.METHOD));
				}
				if (verifySizes) {
					// The attributes nested inside Code get only the length check here, not a type
					// check.
					for (Attribute attr : ((Code) attribute).getAttributes()) {
						if (attr.getOriginalSize() != attr.getCurrentSize()) {
							throw new InvalidClassFileException(Messages.INVALID_ATTRIBUTE_LENGTH, attr.toString());
						}
					}
				}
			} else if (!((attribute instanceof Exceptions) || (attribute instanceof Synthetic)
					|| (attribute instanceof br.ime.usp.classfile.attributes.Deprecated)
					|| (attribute instanceof Signature) || (attribute instanceof UserAttribute))) {
				throw new InvalidClassFileException(Messages.INVALID_METHOD_ATTRIBUTE, attribute.toString());
			}
		}
	}

	/**
	 * This method ensures that the attribute is valid.
	 * 
	 * @param attribute
	 *            the attribute to be verified
	 * @throws InvalidClassFileException
	 *             if the attribute is invalid
	 */
	public void checkAttribute(Attribute attribute) throws InvalidClassFileException {
		// The type is checked before the length, so an unknown attribute is always reported as
		// invalid rather than as having a bad length.
		if (!((attribute instanceof SourceFile) || (attribute instanceof EnclosingMethod)
				|| (attribute instanceof InnerClasses) || (attribute instanceof Signature)
				|| (attribute instanceof Synthetic) || (attribute instanceof br.ime.usp.classfile.attributes.Deprecated)
				|| (attribute instanceof UserAttribute))) {
			throw new InvalidClassFileException(Messages.INVALID_CLASS_ATTRIBUTE, attribute.toString());
		}
		if (verifySizes && (attribute.getOriginalSize() != attribute.getCurrentSize())) {
			throw new InvalidClassFileException(Messages.INVALID_ATTRIBUTE_LENGTH, attribute.toString());
		}
		attribute.validate(classFile.getConstants());
	}

}
