/*
 * Three age ratings, from unrestricted to over 18, where each constant overrides getDescricao to
 * return its own fixed label.
 */
package br.ime.usp.mac5855.modelo;

public enum Classificacao {
	
	LIVRE {
		@Override
		public String getDescricao() {
			return "Livre para todas as idades";
		}
	},
	
	MAIOR_14 {
		@Override
		public String getDescricao() {
			return "Indicado para maiores de 14 anos";
		}	
	},
	
	MAIOR_18 {
		@Override
		public String getDescricao() {
			return "Indicado para maiores de 18 anos";
		}
	};
	
	public abstract String getDescricao();
}
