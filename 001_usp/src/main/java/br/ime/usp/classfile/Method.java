package br.ime.usp.classfile;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

/**
* Representação de um método de um arquivo <code>class</code>.
*/
public class Method {

	/**
	* A máscara de flags de acesso (ver a classe {@link br.ime.usp.classfile.AccessFlags}).
	*/
	protected int accessFlags;

	/**
	* A nameIndex: (int) índice na constant pool para o nome do método
	*/
	protected int nameIndex;

	/**
	* descriptorIndex: (int) índice na constant pool para o descritor do tipo de
	* retorno e parâmetro do método
	*/
	protected int descriptorIndex;

	/**
	* A tabela de atributos.
	*/
	protected AttributeTable attributes;

	/**
	* Constrói um método em branco. Os métodos <code>setMaskOfFlags</code>,
	* <code>setNameIndex</code> e <code>setDescriptorIndex</code> podem ser usados para
	* inicializar os campos <code>nameIndex</code> e <code>descriptorIndex</code>.
	*/
	public Method() {
		this.attributes = new AttributeTable();
	}

	/**
	* Constrói um método lendo-o da entrada fornecida.
	* @throws EOFException Se o arquivo terminar antes do término da leitura do método.
	* @throws IOException
	* @throws InvalidClassFileException
	*/
	public Method(DataInput input, ConstantTable constantPool)
	throws EOFException, IOException, InvalidClassFileException {
		this.accessFlags = input.readUnsignedShort();
		this.nameIndex = input.readUnsignedShort();
		this.descriptorIndex = input.readUnsignedShort();
		int n = input.readUnsignedShort();
		this.attributes = new AttributeTable(n);
		for (int i = 0; i < n; i++) {
			// No owner is passed here, unlike field attributes.
			this.attributes.add(AttributeFactory.readMethodAttribute(input, constantPool));
		}
	}

	/**
	* Escreve o método no arquivo de saída fornecido.
	* @throws IOException
	*/
	public void write(DataOutput output) throws IOException {
		output.writeShort(this.accessFlags);
		output.writeShort(this.nameIndex);
		output.writeShort(this.descriptorIndex);
		output.writeShort(this.attributes.size());
		// Same layout and order as the constructor reads, so a written method reads back
		// identically within 16-bit values.
		for (Attribute attr : this.attributes) {
			attr.write(output);
		}
	}

	/**
	* Define a máscara de <i>flags</i>.
	*/
	public void setMaskOfFlags(int newMask) {
		this.accessFlags = newMask;
	}

	/**
	* Retorna a máscara de <i>flags</i>.
	*/
	public int getMaskOfFlags() {
		return this.accessFlags;
	}

	/**
	* Define o índice do nome do método.
	*/
	public void setNameIndex(int newIndex) {
		this.nameIndex = newIndex;
	}

	/**
	* Retorna o índice do nome do método.
	*/
	public int getNameIndex() {
		return this.nameIndex;
	}

	/**
	* Define o índice do descritor do tipo do método.
	*/
	public void setDescriptorIndex(int newIndex) {
		this.descriptorIndex = newIndex;
	}

	/**
	* Retorna o índice do descritor do tipo do método.
	*/
	public int getDescriptorIndex() {
		return this.descriptorIndex;
	}

	/**
	* Retorna a tabela de atributos.
	*/
	public AttributeTable getAttributes() {
		return this.attributes;
	}

	/**
	* Escreve o método no destino fornecido.
	*/
	public void print(PrintWriter output, ConstantTable constantPool, String spaces) {
		String name;
		try {
			// Lookup failures become placeholders instead of aborting the listing.
			name = constantPool.get(this.nameIndex).value(constantPool);
		} catch (Exception e) {
			name = "(invalid index: " + this.nameIndex + ")";
		}
		String type;
		try {
			type = constantPool.get(this.descriptorIndex).value(constantPool);
		} catch (Exception e) {
			type = "(invalid index: " + this.descriptorIndex + ")";
		}
		// Unlike Field.print, the space after the flags is always written, so an empty mask yields
		// two spaces before the type.
		output.println(spaces +
			AccessFlags.toString(this.accessFlags, AccessFlags.Context.METHOD) + " " + type + " " + name);
		Iterator<Attribute> it = this.attributes.iterator();
		// Attributes print two spaces deeper, and only when at least one exists.
		if (it.hasNext()) {
			spaces += "  ";
			do {
				it.next().print(output, constantPool, spaces);
			} while (it.hasNext());
		}
	}
}
