package br.ime.usp.classfile;

/** 
* Esta classe é a nulidade personificada: não implementa verificação alguma.
*/
public class OstrichVerifier implements Verifier {

	/** Uma instância compartilhada. */
	public static final OstrichVerifier OSTRICH = new OstrichVerifier();

	/**
	* Não checa nada.
	*/
	public void checkAll(ClassFile classFile) throws InvalidClassFileException {}

	/**
	* Não checa nada.
	*/
	public void checkMagicNumber(int magicNumber) throws InvalidClassFileException {}

	/**
	* Não checa nada.
	*/
	public void checkVersionNumber(int minor, int major) throws InvalidClassFileException {}

	/**
	* Não checa nada.
	*/
	public void checkConstantTable(ConstantTable constantTable) throws InvalidClassFileException {}

	/**
	* Não checa nada.
	*/
	public void checkMaskOfFlags(int flags) throws InvalidClassFileException {}

	/**
	* Não checa nada.
	*/
	public void checkThisClassIndex(int index) throws InvalidClassFileException {}

	/**
	* Não checa nada.
	*/
	public void checkSuperClassIndex(int index) throws InvalidClassFileException {}
	
	/**
	* Não checa nada.
	*/
	public void checkInterface(int interfaceIndex) throws InvalidClassFileException {}

	/**
	* Não checa nada.
	*/
	public void checkField(Field field) throws InvalidClassFileException {}

	/**
	* Não checa nada.
	*/
	public void checkMethod(Method method) throws InvalidClassFileException {}

	/**
	* Não checa nada.
	*/
	public void checkAttribute(Attribute attribute) throws InvalidClassFileException {}
}
