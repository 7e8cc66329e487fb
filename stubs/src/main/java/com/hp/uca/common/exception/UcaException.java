/* Stand-in for the UCA common UcaException (com.hp.uca.common.exception): the checked exception of
   the engine's extension points. */
package com.hp.uca.common.exception;

/**
 * Checked exception thrown by value-pack hooks and the engine.
 */
public class UcaException extends Exception {

	private static final long serialVersionUID = 1L;

	public UcaException(String message) {
		super(message);
	}

	public UcaException(Throwable cause) {
		super(cause);
	}

	public UcaException(String message, Throwable cause) {
		super(message, cause);
	}
}
