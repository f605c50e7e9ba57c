package br.ime.usp.mac5855.otimizacao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OtimizadorTest {

	/**
	 * Duas posicoes em [0,3]; o custo x0 + (3 - x1) tem o minimo 0 em (0, 3).
	 */
	private Dominio dominio = new Dominio();
	private FuncaoDeCusto funcao = new FuncaoDeCusto() {
		@Override
		public double calculaCusto(int... solucao) {
			return solucao[0] + (3 - solucao[1]);
		}
	};
	private Otimizador otimizador = new Otimizador();

	public OtimizadorTest() {
		dominio.adiciona(0, 3);
		dominio.adiciona(0, 3);
	}

	private void confereMinimo(Resultado resultado) {
		assertEquals(0.0, resultado.getValor(), 0.0);
		assertArrayEquals(new int[] { 0, 3 }, resultado.getSolucao());
	}

	@Test
	public void estrategiasEncontramOMinimo() {
		confereMinimo(otimizador.otimizacaoRandomica(dominio, funcao));
		confereMinimo(otimizador.otimizacaoGulosa(dominio, funcao));
		confereMinimo(otimizador
				.otimizacaoPorSimulacaoDeAquecimentoEsfriamento(dominio, funcao));
		confereMinimo(otimizador.otimizacaoGenetica(dominio, funcao));
	}

	@Test(expected = IllegalArgumentException.class)
	public void esfriamentoForaDoIntervaloEhRejeitado() {
		otimizador.otimizacaoPorSimulacaoDeAquecimentoEsfriamento(dominio,
				funcao, 1000.0, 1.0);
	}

	@Test(expected = IllegalArgumentException.class)
	public void eliteNaoPositivaEhRejeitada() {
		otimizador.otimizacaoGenetica(dominio, funcao, 50, 0.2, 0.0, 100);
	}
}
