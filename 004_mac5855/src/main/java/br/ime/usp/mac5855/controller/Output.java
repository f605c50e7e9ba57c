/*
 * Lets controller methods publish values to the view as request attributes, or store them in the
 * session, through the request given at construction.
 */
package br.ime.usp.mac5855.controller;

import javax.servlet.http.HttpServletRequest;

public class Output {
	
	private final HttpServletRequest request;

	public Output(HttpServletRequest request) {
		this.request = request;
	}
	
	public void add(String key, Object value) {
		request.setAttribute(key, value);
	}
	
	public void addToSession(String key, Object value) {
		request.getSession().setAttribute(key, value);
	}
	
	public Object get(String key) {
		return request.getAttribute(key);
	}

}
