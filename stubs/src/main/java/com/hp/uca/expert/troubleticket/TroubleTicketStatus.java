/* Stand-in for the UCA Expert engine's TroubleTicketStatus (com.hp.uca.expert.troubleticket): the lifecycle
 * states of a trouble ticket. */
package com.hp.uca.expert.troubleticket;

/**
 * Status of a trouble ticket.
 */
public enum TroubleTicketStatus {
	New, Acknowledged, Canceled, Resolved, Closed
}
