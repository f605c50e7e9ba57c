/*
 * Models with a Long id that can be read and assigned.
 */
package br.ime.usp.mac5855.modelo;

public interface Identifiable {
	
	Long getId();
	
	void setId(Long id);

}
