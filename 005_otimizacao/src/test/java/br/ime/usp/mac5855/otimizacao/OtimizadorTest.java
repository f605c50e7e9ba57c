package br.ime.usp.mac5855.otimizacao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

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

	public OtimizadorTest() throws Exception {
		dominio.adiciona(0, 3);
		dominio.adiciona(0, 3);
		// Semente fixa: o aquecimento aceita pioras ao acaso e raramente termina fora do minimo.
		Field random = Otimizador.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(otimizador, new Random(1));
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

	/**
	 * Com o limite inferior 5, nenhuma tentativa sai de [5,6].
	 */
	@Test
	public void tentativasRespeitamLimiteInferiorNaoNulo() {
		Dominio deslocado = new Dominio();
		deslocado.adiciona(5, 6);
		final List<Integer> fora = new ArrayList<Integer>();
		otimizador.otimizacaoRandomica(deslocado, new FuncaoDeCusto() {
			@Override
			public double calculaCusto(int... solucao) {
				if (solucao[0] < 5 || solucao[0] > 6) {
					fora.add(solucao[0]);
				}
				return solucao[0];
			}
		});
		assertTrue(fora.toString(), fora.isEmpty());
	}

	/**
	 * Uma posicao em [0,10] com custo 1000000 - x: o aquecimento tenta passos para os dois
	 * lados e, enquanto quente, aceita passos que pioram o custo.
	 */
	@Test
	public void aquecimentoTentaOsDoisLadosEAceitaPiora() {
		Dominio umaPosicao = new Dominio();
		umaPosicao.adiciona(0, 10);
		final List<Integer> avaliados = new ArrayList<Integer>();
		otimizador.otimizacaoPorSimulacaoDeAquecimentoEsfriamento(umaPosicao,
				new FuncaoDeCusto() {
					@Override
					public double calculaCusto(int... solucao) {
						avaliados.add(solucao[0]);
						return 1000000 - solucao[0];
					}
				});
		// Cada passo avalia a solucao atual e depois a tentativa.
		boolean subiu = false;
		boolean aceitouPiora = false;
		for (int i = 0; i + 1 < avaliados.size(); i += 2) {
			int atual = avaliados.get(i);
			int tentativa = avaliados.get(i + 1);
			subiu |= tentativa > atual;
			aceitouPiora |= tentativa < atual && i + 2 < avaliados.size()
					&& avaliados.get(i + 2) == tentativa;
		}
		assertTrue("nenhum passo para cima", subiu);
		assertTrue("nenhuma piora aceita", aceitouPiora);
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
