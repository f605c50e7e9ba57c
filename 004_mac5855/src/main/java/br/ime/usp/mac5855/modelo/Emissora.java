/*
 * Emissora model whose @Campo-annotated fields describe the form it is edited through, with the id
 * hidden. Besides plain accessors, it ranks its programs. It loads every Programa that has an
 * Exibicao row for this Emissora's id, orders them by average rating and wraps any failure in
 * LoadException.
 */
package br.ime.usp.mac5855.modelo;

import br.ime.usp.mac5855.dao.LoadException;
import br.ime.usp.mac5855.dao.ProgramaDao;
import br.ime.usp.mac5855.db.ConnectionFactory;
import br.ime.usp.mac5855.view.Campo;
import br.ime.usp.mac5855.view.Modelo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Modelo(singular = "emissora", plural = "emissoras")
public class Emissora implements Identifiable {
	
	@Campo(titulo = "ID", tipo = Campo.Tipo.HIDDEN)
	private Long id;
	
	@Campo(titulo = "Nome")
	private String nome;
	
	@Campo(titulo = "Descrição")
	private String descricao;
	
	private List<Exibicao> exibicoes = new ArrayList<Exibicao>();

	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}
	
	public void setNome(String nome) {
		this.nome = nome;
	}
	
	public String getDescricao() {
		return descricao;
	}
	
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	public List<Exibicao> getExibicoes() {
		return exibicoes;
	}

	public void setExibicoes(List<Exibicao> exibicoes) {
		this.exibicoes = exibicoes;
	}

	// Os primeiros programas da lista serão os de maior média de avaliações.
	public List<Programa> getMelhoresProgramas() {
		ProgramaDao dao = null;
		try {
			// The request's shared connection is left open; ConnectionFilter closes it after the
			// request.
			dao = new ProgramaDao(ConnectionFactory.getCurrentConnection());
			List<Programa> programas = dao.lista(
				" id in (select programa_id from Exibicao where emissora_id = " + id + ")");
			Collections.sort(programas, new Comparator<Programa>() {

				public int compare(Programa p1, Programa p2) {
					double media1 = p1.getMediaDeAvaliacoes();
					double media2 = p2.getMediaDeAvaliacoes();
					// Sorts in descending order. Averages of 4.5 and 3.0 give -1, so the 4.5
					// program comes first. Equal averages give 0, and because Collections.sort is
					// stable they keep the order that lista returned.
					return media1 > media2 ? -1 : media1 < media2 ? 1 : 0;
				}
				
			});
			return programas;
		} catch (Exception e) {
			throw new LoadException(e);
		}
	}
	
	@Override
	public String toString() {
		return nome;
	}
	
}
