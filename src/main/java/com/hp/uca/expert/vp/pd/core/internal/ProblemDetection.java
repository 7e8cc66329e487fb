/*
 * Provides the static entry points that drive problem detection for the scenario bound to the
 * current thread, and routes alarms, events and groups through it. Periodic ticks hand work to the
 * scenario's general behavior or to a group's problem, and update the session only when that call
 * reports a change. New alarms and events are registered as potential members of each problem
 * whose filter they passed, then marked as no longer just inserted so that group finding can
 * follow. That step runs at once when the item was received during resynchronization in
 * last-event-first order, and otherwise after a session update. Group updates attach matching
 * items, then consider problem alarm clearance, problem alarm creation and trouble ticket
 * creation, and retract groups that are empty. Most steps catch their own exceptions, log them and
 * mark the scenario Degraded instead of propagating.
 */
package com.hp.uca.expert.vp.pd.core.internal;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.TimeStampedAttributeChange;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.troubleticket.TroubleTicket;
import com.hp.uca.expert.vp.common.services.IM_Service_TemporaryAlarm;
import com.hp.uca.expert.vp.common.services.IM_Service_Util;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.vp.pd.services.PD_Service_Action;
import com.hp.uca.expert.vp.pd.services.PD_Service_Enrichment;
import com.hp.uca.expert.vp.pd.services.PD_Service_Group;
import com.hp.uca.expert.vp.pd.services.PD_Service_Navigation;
import com.hp.uca.expert.vp.pd.services.PD_Service_ProblemAlarm;
import com.hp.uca.expert.vp.pd.services.PD_Service_Util;
import com.hp.uca.expert.x733alarm.AttributeChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.NDC;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

public final class ProblemDetection {

	/**
	 * Key in a trigger alarm's var map; in the lonesome problem alarm check, its value is compared
	 * with the trigger's own identifier.
	 */
	protected static final String PD_TRIGGER = "PD-trigger";

	private static final Logger LOG = LoggerFactory.getLogger(ProblemDetection.class);
	/**
	 * Logs nothing itself; only its debug level decides whether the NDC push/pop and MDC
	 * put/remove calls below run, so diagnostic context can be turned on separately from LOG.
	 */
	private static final Logger NDC_LOG = LoggerFactory.getLogger("ProblemDetection_NDC");
	// sub log used to display WARN in case of missing information during
	// potential group calculation
	private static final Logger CHECKALARM_LOG = LoggerFactory.getLogger(ProblemDetection.class.getPackage().getName()
	                + ".ProblemDetection_CheckAlarm");

	/**
	 * All members are static; instances are never needed.
	 */
	private ProblemDetection() {
	}

