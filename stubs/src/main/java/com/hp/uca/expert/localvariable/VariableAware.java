/* Stand-in for the UCA Expert engine's VariableAware (com.hp.uca.expert.localvariable): an object carrying
 * scratch variables. */
package com.hp.uca.expert.localvariable;

/**
 * An object with its own local variables.
 */
public interface VariableAware {

	/** @return the object's variables */
	LocalVariable getVar();
}
