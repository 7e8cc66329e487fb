package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.common.services.IM_Service_Navigation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides services to quickly mark alarms when they have missing
 * information.
 */
public final class PD_Service_Enrichment {
	private static final Logger LOG = LoggerFactory
			.getLogger(PD_Service_Enrichment.class);

	private PD_Service_Enrichment() {
		// not intended to be instantiated.
	}

	// WARNING: call alias
	/**
	 * {@link #setEventIsMissingInformation(Event, String)}.
	 * 
	 * @deprecated use {@link #setEventIsMissingInformation(Event, String)}
	 * @see #setEventIsMissingInformation(Event, String)
	 */
	@Deprecated
	public static void setAlarmIsMissingInformation(Alarm a, String problemName) {
		setEventIsMissingInformation(a, problemName);
	}

	// WARNING: real impl
	/**
	 * The Problem should be marked as being unable to compute this Alarm as it
	 * lacks important information. <br>
	 * <br>
	 * Call {@link #requestEventComputation(Scenario, Event)} later when all
	 * missing information are gathered to trigger the reevaluation.
	 * 
	 * @param event
	 *            the problematic Event
	 * @param problemName
	 *            the name of the problem
	 * @see #requestEventComputation(Scenario, Event)
	 */
	public static void setEventIsMissingInformation(Event event, String problemName) {
		event.getVar().put(problemName, Boolean.TRUE);
	}

	// WARNING: call alias
	/**
	 * {@link #setEventIsNoMoreMissingInformation(Event, String)}.
	 * 
	 * @deprecated use {@link #setEventIsNoMoreMissingInformation(Event, String)}
	 * @see #setEventIsNoMoreMissingInformation(Event, String)
	 */
	@Deprecated
	public static void setAlarmIsNoMoreMissingInformation(Alarm a,
			String problemName) {
		setEventIsNoMoreMissingInformation(a, problemName);
	}

	// WARNING: real impl
	/**
	 * Set has he has all information now. The Alarm should be updated now if
	 * previously marked with
	 * {@link #setEventIsMissingInformation(Event, String)}
	 * 
	 * @param event
	 *            the problematic Event
	 * @param problemName
	 *            the name of the problem
	 * @see #requestEventComputation(Scenario, Event)
	 */
	public static void setEventIsNoMoreMissingInformation(Event event,
			String problemName) {
		event.getVar().put(problemName, Boolean.FALSE);
	}

	// WARNING: call alias
	/**
	 * {@link #isEventMissingInformation(Event, String)}.
	 * 
	 * @deprecated use {@link #isEventMissingInformation(Event, String)}
	 * @see #isEventMissingInformation(Event, String)
	 */
	@Deprecated
	public static boolean isAlarmMissingInformation(Alarm a, String problemName) {
		return isEventMissingInformation(a, problemName);
	}

	// WARNING: real impl
	/**
	 * Check whether an alarm is currently marked as missing of information
	 * 
	 * @param event
	 *            the Alarm to check
	 * @param problemName
	 *            the name of the problem
	 * @return true if the alarm is marked as missing of information for the
	 *         linked Problem
	 */
	public static boolean isEventMissingInformation(Event event,
			String problemName) {
		return event.getVar().getBoolean(problemName);

	}

	// WARNING: call alias
	/**
	 *
	 * {@link #requestEventComputation(Scenario, Event)}.
	 * 
	 * @deprecated use {@link #requestEventComputation(Scenario, Event)}
	 * @see #requestEventComputation(Scenario, com.hp.uca.expert.event.Event)
	 */
	@SuppressWarnings("javadoc")
	@Deprecated
	public static void requestAlarmComputation(Scenario scenario, Alarm a) {
		requestEventComputation(scenario, a);
	}
	
	// WARNING: real impl
	/**
	 * Inform a problem that information has been added to an event so the
	 * Problem can be re-evaluated.
	 * 
	 * @param event
	 *            the modified Event
	 * @param scenario
	 *            the parent scenario
	 */
	public static void requestEventComputation(Scenario scenario, Event event) {
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "requestEventComputation()",
					event.getIdentifier());
		}

		event.setJustInserted(true);
		IM_Service_Navigation.clearNavigationUpdate(event);
		scenario.getSession().update(event);
	}	
}
