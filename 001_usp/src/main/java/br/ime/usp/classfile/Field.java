package br.ime.usp.classfile;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

/**
* Representação de um campo de um arquivo <code>class</code>.
*/
public class Field {

	/**
	* A máscara de <i>flags</i> de acesso
	*/
	protected int accessFlags;

	/**
	* nameIndex: (int) índice na constant pool para o nome do campo
	*/
	protected int nameIndex;

	/**
	* descriptorIndex: (int) índice na constant pool para o descritor do tipo do campo
	*/
	protected int descriptorIndex;

	/**
	* A tabela dos atributos
	*/
	protected AttributeTable attributes;

	/**
	* Constrói um campo em branco. Os métodos <code>setMaskOfFlags</code>,
	* <code>setNameIndex</code> e <code>setDescriptorIndex</code> podem ser usados para
	* inicializar os campos <code>nameIndex</code> e <code>descriptorIndex</code>.
	*/
	public Field() {
		this.attributes = new AttributeTable();
	}

	/**
	* Constrói um campo lendo-o da entrada fornecida
	* @throws EOFException Se o arquivo terminar antes do final da leitura do campo
	* @throws IOException
	* @throws InvalidClassFileException
	*/
	public Field(DataInput input, ConstantTable constantPool) 
	throws EOFException, IOException, InvalidClassFileException {
		// Read order follows the class-file field layout: flags, name index, descriptor index,
		// attribute count, then the attributes. Each header value is an unsigned 16-bit number in
		// 0..65535.
		this.accessFlags = input.readUnsignedShort();
		this.nameIndex = input.readUnsignedShort();
		this.descriptorIndex = input.readUnsignedShort();
		int n = input.readUnsignedShort();
		this.attributes = new AttributeTable(n);
		// This field is passed to the factory with its flags and indexes already set. Method
		// attributes are read with no such owner.
		for (int i = 0; i < n; i++) {
			this.attributes.add(
				AttributeFactory.readFieldAttribute(input, constantPool, this));
		}
	}

	/**
	* Escreve o campo no destino fornecido.
	* @throws IOException
	*/
	public void write(DataOutput output) throws IOException {
		// writeShort keeps only the low 16 bits, so a value above 65535 set through a setter is
		// written truncated.
		output.writeShort(this.accessFlags);
		output.writeShort(this.nameIndex);
		output.writeShort(this.descriptorIndex);
		// The count comes from the table size, so it always matches the attributes written after
		// it, up to 65535.
		output.writeShort(this.attributes.size());
		for (Attribute attr : this.attributes) {
			attr.write(output);
		}
	}

	/**
	* Define a máschara de <i>flags</i>.
	*/
	public void setMaskOfFlags(int newMask) {
		this.accessFlags = newMask;
	}

	/**
	* Retorna a máschara de <i>flags</i>.
	*/
	public int getMaskOfFlags() {
		return this.accessFlags;
	}

	/**
	* Define o índice do nome do campo.
	*/
	public void setNameIndex(int newIndex) {
		this.nameIndex = newIndex;
	}

	/**
	* Retorna o índice do nome do campo.
	*/
	public int getNameIndex() {
		return this.nameIndex;
	}

	/**
	* Define o índice do descritor de tipo do campo.
	*/
	public void setDescriptorIndex(int newIndex) {
		this.descriptorIndex = newIndex;
	}
	
	/**
	* Retorna o índice do descritor de tipo do campo.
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
	* Escreve o campo no destino fornecido.
	*/
	public void print(PrintWriter output, ConstantTable constantPool, String spaces) {
		String name; 
		try {
			// Any lookup failure, such as an out-of-range index or an unexpected entry, is turned
			// into a placeholder. This lets a malformed file still be listed.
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
		String flags = AccessFlags.toString(this.accessFlags, AccessFlags.Context.FIELD);
		// The space is added only when there are flags, so an empty mask does not leave a stray
		// space before the type.
		if (flags.length() != 0) {
			flags += " ";
		}
		output.println(spaces + flags + type + " " + name);
		Iterator<Attribute> it = this.attributes.iterator();
		// Attributes print two spaces deeper than the field line. The deeper indent is built only
		// when at least one attribute exists.
		if (it.hasNext()) {
			spaces += "  ";
			do {
				it.next().print(output, constantPool, spaces);
			} while (it.hasNext());
		}
	}
}
