/*
 * Plain bean with two string properties behind getters and setters, with no logic or validation of
 * its own.
 */
package br.ime.usp.mac5855.modelo;

/**
 * Credenciais digitadas no login do administrador.
 */
public class Administrador {

	private String nome;

	private String senha;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}
}
