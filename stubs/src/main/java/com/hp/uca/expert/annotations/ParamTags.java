/* Stand-in for the UCA Expert engine's @ParamTags (com.hp.uca.expert.annotations): several @ParamTag on a type. */
package com.hp.uca.expert.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter tags declared on a type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ParamTags {

	ParamTag[] value();
}
