package br.ime.usp.classfile;

import br.ime.usp.classfile.constants.ConstantDouble;
import br.ime.usp.classfile.constants.ConstantLong;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
* Implementação da interface {@link br.ime.usp.classfile.Reader} para leitura
* de partes do arquivo <code>class</code>. Esta classe implementa o "esqueleto" da leitura
* de objetos {@link br.ime.usp.classfile.ClassFile}. Já define o fluxo dos dados
* e a chamada dos métodos para verificação.
*/
public class ReaderImpl implements Reader {

	/**
	* Uma referência para o objeto de entrada.
	*/
	private DataInput input;

	/**
	* Uma referência ao objeto verificador.
	*/
	private Verifier verifier;

	/**
	* Uma referência à tabela de constantes. Os métodos <code>readFields</code>,
	* <code>readMethods</code> e <code>readAttributes</code> precisam dela para
	* construir os campos, métodos e atributos.
	*/
	private ConstantTable constantPool;

	/**
	* Constrói um leitor com o input e o verificador fornecidos.
	* @throws IllegalArgumentException Se input, verifier ou constantPool forem nulos.
	*/
	public ReaderImpl(DataInput input, Verifier verifier, ConstantTable constantPool) {
		// All three are required up front so no later read dereferences null. The exception
		// carries no message.
		if (input == null || verifier == null || constantPool == null) {
			throw new IllegalArgumentException();
		}
		this.input = input;
		this.verifier = verifier;
		this.constantPool = constantPool;
	}

	/**
	* Lê um <i>magic number</i> e o retorna.
	* O <i>magic number</i> deve ser algum valor válido.
	* @throws EOFException Se o arquivo terminar antes do fim.
	*/
	public int readMagicNumber() throws EOFException, IOException, InvalidClassFileException {
		// The magic number is read as a signed 32-bit int, so 0xCAFEBABE comes back negative. It
		// is checked before being returned, so a rejected value never reaches the caller.
		int n = this.input.readInt();
		this.verifier.checkMagicNumber(n);
		return n;
	}

	/**
	* Lê os campos versão menor e maior.
	* @return um array de inteiros 1-dimensional contendo os campos menor (índice 0) e maior (índice 1).
	* @throws EOFException Se o arquivo terminar antes da leitura dos números.
	* @throws IOException
	* @throws InvalidClassFileException
	*/
	public int[] readVersionNumber() throws EOFException, IOException, InvalidClassFileException {
		// Minor comes before major in the file, and the array keeps that order.
		int 
			minor = this.input.readUnsignedShort(),
			major = this.input.readUnsignedShort();
		this.verifier.checkVersionNumber(minor, major);
		return new int[] { minor, major };
	}

	/**
	* Lê a tabela de constantes do arquivo <code>class</code>.
	*/
	public void readConstantTable(ConstantTable constants)
	throws EOFException, IOException, InvalidClassFileException {
		// The stored count is one more than the number of slots, since slot 0 is unused. With n =
		// 5 the loop covers slots 1 to 4, and with n of 0 or 1 it reads nothing.
		int n = this.input.readUnsignedShort();
		constants.ensureCapacity(n);
		for (int i = 1; i < n; i++) {
			Constant c = this.readConstant();
			constants.add(c);
			// Long and double constants occupy two slots, so the counter skips one. With n = 4, a
			// long at slot 1 and an int at slot 3 give two reads and two added constants.
			if (c instanceof ConstantDouble || c instanceof ConstantLong) {
				i++;
			}
		}
		// The table is checked once after every entry is read, since entries refer to each other
		// by index, including forward references.
		this.verifier.checkConstantTable(constants);
	}

	/**
	* Lê um objeto da constant pool do arquivo <code>class</code>.
	* Chama-se o método <code>readConstant</code> para que subclasses possam alterar
	* este passo.
	*/
	protected Constant readConstant() throws IOException, InvalidClassFileException {
		// This is an overridable hook, so subclasses can change how each constant is read without
		// touching the loop.
		return ConstantFactory.readConstant(this.input);
	}

