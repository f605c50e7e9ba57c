package br.ime.usp.mac5855.db;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TesteDBTest {

	/**
	 * TesteDB saves a visitor, a programme and a comment and prints the comment read back through
	 * the programme's lazy list.
	 */
	@Test
	public void imprimeComentarioComProgramaEVisitante() throws Exception {
		PrintStream original = System.out;
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		System.setOut(new PrintStream(saida, true, "UTF-8"));
		try {
			TesteDB.main(new String[0]);
		} finally {
			System.setOut(original);
		}
		String texto = saida.toString("UTF-8");
		assertTrue(texto, texto.contains("legal!\nGlobo Esporte\n"));
		assertTrue(texto, texto.trim().endsWith("Joao Silva"));
	}
}
