/* Stand-in for the value-pack library's MixEventsAndStateLifeCycleExtended (com.hp.uca.expert.vp.common.lifecycle):
 * the scenario lifecycle hook the host calls on each incoming event before filtering. */
package com.hp.uca.expert.vp.common.lifecycle;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.scenario.Scenario;

/**
 * Lifecycle of a scenario mixing alarms, events and states. The host passes each incoming event to
 * {@link #enrichmentBeforeFilter(Event)} and filters what it returns; null drops the event.
 */
public class MixEventsAndStateLifeCycleExtended {

	private final Scenario scenario;

	public MixEventsAndStateLifeCycleExtended(Scenario scenario) {
		this.scenario = scenario;
	}

	/** @return the scenario of this lifecycle */
	public Scenario getScenario() {
		return scenario;
	}

	/**
	 * @param event the incoming event
	 * @return the event to filter (here the event itself, nothing to enrich), or null to drop it
	 */
	public Event enrichmentBeforeFilter(Event event) {
		return event;
	}
}
