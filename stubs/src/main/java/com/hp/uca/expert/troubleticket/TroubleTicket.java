/* Stand-in for the UCA Expert engine's TroubleTicket (com.hp.uca.expert.troubleticket): the event of a trouble
 * ticket, with its status and related alarms; its changes come in the Event change holders. */
package com.hp.uca.expert.troubleticket;

import com.hp.uca.expert.event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * A trouble ticket.
 */
public class TroubleTicket extends Event {

	private TroubleTicketStatus status = TroubleTicketStatus.New;
	private List<String> relatedAlarms = new ArrayList<String>();

	public TroubleTicketStatus getStatus() {
		return status;
	}

	public void setStatus(TroubleTicketStatus status) {
		this.status = status;
	}

	/** @return the live list of the related alarms, each in the form the ticket system writes them */
	public List<String> getRelatedAlarms() {
		return relatedAlarms;
	}

	/** Copy independent of this ticket, related alarms included: see {@link Event#clone()}. */
	@Override
	public TroubleTicket clone() throws CloneNotSupportedException {
		TroubleTicket copy = (TroubleTicket) super.clone();
		copy.relatedAlarms = new ArrayList<String>(relatedAlarms);
		return copy;
	}
}
