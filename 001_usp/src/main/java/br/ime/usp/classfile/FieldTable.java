package br.ime.usp.classfile;

import java.io.PrintWriter;

/**
* Uma tabela de campos (atributos <code>Field</code>).
*/
@SuppressWarnings("serial")
public class FieldTable extends Table<Field> {
	
	/**
	* Constrói uma tabela de campos vazia.
	*/
	public FieldTable() {
		super();
	}

	/**
	* Constrói uma tabela de campos vazia com capacidade fornecida.
	*/
	public FieldTable(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	* Escreve a tabela de campos no destino fornecido.
	*/
	public void print(PrintWriter output, ConstantTable constantPool, String spaces) {
		// Fields print in table order at the same indent, and an empty table prints nothing.
		for (Field field : this) {
			field.print(output, constantPool, spaces);
		}
	}
}
