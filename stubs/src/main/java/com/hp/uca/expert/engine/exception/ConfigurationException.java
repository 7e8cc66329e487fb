/* Stand-in for the UCA Expert engine's ConfigurationException (com.hp.uca.expert.engine.exception): a scenario
 * configuration error. */
package com.hp.uca.expert.engine.exception;

/**
 * Configuration error.
 */
public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
