package br.ime.usp.classfile;

import java.io.EOFException;
import java.io.IOException;

/**
* Interface para a leitura de um objeto {@link br.ime.usp.classfile.ClassFile}.
*/
public interface Reader {

	/**
	* Lê um <i>magic number</i> e o retorna.
	* O <i>magic number</i> deve ser algum valor válido.
	* @throws EOFException Se o arquivo terminar antes do fim.
	*/
	public int readMagicNumber() throws EOFException, IOException, InvalidClassFileException;

	/**
	* Lê os campos versão maior e menor.
	* @return um array de inteiros 1-dimensional contendo os campos menor (índice 0) e maior (índice 1).
	* @throws EOFException Se o arquivo terminar antes da leitura dos números.
	* @throws IOException
	* @throws InvalidClassFileException
	*/
	public int[] readVersionNumber() throws EOFException, IOException, InvalidClassFileException;

	/**
	* Lê a tabela de constantes do arquivo <code>class</code> e insere os membros no objeto.
	* @throws EOFException Se o arquivo terminar antes da leitura da tabela.
	* @throws IOException
	* @throws InvalidClassFileException
	*/
	public void readConstantTable(ConstantTable constants) 
	throws EOFException, IOException, InvalidClassFileException;

	/**
	* Lê a máscara de flags de acesso.
	* @throws EOFException Se o arquivo acabar antes do final da leitura do campo.
	*/
	public int readAccessFlags() 
	throws EOFException, IOException, InvalidClassFileException;

	/**
	* Lê o índice da classe corrente (this_class) na constant pool.
	* @throws EOFException Se o arquivo acabar antes do final da leitura do campo.
	*/
	public int readThisClass()
	throws EOFException, IOException, InvalidClassFileException;

	/**
	* Lê o índice da classe mãe (superclass) na constant pool.
	* @throws EOFException Se o arquivo acabar antes do final da leitura do campo.
	*/
	public int readSuperClass()
	throws EOFException, IOException, InvalidClassFileException;

	/**
	* Lê a lista de interfaces e insere os membros (objetos <code>Integer</code> com os índices na
	* constant pool) em <code>interfaces</code>.
	* @throws IOException
	* @throws InvalidClassFileException
	*/
	public void readInterfaces(InterfaceTable interfaces)
	throws EOFException, IOException, InvalidClassFileException;

	/**
	* Lê a lista de campos e insere os membros em <code>fields</code>.
	* @throws IOException
	* @throws InvalidClassFileException
	*/
	public void readFields(FieldTable fields)
	throws EOFException, IOException, InvalidClassFileException;

	/**
	* Lê a lista de métodos e insere os membros em <code>methods</code>.
	* @throws IOException
	* @throws InvalidClassFileException
	*/
	public void readMethods(MethodTable methods)
	throws EOFException, IOException, InvalidClassFileException;

	/**
	* Lê a tabela de atributos da classe e insere os membros em <code>attributes</code>.
	* @throws IOException
	* @throws InvalidClassFileException
	*/
	public void readAttributes(AttributeTable attributes) 
	throws EOFException, IOException, InvalidClassFileException;
	
}
