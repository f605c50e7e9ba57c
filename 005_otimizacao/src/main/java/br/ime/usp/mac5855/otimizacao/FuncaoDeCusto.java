package br.ime.usp.mac5855.otimizacao;

/**
 * Every optimizer minimizes this value, so a lower cost means a better solution.
 */
public interface FuncaoDeCusto {
	
	/**
	 * Calcula o custo de com respeito à
	 * solução para o problema.
	 *
	 * @param solucao
	 *            Uma solução dentro dos limites da instância.
	 * @return O custo correspondente
	 */
	double calculaCusto(int... solucao);
}
