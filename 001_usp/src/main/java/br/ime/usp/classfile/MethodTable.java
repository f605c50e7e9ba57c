package br.ime.usp.classfile;

import java.io.PrintWriter;

/**
* Uma tabela de métodos (objetos da classe {@link br.ime.usp.classfile.Method}).
*/
@SuppressWarnings("serial")
public class MethodTable extends Table<Method> {
	
	/**
	* Constrói uma tabela de métodos vazia.
	*/
	public MethodTable() {
		super();
	}

	/**
	* Constrói uma tabela de métodos vazia com capacidade fornecida.
	*/
	public MethodTable(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	* Escreve a tabela de métodos no destino fornecido.
	*/
	public void print(PrintWriter output, ConstantTable constantPool, String spaces) {
		// Methods print in table order at the same indent, and an empty table prints nothing.
		for (Method method : this) {
			method.print(output, constantPool, spaces);
		}
	}
}
