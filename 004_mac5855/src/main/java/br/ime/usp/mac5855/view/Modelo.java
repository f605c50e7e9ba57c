/*
 * Runtime annotation for types that supplies a required singular and plural name.
 */
package br.ime.usp.mac5855.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Modelo {

	String singular();
	String plural();
}
