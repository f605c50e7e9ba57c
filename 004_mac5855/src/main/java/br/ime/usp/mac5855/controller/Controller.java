/*
 * Marks a class as a request controller under a URI name, optionally requiring a session attribute
 * for access.
 */
package br.ime.usp.mac5855.controller;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Controller
{

	String name();
	
	String shouldBeLoggedInAs() default "";
	
}
