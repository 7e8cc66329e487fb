/* Stand-in for the mediation UcaActionExecutionException (com.hp.uca.mediation.action.exception):
   an action that cannot be sent. */
package com.hp.uca.mediation.action.exception;

/**
 * Checked: an {@code Action} cannot be executed.
 */
public class UcaActionExecutionException extends Exception {

	private static final long serialVersionUID = 1L;

	public UcaActionExecutionException(String message) {
		super(message);
	}
}
