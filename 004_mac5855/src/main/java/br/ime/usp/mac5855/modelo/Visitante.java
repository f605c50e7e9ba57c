/*
 * Bean for a registered visitor: the id hidden, name and e-mail as ordinary fields, the password
 * as a password input and the registration time as output only. criaComentario is its only
 * behaviour. It builds a Comentario that points at this visitor and a given programme, and leaves
 * id and date for the code that stores it.
 */
package br.ime.usp.mac5855.modelo;

import br.ime.usp.mac5855.view.Campo;
import br.ime.usp.mac5855.view.Modelo;

import java.util.Date;

/**
 * Um visitante cadastrado, que comenta e avalia programas.
 */
@Modelo(singular = "visitante", plural = "visitantes")
public class Visitante implements Identifiable {

	@Campo(titulo = "ID", tipo = Campo.Tipo.HIDDEN)
	private Long id;

	@Campo(titulo = "Nome")
	private String nome;

	@Campo(titulo = "E-mail")
	private String email;

	@Campo(titulo = "Senha", tipo = Campo.Tipo.PASSWORD)
	private String senha;

	@Campo(titulo = "Cadastrado em", tipo = Campo.Tipo.OUT, formato = "%1$Td/%1$Tm/%1$TY %1$TH:%1$TM")
	private Date cadastradoEm;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public Date getCadastradoEm() {
		return cadastradoEm;
	}

	public void setCadastradoEm(Date cadastradoEm) {
		this.cadastradoEm = cadastradoEm;
	}

	/**
	 * Cria um comentário deste visitante sobre o programa; ele ainda não é salvo.
	 */
	public Comentario criaComentario(Programa programa, String descricao) {
		// Only programa, visitante and descricao are set; id and data stay null.
		Comentario comentario = new Comentario();
		comentario.setPrograma(programa);
		// The link runs one way: the comment points to this visitor, and nothing is added to the
		// programme's comentarios list.
		comentario.setVisitante(this);
		comentario.setDescricao(descricao);
		return comentario;
	}

	@Override
	public String toString() {
		return nome;
	}
}
