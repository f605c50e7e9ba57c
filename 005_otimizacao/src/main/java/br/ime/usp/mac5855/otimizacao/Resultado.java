/*
 * Carries an optimizer's answer, the solution vector and its cost, exactly as passed to the
 * constructor or setters.
 */
package br.ime.usp.mac5855.otimizacao;

public class Resultado {
	private int[] solucao;
	private double valor;

	public Resultado() {
	}

	public Resultado(int[] solucao, double valor) {
		super();
		this.solucao = solucao;
		this.valor = valor;
	}

	public int[] getSolucao() {
		return solucao;
	}

	public void setSolucao(int[] solucao) {
		this.solucao = solucao;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}
}
