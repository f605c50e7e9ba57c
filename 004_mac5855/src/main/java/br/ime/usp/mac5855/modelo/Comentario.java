/*
 * Bean for one comment, annotated like the rating: a hidden id, an output-only date formatted as
 * day/month/year hour:minute, the text under the label Comentário, the programme chosen from a
 * combo and the visitor shown but not edited. Visitante.criaComentario builds one with programme,
 * visitor and text set, and leaves id and date null.
 */
package br.ime.usp.mac5855.modelo;

import br.ime.usp.mac5855.view.Campo;
import br.ime.usp.mac5855.view.Modelo;

import java.util.Date;

/**
 * Comentário de um visitante sobre um programa.
 */
@Modelo(singular = "comentário", plural = "comentários")
public class Comentario implements Identifiable {

	@Campo(titulo = "ID", tipo = Campo.Tipo.HIDDEN)
	private Long id;

	@Campo(titulo = "Data", tipo = Campo.Tipo.OUT, formato = "%1$Td/%1$Tm/%1$TY %1$TH:%1$TM")
	private Date data;

	@Campo(titulo = "Comentário")
	private String descricao;

	@Campo(titulo = "Programa", tipo = Campo.Tipo.COMBO)
	private Programa programa;

	@Campo(titulo = "Visitante", tipo = Campo.Tipo.OUT)
	private Visitante visitante;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Programa getPrograma() {
		return programa;
	}

	public void setPrograma(Programa programa) {
		this.programa = programa;
	}

	public Visitante getVisitante() {
		return visitante;
	}

	public void setVisitante(Visitante visitante) {
		this.visitante = visitante;
	}

	@Override
	public String toString() {
		// Returns the text itself, so it is null until descricao is set.
		return descricao;
	}
}
