/*
 * Appends error messages to a list kept under the "errors" key of an Output, creating the list on
 * first use. The request overloads wrap the request in a new Output. The Throwable overloads print
 * the stack trace and reduce the exception to a message before adding it.
 */
package br.ime.usp.mac5855.view;

import br.ime.usp.mac5855.controller.Output;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ErrorHandler {

	public static void add(Throwable t, HttpServletRequest request) {
		add(t, new Output(request));
	}
	
	public static void add(String s, HttpServletRequest request) {
		add(s, new Output(request));
	}
	
	public static void add(Throwable t, Output out) {
		t.printStackTrace();
		
		String msg;
		// Exact class check, so subclasses of NullPointerException take the message branch.
		if(t.getClass().equals(NullPointerException.class)){
			msg = "Null Pointer";
		} else {
			msg = t.getLocalizedMessage();
			if(msg == null) {
				msg = t.toString();
			}
		}
		
		add(msg, out);
	}
	
	public static void add(String s, Output out) {
		List<String> errors = (List<String>)out.get("errors");
		
		if(errors == null) {
			errors = new ArrayList<String>();
			out.add("errors", errors);
		}
		
		if(s.contains("Attempt to insert null into a non-nullable column")) {
			// Keeps only the column name from the database message
			s = s.substring("java.sql.SQLException: Attempt to insert null into a non-nullable column: column: ".length());
			s = s.substring(0, s.indexOf(' '));
			s = "N\u00e3o pode ser nulo: " + s;
		}
		
		errors.add(s);
	}
}
