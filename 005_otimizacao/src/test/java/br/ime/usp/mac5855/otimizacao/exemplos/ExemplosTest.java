package br.ime.usp.mac5855.otimizacao.exemplos;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExemplosTest {

	/**
	 * Toby Hercules (2a), Steve Zeus (1a), Karen Athena (1a), Sarah Pluto (2a), Dave Bacchus (2a),
	 * Jeff Hercules (1a), Fred Pluto (1a), Suzie Bacchus (1a), Laura Zeus (nenhuma), Neil Athena
	 * (2a): 1 + 1 + 1 + 3 + 1 = 7.
	 */
	@Test
	public void custoDosDormitorios() {
		assertEquals(7.0, new DormitorioDeEstudantes().calculaCusto(4, 0, 1,
				5, 3, 2, 3, 2, 0, 0), 0.0);
	}

	/**
	 * Precos 2207, mais 5 x 50 pois a ultima chegada (22:52) e depois da primeira saida (6:31);
	 * espera de 2330 minutos da chegada de cada um ate a ultima chegada e de 1458 da primeira
	 * saida ate a de cada um.
	 */
	@Test
	public void custoDaViagem() {
		assertEquals(2207 + 250 + 2330 + 1458, new ViagemEmGrupo()
				.calculaCusto(0, 1, 2, 3, 4, 5, 6, 7, 8, 0), 0.0);
	}
}
