/*
 * Servlet filter that starts the database when the filter is initialised. After each request has
 * gone down the chain, it closes the connection that the request's thread was using, even if the
 * chain threw.
 */
package br.ime.usp.mac5855.db;

import java.io.IOException;
import java.sql.SQLException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

public class ConnectionFilter implements Filter {

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain fc)
			throws IOException, ServletException {
		try {
			fc.doFilter(request, response);
		} finally {
			try {
				ConnectionFactory.closeCurrentConnection();
			} catch (SQLException e) {
				// A failure to close is only printed, so it never replaces the request's own
				// outcome or exception.
				e.printStackTrace();
			}
		}
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		Database.startDatabase();
	}

	public void destroy() {
	}

}
