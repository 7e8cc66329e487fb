/* Stand-in for the UCA Expert engine's @SimpleTag (com.hp.uca.expert.annotations): declares a simple (valueless)
 * tag of a filter, read at run time. */
package com.hp.uca.expert.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A simple tag: a name given to the objects passing a filter.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface SimpleTag {

	String category();

	String name();

	String description() default "";

	boolean advanced() default false;
}
