/*
 * Links a Programa to an Emissora with a Classificacao and with start and end times, both set to
 * the moment of construction. Its @Campo annotations mark the id as hidden, the two dates as
 * date-time fields and the three references as combos.
 */
package br.ime.usp.mac5855.modelo;

import br.ime.usp.mac5855.view.Campo;
import br.ime.usp.mac5855.view.Modelo;

import java.util.Date;

@Modelo(singular = "exibição", plural = "exibições")
public class Exibicao implements Identifiable {
	
	@Campo(titulo = "ID", tipo = Campo.Tipo.HIDDEN)
	private Long id;
	
	/**
	 * The formato pattern prints argument 1 as day/month/four-digit year, followed by the hour on
	 * a 24-hour clock and the minute.
	 */
	@Campo(titulo = "Início", tipo = Campo.Tipo.DATETIME, formato = "%1$Td/%1$Tm/%1$TY %1$TH:%1$TM")
	private Date inicio = new Date();
	
	@Campo(titulo = "Fim", tipo = Campo.Tipo.DATETIME, formato = "%1$Td/%1$Tm/%1$TY %1$TH:%1$TM")
	private Date fim = new Date();
	
	@Campo(titulo = "Programa", tipo = Campo.Tipo.COMBO)
	private Programa programa;

	@Campo(titulo = "Classificação", tipo = Campo.Tipo.COMBO)
	private Classificacao classificacao;
	
	@Campo(titulo = "Emissora", tipo = Campo.Tipo.COMBO)
	private Emissora emissora;
	
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public Date getInicio() {
		return inicio;
	}
	
	public void setInicio(Date inicio) {
		this.inicio = inicio;
	}
	
	public Date getFim() {
		return fim;
	}
	
	public void setFim(Date fim) {
		this.fim = fim;
	}
	
	public Programa getPrograma() {
		return programa;
	}
	
	public void setPrograma(Programa programa) {
		this.programa = programa;
	}
	
	public Classificacao getClassificacao() {
		return classificacao;
	}

	public void setClassificacao(Classificacao classificacao) {
		this.classificacao = classificacao;
	}

	public Emissora getEmissora() {
		return emissora;
	}
	
	public void setEmissora(Emissora emissora) {
		this.emissora = emissora;
	}
	
	/**
	 * True only for MAIOR_18; MAIOR_14, LIVRE and an unset classificacao all give false.
	 */
	public boolean isImproprioParaMenores() {
		if (classificacao != null && classificacao == Classificacao.MAIOR_18) {
			return true;
		}
		return false;
	}
}
