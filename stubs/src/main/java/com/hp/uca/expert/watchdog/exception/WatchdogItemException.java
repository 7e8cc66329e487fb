/* Stand-in for the UCA Expert engine's WatchdogItemException (com.hp.uca.expert.watchdog.exception): a watchdog
 * (timer) could not be created. */
package com.hp.uca.expert.watchdog.exception;

/**
 * Watchdog item error.
 */
public class WatchdogItemException extends Exception {

	private static final long serialVersionUID = 1L;

	public WatchdogItemException(String message) {
		super(message);
	}

	public WatchdogItemException(String message, Throwable cause) {
		super(message, cause);
	}
}
