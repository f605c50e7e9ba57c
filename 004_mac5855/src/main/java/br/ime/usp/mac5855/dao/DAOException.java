package br.ime.usp.mac5855.dao;

/**
 * Falha de acesso ao banco de dados. Construída a partir de uma causa, a mensagem é a da causa
 * precedida do nome da sua classe (por exemplo "java.sql.SQLException: ..."), que o ErrorHandler
 * reconhece.
 */
public class DAOException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DAOException(String message) {
		super(message);
	}

	public DAOException(Throwable cause) {
		super(cause);
	}
}
