/* Stand-in for the UCA Expert engine's EventFact (com.hp.uca.expert.rulesession): an event (not an alarm) of the
   rule session found by its identifier. */
package com.hp.uca.expert.rulesession;

import com.hp.uca.expert.event.Event;

/**
 * The session entry of an event.
 */
public class EventFact {

	private final Event event;

	public EventFact(Event event) {
		this.event = event;
	}

	public Event getEvent() {
		return event;
	}
}
