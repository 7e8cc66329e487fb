/* Stand-in for the UCA Expert engine's @ParamTag (com.hp.uca.expert.annotations): declares a parameter tag of a
 * filter, read at run time (defaults fill the passing filters' params). */
package com.hp.uca.expert.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A parameter tag: a named value given to the objects passing a filter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface ParamTag {

	/** Kind of text a parameter holds. */
	enum StringType {
		/** plain text */
		Text,
		/** the name of an instance mapper */
		Mapper,
		/** a topology (Cypher) query */
		CypherQuery
	}

	String category();

	String name();

	String description() default "";

	boolean advanced() default false;

	StringType stringType() default StringType.Text;

	boolean strictEnumeration() default false;

	String[] listValues() default {};

	String defaultValue() default "";
}