	/**
	* Lê o campo <i>máscara de flags de acesso</i>.
	* @throws EOFException Se o arquivo acabar antes do fim da leitura do campo.
	*/
	public int readAccessFlags()
	throws EOFException, IOException, InvalidClassFileException {
		int mask = this.input.readUnsignedShort();
		this.verifier.checkMaskOfFlags(mask);
		return mask;
	}

	/**
	* Lê o campo <i>índice na constant pool da classe atual</i>.
	* @throws EOFException Se o arquivo acabar antes do final da leitura do campo.
	*/
	public int readThisClass()
	throws EOFException, IOException, InvalidClassFileException {
		int thisClassIndex = this.input.readUnsignedShort();
		this.verifier.checkThisClassIndex(thisClassIndex);
		return thisClassIndex;
	}

	/**
	* Lê o campo <i>índice na constant pool da classe mãe</i>.
	* @throws EOFException Se o arquivo acabar antes do final da leitura do campo.
	*/
	public int readSuperClass()
	throws EOFException, IOException, InvalidClassFileException {
		int superClassIndex = this.input.readUnsignedShort();
		this.verifier.checkSuperClassIndex(superClassIndex);
		return superClassIndex;
	}

	/**
	* Lê a lista de interfaces, inserindo os membros (objetos da classe <code>Integer</code>
	* com os índices de interfaces na <i>constant pool</i>) em <code>interfaces</code>.
	* @throws IOException
	* @throws InvalidClassFileException
	*/
	public void readInterfaces(InterfaceTable interfaces)
	throws EOFException, IOException, InvalidClassFileException {
		int n = this.input.readUnsignedShort();
		interfaces.ensureCapacity(n);
		for (int i = 0; i < n; i++) {
			int interfaceIndex = this.input.readUnsignedShort();
			// Each index is checked before it is stored. A failing check leaves the earlier
			// indexes already in the table.
			this.verifier.checkInterface(interfaceIndex);
			interfaces.add(Integer.valueOf(interfaceIndex));
		}
	}

	/**
	* Lê a lista de campos da classe, inserindo os membros em <code>fields</code>.
	* @throws IOException
	* @throws InvalidClassFileException
	*/
	public void readFields(FieldTable fields)
	throws EOFException, IOException, InvalidClassFileException {
		int n = this.input.readUnsignedShort();
		fields.ensureCapacity(n);
		for (int i = 0; i < n; i++) {
			// The field consumes its whole record, including attributes, from the shared stream
			// before the check. These read methods must therefore be called in file order.
			Field f = new Field(this.input, this.constantPool);
			this.verifier.checkField(f);
			fields.add(f);
		}
	}

	/**
	* Lê a lista de métodos, inserindo os membros em <code>methods</code>.
	* @throws IOException
	* @throws InvalidClassFileException
	*/
	public void readMethods(MethodTable methods) 
	throws EOFException, IOException, InvalidClassFileException {
		int n = this.input.readUnsignedShort();
		methods.ensureCapacity(n);
		for (int i = 0; i < n; i++) {
			// The method consumes its whole record from the shared stream before the check. A
			// failing check stops the loop with earlier methods already added.
			Method m = new Method(this.input, this.constantPool);
			this.verifier.checkMethod(m);
			methods.add(m);
		}
	}


	/**
	* Lê a lista de atributos da classe, inserindo os membros em <code>attributes</code>.
	* @throws IOException
	* @throws InvalidClassFileException
	*/
	public void readAttributes(AttributeTable attributes)
	throws EOFException, IOException, InvalidClassFileException {
		int n = this.input.readUnsignedShort();
		attributes.ensureCapacity(n);
		for (int i = 0; i < n; i++) {
			// Class-level attributes use their own factory entry point. Each one is checked before
			// being added, so a rejected attribute is never stored.
			Attribute a = AttributeFactory.readClassFileAttribute(this.input, this.constantPool);
			this.verifier.checkAttribute(a);
			attributes.add(a);
		}
	}
}
