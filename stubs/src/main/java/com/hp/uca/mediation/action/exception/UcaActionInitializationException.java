/* Stand-in for the mediation UcaActionInitializationException (com.hp.uca.mediation.action.exception):
   an action that cannot be prepared (e.g. no action reference). */
package com.hp.uca.mediation.action.exception;

/**
 * Checked: an {@code Action} cannot be created.
 */
public class UcaActionInitializationException extends Exception {

	private static final long serialVersionUID = 1L;

	public UcaActionInitializationException(String message) {
		super(message);
	}
}
