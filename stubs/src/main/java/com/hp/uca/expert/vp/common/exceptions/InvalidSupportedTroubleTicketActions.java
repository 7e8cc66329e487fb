/* Stand-in for the value-pack library's InvalidSupportedTroubleTicketActions
 * (com.hp.uca.expert.vp.common.exceptions): no trouble-ticket factory applies to an alarm. */
package com.hp.uca.expert.vp.common.exceptions;

/**
 * Raised when no trouble-ticket action factory can be chosen.
 */
public class InvalidSupportedTroubleTicketActions extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidSupportedTroubleTicketActions(String message) {
		super(message);
	}

	public InvalidSupportedTroubleTicketActions(String message, Throwable cause) {
		super(message, cause);
	}
}
