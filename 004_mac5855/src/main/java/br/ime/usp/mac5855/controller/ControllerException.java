/*
 * Unchecked exception built from a message, a message with a cause, or a cause alone, so it needs
 * no throws clause anywhere it propagates.
 */
package br.ime.usp.mac5855.controller;

/**
 * Falha ao localizar, instanciar ou executar um controller.
 */
public class ControllerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ControllerException(String message) {
		super(message);
	}

	public ControllerException(String message, Throwable cause) {
		super(message, cause);
	}

	public ControllerException(Throwable cause) {
		super(cause);
	}
}
