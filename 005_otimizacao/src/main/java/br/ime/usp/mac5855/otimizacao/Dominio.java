/*
 * Holds an ordered list of inclusive integer bounds, one pair per solution position, which the
 * optimizers read by position to draw, step and clamp candidate values.
 */
package br.ime.usp.mac5855.otimizacao;

import java.util.ArrayList;

public class Dominio {
	
	private ArrayList<int[]> lista = new ArrayList<int[]>();
	
	public void adiciona(int inferior, int superior) {
		lista.add(new int[] {inferior, superior});
	}
	
	public void adiciona(int pos, int inferior, int superior) {
		lista.add(pos, new int[] {inferior, superior});
	}
	
	public int getTamanho() {
		return lista.size();
	}
	
	public int getLimiteInferior(int pos) {
		return lista.get(pos)[0];
	}
	
	public int getLimiteSuperior(int pos) {
		return lista.get(pos)[1];
	}
}
