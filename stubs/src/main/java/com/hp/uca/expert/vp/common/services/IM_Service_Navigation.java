/* Stand-in for the value-pack library's IM_Service_Navigation (com.hp.uca.expert.vp.common.services): the
 * "NeedNavigationUpdate" variable that asks the rules to refresh an event's navigation. */
package com.hp.uca.expert.vp.common.services;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.scenario.Scenario;

/**
 * Requests of navigation update.
 */
public class IM_Service_Navigation {

	public static final String NEED_NAVIGATION_UPDATE = "NeedNavigationUpdate";

	protected IM_Service_Navigation() {
		// static helpers
	}

	/** Sets the variable and updates the event in the session, so that the navigation rules fire. */
	public static void setNavigationUpdate(Scenario scenario, Event event) {
		event.getVar().put(NEED_NAVIGATION_UPDATE, Boolean.TRUE);
		scenario.getSession().update(event);
	}

	/** Removes the variable and updates the event in the session. */
	public static void resetNavigationUpdate(Scenario scenario, Event event) {
		event.getVar().remove(NEED_NAVIGATION_UPDATE);
		scenario.getSession().update(event);
	}

	/** Removes the variable, without session update. */
	public static void clearNavigationUpdate(Event event) {
		event.getVar().remove(NEED_NAVIGATION_UPDATE);
	}
}
