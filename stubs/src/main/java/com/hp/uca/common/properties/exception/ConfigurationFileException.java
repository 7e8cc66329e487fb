/* Stand-in for the UCA common ConfigurationFileException (com.hp.uca.common.properties.exception):
   a configuration file that is absent or cannot be read into its objects. */
package com.hp.uca.common.properties.exception;

import com.hp.uca.common.exception.UcaException;

/**
 * A configuration resource is missing or malformed. A {@link UcaException}, so that the scenario
 * initialization that refreshes a configuration may let it through.
 */
public class ConfigurationFileException extends UcaException {

	private static final long serialVersionUID = 1L;

	public ConfigurationFileException(String message) {
		super(message);
	}

	public ConfigurationFileException(Throwable cause) {
		super(cause);
	}

	public ConfigurationFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
