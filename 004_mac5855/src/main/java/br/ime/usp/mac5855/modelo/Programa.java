/*
 * Bean for a programme. The id, name and description carry @Campo; the comment and rating lists do
 * not. The lists start empty and can be replaced through their setters, and getMediaDeAvaliacoes
 * computes the mean from whichever rating list is current at the time of the call.
 */
package br.ime.usp.mac5855.modelo;

import br.ime.usp.mac5855.view.Campo;
import br.ime.usp.mac5855.view.Modelo;

import java.util.ArrayList;
import java.util.List;

/**
 * Um programa de TV, com os comentários e as avaliações dos visitantes.
 */
@Modelo(singular = "programa", plural = "programas")
public class Programa implements Identifiable {

	@Campo(titulo = "ID", tipo = Campo.Tipo.HIDDEN)
	private Long id;

	@Campo(titulo = "Nome")
	private String nome;

	@Campo(titulo = "Descrição")
	private String descricao;

	/**
	 * Both lists start empty, so a new instance can be looped over and averaged without a null
	 * check.
	 */
	private List<Comentario> comentarios = new ArrayList<Comentario>();

	private List<Avaliacao> avaliacoes = new ArrayList<Avaliacao>();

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

	public List<Comentario> getComentarios() {
		return comentarios;
	}

	public void setComentarios(List<Comentario> comentarios) {
		this.comentarios = comentarios;
	}

	public List<Avaliacao> getAvaliacoes() {
		return avaliacoes;
	}

	public void setAvaliacoes(List<Avaliacao> avaliacoes) {
		this.avaliacoes = avaliacoes;
	}

	/**
	 * Média dos valores das avaliações; NaN quando não há nenhuma.
	 */
	public double getMediaDeAvaliacoes() {
		double soma = 0;
		for (Avaliacao a : avaliacoes) {
			soma += a.getValor();
		}
		// Sum over count in double arithmetic. For example, ratings 5 and 4 give 9.0 / 2 = 4.5.
		// With no ratings, 0.0 / 0 produces NaN instead of throwing.
		return soma / avaliacoes.size();
	}

	@Override
	public String toString() {
		return nome;
	}
}
