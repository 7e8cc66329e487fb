/* Stand-in for the UCA Expert engine's @SimpleTags (com.hp.uca.expert.annotations): several @SimpleTag on a type. */
package com.hp.uca.expert.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Simple tags declared on a type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SimpleTags {

	SimpleTag[] value();
}
