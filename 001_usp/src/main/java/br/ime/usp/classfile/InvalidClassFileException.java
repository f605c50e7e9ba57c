package br.ime.usp.classfile;

import java.text.MessageFormat;

/**
* Representa uma exceção lançada quando um erro foi encontrado em um arquivo <code>class</code>.
*/
public class InvalidClassFileException extends Exception {

	private static final long serialVersionUID = 123L;

	/**
	* Constrói o objeto com a mensagem de erro fornecida
	*/
	public InvalidClassFileException(String msg) {
		// The message is used as given, with no formatting.
		super(msg);
	} 

	/**
	* Constrói o objeto com a mensagem de erro fornecida e os argumentos especificados.
	*/
	public InvalidClassFileException(String msg, Object ... args) {
		// The message is a MessageFormat pattern: {n} is filled from args, and a literal
		// apostrophe must be written as two.
		super(MessageFormat.format(msg, args));
	}
}
