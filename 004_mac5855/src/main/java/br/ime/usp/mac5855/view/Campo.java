/*
 * Runtime field annotation giving a required title, a format string defaulting to "%s", and a Tipo
 * kind defaulting to TEXT.
 */
package br.ime.usp.mac5855.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Campo {

	String titulo();
	String formato() default "%s";
	Tipo tipo() default Tipo.TEXT;
	
	static enum Tipo {
		TEXT, PASSWORD, HIDDEN, DATETIME, OUT, COMBO
	}
}
