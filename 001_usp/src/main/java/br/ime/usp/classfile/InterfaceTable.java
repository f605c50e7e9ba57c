package br.ime.usp.classfile;

import java.io.PrintWriter;

/**
* Uma tabela de interfaces (índices na <i>constant pool</i> de classes ou interfaces).
*/
@SuppressWarnings("serial")
public class InterfaceTable extends Table<Integer> {
	
	/**
	* Constrói uma tabela de interfaces vazia.
	*/
	public InterfaceTable() {
		super();
	}

	/**
	* Constrói uma tabela de interfaces vazia com capacidade fornecida.
	*/
	public InterfaceTable(int initialCapacity) {
		super(initialCapacity);
	}

	/**
	* Escreve a tabela de interfaces no destino fornecido.
	*/
	public void print(PrintWriter output, ConstantTable constantPool, String spaces) {
		for (Integer interfaceIndex : this) {
			try {
				// Prints the resolved name followed by the raw index in parentheses.
				output.println(spaces + 
					constantPool.get(interfaceIndex.intValue()).value(constantPool) +
					" (" + interfaceIndex + ")");
			} catch (Exception e) {
				// Any lookup failure is caught so the remaining entries still print. This line
				// omits the indent prefix.
				output.println("(invalid index: " + interfaceIndex + ")");
			}
		}
	}
}
