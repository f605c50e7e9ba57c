package br.ime.usp.mac5855.dao;

/**
 * Falha ao carregar dados relacionados a uma entidade.
 */
public class LoadException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LoadException(Throwable cause) {
		super(cause);
	}
}