	/**
	 * Returns at once when no scenario is bound to the thread. Otherwise any exception from the
	 * periodic hook is logged and turns the scenario Degraded instead of reaching the tick caller.
	 */
	public static void regularTickProcessing() {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "regularTickProcessing()");
		}
		Scenario scenario = ScenarioThreadLocal.getScenario();

		if (scenario == null) {
			LOG.debug("The Scenario is null and return immediately");
			return;
		}

		try {
			PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).whatToDoPeriodically();
		}
		catch (Exception e) {
			String message = "Exception during regularTickProcessing()";

			LogHelper.logErrorDebug(LOG, message, e);
			scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "regularTickProcessing()");
		}
	}

	/**
	 * The group's own problem, reached through its ProblemContext, decides what to do on the tick.
	 * The session is updated only when that call returns true; if it throws, the flag stays false,
	 * so a failed tick never triggers an update.
	 */
	public static void regularTickProcessingForGroup(Group group) {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "regularTickProcessingForGroup()", group.getName());
		}
		Scenario scenario = ScenarioThreadLocal.getScenario();
		boolean needUpdateAfterPeriodical = false;
		try {
			needUpdateAfterPeriodical = ((ProblemContext) group.getProblemContext()).getProblem()
			                .whatToDoPeriodicallyForAGroup(group);
		}
		catch (Exception e) {
			String message = String.format("Exception during regularTickProcessingForGroup() for [%s][%s]",
			                group.getName(), group.hashCode());

			LogHelper.logErrorDebug(LOG, message, e);
			scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
		}
		if (needUpdateAfterPeriodical) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Updating group " + group.getName());
			}
			scenario.getSession().update(group);
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "regularTickProcessingForGroup()", String.valueOf(needUpdateAfterPeriodical));
		}

	}

	/**
	 * Same pattern as the group tick, but driven by the scenario's general behavior. The session
	 * update happens only when the behavior returns true.
	 */
	public static void regularTickProcessingForAlarm(Alarm alarm) {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "regularTickProcessingForAlarm()", alarm.getIdentifier());
		}
		Scenario scenario = ScenarioThreadLocal.getScenario();
		boolean needUpdateAfterPeriodical = false;
		try {
			needUpdateAfterPeriodical = PD_Service_Util.retrieveGeneralBehaviorDefault(scenario)
			                .whatToDoPeriodicallyForAnAlarm(alarm);
		}
		catch (Exception e) {
			String message = String.format("Exception during regularTickProcessingForAlarm() for [%s]",
			                alarm.getIdentifier());

			LogHelper.logErrorDebug(LOG, message, e);
			scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
		}

		if (needUpdateAfterPeriodical) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Updating alarm " + alarm.getIdentifier());
			}
			scenario.getSession().update(alarm);
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "regularTickProcessingForAlarm()", String.valueOf(needUpdateAfterPeriodical));
		}
	}

	/**
	 * Alarms are sent to the alarm variant, so whatToDoPeriodicallyForAnEvent only ever sees
	 * events that are not alarms.
	 */
	public static void regularTickProcessingForEvent(Event event) {
		if (event instanceof Alarm) {
			regularTickProcessingForAlarm((Alarm) event);
		}
		else {
			if (LOG.isTraceEnabled()) {
				LogHelper.enter(LOG, "regularTickProcessingForEvent()", event.getIdentifier());
			}
			Scenario scenario = ScenarioThreadLocal.getScenario();
			boolean needUpdateAfterPeriodical = false;
			try {
				needUpdateAfterPeriodical = PD_Service_Util.retrieveGeneralBehaviorDefault(scenario)
				                .whatToDoPeriodicallyForAnEvent(event);
			}
			catch (Exception e) {
				String message = String.format("Exception during regularTickProcessingForEvent() for [%s]",
				                event.getIdentifier());

				LogHelper.logErrorDebug(LOG, message, e);
				scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
			}

			if (needUpdateAfterPeriodical) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Updating event " + event.getIdentifier());
				}
				scenario.getSession().update(event);
			}
			if (LOG.isTraceEnabled()) {
				LogHelper.exit(LOG, "regularTickProcessingForEvent()", String.valueOf(needUpdateAfterPeriodical));
			}
		}
	}

	/**
	 * Steps run in order: the general behavior hook, problem alarm recognition, registration per
	 * passing problem, then a hand-off to the next step only if at least one registration
	 * happened. An exception in the behavior hook skips all of them through the outer catch.
	 */
	public static void potentialGroupsDeclaration(Alarm alarm) {
		if (NDC_LOG.isDebugEnabled()) {
			NDC.push("alarm: " + alarm.getIdentifier());
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "potentialGroupsDeclaration()", alarm.getIdentifier());
		}
		Scenario scenario = ScenarioThreadLocal.getScenario();
		try {
			PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).whatToDoWhenNewAlarmIsJustInserted(alarm);

			// have we modified the alarm on the potential groups alarm side ?
			boolean needUpdateToGoToNextStep = false;

			// if the alarm to potentially group is a PA, then we know which
			// problem we should ignore
			String problemOfPbAlarmRecognition = null;

			// Recognition has its own catch: a failure degrades the scenario but the filter loop
			// still runs, with problemOfPbAlarmRecognition left null.
			try {
				if (PD_Service_ProblemAlarm.isMatchingProblemAlarmCreatedByProblemDetection(scenario, alarm)) {
					String groupName = PD_Service_ProblemAlarm
					                .extractGroupNameFromProblemAlarmCreatedByProblemDetection(scenario, alarm);
					// The group name embedded in a problem alarm holds the problem name and the
					// entity between marker pairs. Both parts are cut out here so the full problem
					// key can be rebuilt.
					problemOfPbAlarmRecognition = IM_Service_Util.extractSubString(groupName, PD_Recognition.PROBLEM_BEGIN, PD_Recognition.PROBLEM_END);
					String problemEntity = IM_Service_Util.extractSubString(groupName, PD_Recognition.ENTITY_BEGIN, PD_Recognition.ENTITY_END);
					// Retrieve the problem
					ProblemContext problemContext = (ProblemContext) scenario.getProblems().getMap()
					                .get(problemOfPbAlarmRecognition);
					// If that problem is no longer in the scenario's map, the problem alarm is not
					// registered and this branch does not request the next step.
					if (problemContext != null) {
						String fullProblemKey = PD_Recognition.buildFullProblemKey(problemOfPbAlarmRecognition,
						                problemContext.getProblem().computeProblemKey(alarm, problemEntity));
						PD_Process.registerExistingPbAlarmForPotentialProblem(fullProblemKey, alarm);
						needUpdateToGoToNextStep = true;
					}
				}
			}
			catch (Exception e) {
				String message = String
				                .format("Exception during potentialGroupsDeclaration() for [%s]: Unable to recognize if this is a ProblemAlarm created by PBD",
				                                alarm.getIdentifier());

				LogHelper.logErrorDebug(LOG, message, e);
				scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
			}
			// Each problem whose filter this alarm passed is handled on its own. A problem removed
			// from the scenario since filtering comes back null and is skipped.
			for (String problemName : alarm.getPassingFilters()) {
				ProblemContext problemContext = (ProblemContext) scenario.getProblems().getMap().get(problemName);

				// Example: the alarm is a problem alarm recognized for problem P. If P's policy
				// forbids it from triggering another group, P is skipped but other problems go on.
				// When recognition found nothing, the name is null, the not-equals test is true,
				// and every available problem is considered.
				if (problemContext != null // the problem is still
										   // available during the
										   // scenario
				                                && (problemContext.getProblem().getProblemPolicy()
				                                                .getProblemAlarm()
				                                                .isProblemAlarmCanTriggerAnotherGroupForSameProblem() || !problemName
				                                                .equals(problemOfPbAlarmRecognition))) {

					try {
						// Without the data needed to compute the problem entity, the alarm is only
						// marked as missing information for this problem. It is not registered,
						// and the next step is not requested on its behalf.
						if (!problemContext.getProblem().isInformationNeededAvailable(alarm)) {
							CHECKALARM_LOG.warn("Information missing in alarm  [" + alarm.getIdentifier()
							                + "] to calculate problemEntity for problem [" + problemName + "]");
							PD_Service_Enrichment.setEventIsMissingInformation(alarm, problemName);
						}
						else {

							PD_Process.registerForPotentialProblem(problemContext, alarm);
							needUpdateToGoToNextStep = true;

							// clean the problem because it is used to
							// correlate each problem
							if (NDC_LOG.isDebugEnabled()) {
								// Clears the per-problem MDC entry so it does not stay attached to
								// log lines for the next problem in the loop.
								MDC.remove("problem");
							}
						}
					}
					catch (Exception e) {
						// This catch is per problem, so one problem failing to register degrades
						// the scenario but does not stop the remaining problems.
						String message = String
						                .format("Exception during potentialGroupsDeclaration() for [%s]: Unable to register this alarm for problem [%s], continuing for other problems...",
						                                alarm.getIdentifier(), problemContext.getName());

						LogHelper.logErrorDebug(LOG, message, e);
						scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
					}
				}
			}
			// If nothing was registered, the alarm keeps its just-inserted flag and is not updated
			// here.
			if (needUpdateToGoToNextStep) {
				/*
				 * This only happen during resynchronisation when using
				 * "lastEventFirst"
				 */
				if (alarm.isLastEventReceivedFirst() && alarm.isReceivedDuringResynchronization()) {
					if (LOG.isDebugEnabled()) {
						LOG.debug(String
						                .format("Alarm [%s] is received during Resynchronization and INVERTED ORDER, analyzing role immediatly",
						                                alarm.getIdentifier()));
					}
					// Cleared before the direct call so the alarm is no longer seen as just
					// inserted while its role is analyzed.
					alarm.setJustInserted(false);
					alarm.getVar().put("NeedNavigationUpdate", null);
					newAlarmFindOrCreateGroup(alarm);
				}
				else {

					alarm.setJustInserted(false);

					// In the normal path the next step relies on the session seeing the changed
					// just-inserted flag, so this update is what moves the alarm forward.
					scenario.getSession().update(alarm);
				}
			}
		}
		catch (Exception e) {
			String message = String.format("Exception during potentialGroupsDeclaration() for [%s]",
			                alarm.getIdentifier());

			LogHelper.logErrorDebug(LOG, message, e);
			scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "potentialGroupsDeclaration()");
		}
		// Pops the entry pushed at the start under the same log-level check.
		if (NDC_LOG.isDebugEnabled()) {
			NDC.pop();
		}
	}

	/**
	 * Event counterpart of potentialGroupsDeclaration with no problem alarm recognition.
	 * problemOfPbAlarmRecognition stays null, so the skip test never excludes a problem by name,
	 * and missing information is warned on LOG rather than the check-alarm sub log.
	 */
	public static void potentialGroupsDeclarationOnNewEvent(Event event) {
		if (NDC_LOG.isDebugEnabled()) {
			NDC.push("event: " + event.getIdentifier());
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "potentialGroupsDeclarationOnNewEvent()", event.getIdentifier());
		}
		Scenario scenario = ScenarioThreadLocal.getScenario();
		try {
			PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).whatToDoWhenNewEventIsJustInserted(event);

			// have we modified the event on the potential groups side ?
			boolean needUpdateToGoToNextStep = false;

			// if the event to potentially group is a PA, then we know which
			// problem we should ignore
			String problemOfPbAlarmRecognition = null;

			for (String problemName : event.getPassingFilters()) {
				ProblemContext problemContext = (ProblemContext) scenario.getProblems().getMap().get(problemName);

				if (problemContext != null // the problem is still
										   // available during the
										   // scenario
				                                && (problemContext.getProblem().getProblemPolicy()
				                                                .getProblemAlarm()
				                                                .isProblemAlarmCanTriggerAnotherGroupForSameProblem() || !problemName
				                                                .equals(problemOfPbAlarmRecognition))) {

					try {
						if (!problemContext.getProblem().isInformationNeededAvailable(event)) {
							LOG.warn("Information missing in event  [" + event.getIdentifier()
							                + "] to calculate problemEntity for problem [" + problemName + "]");
							PD_Service_Enrichment.setEventIsMissingInformation(event, problemName);
						}
						else {

							PD_Process.registerForPotentialProblem(problemContext, event);
							needUpdateToGoToNextStep = true;

							// clean the problem because it is used to
							// correlate each problem
							if (NDC_LOG.isDebugEnabled()) {
								MDC.remove("problem");
							}
						}
					}
					catch (Exception e) {
						String message = String
						                .format("Exception during potentialGroupsDeclaration() for [%s]: Unable to register this event for problem [%s], continuing for other problems...",
						                                event.getIdentifier(), problemContext.getName());

						LogHelper.logErrorDebug(LOG, message, e);
						scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
					}
				}
			}
			if (needUpdateToGoToNextStep) {
				/*
				 * This only happen during resynchronisation when using
				 * "lastEventFirst"
				 */
				if (event.isLastEventReceivedFirst() && event.isReceivedDuringResynchronization()) {
					if (LOG.isDebugEnabled()) {
						LOG.debug(String
						                .format("Event [%s] is received during Resynchronization and INVERTED ORDER, analyzing role immediatly",
						                                event.getIdentifier()));
					}
					event.setJustInserted(false);
					event.getVar().put("NeedNavigationUpdate", null);
					newEventFindOrCreateGroup(event);
				}
				else {

					event.setJustInserted(false);

					scenario.getSession().update(event);
				}
			}
		}
		catch (Exception e) {
			String message = String.format("Exception during potentialGroupsDeclarationOnNewEvent() for [%s]",
			                event.getIdentifier());

			LogHelper.logErrorDebug(LOG, message, e);
			scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "potentialGroupsDeclarationOnNewEvent()");
		}
		if (NDC_LOG.isDebugEnabled()) {
			NDC.pop();
		}
	}

	/**
	 * Mutable holder passed into role analysis so the callee can report, through the parameter,
	 * that navigation must be updated.
	 */
	public static final class ReturnParams {
		private boolean needUpdate = false;

		public boolean isNeedUpdate() {
			return needUpdate;
		}

		public void setNeedUpdate(boolean needUpdate) {
			this.needUpdate = needUpdate;
		}
	}

	/**
	 * Does nothing while the alarm is waiting for transient handling. A failure to recognize a
	 * problem alarm is logged only at debug level and does not degrade the scenario; role analysis
	 * then runs with a null problem name.
	 */
	public static void newAlarmFindOrCreateGroup(Alarm alarm) {
		if (NDC_LOG.isDebugEnabled()) {
			NDC.push("alarm: " + alarm.getIdentifier());
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "newAlarmFindOrCreateGroup()", alarm.getIdentifier());
		}

		Scenario scenario = ScenarioThreadLocal.getScenario();
		boolean isWaitingForTransient = PD_Service_Util.isWaitingForTransient(scenario, alarm);

		ReturnParams needUpdateForNavigation = new ReturnParams();
		if (!isWaitingForTransient) {
			String problemOfPbAlarmRecognition = null;
			try {
				boolean matchingPbAlarmCreatedByProblemDetection = PD_Service_ProblemAlarm
				                .isMatchingProblemAlarmCreatedByProblemDetection(scenario, alarm);
				if (matchingPbAlarmCreatedByProblemDetection) {
					String groupName = PD_Service_ProblemAlarm
					                .extractGroupNameFromProblemAlarmCreatedByProblemDetection(scenario, alarm);
					// the problem of a PA created by PD, passed on to the role analysis
					problemOfPbAlarmRecognition = IM_Service_Util.extractSubString(groupName, PD_Recognition.PROBLEM_BEGIN, PD_Recognition.PROBLEM_END);
				}
			}
			catch (Exception e) {
				String message = String.format("Unable to check if the alarm [%s] has been created by PBD",
				                alarm.getIdentifier());

				if (LOG.isDebugEnabled()) {
					LogHelper.logErrorDebug(LOG, message, e);
				}
			}
			// Analyzes the alarm's role for every problem and its groups, passing the recognized
			// problem name so the callee can treat the alarm's own problem differently.
			PD_Process.analyzeRoleOfNewAlarmForEachProblemAndItsGroups(alarm, needUpdateForNavigation,
			                problemOfPbAlarmRecognition);

			// Navigation is requested when either the holder flag was set or the temporary var is
			// present. The temporary marker is reset before the request, so it does not trigger
			// again on a later call.
			if (needUpdateForNavigation.isNeedUpdate() || alarm.getVar()
			                .get(PD_Navigation.NEED_NAVIGATION_UPDATE_TEMP) != null) {
				PD_Navigation.resetNavigationUpdateTemp(alarm);

				PD_Service_Navigation.needNavigationUpdate(scenario, alarm);
			}
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "newAlarmFindOrCreateGroup()");
		}
		if (NDC_LOG.isDebugEnabled()) {
			NDC.pop();
		}
	}

	/**
	 * Event counterpart of newAlarmFindOrCreateGroup. No recognition is attempted, so role
	 * analysis always receives a null problem name.
	 */
	public static void newEventFindOrCreateGroup(Event event) {
		if (NDC_LOG.isDebugEnabled()) {
			NDC.push("event: " + event.getIdentifier());
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "newEventFindOrCreateGroup()", event.getIdentifier());
		}

		Scenario scenario = ScenarioThreadLocal.getScenario();
		boolean isWaitingForTransient = PD_Service_Util.isWaitingForTransient(scenario, event);

		ReturnParams needUpdateForNavigation = new ReturnParams();
		if (!isWaitingForTransient) {
			String problemOfPbAlarmRecognition = null;
			PD_Process.analyzeRoleOfNewEventForEachProblemAndItsGroups(event, needUpdateForNavigation,
			                problemOfPbAlarmRecognition);

			if (needUpdateForNavigation.isNeedUpdate() || event.getVar()
			                .get(PD_Navigation.NEED_NAVIGATION_UPDATE_TEMP) != null) {
				PD_Navigation.resetNavigationUpdateTemp(event);

				PD_Service_Navigation.needNavigationUpdate(scenario, event);
			}
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "newEventFindOrCreateGroup()");
		}
		if (NDC_LOG.isDebugEnabled()) {
			NDC.pop();
		}
	}

	/**
	 * Collects candidates from every full problem key of the group into sets, so an alarm or event
	 * shared by several keys is processed once. The alarm and event branches then run the same
	 * sequence, and empty groups are retracted at the end.
	 */
	public static void groupUpdatedFindNewAlarmsAndEvents(Group group) {
		if (NDC_LOG.isDebugEnabled()) {
			NDC.push(group.toString());
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "groupUpdatedFindNewAlarmsAndEvents()", group.toString());
		}
		Scenario scenario = ScenarioThreadLocal.getScenario();

		Set<Alarm> alarmsOfGroup = new HashSet<Alarm>();
		Set<Event> eventsOfGroup = new HashSet<Event>();
		for (String fullProblemKey : group.getFullProblemKeys()) {
			alarmsOfGroup.addAll(scenario.getGroups().getAlarmsOfFullProblemKey(fullProblemKey));
			eventsOfGroup.addAll(scenario.getGroups().getEventsOfFullProblemKey(fullProblemKey));
		}

		boolean poorLonesomePAforAlarms = false;
		boolean poorLonesomePAforEvents = false;

		/* Handle alarms */
		boolean alarmsPresent = !alarmsOfGroup.isEmpty();
		Event trigger = group.getTriggerEvent();
		// Null when the trigger is an event that is not an alarm, which disables both the lonesome
		// check and the resynchronization clearance below.
		Alarm triggerAlarm = (trigger instanceof Alarm) ? (Alarm) trigger : null;
		if (alarmsPresent) {
			if (LOG.isTraceEnabled()) {
				LOG.trace("groupUpdatedFindNewAlarmsAndEvents() alarms are present");
			}
			for (Alarm alarm : alarmsOfGroup) {
				if (NDC_LOG.isDebugEnabled()) {
					MDC.put("alarm", alarm.getIdentifier());
				}
				try {
					// Only items not already set for this group are tested. A matching problem
					// alarm is checked before a matching sub alarm, and either one attaches the
					// alarm.
					if (PD_AlarmRecognition.isNotYetSetAs(alarm, group)) {
						if (LOG.isDebugEnabled()) {
							LOG.debug("Alarm  [" + alarm.getIdentifier() + "] may be part of [" + group.toString()
							                + "]");
						}
						if (PD_AlarmRecognition.isMatchingProblemAlarmButNotYetAttached(alarm, group,
						                PD_Service_ProblemAlarm
						                                .isMatchingProblemAlarmCreatedByProblemDetection(scenario,
						                                                alarm))) {
							PD_Process.attachAlarmToGroup(group, alarm);
						}
						else if (PD_AlarmRecognition.isMatchingSubAlarmButNotYetAttached(alarm, group)) {
							PD_Process.attachAlarmToGroup(group, alarm);
						}
					}
				}
				catch (Exception e) {
					String message = String.format("Exception during groupUpdatedFindNewAlarmsAndEvents() for [%s]",
					                alarm.getIdentifier());

					LogHelper.logErrorDebug(LOG, message, e);
					scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
				}
				if (NDC_LOG.isDebugEnabled()) {
					MDC.remove("alarm");
				}
			}

			try {
				/*
				 * Check whether the group only holds its PA as trigger
				 */
				if (triggerAlarm != null && group.getProblemAlarm() != null && group.getAlarmList().size() == 0
				                && PD_Service_ProblemAlarm.isMatchingProblemAlarmCreatedByProblemDetection(scenario,
				                                triggerAlarm)) {
					// Example: the trigger is the group's own problem alarm with id A1, received
					// during resync, and PD_TRIGGER holds A2; the flag becomes true. If PD_TRIGGER
					// is absent or equals A1, it is false.
					poorLonesomePAforAlarms = triggerAlarm.equals(group.getProblemAlarm())
					                && triggerAlarm.isReceivedDuringResynchronization()
					                && triggerAlarm.getVar().get(PD_TRIGGER) != null
					                && !triggerAlarm.getIdentifier().equals(triggerAlarm.getVar().get(PD_TRIGGER));
					if (LOG.isDebugEnabled()) {
						LOG.debug("Alarm  [" + group.getProblemAlarm().getIdentifier() + "] is the only alarm in "
						                + group.toString() + "] poorLonesomePAforAlarms=" + poorLonesomePAforAlarms);
					}
					// Clearance is computed whenever the outer condition holds, whatever the
					// lonesome flag is. A failure here is only logged and does not degrade the
					// scenario.
					PD_Lifecycle.computeProblemAlarmClearance(group);
				}
			}
			catch (Exception e) {
				LogHelper.logErrorDebug(LOG, "groupUpdatedFindNewAlarmsAndEvents.computeProblemAlarmClearance", e);
			}

			try {
				// Runs after attaching, so the new members count toward the creation criteria.
				createProblemAlarmIfNeeded(group, scenario);
			}
			catch (Exception e) {
				String message = String.format(
				                "Exception during groupUpdatedFindNewAlarmsAndEvents() when checking criteria for Alarm creation for group [%s][%s]",
				                group.getName(), group.hashCode());
				LogHelper.logErrorDebug(LOG, message, e);
				scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
			}

			/* The group contains alarm so lets try to create a TT */
			ProblemInterface problem = ((ProblemContext) group.getProblemContext()).getProblem();
			try {
				// A ticket is created only when automatic creation applies to the trigger, the
				// group has no ticket yet, none is pending, and the problem's criteria all pass.
				if (problem.isAutomaticTroubleTicketCreation(trigger)) {

					/* There is no TT yet */
					/* The TT is not PENDING */
					/* All the criteria to create a TT are met */
					if (group.getTroubleTicketIdentifier() == null && !group.isTroubleTicketCreationPending()
					                && problem.isAllCriteriaForTroubleTicketCreation(group)) {

						PD_Process.createTroubleTicket(group);
					}
				}
			}
			catch (Exception e) {
				String message = String.format(
				                "Exception during groupUpdatedFindNewAlarmsAndEvents() when checking criteria for TroubleTicket creation for group [%s][%s]",
				                group.getName(), group.hashCode());

				LogHelper.logErrorDebug(LOG, message, e);
				scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
			}
		}

		/* Handle events */
		boolean eventsPresent = !eventsOfGroup.isEmpty();
		// Mirrors the alarm branch for events. If the group holds both, clearance and problem
		// alarm creation are evaluated a second time here.
		if (eventsPresent) {
			if (LOG.isTraceEnabled()) {
				LOG.trace("groupUpdatedFindNewAlarmsAndEvents() events are present");
			}
			for (Event event : eventsOfGroup) {
				if (NDC_LOG.isDebugEnabled()) {
					MDC.put("event", event.getIdentifier());
				}
				try {
					// checking whether the event can be added to the group
					if (PD_EventRecognition.isNotYetSetAs(event, group)) {
						if (LOG.isDebugEnabled()) {
							LOG.debug("Event  [" + event.getIdentifier() + "] may be part of [" + group.toString()
							                + "]");
						}

						if (PD_EventRecognition.isMatchingSubEventButNotYetAttached(event, group)) {

							PD_Process.attachEventToGroup(group, event);
						}
					}
				}
				catch (Exception e) {
					String message = String.format("Exception during groupUpdatedFindNewAlarmsAndEvents() for [%s]",
					                event.getIdentifier());

					LogHelper.logErrorDebug(LOG, message, e);
					scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
				}
				if (NDC_LOG.isDebugEnabled()) {
					MDC.remove("event");
				}
			}

			try {
				/*
				 * Check whether the group only holds its PA as trigger
				 */
				if (triggerAlarm != null && group.getProblemAlarm() != null && group.getAlarmList().size() == 0
				                && PD_Service_ProblemAlarm.isMatchingProblemAlarmCreatedByProblemDetection(scenario,
				                                triggerAlarm)) {
					poorLonesomePAforEvents = triggerAlarm.equals(group.getProblemAlarm())
					                && triggerAlarm.isReceivedDuringResynchronization()
					                && triggerAlarm.getVar().get(PD_TRIGGER) != null
					                && !triggerAlarm.getIdentifier().equals(triggerAlarm.getVar().get(PD_TRIGGER));
					if (LOG.isDebugEnabled()) {
						LOG.debug("Alarm  [" + group.getProblemAlarm().getIdentifier() + "] is the only alarm in "
						                + group.toString() + "] poorLonesomePAforEvents=" + poorLonesomePAforEvents);
					}
					PD_Lifecycle.computeProblemAlarmClearance(group);
				}
			}
			catch (Exception e) {
				LogHelper.logErrorDebug(LOG, "groupUpdatedFindNewAlarmsAndEvents.computeProblemAlarmClearance", e);
			}

			try {
				createProblemAlarmIfNeeded(group, scenario);
			}
			catch (Exception e) {
				String message = String.format(
				                "Exception during groupUpdatedFindNewAlarmsAndEvents() when checking criteria for Event creation for group [%s][%s]",
				                group.getName(), group.hashCode());
				LogHelper.logErrorDebug(LOG, message, e);
				scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
			}

			/* The group contains events so lets try to create a TT */
			ProblemInterface problem = ((ProblemContext) group.getProblemContext()).getProblem();
			try {
				if (problem.isAutomaticTroubleTicketCreation(trigger)) {

					// Unlike the alarm branch, ticket creation here also requires the group to
					// already have a problem alarm.
					if (group.getProblemAlarm() != null && group.getTroubleTicketIdentifier() == null
					                && !group.isTroubleTicketCreationPending() && ((ProblemContext) group
					                                .getProblemContext()).getProblem()
					                                                .isAllCriteriaForTroubleTicketCreation(group)) {
						PD_Process.createTroubleTicket(group);
					}
				}
			}
			catch (Exception e) {
				String message = String.format(
				                "Exception during groupUpdatedFindNewAlarms() when checking criteria for TroubleTicket creation for group [%s][%s]",
				                group.getName(), group.hashCode());

				LogHelper.logErrorDebug(LOG, message, e);
				scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
			}

		}

		/*
		 * If the group is already empty at that step, we remove it
		 */
		if (!alarmsPresent && !eventsPresent) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("group [" + group.getName() + "] is empty, retracting it");
			}

			scenario.getGroups().removeGroup(group);
			scenario.getSession().retract(group);
		}
		else {
			boolean terminatePolicy = ((ProblemContext) group.getProblemContext()).getProblem().getProblemPolicy()
			                .getProblemAlarm().isTerminateWhenLonesome();
			if (LOG.isDebugEnabled()) {
				LOG.debug("isTerminateWhenLonesome=" + terminatePolicy + ",poorLonesomePAforAlarms="
				                + poorLonesomePAforAlarms + ",poorLonesomePAforEvents=" + poorLonesomePAforEvents);
			}
			/*
			 * If the group only keeps a poor lonesome PA, terminate it when the
			 * policy is enabled
			 */
			if (terminatePolicy
			                && ((!alarmsPresent && poorLonesomePAforEvents) || (!eventsPresent && poorLonesomePAforAlarms))) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Group has a poor lonesome PA -> terminate it!");
				}
				PD_Service_Action.terminateAlarm(scenario, group.getProblemAlarm(),
				                ((ProblemContext) group.getProblemContext()).getProblem());
			}
			else if (triggerAlarm != null && triggerAlarm.isReceivedDuringResynchronization()
			                && !group.isMasterClearanceOnGoing()) {
				try {
					PD_Lifecycle.computeProblemAlarmClearance(group);
				}
				catch (Exception e) {
					if (LOG.isDebugEnabled()) {
						LogHelper.logErrorDebug(LOG, "groupUpdatedFindNewAlarmsAndEvents.computeProblemAlarmClearance",
						                e);
					}
				}
			}
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "groupUpdatedFindNewAlarmsAndEvents()");
		}
		if (NDC_LOG.isDebugEnabled()) {
			NDC.pop();
		}
	}

	/**
	 * Throws to the caller, which degrades the scenario. The family check runs only when the group
	 * has no problem alarm, and returns early if a higher prevailing problem alarm exists in the
	 * same family.
	 */
	private static void createProblemAlarmIfNeeded(Group group, Scenario scenario) throws Exception {
		/*
		 * We raise a problem alarm unless a higher one already exists in the
		 * family of the group
		 */
		ProblemInterface problem = ((ProblemContext) group.getProblemContext()).getProblem();
		if (group.getProblemAlarm() == null) {
			boolean isGroupPartOfAFamily = PD_Service_Group.isGroupPartOfAFamily(group);

			/* There is no PA on the group : create it if needed */
			if (isGroupPartOfAFamily) {
				Collection<Group> higherGroups = PD_Service_Group.isThereHigherPrevailingPbAlarmInSameFamily(group);

				/* A higher problem alarm already exists in the family */
				if (!higherGroups.isEmpty()) {

					if (LOG.isInfoEnabled()) {
						LOG.info(
						                "createProblemAlarmIfNeeded(): There is already a higher problem alarm in the family ["
						                                + problem.getProblemFamilyName(group.getTriggerEvent())
						                                + "] of the group [" + group.getName() + "]");
					}
					return; // no problem alarm needed
				}
				if (LOG.isDebugEnabled()) {
					LOG.debug("createProblemAlarmIfNeeded(): There is no higher problem alarm in the family ["
					                + problem.getProblemFamilyName(group.getTriggerEvent()) + "] of the group ["
					                + group.getName() + "]");
				}
			}
		}

		/*
		 * There is no previous PA and the group meets the criteria for PA
		 * creation
		 */
		if (group.getProblemAlarm() == null && !group.isMasterCreationPending()
		                && problem.isAllCriteriaForProblemAlarmCreation(group)) {
			PD_Process.createProblemAlarm(group, true);
		}
		else if (group.getProblemAlarm() != null
		                && IM_Service_TemporaryAlarm.getTemporaryStatus(group.getProblemAlarm())
		                                .equals(IM_Service_TemporaryAlarm.Status.WAS_TEMPORARY)) {
			// The PA was transient: remove it and create it again if the
			// criteria are still met
			if (LOG.isDebugEnabled()) {
				LOG.debug("Removing the transient PA of the group " + group);
			}
			scenario.getSession().retract(group.getProblemAlarm());
			group.setProblemAlarm(null);
			if (problem.isAllCriteriaForProblemAlarmCreation(group)) {
				PD_Process.createProblemAlarm(group, false);
			}
		}
	}

	/**
	 * State changes and attribute value changes are applied in that order, each in its own try so
	 * one failing does not block the other. The session is updated even after a failure.
	 */
	public static void alarmUpdatedManageLifecycle(Alarm alarm) {
		if (NDC_LOG.isDebugEnabled()) {
			NDC.push("alarm: " + alarm.getIdentifier());
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "alarmUpdatedManageLifecycle()", alarm.getIdentifier());
		}
		Scenario scenario = ScenarioThreadLocal.getScenario();

		if (alarm.isHasStateChanged()) {
			try {
				PD_Lifecycle.forStateChange(alarm);
			}
			catch (Exception e) {
				String message = String.format(
				                "Exception during alarmUpdatedManageLifecycle() when applying state changes [%s]",
				                alarm.getIdentifier());

				LogHelper.logErrorDebug(LOG, message, e);
				scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
			}
		}

		if (alarm.isHasAVCChanged()) {
			try {
				PD_Lifecycle.forAttributeValueChange(alarm);
			}
			catch (Exception e) {
				String message = String.format(
				                "Exception during alarmUpdatedManageLifecycle() when applying attribute changes [%s]",
				                alarm.getIdentifier());

				LogHelper.logErrorDebug(LOG, message, e);
				scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
			}
		}
		scenario.getSession().update(alarm);

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "alarmUpdatedManageLifecycle()");
		}
		if (NDC_LOG.isDebugEnabled()) {
			NDC.pop();
		}
	}

	/**
	 * A trouble ticket's attribute and state changes are merged and replayed one attribute change
	 * at a time. Any other event is handled once with no specific change.
	 */
	public static void eventHasChangedManageLifecycle(Event event) {
		if (NDC_LOG.isDebugEnabled()) {
			NDC.push("event: " + event.getIdentifier());
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "eventHasChangedManageLifecycle()", event.getIdentifier());
		}
		Scenario scenario = ScenarioThreadLocal.getScenario();

		try {
			/*
			 * Within an Event (and not an Alarm) we have to run the
			 * hasChangeForAVC and hasChangedForState on ALL the
			 * Attribute/State changed.
			 */
			/*
			 * If the event is a TT, then you need to process first its
			 * NotificationChanges
			 */
			if (event instanceof TroubleTicket) {
				TroubleTicket tt = (TroubleTicket) event;

				List<TimeStampedAttributeChange> timeStampedAttributeChanges = new ArrayList<TimeStampedAttributeChange>();

				if (tt.getAttributeValueChanges() != null) {
					// getChangesAndClear drains the pending changes, so the same changes are not
					// replayed on a later call.
					timeStampedAttributeChanges.addAll(tt.getAttributeValueChanges().getChangesAndClear());
				}

				if (tt.getStateChanges() != null) {
					timeStampedAttributeChanges.addAll(tt.getStateChanges().getChangesAndClear());
				}

				// sort the changes by timestamp
				Collections.sort(timeStampedAttributeChanges, new Comparator<TimeStampedAttributeChange>() {

					@Override
					public int compare(TimeStampedAttributeChange o1, TimeStampedAttributeChange o2) {
						return Long.compare(o1.getTimestamp(), o2.getTimestamp());
					}
				});

				for (TimeStampedAttributeChange timeStampedAttributeChange : timeStampedAttributeChanges) {
					List<AttributeChange> changeList = timeStampedAttributeChange.getAttributeChange();
					if (changeList != null) {
						for (AttributeChange change : changeList) {
							PD_Lifecycle.forHasChanged(event, change);
						}
					}
				}
			}
			else {
				PD_Lifecycle.forHasChanged(event, null);
			}
		}
		catch (Exception e) {
			String message = String
			                .format("Exception during eventHasChangedManageLifecycle() for [%s]", event.getIdentifier());

			LogHelper.logErrorDebug(LOG, message, e);
			scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
		}
		// The changed flag is reset and the session updated even when processing threw, so the
		// same change is not picked up again.
		event.setHasChanged(false);

		scenario.getSession().update(event);

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "eventHasChangedManageLifecycle()");
		}
		if (NDC_LOG.isDebugEnabled()) {
			NDC.pop();
		}
	}

	/**
	 * Acts only when the alarm is flagged as about to be retracted; otherwise only trace logging
	 * happens.
	 */
	public static void alarmRetractedManageLifecycle(Alarm alarm) {
		if (NDC_LOG.isDebugEnabled()) {
			NDC.push("alarm: " + alarm.getIdentifier());
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "alarmRetractedManageLifecycle()", alarm.getIdentifier());
		}
		Scenario scenario = ScenarioThreadLocal.getScenario();
		if (alarm.isAboutToBeRetracted()) {
			try {
				PD_Lifecycle.forAlarmRetraction(alarm);
			}
			catch (Exception e) {
				String message = String.format(
				                "Exception during alarmRetractedManageLifecycle() when applying retraction of [%s]",
				                alarm.getIdentifier());

				LogHelper.logErrorDebug(LOG, message, e);
				scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
			}
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "alarmRetractedManageLifecycle()");
		}
		if (NDC_LOG.isDebugEnabled()) {
			NDC.pop();
		}
	}

	/**
	 * Alarms go to the alarm variant; other events get the same flag check and their own
	 * retraction handling.
	 */
	public static void eventRetractedManageLifecycle(Event event) {
		if (event instanceof Alarm) {
			alarmRetractedManageLifecycle((Alarm) event);
		}
		else {
			if (NDC_LOG.isDebugEnabled()) {
				NDC.push("event: " + event.getIdentifier());
			}
			if (LOG.isTraceEnabled()) {
				LogHelper.enter(LOG, "eventRetractedManageLifecycle()", event.getIdentifier());
			}
			Scenario scenario = ScenarioThreadLocal.getScenario();
			if (event.isAboutToBeRetracted()) {
				try {
					PD_Lifecycle.forEventRetraction(event);
				}
				catch (Exception e) {
					String message = String.format(
					                "Exception during eventRetractedManageLifecycle() when applying retraction of [%s]",
					                event.getIdentifier());

					LogHelper.logErrorDebug(LOG, message, e);
					scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
				}
			}
			if (LOG.isTraceEnabled()) {
				LogHelper.exit(LOG, "eventRetractedManageLifecycle()");
			}
			if (NDC_LOG.isDebugEnabled()) {
				NDC.pop();
			}
		}
	}

	/**
	 * The navigation-update request is reset before navigation is managed. There is no catch here,
	 * so an exception reaches the caller.
	 */
	public static void updateNavigation(Alarm alarm) {
		if (NDC_LOG.isDebugEnabled()) {
			NDC.push("alarm: " + alarm.getIdentifier());
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "updateNavigation()");
		}
		Scenario scenario = ScenarioThreadLocal.getScenario();

		PD_Service_Navigation.resetNavigationUpdate(scenario, alarm);

		PD_Navigation.manageNavigation(alarm);

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "updateNavigation()");
		}
		if (NDC_LOG.isDebugEnabled()) {
			NDC.pop();
		}
	}

	/**
	 * Alarms are routed to the alarm overload; other events follow the same reset-then-manage
	 * order.
	 */
	public static void updateNavigation(Event event) {
		if (event instanceof Alarm) {
			updateNavigation((Alarm) event);
		}
		else {
			if (NDC_LOG.isDebugEnabled()) {
				NDC.push("event: " + event.getIdentifier());
			}
			if (LOG.isTraceEnabled()) {
				LogHelper.enter(LOG, "updateNavigation()");
			}
			Scenario scenario = ScenarioThreadLocal.getScenario();

			PD_Service_Navigation.resetNavigationUpdate(scenario, event);

			PD_Navigation.manageNavigation(event);

			if (LOG.isTraceEnabled()) {
				LogHelper.exit(LOG, "updateNavigation()");
			}
			if (NDC_LOG.isDebugEnabled()) {
				NDC.pop();
			}
		}
	}

	/**
	 * Delegates entirely to the room's own execute call.
	 */
	public static void vacuumGroupsRoom(GroupsRoom room) {
		room.execute();
	}
}
