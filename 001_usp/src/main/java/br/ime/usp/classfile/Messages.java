/*
 * Holds the message patterns that callers give, with arguments, to the varargs constructor of
 * InvalidClassFileException, which fills them in through java.text.MessageFormat. Each {n}
 * placeholder takes the n-th argument. Only static constants are declared, so nothing here holds
 * state.
 */
package br.ime.usp.classfile;

/**
* Mensagens de erro lançadas para indicar uma anomalia em um arquivo <code>class</code>.
*/
public class Messages {

	/**
	 * The private constructor keeps anyone from creating instances, since only the static
	 * constants are meant to be used.
	 */
	private Messages() {

	}

	/**
	 * The {0,number,integer} style rounds the argument to a whole number and uses the default
	 * locale's grouping, so 1234567 prints as "1,234,567" under an English locale.
	 */
	public static final String INVALID_ATTRIBUTE_NAME_INDEX =
		"The attribute name index is not valid: {0,number,integer}.";

	public static final String INVALID_ATTRIBUTE = 
		"An attribute is not valid: {0}.";

	public static final String INVALID_ATTRIBUTE_LENGTH = 
		"The attribute {0} has an invalid length.";

	public static final String INVALID_MAGIC_NUMBER = 
		"Invalid magic number: {0,number,integer}.";

	/**
	 * {0} has no format type, so the argument is printed with its own string form, or with the
	 * locale's number format if it is a number.
	 */
	public static final String INVALID_VERSION = 
		"Invalid version Number: {0}.";

	public static final String INVALID_CONSTANT_POOL_SIZE =
		"The constant pool has an invalid size: {0,number,integer}.";

	public static final String INVALID_CONSTANT_POOL_ENTRY =
		"The constant pool is invalid at entry {0,number,integer}.";

	public static final String INVALID_CONSTANT_TAG =
		"Unknown constant tag: {0,number,integer}.";

	/**
	 * {0} comes right after the literal "0x" and has no format type. The hex digits must therefore
	 * arrive as text, because an Integer would print in decimal with grouping. {1} fills the
	 * parentheses.
	 */
	public static final String INVALID_CLASS_MASK_OF_FLAGS = 
		"The mask of flags is invalid: 0x{0} ({1}).";

	public static final String INVALID_THIS_CLASS_INDEX = 
		"The index of this class is invalid: {0,number,integer}.";

	/**
	 * The doubled apostrophe prints as one. A single apostrophe would open a quoted section in
	 * MessageFormat and keep {0} from being replaced.
	 */
	public static final String INVALID_SUPER_CLASS_INDEX = 
		"The index of this class'' superclass is invalid: {0,number,integer}.";

	public static final String INVALID_INTERFACE_LIST_SIZE = 
		"The interface list has an invalid size: {0,number,integer}.";

	public static final String INVALID_INTERFACE_INDEX =
		"An interface index is invalid: {0,number,integer}.";

	public static final String INVALID_FIELD_LIST_SIZE = 
		"The field list has an invalid size: {0,number,integer}.";

	public static final String INVALID_FIELD_NAME = 
		"A field name index is invalid: {0,number,integer}.";

	public static final String INVALID_FIELD_DESCRIPTOR = 
		"A field descriptor index is invalid: {0,number,integer}.";

	public static final String INVALID_FIELD_MASK_OF_FLAGS = 
		"The mask of flags of a field is invalid: 0x{0} {1}.";

	public static final String INVALID_FIELD_ATTRIBUTE_LIST_SIZE = 
		"The attribute list of a field has an invalid size: {0,number,integer}.";

	public static final String INVALID_FIELD_ATTRIBUTE = 
		"A field attribute is invalid: {0}.";

	public static final String INVALID_METHOD_LIST_SIZE = 
		"The method list has an invalid size: {0,number,integer}.";

	public static final String INVALID_METHOD_NAME = 
		"A method name index is invalid: {0,number,integer}.";

	public static final String INVALID_METHOD_DESCRIPTOR = 
		"A method descriptor index is invalid: {0,number,integer}.";

	public static final String INVALID_METHOD_MASK_OF_FLAGS = 
		"The mask of flags of a method is invalid: 0x{0} ({1}).";

	public static final String INVALID_METHOD_ATTRIBUTE_LIST_SIZE = 
		"The attribute list of a method has an invalid size: {0,number,integer}.";

	public static final String INVALID_METHOD_ATTRIBUTE = 
		"A method attribute is invalid: {0}.";

	public static final String INVALID_CLASS_ATTRIBUTE_LIST_SIZE = 
		"The attribute list has an invalid size: {0,number,integer}.";

	public static final String INVALID_CLASS_ATTRIBUTE = 
		"A class attribute is invalid: {0}.";

	/**
	 * Like the other integer patterns, a negative argument such as -5 prints with its sign, as
	 * "-5".
	 */
	public static final String INVALID_CODE_LENGTH =
		"Invalid code length: {0,number,integer}.";

	public static final String INVALID_MAX_LOCALS =
		"Invalid max_locals field: {0,number,integer}.";

	public static final String INVALID_MAX_STACK =
		"Invalid max_stack field: {0,number,integer}.";

	public static final String INVALID_CODE_ATTRIBUTE =
		"Invalid code attribute: {0}.";

	public static final String INVALID_OPCODE =
		"Invalid opcode: {0,number,integer}.";

	public static final String INVALID_INSTRUCTION =
		"Invalid instruction: {0}.";

	public static final String INVALID_TARGET_ADDRESS = 
		"Invalid target address: {0,number,integer}.";

	/**
	 * This pattern has no placeholder, so any arguments passed with it are ignored.
	 */
	public static final String INVALID_EXCEPTION_TABLE =
		"Exception handler table is invalid.";

	/**
	 * {0} receives the position of the failing entry in the handler table.
	 */
	public static final String INVALID_EXCEPTION_TABLE_AT =
		"Exception handler table invalid at entry {0,number,integer}.";
}
