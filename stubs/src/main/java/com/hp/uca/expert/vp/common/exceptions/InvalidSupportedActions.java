/* Stand-in for the value-pack library's InvalidSupportedActions (com.hp.uca.expert.vp.common.exceptions):
 * no action factory applies to an alarm. */
package com.hp.uca.expert.vp.common.exceptions;

/**
 * Raised when no alarm action factory can be chosen.
 */
public class InvalidSupportedActions extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidSupportedActions(String message) {
		super(message);
	}

	public InvalidSupportedActions(String message, Throwable cause) {
		super(message, cause);
	}
}
