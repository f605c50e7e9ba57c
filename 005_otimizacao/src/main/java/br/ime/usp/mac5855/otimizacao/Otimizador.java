/*
 * Searches for a low-cost integer vector under a FuncaoDeCusto, where each position is bounded by
 * the matching Dominio entry. It offers four strategies: repeated random draws, greedy hill
 * climbing over ±1 neighbours, simulated annealing and a genetic algorithm. Each starts from
 * vectors made by geraTentativa and returns a Resultado pairing the chosen vector with its cost.
 * One clock-seeded Random is shared by every method, so results vary from run to run.
 */
package br.ime.usp.mac5855.otimizacao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class Otimizador {

	/**
	 * Couples a cost with its vector so a generation can be sorted into ascending cost order.
	 */
	private class Par implements Comparable<Par> {
		double valor;
		int[] info;

		Par(double valor, int[] info) {
			this.valor = valor;
			this.info = info;
		}

		@Override
		public int compareTo(Par outro) {
			return Double.compare(this.valor, outro.valor);
		}
	}

	private Random random = new Random(System.currentTimeMillis());

	/**
	 * Keeps the cheapest of limite independent draws; strict < keeps the first of equal costs.
	 * With limite zero the result has a null solution and cost Double.MAX_VALUE.
	 */
	public Resultado otimizacaoRandomica(Dominio dominio, FuncaoDeCusto funcao,
			int limite) {
		int[] solucao = null;
		double melhor = Double.MAX_VALUE;
		for (int i = 0; i < limite; ++i) {
			int[] tentativa = geraTentativa(dominio);
			double custo = funcao.calculaCusto(tentativa);
			if (custo < melhor) {
				melhor = custo;
				solucao = tentativa;
			}
		}
		return new Resultado(solucao, melhor);
	}

	/**
	 * Hill climbing that stops at the first vector none of whose ±1 neighbours is strictly
	 * cheaper.
	 */
	public Resultado otimizacaoGulosa(Dominio dominio, FuncaoDeCusto funcao) {
		int[] solucao = geraTentativa(dominio);
		double melhor = 0.0;
		boolean melhorado = false;
		do {
			List<int[]> vizinhos = geraVizinhos(dominio, solucao);
			// The current solution is re-scored each round, since it may have been replaced by a
			// neighbour in the previous round.
			melhor = funcao.calculaCusto(solucao);
			melhorado = false;
			double custo = melhor;
			// Every neighbour is scanned, so each step moves to the cheapest neighbour rather than
			// the first improving one.
			for (int i = 0; i < vizinhos.size(); ++i) {
				custo = funcao.calculaCusto(vizinhos.get(i));
				if (custo < melhor) {
					melhor = custo;
					solucao = vizinhos.get(i);
					melhorado = true;
				}
			}
		} while (melhorado);
		return new Resultado(solucao, melhor);
	}

	public Resultado otimizacaoPorSimulacaoDeAquecimentoEsfriamento(
			Dominio dominio, FuncaoDeCusto funcao, double temperatura,
			double esfriamento) {
		// A cooling factor in (0, 1) makes the temperature strictly fall, so the loop below ends.
		// With the defaults 1000 and 0.95 it ends after 180 steps, since 1000·0.95^180 is just
		// under 0.1.
		if (temperatura <= 0 || esfriamento >= 1.0 || esfriamento <= 0.0) {
			throw new IllegalArgumentException(
					"Temperatura deve ser positiva e esfriamento deve estar no intervalo ]0.0,1.0[");
		}
		int[] solucao = geraTentativa(dominio);
		double melhor = Double.MAX_VALUE;
		while (temperatura > 0.1) {
			// Each step moves one random position by +1 or −1 and then clamps it to its bounds, so
			// at a bound the trial can equal the current solution.
			int indice = getRandomico(0, dominio.getTamanho());
			int direcao = random.nextBoolean() ? -1 : 1;
			int[] tentativa = solucao.clone();
			tentativa[indice] += direcao;
			if (tentativa[indice] < dominio.getLimiteInferior(indice)) {
				tentativa[indice] = dominio.getLimiteInferior(indice);
			} else if (tentativa[indice] > dominio.getLimiteSuperior(indice)) {
				tentativa[indice] = dominio.getLimiteSuperior(indice);
			}
			melhor = funcao.calculaCusto(solucao);
			double custo = funcao.calculaCusto(tentativa);
			// A better trial gives a value above 1 and is always accepted. A trial worse by 10 at
			// temperature 100 gives e^−0.1 ≈ 0.905, so worse moves get rarer as the temperature
			// drops.
			double probabilidade = Math.pow(Math.E, -(custo - melhor)
					/ temperatura);
			if (custo < melhor || probabilidade > random.nextDouble()) {
				solucao = tentativa;
				melhor = custo;
			}
			temperatura *= esfriamento;
		}
		return new Resultado(solucao, melhor);
	}

	public Resultado otimizacaoPorSimulacaoDeAquecimentoEsfriamento(
			Dominio dominio, FuncaoDeCusto funcao) {
		return otimizacaoPorSimulacaoDeAquecimentoEsfriamento(dominio, funcao,
				1000.0, 0.95);
	}

	/**
	 * For each position, adds a copy stepped down if it is above its lower bound and a copy
	 * stepped up if it is below its upper bound, giving at most two neighbours per position.
	 */
	private List<int[]> geraVizinhos(Dominio dominio, int[] solucao) {
		List<int[]> vizinhos = new ArrayList<int[]>();
		for (int i = 0; i < dominio.getTamanho(); ++i) {
			if (solucao[i] > dominio.getLimiteInferior(i)) {
				int[] tentativa = new int[dominio.getTamanho()];
				for (int k = 0; k < i; ++k) {
					tentativa[k] = solucao[k];
				}
				tentativa[i] = solucao[i] - 1;
				for (int k = i + 1; k < dominio.getTamanho(); ++k) {
					tentativa[k] = solucao[k];
				}
				vizinhos.add(tentativa);
			}
			if (solucao[i] < dominio.getLimiteSuperior(i)) {
				int[] tentativa = new int[dominio.getTamanho()];
				for (int k = 0; k < i; ++k) {
					tentativa[k] = solucao[k];
				}
				tentativa[i] = solucao[i] + 1;
				for (int k = i + 1; k < dominio.getTamanho(); ++k) {
					tentativa[k] = solucao[k];
				}
				vizinhos.add(tentativa);
			}
		}
		return vizinhos;
	}

	/**
	 * The +1 makes the upper bound inclusive; for bounds 0 and 0, nextInt(1) always yields 0.
	 */
	private int[] geraTentativa(Dominio dominio) {
		int[] resultado = new int[dominio.getTamanho()];
		for (int i = 0; i < dominio.getTamanho(); ++i) {
			resultado[i] = getRandomico(dominio.getLimiteInferior(i),
					dominio.getLimiteSuperior(i) + 1);
		}
		return resultado;
	}

	/**
	 * Draws from limiteInferior up to, but not including, limiteSuperior, which must be greater,
	 * since Random.nextInt rejects zero or negative bounds.
	 */
	private int getRandomico(int limiteInferior, int limiteSuperior) {
		return random.nextInt(limiteSuperior - limiteInferior)
				+ limiteInferior;
	}

	public Resultado otimizacaoRandomica(Dominio dominio, FuncaoDeCusto funcao) {
		return otimizacaoRandomica(dominio, funcao, 1000);
	}

	public Resultado otimizacaoGenetica(Dominio dominio, FuncaoDeCusto funcao) {
		// The defaults give a population of 50 with an elite of 10, running for 100 generations.
		return otimizacaoGenetica(dominio, funcao, 50, 0.2, 0.2, 100);
	}

	public Resultado otimizacaoGenetica(Dominio dominio,
			FuncaoDeCusto funcao, int tamanhoDaPopulacao,
			double probabilidadeDeMutacao, double elite, int qtdeDeGeracoes) {
		if (tamanhoDaPopulacao <= 0 || probabilidadeDeMutacao <= 0
				|| elite <= 0 || qtdeDeGeracoes < 0) {
			throw new IllegalArgumentException(
					"Os valores devem ser estritamente positivos.");
		}
		ArrayList<int[]> populacao = geraPopulacaoInicial(dominio,
				tamanhoDaPopulacao);
		// The value is truncated, as in 0.2·50 = 10. It must be at least 1, because parents are
		// drawn with getRandomico(0, eliteQtde), which needs a positive bound.
		int eliteQtde = (int) (elite * tamanhoDaPopulacao);
		for (int i = 0; i < qtdeDeGeracoes; ++i) {
			List<Par> lista = new ArrayList<Par>();
			for (int j = 0; j < populacao.size(); ++j) {
				int[] instancia = populacao.get(j);
				lista.add(new Par(funcao.calculaCusto(instancia), instancia));
			}
			// After the ascending sort, the first eliteQtde entries are the cheapest, and only
			// they survive.
			Collections.sort(lista);
			populacao = getMelhoresDaPopulacao(lista, eliteQtde);
			// Parents are drawn only from indices below eliteQtde, so children never become
			// parents within the same generation.
			while (populacao.size() < tamanhoDaPopulacao) {
				if (random.nextDouble() < probabilidadeDeMutacao) {
					int indice = getRandomico(0, eliteQtde);
					populacao.add(executaMutacao(populacao.get(indice), dominio));
				} else {
					int indice1 = getRandomico(0, eliteQtde);
					int indice2 = getRandomico(0, eliteQtde);
					populacao.add(executaCruzamento(populacao.get(indice1),
							populacao.get(indice2)));
				}
			}
		}
		// Index 0 is the cheapest survivor of the last sort, because children are appended after
		// the elite. With zero generations, the first unsorted random vector is returned instead.
		return new Resultado(populacao.get(0), funcao.calculaCusto(populacao
				.get(0)));
	}

	private ArrayList<int[]> getMelhoresDaPopulacao(List<Par> lista,
			int eliteQtde) {
		ArrayList<int[]> resultado = new ArrayList<int[]>();
		for (int i = 0; i < eliteQtde; ++i) {
			resultado.add(lista.get(i).info);
		}
		return resultado;
	}

	/**
	 * With even odds it tries a decrement; if that is not chosen or not possible, it tries an
	 * increment. If neither applies, the same array object is returned unchanged.
	 */
	private int[] executaMutacao(int[] organismo, Dominio dominio) {
		int posicao = getRandomico(0, dominio.getTamanho());
		if (random.nextDouble() < 0.5
				&& organismo[posicao] > dominio.getLimiteInferior(posicao)) {
			int[] resultado = new int[dominio.getTamanho()];
			for (int i = 0; i < posicao; ++i) {
				resultado[i] = organismo[i];
			}
			resultado[posicao] = organismo[posicao] - 1;
			for (int i = posicao + 1; i < organismo.length; ++i) {
				resultado[i] = organismo[i];
			}
			return resultado;
		} else if (organismo[posicao] < dominio.getLimiteSuperior(posicao)) {
			int[] resultado = new int[dominio.getTamanho()];
			for (int i = 0; i < posicao; ++i) {
				resultado[i] = organismo[i];
			}
			resultado[posicao] = organismo[posicao] + 1;
			for (int i = posicao + 1; i < organismo.length; ++i) {
				resultado[i] = organismo[i];
			}
			return resultado;
		}
		return organismo;
	}

	/**
	 * One-point crossover. For length 10 and cut 4, positions 0–3 come from organismo1 and
	 * positions 4–9 from organismo2. Vectors must have at least two positions for the cut draw to
	 * have a positive bound.
	 */
	private int[] executaCruzamento(int[] organismo1, int[] organismo2) {
		int posicao = getRandomico(1, organismo1.length);
		int[] resultado = new int[organismo1.length];
		for (int i = 0; i < posicao; ++i) {
			resultado[i] = organismo1[i];
		}
		for (int i = posicao; i < resultado.length; ++i) {
			resultado[i] = organismo2[i];
		}
		return resultado;
	}

	private ArrayList<int[]> geraPopulacaoInicial(Dominio dominio,
			int tamanhoDaPopulacao) {
		ArrayList<int[]> lista = new ArrayList<int[]>();
		for (int i = 0; i < tamanhoDaPopulacao; ++i) {
			lista.add(geraTentativa(dominio));
		}
		return lista;
	}
}
