/*
 * Static routines that decide which role an incoming alarm or event plays in the problem-detection
 * groups of the current scenario, and then create or extend those groups. For each problem named
 * in the item's passing filters, the analyze methods compute problem infos (full problem keys) and
 * gather the existing groups for those keys. analyzeRole then tries to attach the item to those
 * groups. When nothing matched, or the policy keeps one group per problem entity and keys remain,
 * a new group is built around the item as trigger. Inserts and updates go straight to the scenario
 * session, or are queued on a GroupsRoom when the problems object provides one. Every method takes
 * the scenario from ScenarioThreadLocal, so callers must run where it is set, and navigation needs
 * are reported through a caller-owned ProblemDetection.ReturnParams.
 */
package com.hp.uca.expert.vp.pd.core.internal;

import com.hp.uca.common.exception.UcaException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.problem.BasicProblem;
import com.hp.uca.expert.rulesession.AlarmFact;
import com.hp.uca.expert.rulesession.EventFact;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.vp.common.interfaces.SupportedActions;
import com.hp.uca.expert.vp.common.services.IM_Service_Cache;
import com.hp.uca.expert.vp.common.services.IM_Service_TemporaryAlarm;
import com.hp.uca.expert.vp.common.services.IM_Service_TroubleTicket;
import com.hp.uca.expert.vp.common.services.IM_Service_Util;
import com.hp.uca.expert.vp.common.util.AlarmChecker;
import com.hp.uca.expert.vp.pd.config.MainPolicy;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.vp.pd.services.PD_Service_Action;
import com.hp.uca.expert.vp.pd.services.PD_Service_Enrichment;
import com.hp.uca.expert.vp.pd.services.PD_Service_Exclusion;
import com.hp.uca.expert.vp.pd.services.PD_Service_Group;
import com.hp.uca.expert.vp.pd.services.PD_Service_Navigation;
import com.hp.uca.expert.vp.pd.services.PD_Service_ProblemAlarm;
import com.hp.uca.expert.vp.pd.services.PD_Service_TroubleTicket;
import com.hp.uca.expert.vp.pd.services.PD_Service_Util;
import com.hp.uca.expert.watchdog.exception.WatchdogItemException;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.ProblemState;
import com.hp.uca.mediation.action.client.Action;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * Holds only static members; the private constructor below prevents instances, so all entry points
 * are called on the class.
 */
public final class PD_Process {

	/*--------------------------------------------------------------------------*/
	/*			Attributes Definition							*/
	/*--------------------------------------------------------------------------*/
	private static final String DETECT_ID_HAS_POTENTIAL_ROLE_FOR_PROBLEM_INFOS = "Detect [%s] has potential role for problem [%s]";
	/**
	 * Filled with the group hash code first and then the group name, in the fallback search over
	 * groups that share a group name.
	 */
	private static final String ANALYSING_GROUP_CONTEXT = "Analyzing context of Group  [%s][%s] ";
	private static final Logger LOG = LoggerFactory.getLogger(PD_Process.class);
	/**
	 * Separate named logger whose debug level only decides whether the "group" and "problem" MDC
	 * entries are set and removed; no messages are written through it here.
	 */
	private static final Logger NDC_LOG = LoggerFactory.getLogger("ProblemDetection_NDC");

	/*--------------------------------------------------------------------------*/
	/*			Constructor								*/
	/*--------------------------------------------------------------------------*/
	private PD_Process() {
		// Nothing to do
	}

	/*--------------------------------------------------------------------------*/
	/*			Protected members							*/
	/*--------------------------------------------------------------------------*/
	protected static void registerForPotentialProblem(final ProblemContext problemContext, final Alarm alarm) throws Exception {
		// Declares the alarm under every full problem key its recognition yields for this problem,
		// without creating or touching any group; an empty result is only logged at debug level
		// and nothing is declared.
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "registerForPotentialProblem()", String.format(" [%s][%s] ", alarm.getIdentifier(), problemContext.getName()));
		}

		// The scenario comes from the thread-local, so this must run on a thread bound to a
		// scenario.
		final Scenario scenario = ScenarioThreadLocal.getScenario();

		// First try to compute the Group name
		final List<ProblemInfo> problemInfos = PD_AlarmRecognition.computeProblemInfos(problemContext, alarm);
		if (!problemInfos.isEmpty()) {
			for (final ProblemInfo problemInfo : problemInfos) {
				// With several problem infos the same alarm is declared once per key, e.g. two
				// infos for entities A and B give two declarations.
				scenario.getGroups().declareAlarmForFullProblemKey(alarm, problemInfo.getFullProblemKey());
			}
			if (LOG.isInfoEnabled()) {
				LOG.info(String.format(DETECT_ID_HAS_POTENTIAL_ROLE_FOR_PROBLEM_INFOS, alarm.getIdentifier(), problemInfos.toString()));
			}
		} else if (LOG.isDebugEnabled()) {
			LOG.debug(String.format("Detect [%s] has NO potential role for problem [%s]", alarm.getIdentifier(), problemInfos.toString()));
		}
	}

	/**
	 * Event counterpart of the alarm registration: same flow, but recognition uses
	 * PD_EventRecognition and the event is declared with declareEventForFullProblemKey.
	 */
	protected static void registerForPotentialProblem(final ProblemContext problemContext, final Event event) throws Exception {
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "registerForPotentialProblem()", String.format(" [%s][%s] ", event.getIdentifier(), problemContext.getName()));
		}

		final Scenario scenario = ScenarioThreadLocal.getScenario();

		// First try to compute the Group name
		final List<ProblemInfo> problemInfos = PD_EventRecognition.computeProblemInfos(problemContext, event);
		if (!problemInfos.isEmpty()) {
			for (final ProblemInfo problemInfo : problemInfos) {
				scenario.getGroups().declareEventForFullProblemKey(event, problemInfo.getFullProblemKey());
			}
			if (LOG.isInfoEnabled()) {
				LOG.info(String.format(DETECT_ID_HAS_POTENTIAL_ROLE_FOR_PROBLEM_INFOS, event.getIdentifier(), problemInfos.toString()));
			}
		} else if (LOG.isDebugEnabled()) {
			LOG.debug(String.format("Detect [%s] has NO potential role for problem [%s]", event.getIdentifier(), problemInfos.toString()));
		}
	}

	/**
	 * Declares an existing problem alarm under a key the caller already knows, instead of
	 * computing keys, and then runs the full problem-alarm processing on it. A failure in that
	 * processing is swallowed and only logged at debug level, so the declaration stays in place
	 * either way.
	 */
	protected static void registerExistingPbAlarmForPotentialProblem(final String fullProblemKey, final Alarm alarm) {
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "registerExistingPbAlarmForPotentialProblem()", String.format(" [%s][%s] ", alarm.getIdentifier(), fullProblemKey));
		}

		final Scenario scenario = ScenarioThreadLocal.getScenario();

		// declare
		scenario.getGroups().declareAlarmForFullProblemKey(alarm, fullProblemKey);

		// A fresh local result object, so the navigation decision below reflects only the
		// processing of this one alarm.
		final ProblemDetection.ReturnParams needUpdateForNavigation = new ProblemDetection.ReturnParams();
		try {
			processProblemAlarmCreatedByProblemDetection(alarm, needUpdateForNavigation);
			if (needUpdateForNavigation.isNeedUpdate()) {
				// The temporary navigation update is requested only when the processing reported a
				// change, such as an attachment or a new group.
				PD_Navigation.needNavigationUpdateTemp(alarm);
			}
		} catch (final Exception e) {
			final String message = String.format("Unable to check if the alarm [%s] has been created by PBD", alarm.getIdentifier());
			if (LOG.isDebugEnabled()) {
				LogHelper.logErrorDebug(LOG, message, e);
			}
		}

		if (LOG.isInfoEnabled()) {
			LOG.info(String.format(DETECT_ID_HAS_POTENTIAL_ROLE_FOR_PROBLEM_INFOS, alarm.getIdentifier(), fullProblemKey));
		}
	}

	/**
	 * Builds one or more new groups with the alarm as trigger. When the policy keeps one group for
	 * all problem entities, a single group takes the first group name and entity seen and carries
	 * every computed key. Otherwise one group is built per problem info whose key is in
	 * allowedProblemKeys; the analyze callers pass the keys left over after existing groups
	 * claimed theirs.
	 */
	protected static void attachTriggerAlarmToGroup(final Alarm alarm, final ProblemContext problem, final Set<String> allowedProblemKeys)
			throws Exception {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "attachTriggerAlarmToGroup()", String.format(" [%s][%s] ", alarm.getIdentifier(), problem.getName()));
		}

		final Scenario scenario = ScenarioThreadLocal.getScenario();

		final List<ProblemInfo> problemInfos = PD_AlarmRecognition.computeProblemInfos(problem, alarm);
		if (!problemInfos.isEmpty()) {

			final List<String> fullProblemKeys = new ArrayList<>();
			if (problem.getProblem().getProblemPolicy().isSameGroupForAllProblemEntities()) {
				String groupName = null;
				String problemEntity = null;
				for (final ProblemInfo problemInfo : problemInfos) {
					// Only the first non-null group name and entity are kept, e.g. infos
					// (g1,e1),(g2,e2) give one group named g1 for entity e1 holding both keys.
					if (groupName == null) {
						groupName = problemInfo.getGroupName();
					}
					if (problemEntity == null) {
						problemEntity = problemInfo.getProblemEntity();
					}
					fullProblemKeys.add(problemInfo.getFullProblemKey());
				}
				attachTriggerAlarmToGroup(alarm, problem, scenario, groupName, problemEntity, fullProblemKeys);
			} else {
				for (final ProblemInfo problemInfo : problemInfos) {
					// The same key list keeps growing across iterations, so at each call it holds
					// all allowed keys seen so far, e.g. allowed kA then kB gives [kA] for the
					// first call and [kA,kB] for the second.
					if (allowedProblemKeys.contains(problemInfo.getFullProblemKey())) {
						fullProblemKeys.add(problemInfo.getFullProblemKey());
						attachTriggerAlarmToGroup(alarm, problem, scenario, problemInfo.getGroupName(), problemInfo.getProblemEntity(), fullProblemKeys);
					}
				}
			}
		}

		// Runs whether or not any group was built, including when recognition returned no problem
		// infos.
		PD_Navigation.markCandidateForDuration(problem.getProblem(), alarm);

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "attachTriggerAlarmToGroup()");
		}
	}

	/**
	 * Creates, qualifies and registers a single trigger group. The order matters: the group is
	 * registered with the trigger before the problem callbacks run, and its insertion into working
	 * memory comes last so that the inserted group already carries its qualifiers, time stamps and
	 * priority.
	 */
	private static void attachTriggerAlarmToGroup(final Alarm alarm, final ProblemContext problem, final Scenario scenario, final String groupName,
			final String problemEntity, final List<String> fullProblemKeys) throws Exception {
		// The alarm becomes the group's trigger event; the keys list is the one built by the
		// caller.
		final Group group = new Group(alarm, problem, groupName, problemEntity, fullProblemKeys);
		if (NDC_LOG.isDebugEnabled()) {
			MDC.put("group", group.toString());
		}
		group.setTickFlagAware(problem.getProblem().getProblemPolicy().isGroupTickFlagAware());
		group.addAlarm(alarm);
		// Priority is computed from the trigger alarm by the problem class before the group is
		// registered.
		group.setPriority(problem.getProblem().computeGroupPriority(alarm));
		// Attach the trigger to the group before calling whatToDoWhenSubAlarmIsAttachedToGroup()
		scenario.getGroups().addGroupAndAttachTrigger(group);
		// Decides the alarm's first role: trigger plus sub alarm if the group already reports a
		// problem alarm after registration, otherwise candidate until a problem alarm arrives.
		if (group.getProblemAlarm() != null) {
			PD_AlarmRecognition.setAsTriggerAlarm(alarm, group);
			PD_AlarmRecognition.setAsSubAlarm(alarm, group);
		} else {
			PD_AlarmRecognition.setAsCandidate(alarm, group);
		}
		// Time stamps, exclusion marking and problem-alarm refresh all see the trigger before the
		// sub-alarm callback below is invoked.
		PD_TimeStamp.updateGroupTimeStamps(group, alarm);
		PD_Service_Exclusion.markAlarmForPossibleExclusion(group, alarm);
		final ProblemInterface pb = ((ProblemContext) group.getProblemContext()).getProblem();
		PD_Lifecycle.refreshProblemAlarm(scenario, group, pb);
		pb.whatToDoWhenSubAlarmIsAttachedToGroup(alarm, group);
		PD_Service_Navigation.needProblemAlarmNavigationUpdate(scenario, group);
		// The false argument means the alarm is not treated as one created by problem detection.
		// If the trigger itself qualifies as this group's problem alarm, it takes that role
		// immediately and no delayed creation is requested.
		if (PD_AlarmRecognition.isMatchingProblemAlarmButNotYetAttached(alarm, group, false)) {
			if (LOG.isInfoEnabled()) {
				LOG.info(String.format("Attach Trigger/ProblemAlarm [%s] to group [%s][%s]", alarm.getIdentifier(), group.getName(),
						group.hashCode()));
			}
			PD_AlarmRecognition.setAsProblemAlarm(alarm, group);
			// Sets the qualifier first and then the group's own reference, the same order used
			// when attaching a problem alarm to an existing group.
			group.setProblemAlarm(alarm);
			((ProblemContext) group.getProblemContext()).getProblem().whatToDoWhenProblemAlarmIsAttachedToGroup(group);

			// Inserted without a creation request because the group already has its problem alarm.
			insertGroup(scenario, group, false);

			// The ticket is requested only when the problem asks for automatic creation for this
			// alarm and the alarm is still NOT_HANDLED; a handled alarm is only logged.
			if (pb.isAutomaticTroubleTicketCreation(alarm)) {
				if (alarm.getProblemState().equals(ProblemState.NOT_HANDLED)) {
					PD_TroubleTicket.requestForTroubleTicketCreation((ProblemContext) group.getProblemContext(), group);
				} else {
					if (LOG.isDebugEnabled()) {
						LOG.debug(" alarm [" + alarm.getIdentifier() + "] is already <HANDLED>, not creating a new Trouble Ticket");
					}
				}
			}
		} else {
			if (LOG.isInfoEnabled()) {
				LOG.info(String.format("Attach Trigger [%s] to group [%s][%s]", alarm.getIdentifier(), group.getName(), group.hashCode()));
			}
			// No problem alarm yet, so insertion also asks for problem-alarm creation, which may
			// arm a delay watchdog.
			insertGroup(scenario, group, true);
		}

		if (NDC_LOG.isDebugEnabled()) {
			MDC.remove("group");
		}

	}

	/**
	 * Adds an alarm to an existing group and runs the same bookkeeping as for a trigger:
	 * qualification, time stamps, candidate duration, exclusion marking, problem-alarm refresh,
	 * the problem callback and navigation. It finishes with a group update, so callers do not need
	 * to update the group again.
	 */
	protected static void attachSubAlarmToGroup(final Alarm alarm, final Group group) throws Exception {
		if (NDC_LOG.isDebugEnabled()) {
			MDC.put("group", group.toString());
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "attachSubAlarmToGroup()", String.format(" [%s][%s] ", alarm.getIdentifier(), group.getName()));
		}

		final Scenario scenario = ScenarioThreadLocal.getScenario();

		if (LOG.isInfoEnabled()) {
			LOG.info(String.format("Attach SubAlarm [%s] to group [%s][%s]", alarm.getIdentifier(), group.getName(), group.hashCode()));
		}
		group.addAlarm(alarm);

		// A group that already has a problem alarm gets a sub alarm; without one the alarm is only
		// a candidate.
		if (group.getProblemAlarm() != null) {
			PD_AlarmRecognition.setAsSubAlarm(alarm, group);
		} else {
			PD_AlarmRecognition.setAsCandidate(alarm, group);
		}
		// History navigation links are made only toward a real problem alarm; while the problem
		// alarm is a temporary one, no association is requested.
		if (group.getProblemAlarm() != null && !IM_Service_TemporaryAlarm.isTemporary(group.getProblemAlarm())) {
			// A one-element set, because only the newly attached alarm needs linking; the earlier
			// members were linked when they joined or when the problem alarm was attached.
			final Set<Alarm> children = new HashSet<>();
			children.add(alarm);
			PD_Service_Action.associateAlarmsForHistoryNavigation(scenario, group, children, ((ProblemContext) group.getProblemContext()).getProblem());
		}

		PD_TimeStamp.updateGroupTimeStamps(group, alarm);
		final ProblemInterface pb = ((ProblemContext) group.getProblemContext()).getProblem();
		PD_Navigation.markCandidateForDuration(pb, alarm);
		PD_Service_Exclusion.markAlarmForPossibleExclusion(group, alarm);
		PD_Lifecycle.refreshProblemAlarm(scenario, group, pb);
		pb.whatToDoWhenSubAlarmIsAttachedToGroup(alarm, group);
		PD_Service_Navigation.needProblemAlarmNavigationUpdate(scenario, group);
		// The update comes after every change above, so the session or the groups room sees the
		// group in its final state.
		updateGroup(scenario, group);

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "attachSubAlarmToGroup()");
		}

		if (NDC_LOG.isDebugEnabled()) {
			MDC.remove("group");
		}
	}

	/**
	 * Without a GroupsRoom the session is updated at once; with one, an UPDATE action is queued on
	 * the room instead of touching the session here.
	 */
	private static void updateGroup(final Scenario scenario, final Group group) {
		final GroupsRoom gRoom = ((ProblemsImpl) scenario.getProblems()).getGroupsRoom();
		if (gRoom == null) {
			// No groups room: immediate update
			scenario.getSession().update(group);
		} else {
			// here we can have 2 scenario insert & update or just a simple  update
			gRoom.addGroupAaction(group, GroupsRoom.ActionWM.UPDATE);
		}
	}

	/**
	 * Inserts a new group in the same two ways as updateGroup. When requestPbAlarmCreation is
	 * true, the direct path asks for problem-alarm creation right after the insert. The queued
	 * path instead stores the REQUEST_PB_ALARM_CREATION flag in the group variables, because the
	 * group is not in the session yet.
	 */
	private static void insertGroup(final Scenario scenario, final Group group, final boolean requestPbAlarmCreation) {
		final GroupsRoom gRoom = ((ProblemsImpl) scenario.getProblems()).getGroupsRoom();
		if (gRoom == null) {
			// No groups room: immediate insert
			scenario.getSession().insert(group);
			// Creation is requested only after the insert, so the group exists in the session when
			// any watchdog for it is armed.
			if (requestPbAlarmCreation) {
				requestForProblemAlarmCreation(group);
			}
		} else {
			if (requestPbAlarmCreation) {
				// The flag travels with the group; nothing here calls
				// requestForProblemAlarmCreation on this path.
				group.getVar().put(GroupsRoom.REQUEST_PB_ALARM_CREATION, true);
			}
			// here we can have 2 scenario insert & update or just a simple  update
			gRoom.addGroupAaction(group, GroupsRoom.ActionWM.INSERT);
		}
	}

	/**
	 * Makes the alarm the problem alarm of an existing group. When the main policy allows only one
	 * problem alarm per problem family, the lower-priority problem alarms of the same family are
	 * cleared first and lose their role. The group then records the alarm, drops its
	 * pending-creation state, requalifies its members and may request a trouble ticket.
	 * updateGroup lets a caller skip the final group update when it handles that itself.
	 */
	protected static void attachProblemAlarmToGroup(final Alarm alarm, final Group group, final boolean updateGroup) throws Exception {
		if (NDC_LOG.isDebugEnabled()) {
			MDC.put("group", group.toString());
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "attachProblemAlarmToGroup()", String.format(" [%s][%s] ", alarm.getIdentifier(), group.getName()));
		}

		final Scenario scenario = ScenarioThreadLocal.getScenario();
		final ProblemInterface problem = (ProblemInterface) group.getProblemContext().getProblem();

		// The policy is read from the scenario's default general behavior on every call, so a
		// changed policy applies to the next attachment.
		final MainPolicy mainPolicy = PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).getMainPolicy();

		if (mainPolicy.isOnlyOnePbAlarmPerProblemFamily()) {

			if (LOG.isDebugEnabled()) {
				LOG.debug("PD_Process: attachProblemAlarmToGroup(). "
						+ "The __only_one_problem_alarm_per_problem_family__ feature is activated, check if there is a lower priority problem alarm in the same family of groups");
			}

			// Each group returned holds a lower-priority problem alarm in the same family; an
			// empty result only produces a trace message.
			final Collection<Group> lowerGroups = PD_Service_Group.isThereLowerPbAlarmInSameFamily(group);
			if (!lowerGroups.isEmpty()) {
				for (final Group lowerGroup : lowerGroups) {

					// CLEAR IMMEDIATLY THE LOWER PRIORITY PB ALARM
					if (LOG.isInfoEnabled()) {
						LOG.info("PD_Process: attachProblemAlarmToGroup(), CLEARING immediately problem alarm [" + lowerGroup.getProblemAlarm().getIdentifier()
								+ "]  (only one problem alarm per problem family)");
					}
					// The clear request and the role change both read the lower group's current
					// problem alarm.
					PD_Service_Action.clearAlarm(scenario, lowerGroup.getProblemAlarm(), problem);

					// Remove the role of the problem alarm in lowerGroup
					PD_Service_Group.forceRole(lowerGroup, lowerGroup.getProblemAlarm(), Qualifier.No);
				}
			} else {
				if (LOG.isTraceEnabled()) {
					LOG.trace("attachProblemAlarmToGroup(): There is no lower problem alarm in the family [" + problem.getProblemFamilyName(group.getTriggerEvent())
							+ "] of the group [" + group.getName() + "]");
				}
			}

		}

		PD_AlarmRecognition.setAsProblemAlarm(alarm, group);
		if (LOG.isInfoEnabled()) {
			LOG.info(String.format("Attach ProblemAlarm [%s] to group [%s][%s] ", alarm.getIdentifier(), group.getName(), group.hashCode()));
		}
		// The group reference is set right after the qualifier, before the pending state and the
		// variables below are reset.
		group.setProblemAlarm(alarm);
		// From here on, no problem-alarm creation is considered pending for this group.
		group.setMasterCreationPending(false);
		// Entries kept under "problemAlarm" and "actionId" in the group variables are dropped now
		// that the problem alarm is attached.
		group.getVar().remove("problemAlarm");
		group.getVar().remove("actionId");
		// Locks the alarms map while members are requalified and listed; the helper below locks
		// the same map again, which Java monitors allow on the same thread.
		synchronized (group.getAlarmsMap()) {
			boolean update = true;
			// Requalifying is skipped only when the trigger is an alarm and is the very alarm
			// being attached, as when the trigger itself becomes the problem alarm. An event
			// trigger always leads to requalification.
			if (group.getTriggerEvent() instanceof Alarm) {
				// No need to update the QualifierRole for trigger
				update = alarm != group.getTriggerEvent();
			}
			if (update) {
				updateQualifierForAlarmsInGroup(group);
				updateQualifierForEventsInGroup(group);
				PD_Service_Action.associateAlarmsForHistoryNavigation(scenario, group, group.getAlarmList(), problem);
			}
		}

		// Whether a ticket is wanted is asked for the trigger event, while the NOT_HANDLED check
		// is made on the problem alarm.
		if (problem.isAutomaticTroubleTicketCreation(group.getTriggerEvent())) {
			if (alarm.getProblemState().equals(ProblemState.NOT_HANDLED)) {
				PD_TroubleTicket.requestForTroubleTicketCreation((ProblemContext) group.getProblemContext(), group);
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Problem alarm [" + alarm.getIdentifier() + "] is already <HANDLED>, not creating a new Trouble Ticket");
				}
			}
		}

		// The callback runs after the group holds the problem alarm and the members are
		// requalified, so the problem class sees the final roles.
		problem.whatToDoWhenProblemAlarmIsAttachedToGroup(group);

		// attachAlarmToGroup passes false here; analyzeRole and the problem-alarm processing pass
		// true.
		if (updateGroup) {
			updateGroup(scenario, group);
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "attachProblemAlarmToGroup()");
		}

		if (NDC_LOG.isDebugEnabled()) {
			MDC.remove("group");
		}
	}

	/**
	 * Asks PD_Service_Action to create the real problem alarm for the group's problem, with the
	 * group name in the MDC while it runs.
	 */
	protected static void createProblemAlarm(final Group group, final boolean temporaryAllowed) {
		if (NDC_LOG.isDebugEnabled()) {
			MDC.put("group", group.toString());
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "createProblemAlarm()", group.getName());
		}
		if (LOG.isInfoEnabled()) {
			LOG.info(String.format("Create ProblemAlarm for group [%s][%s]", group.getName(), group.hashCode()));
		}
		final Scenario scenario = ScenarioThreadLocal.getScenario();

		final ProblemInterface problem = ((ProblemContext) group.getProblemContext()).getProblem();

		PD_Service_Action.createProblemAlarm(scenario, group, problem);

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "createProblemAlarm()");
		}
		if (NDC_LOG.isDebugEnabled()) {
			MDC.remove("group");
		}
	}

	private static void createTemporaryProblemAlarm(final Scenario scenario, final Group group, final ProblemInterface problem, final long transientTime) {

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "createTemporaryProblemAlarm()", Long.toString(transientTime));
		}

		boolean done = false;
		if (transientTime != 0L) {
			try {
				// calculate the reference alarm
				final Alarm referenceAlarm = problem.calculateReferenceAlarm(group);

				// Create ProblemAlarm
				final Alarm newAlarm = referenceAlarm.clone();

				// Generate a new Identifier for the problem alarm that differs from the reference alarm
				newAlarm.setIdentifier("TMP-" + UUID.randomUUID().toString());

				// clean the new alarm @ root level (operator notes will be done afterwards)
				newAlarm.getVar().clear();
				// Filter matches, tags, parameters, source scenarios and recorded changes copied
				// from the reference alarm are emptied so the clone starts with no history of its
				// own.
				newAlarm.getPassingFilters().clear();
				newAlarm.getPassingFiltersTags().clear();
				newAlarm.getPassingFiltersParams().clear();
				newAlarm.getSourceScenarios().clear();
				newAlarm.getStateChanges().clearAndResetFlag();
				newAlarm.getAttributeValueChanges().clearAndResetFlag();
				// The clone always starts unacknowledged, not cleared and not handled, whatever
				// state the reference alarm was in.
				newAlarm.setOperatorState(OperatorState.NOT_ACKNOWLEDGED);
				newAlarm.setNetworkState(NetworkState.NOT_CLEARED);
				newAlarm.setProblemState(ProblemState.NOT_HANDLED);
				newAlarm.setOriginatingManagedEntityStructure(null);

				// Set root level attribute of the NEW alarm based on referenceAlarm
				newAlarm.setOriginatingManagedEntity(problem.calculateAlarmManagedEntity(group, referenceAlarm));
				newAlarm.setPerceivedSeverity(problem.calculateProblemAlarmSeverity(group));
				newAlarm.setAlarmType(problem.calculateAlarmAlarmType(group, referenceAlarm));
				newAlarm.setProbableCause(problem.calculateAlarmProbableCause(group, referenceAlarm));
				newAlarm.setCustomFieldValue("alarmObjectOperatorNote", problem.calculateAlarmOperatorNote(group, referenceAlarm));
				newAlarm.setAdditionalText(problem.calculateAlarmAdditionalText(group, referenceAlarm));

				// Now we know the SupportedActions applicable to the reference alarm that are generating the same userText as the problem alarm
				final SupportedActions supportedActions = PD_Service_Action.retrieveSupportedActions(referenceAlarm, problem);

				// We can now add the userText to the new alarm using the supportedActions Reference
				final Action action = new Action(supportedActions.getActionReference());
				newAlarm.setCustomFieldValue(supportedActions.getAttributeUsedForKeyDuringRecognition(), problem.calculateAlarmUserText(group, action, referenceAlarm));

				// Finallize the new alarm attributes
				problem.calculateAlarmOtherAttribute(group, action, referenceAlarm);

				// The temporary marking, the problem-alarm qualifier and the group reference are
				// all set before injection.
				IM_Service_TemporaryAlarm.setAsTemporary(newAlarm, transientTime);
				PD_AlarmRecognition.setAsProblemAlarm(newAlarm, group);
				group.setProblemAlarm(newAlarm);

				// done is set only after a successful injection, so an exception anywhere above
				// leads to real creation below.
				scenario.inject(newAlarm);
				done = true;

				// Need to add a callback now for the real problem alarm creation after the transient duration
				// and only if the temporary time is >0
				if (transientTime > 0L) {
					PD_Navigation.addCallbackForNavigation(newAlarm, Qualifier.ProblemAlarm, transientTime);
				}

			} catch (final Exception e) {
				final String message = String.format("Exception received when calculating the ProblemAlarm reference of group [%s][%s]", group.getName(),
						group.hashCode());
				LogHelper.logErrorDebug(LOG, message, e);
			}
		}
		// Also reached when transientTime is zero, since the temporary branch is skipped entirely.
		if (!done) {
			// Now create the real problem alarm
			PD_Service_Action.createProblemAlarm(scenario, group, problem);
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "createTemporaryProblemAlarm()");
		}
	}

	/**
	 * Runs an alarm through an existing group. First it tries the problem-alarm role, attaching it
	 * without a group update. Then, if the alarm has no candidate, sub-alarm or problem-alarm role
	 * in the group and falls within the group's time window, it attaches it as a sub alarm, which
	 * does update the group.
	 */
	protected static void attachAlarmToGroup(final Group group, final Alarm alarm) throws Exception {
		if (NDC_LOG.isDebugEnabled()) {
			MDC.put("group", group.toString());
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "attachAlarmToGroup()", String.format(" [%s][%s] ", alarm.getIdentifier(), group.getName()));
		}

		// now analyze the new alarm
		final Scenario scenario = ScenarioThreadLocal.getScenario();
		if (LOG.isDebugEnabled()) {
			LOG.debug(String.format("Analyzing context of Alarm [%s]", alarm.getIdentifier()));
		}
		// Tells the recognition whether this alarm was produced by problem detection, which
		// changes how a problem-alarm match is judged.
		final boolean isMatchingPbAlarmCreatedByPBD = PD_Service_ProblemAlarm.isMatchingProblemAlarmCreatedByProblemDetection(scenario, alarm);
		if (PD_AlarmRecognition.isMatchingProblemAlarmButNotYetAttached(alarm, group, isMatchingPbAlarmCreatedByPBD)) {
			attachProblemAlarmToGroup(alarm, group, false);
			PD_Service_Navigation.needNavigationUpdate(scenario, alarm);
		}
		// An alarm just attached as problem alarm already has a role, so it never also becomes a
		// sub alarm in the same call.
		if (!PD_AlarmRecognition.isSetAsCandidateAlarm(alarm, group) && !PD_AlarmRecognition.isSetAsSubAlarm(alarm, group)
				&& !PD_AlarmRecognition.isSetAsProblemAlarm(alarm, group)) {
			if (PD_Recognition.isMatchingTimeWindow(alarm, group)) {
				attachSubAlarmToGroup(alarm, group);
				// Navigation for the sub alarm is requested only once the group has a problem
				// alarm.
				if (group.getProblemAlarm() != null) {
					PD_Service_Navigation.needNavigationUpdate(scenario, alarm);
				}
			}
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "attachAlarmToGroup()");
		}
		if (NDC_LOG.isDebugEnabled()) {
			MDC.remove("group");
		}
	}

	/**
	 * Examines a new event against every problem named in its passing filters, one problem at a
	 * time. Per problem, it computes keys, lets existing groups claim the event and then may start
	 * a new group or mark a candidate. A failure in one problem is logged, marks the scenario
	 * Degraded and does not stop the loop. problemOfPbAlarmRecognition names the problem from
	 * which the item was recognized as a problem alarm, if any.
	 */
	protected static void analyzeRoleOfNewEventForEachProblemAndItsGroups(final Event event, final ProblemDetection.ReturnParams needUpdateForNavigation,
			final String problemOfPbAlarmRecognition) {

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "analyzeRoleOfNewEventForEachProblemAndItsGroups()", event.getIdentifier());
		}

		final Scenario scenario = ScenarioThreadLocal.getScenario();

		for (final String problemName : event.getPassingFilters()) {
			if (NDC_LOG.isDebugEnabled()) {
				MDC.put("problem", problemName);
			}
			try {

				// Filter names with no problem context in the scenario are skipped by the null
				// check below.
				final ProblemContext problemContext = (ProblemContext) scenario.getProblems().getMap().get(problemName);

				// The problem is skipped when it is the one the item was recognized as a problem
				// alarm for, unless that problem allows the alarm to trigger another group. It is
				// also skipped when enrichment reports the event is missing information for it.
				if ((problemContext != null)
						&& (problemContext.getProblem().getProblemPolicy().getProblemAlarm().isProblemAlarmCanTriggerAnotherGroupForSameProblem()
								|| !problemName.equals(problemOfPbAlarmRecognition))
						&& !PD_Service_Enrichment.isEventMissingInformation(event, problemName)) {

					if (LOG.isDebugEnabled()) {
						LOG.debug(String.format("Analyzing [%s] in the context of Problem %s", event.getIdentifier(), problemContext.getName()));
					}

					boolean foundGroupMatching = false;
					final Set<Group> groups;

					// No problem infos means the event has no role in this problem, and nothing
					// further happens for it.
					final List<ProblemInfo> problemInfos = PD_EventRecognition.computeProblemInfos(problemContext, event);
					if (!problemInfos.isEmpty()) {

						// The keys go in a mutable set because analyzeRole removes from it the
						// keys of every group that takes the event.
						final Set<String> fullProblemKeys = new HashSet<>();
						groups = scenario.getGroups().newGroupSet();
						for (final ProblemInfo problemInfo : problemInfos) {
							fullProblemKeys.add(problemInfo.getFullProblemKey());

							// Groups are merged across keys, so a group registered under several
							// keys is examined once.
							groups.addAll(scenario.getGroups().getGroupFromFullProblemKey(problemInfo.getFullProblemKey()));
						}

						if (analyzeRole(event, needUpdateForNavigation, scenario, fullProblemKeys, groups)) {
							foundGroupMatching = true;

						}

						// A new group is considered when no group matched, or when the policy is
						// one group per entity and keys are left. E.g. keys kA,kB with a group
						// only for kA: per entity, kB may start a group; with one group for all
						// entities, nothing more happens.
						if (!foundGroupMatching
								|| (!problemContext.getProblem().getProblemPolicy().isSameGroupForAllProblemEntities() && !fullProblemKeys.isEmpty()))
						{

							if (LOG.isDebugEnabled()) {
								LOG.debug("No existing group matching this event");
							}

							// Now no group matching. Is the new event conducting to a new group (according to the potential groups Collection)
							if (PD_EventRecognition.isMatchingTriggerEvent(event, problemContext)) {

								// YES, let's create the group....
								attachTriggerEventToGroup(event, problemContext, fullProblemKeys);
								// Group creation always requires a navigation update.
								needUpdateForNavigation.setNeedUpdate(true);

							} else {
								// No. Is the new event so deserving a candidate
								if (PD_EventRecognition.isMatchingCandidateEvent(event, problemContext)) {
									if (LOG.isInfoEnabled()) {
										LOG.info(String.format("Event [%s] is candidate for problem [%s]", event.getIdentifier(), problemContext.getName()));
									}
									// For a candidate event, navigation is flagged only when the
									// candidate-visibility policy marks candidates; unlike alarms,
									// no candidate duration is set.
									if (PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).getMainPolicy().getCandidateVisibility().isMarkCandidate()) {
										needUpdateForNavigation.setNeedUpdate(true);
									}
								}
							}

						}
					}
				}
			} catch (final Exception e) {
				final String message = String.format("Unable to analyze role of event [%s] for Problem[%s]", event.getIdentifier(), problemName);
				LogHelper.logErrorDebug(LOG, message, e);
				scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
			}
			if (NDC_LOG.isDebugEnabled()) {
				MDC.remove("problem");
			}
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "analyzeRoleOfNewEventForEachProblemAndItsGroups()");
		}
	}

	/**
	 * Event counterpart of attachTriggerAlarmToGroup, with the same single-group or per-key split
	 * and the same growing key list. It does not mark a candidate duration afterwards.
	 */
	protected static void attachTriggerEventToGroup(final Event event, final ProblemContext problem, final Set<String> allowedProblemKeys) throws Exception {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "attachTriggerEventToGroup()", String.format(" [%s][%s] ", event.getIdentifier(), problem.getName()));
		}

		final Scenario scenario = ScenarioThreadLocal.getScenario();

		final List<ProblemInfo> problemInfos = PD_EventRecognition.computeProblemInfos(problem, event);
		if (!problemInfos.isEmpty()) {

			final List<String> fullProblemKeys = new ArrayList<>();

			if (problem.getProblem().getProblemPolicy().isSameGroupForAllProblemEntities()) {
				String groupName = null;
				String problemEntity = null;
				for (final ProblemInfo problemInfo : problemInfos) {
					if (groupName == null) {
						groupName = problemInfo.getGroupName();
					}
					if (problemEntity == null) {
						problemEntity = problemInfo.getProblemEntity();
					}
					fullProblemKeys.add(problemInfo.getFullProblemKey());
				}

				attachTriggerEventToGroup(event, problem, scenario, groupName, problemEntity, fullProblemKeys);

			} else {
				for (final ProblemInfo problemInfo : problemInfos) {
					if (allowedProblemKeys.contains(problemInfo.getFullProblemKey())) {
						fullProblemKeys.add(problemInfo.getFullProblemKey());

						attachTriggerEventToGroup(event, problem, scenario, problemInfo.getGroupName(), problemInfo.getProblemEntity(), fullProblemKeys);
					}
				}
			}
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "attachTriggerEventToGroup()");
		}
	}

	/**
	 * Creates one group around a trigger event. The event is added, the priority computed and the
	 * group registered with its trigger before qualification and the problem callback. The group
	 * is inserted with a creation request only when it has no problem alarm yet.
	 */
	private static void attachTriggerEventToGroup(final Event event, final ProblemContext problem, final Scenario scenario, final String groupName,
			final String problemEntity, final List<String> fullProblemKeys) throws Exception {
		final Group group = new Group(event, problem, groupName, problemEntity, fullProblemKeys);

		if (NDC_LOG.isDebugEnabled()) {
			MDC.put("group", group.toString());
		}
		group.setTickFlagAware(problem.getProblem().getProblemPolicy().isGroupTickFlagAware());
		// The event is added before the priority is computed and before the group is registered
		// with its trigger.
		group.addEvent(event);
		group.setPriority(problem.getProblem().computeGroupPriority(event));
		scenario.getGroups().addGroupAndAttachTrigger(group);

		if (group.getProblemAlarm() != null) {
			PD_EventRecognition.setAsTriggerEvent(event, group);
			PD_EventRecognition.setAsSubEvent(event, group);
		} else {
			PD_EventRecognition.setAsCandidate(event, group);
		}

		problem.getProblem().whatToDoWhenTriggerEventIsAttachedToGroup(event, group);
		// The creation request depends on the state left by the callback above, e.g. a callback
		// that sets a problem alarm suppresses the request.
		insertGroup(scenario, group, group.getProblemAlarm() == null);
		if (LOG.isInfoEnabled()) {
			LOG.info(String.format("Attach Trigger [%s] to group [%s][%s]", event.getIdentifier(), group.getName(), group.hashCode()));
		}

		// For an event trigger the ticket is requested whenever the problem asks for automatic
		// creation; there is no handled-state check as in the alarm paths.
		if (problem.getProblem().isAutomaticTroubleTicketCreation(event)) {
			PD_TroubleTicket.requestForTroubleTicketCreation((ProblemContext) group.getProblemContext(), group);
		}

		if (NDC_LOG.isDebugEnabled()) {
			MDC.remove("group");
		}
	}

	/**
	 * Maps the event's passing filter names to problem contexts in filter order, skipping names
	 * unknown to the scenario; an empty filter list gives an empty list.
	 */
	private static List<ProblemContext> getListOfProblems(final Scenario scenario, final Event event) {
		final ArrayList<ProblemContext> list = new ArrayList<>();

		BasicProblem problem;
		for (final String problemName : event.getPassingFilters()) {
			problem = scenario.getProblems().getMap().get(problemName);
			if (problem != null) {
				list.add((ProblemContext) problem);
			} else if (LOG.isTraceEnabled()) {
				LOG.trace("problem not found : " + problemName);
			}
		}

		if (LOG.isTraceEnabled()) {
			final List<String> problemNames = new ArrayList<>();
			for (final ProblemContext problemContext : list) {
				problemNames.add(problemContext.getName());
			}
			LogHelper.exit(LOG, "getListOfProblems()", problemNames.toString());
		}
		return list;
	}

	/**
	 * Alarm counterpart of the event analysis. Unknown problems are filtered out up front by
	 * getListOfProblems, and a candidate alarm also gets its candidate duration marked. The
	 * exclusion, key, analyzeRole and new-group logic match the event version.
	 */
	protected static void analyzeRoleOfNewAlarmForEachProblemAndItsGroups(final Alarm alarm, final ProblemDetection.ReturnParams needUpdateForNavigation,
			final String problemOfPbAlarmRecognition) {

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "analyzeRoleOfNewAlarmForEachProblemAndItsGroups()", alarm.getIdentifier());
		}

		final Scenario scenario = ScenarioThreadLocal.getScenario();

		// An alarm is passed where getListOfProblems expects an event, so its passing filters
		// decide which problems are examined.
		for (final ProblemContext problemContext : getListOfProblems(scenario, alarm)) {
			final String problemName = problemContext.getName();
			if (NDC_LOG.isDebugEnabled()) {
				MDC.put("problem", problemName);
			}
			try {

				// Same skip rule as for events: the recognizing problem needs permission to
				// trigger another group, and missing enrichment data excludes the problem.
				if ((problemContext.getProblem().getProblemPolicy().getProblemAlarm().isProblemAlarmCanTriggerAnotherGroupForSameProblem()
						|| !problemName.equals(problemOfPbAlarmRecognition)) && !PD_Service_Enrichment.isEventMissingInformation(alarm, problemName)) {

					if (LOG.isDebugEnabled()) {
						LOG.debug(String.format("Analyzing context of Problem %s", problemContext.getName()));
					}

					boolean foundGroupMatching = false;
					final Set<Group> groups;

					final List<ProblemInfo> problemInfos = PD_AlarmRecognition.computeProblemInfos(problemContext, alarm);
					if (!problemInfos.isEmpty()) {

						final Set<String> fullProblemKeys = new HashSet<>();
						groups = scenario.getGroups().newGroupSet();
						for (final ProblemInfo problemInfo : problemInfos) {
							fullProblemKeys.add(problemInfo.getFullProblemKey());

							groups.addAll(scenario.getGroups().getGroupFromFullProblemKey(problemInfo.getFullProblemKey()));
						}

						// Groups that take the alarm remove their keys from fullProblemKeys, so
						// only unclaimed keys can start a new group below.
						if (analyzeRole(alarm, needUpdateForNavigation, scenario, fullProblemKeys, groups)) {
							foundGroupMatching = true;
						}

						if (!foundGroupMatching
								|| (!problemContext.getProblem().getProblemPolicy().isSameGroupForAllProblemEntities() && !fullProblemKeys.isEmpty()))
						{

							if (LOG.isDebugEnabled()) {
								LOG.debug("No existing group matching this alarm");
							}

							// Now no group matching. Is the new alarm conducting to a new group (according to the potential groups Collection)
							if (PD_AlarmRecognition.isMatchingTriggerAlarm(alarm, problemContext)) {

								// YES, let's create the group....
								attachTriggerAlarmToGroup(alarm, problemContext, fullProblemKeys);
								needUpdateForNavigation.setNeedUpdate(true);

							} else {
								// No. Is the new alarm so deserving a candidate
								if (PD_AlarmRecognition.isMatchingCandidateAlarm(alarm, problemContext)) {
									if (LOG.isInfoEnabled()) {
										LOG.info(String.format("Alarm [%s] is candidate for problem [%s]", alarm.getIdentifier(), problemContext.getName()));
									}
									// With candidate marking on, the candidate gets a duration
									// mark and navigation is flagged; otherwise the match is only
									// logged.
									if (PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).getMainPolicy().getCandidateVisibility().isMarkCandidate()) {
										// Marks the candidate duration against this problem before
										// navigation is flagged.
										PD_Navigation.markCandidateForDuration(problemContext.getProblem(), alarm);
										needUpdateForNavigation.setNeedUpdate(true);
									}
								}
							}
						}
					}
				}
			} catch (final Exception e) {
				final String message = String.format("Unable to analyze role of alarm [%s] for Problem[%s]", alarm.getIdentifier(), problemName);
				LogHelper.logErrorDebug(LOG, message, e);
				scenario.setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
			}
			if (NDC_LOG.isDebugEnabled()) {
				MDC.remove("problem");
			}
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "analyzeRoleOfNewAlarmForEachProblemAndItsGroups()");
		}
	}

	/**
	 * Offers an alarm to each given group: the problem-alarm role is tried first, then the
	 * sub-alarm role. Any group in which the alarm ends up with a role counts as a match,
	 * including one where it already had a role before this call. Each matching group's keys are
	 * removed from the caller's fullProblemKeys set. Returns false for a null or empty group set.
	 */
	public static boolean analyzeRole(final Alarm alarm, final ProblemDetection.ReturnParams needUpdateForNavigation, final Scenario scenario,
			final Set<String> fullProblemKeys, final Set<Group> groups) throws Exception {
		boolean foundGroupMatching = false;
		if ((groups != null) && !groups.isEmpty()) {
			for (final Group group : groups) {
				if (NDC_LOG.isDebugEnabled()) {
					MDC.put("group", group.toString());
				}

				if (LOG.isDebugEnabled()) {
					LOG.debug(String.format("Analyzing alarm [" + alarm.getIdentifier() + "] in the context of Group " + " [%s][%s] ",
							group.hashCode(), group.getName()));
				}

				// Recomputed for every group although it depends only on the scenario and the
				// alarm.
				final boolean isMatchingPbAlarmCreatedByPBD = PD_Service_ProblemAlarm.isMatchingProblemAlarmCreatedByProblemDetection(scenario, alarm);
				if (PD_AlarmRecognition.isMatchingProblemAlarmButNotYetAttached(alarm, group, isMatchingPbAlarmCreatedByPBD)) {
					// Attach the alarm to the group.
					PD_Process.attachProblemAlarmToGroup(alarm, group, true);
					needUpdateForNavigation.setNeedUpdate(true);

				} else if (PD_AlarmRecognition.isMatchingSubAlarmButNotYetAttached(alarm, group)) {
					PD_Process.attachSubAlarmToGroup(alarm, group); // already update the group
					// The flag is set when it was already set, when the group has no problem
					// alarm, or when its problem alarm is not temporary. A sub alarm joining a
					// group whose problem alarm is temporary leaves the flag unchanged.
					needUpdateForNavigation.setNeedUpdate(needUpdateForNavigation.isNeedUpdate() || (group.getProblemAlarm() == null) || !IM_Service_TemporaryAlarm.isTemporary(group.getProblemAlarm()));

				}

				// A role already held from an earlier attachment also counts, so the keys of that
				// group stop the alarm from starting a duplicate group.
				if (!PD_AlarmRecognition.isNotYetSetAs(alarm, group)) {
					foundGroupMatching = true;
					fullProblemKeys.removeAll(group.getFullProblemKeys());
				}
				if (NDC_LOG.isDebugEnabled()) {
					MDC.remove("group");
				}
			}
		}
		return foundGroupMatching;
	}

	/**
	 * Event counterpart of analyzeRole. Only the sub-event role is tried; matching and key removal
	 * follow the same rule as for alarms.
	 */
	public static boolean analyzeRole(final Event event, final ProblemDetection.ReturnParams needUpdateForNavigation, final Scenario scenario,
			final Set<String> fullProblemKeys, final Set<Group> groups) throws Exception {
		boolean foundGroupMatching = false;
		if ((groups != null) && !groups.isEmpty()) {
			for (final Group group : groups) {
				if (NDC_LOG.isDebugEnabled()) {
					MDC.put("group", group.toString());
				}

				if (LOG.isDebugEnabled()) {
					LOG.debug(String.format("Analyzing event [" + event.getIdentifier() + "] in the context of Group " + " [%s][%s] ",
							group.hashCode(), group.getName()));
				}

				// Only sub-events can be attached here
				if (PD_EventRecognition.isMatchingSubEventButNotYetAttached(event, group)) {
					// Attach the event to the group.
					PD_Process.attachSubEventToGroup(event, group);
					// Any sub-event attachment requests a navigation update, whatever the state of
					// the group's problem alarm.
					needUpdateForNavigation.setNeedUpdate(true);
				}

				if (!PD_EventRecognition.isNotYetSetAs(event, group)) {
					foundGroupMatching = true;
					fullProblemKeys.removeAll(group.getFullProblemKeys());
				}
				if (NDC_LOG.isDebugEnabled()) {
					MDC.remove("group");
				}
			}
		}
		return foundGroupMatching;
	}

	/**
	 * Places a problem alarm produced by problem detection. The group name and trigger identifier
	 * are read from the alarm; the problem name is the text between the <p> and </p> markers of
	 * the group name. The alarm is first matched to groups of its trigger with that exact name,
	 * then to any group with that name. If still unmatched, it either founds a new group or is
	 * terminated. Returns the problem name, which the analyze methods take as
	 * problemOfPbAlarmRecognition.
	 */
	protected static String processProblemAlarmCreatedByProblemDetection(final Alarm alarm, final ProblemDetection.ReturnParams needUpdateForNavigation)
			throws Exception {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "processProblemAlarmCreatedByProblemDetection()", alarm.getIdentifier());
		}

		final Scenario scenario = ScenarioThreadLocal.getScenario();

		boolean foundGroupMatching = false;

		final String groupName = PD_Service_ProblemAlarm.extractGroupNameFromProblemAlarmCreatedByProblemDetection(scenario, alarm);
		// An unknown problem name ends processing with a UcaException before any group is touched.
		final String problemOfPbAlarmRecognition = IM_Service_Util.extractSubString(groupName, "<p>", "</p>");
		final ProblemContext problemContext = (ProblemContext) scenario.getProblems().getMap().get(problemOfPbAlarmRecognition);
		if (problemContext == null) {
			throw new UcaException("Unable to retrieve problemContext: " + problemOfPbAlarmRecognition);
		}

		// A temporary alarm stops here after the problem lookup, so it is never attached, never
		// starts a group and is never terminated by this method.
		if (IM_Service_TemporaryAlarm.isTemporary(alarm)) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Do nothing more as this is a temporary alarm");
			}

			if (LOG.isTraceEnabled()) {
				LogHelper.exit(LOG, "processProblemAlarmCreatedByProblemDetection()", problemOfPbAlarmRecognition);
			}

			return problemOfPbAlarmRecognition;
		}

		// Get the trigger
		final String triggerIdentifier = PD_Service_ProblemAlarm.extractTriggerFromProblemAlarmCreatedByProblemDetection(scenario, alarm);
		final AlarmFact triggerFact = scenario.getSession().findAlarmInMap(triggerIdentifier);
		Event trigger = null;
		if (triggerFact != null) {
			trigger = triggerFact.getAlarm();
		}

		// Stays true unless the trigger is found as an event; when no trigger is found at all it
		// has no effect, since every later use needs a trigger.
		boolean triggerTypeAlarm = true;
		if (trigger != null) {
			final Set<Group> groupsOfTrigger = scenario.getGroups().getGroupsOfAnAlarm((Alarm) trigger);
			if ((groupsOfTrigger != null) && !groupsOfTrigger.isEmpty()) {
				for (final Group group : groupsOfTrigger) {
					final Event triggerEvent = group.getTriggerEvent();
					// Requires the very same trigger object and an exactly equal group name; a
					// group that merely contains the trigger as a member is ignored.
					if ((triggerEvent instanceof Alarm) && (triggerEvent == trigger) && (group.getName().compareTo(groupName) == 0)) {
						// Attach this problem alarm if not yet attached
						if (PD_AlarmRecognition.isMatchingProblemAlarmButNotYetAttached(alarm, group, true)) {
							PD_Process.attachProblemAlarmToGroup(alarm, group, true);
							needUpdateForNavigation.setNeedUpdate(true);
							foundGroupMatching = true;

						}
					}
				}
			}
		} else {
			// Try to get the Event trigger
			final EventFact triggerEventFact = scenario.getSession().findEventInMap(triggerIdentifier);
			if (triggerEventFact != null) {
				trigger = triggerEventFact.getEvent();
				triggerTypeAlarm = false;
			}

			if (trigger != null) {
				final Set<Group> groupsOfTrigger = scenario.getGroups().getGroupsOfAnEvent(trigger);
				if ((groupsOfTrigger != null) && !groupsOfTrigger.isEmpty()) {
					for (final Group group : groupsOfTrigger) {
						// Only groups whose trigger is this event are considered; the name must
						// also match exactly.
						if (trigger == group.getTriggerEvent()) {
							// Attach this problem alarm if not yet attached
							if ((group.getName().compareTo(groupName) == 0) && PD_AlarmRecognition.isMatchingProblemAlarmButNotYetAttached(alarm, group, true)) {
								PD_Process.attachProblemAlarmToGroup(alarm, group, true);
								needUpdateForNavigation.setNeedUpdate(true);
								foundGroupMatching = true;

							}
						}
					}
				}
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug("No trigger has been found. Keep it under the elbow");
				}
				// With no trigger found, the identifier is stored under PD_TRIGGER in the alarm's
				// variables so it is still known later.
				alarm.getVar().put(ProblemDetection.PD_TRIGGER, triggerIdentifier);
			}
		}

		// The fallback by group name also accepts the sub-alarm role and counts any role the alarm
		// holds in a group as a match.
		if (!foundGroupMatching) {
			// Can return several groups sharing the name; each one is examined in turn.
			final Set<Group> groups = scenario.getGroups().getGroup(groupName);
			if ((groups != null) && !groups.isEmpty()) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("[" + groups.size() + "] group(s) with same groupName");
				}

				for (final Group group : groups) {
					if (NDC_LOG.isDebugEnabled()) {
						MDC.put("group", group.toString());
					}

					if (LOG.isDebugEnabled()) {
						LOG.debug(String.format(ANALYSING_GROUP_CONTEXT, group.hashCode(), group.getName()));
					}

					if (PD_AlarmRecognition.isMatchingProblemAlarmButNotYetAttached(alarm, group, true)) {
						// Attach the alarm to the group.
						PD_Process.attachProblemAlarmToGroup(alarm, group, true);
						needUpdateForNavigation.setNeedUpdate(true);
					} else if (PD_AlarmRecognition.isMatchingSubAlarmButNotYetAttached(alarm, group)) {
						PD_Process.attachSubAlarmToGroup(alarm, group);
						needUpdateForNavigation.setNeedUpdate(true);
					}

					// foundMatching
					if (!PD_AlarmRecognition.isNotYetSetAs(alarm, group)) {
						foundGroupMatching = true;
					}
					if (NDC_LOG.isDebugEnabled()) {
						MDC.remove("group");
					}
				}
			}
		}

		if (!foundGroupMatching) {

			// Whether a problem alarm may found its own group is a policy of the problem;
			// otherwise the alarm is terminated.
			if (problemContext.getProblem().getProblemPolicy().isProblemAlarmAbleToCreateGroup()) {
				// creating a group
				final String problemEntity = IM_Service_Util.extractSubString(groupName, "<e>", "</e>");
				final String problemKey = problemContext.getProblem().computeProblemKey(alarm, problemEntity);
				final List<String> fullProblemKeys = new ArrayList<>();
				// The group gets exactly one full key, built from the problem name and the
				// computed key.
				fullProblemKeys.add(PD_Recognition.buildFullProblemKey(problemContext.getName(), problemKey));

				// Create the group
				Group group = null;
				// With a known trigger, the group is built around it and the trigger is qualified
				// and added as trigger plus sub member. Without one, the problem alarm itself
				// serves as the group's trigger.
				if (trigger != null) {
					group = new Group(trigger, problemContext, groupName, problemEntity, fullProblemKeys);
					if (triggerTypeAlarm) {
						PD_AlarmRecognition.setAsTriggerAlarm((Alarm) trigger, group);
						PD_AlarmRecognition.setAsSubAlarm((Alarm) trigger, group);
						group.addAlarm((Alarm) trigger);
					} else {
						PD_EventRecognition.setAsTriggerEvent(trigger, group);
						PD_EventRecognition.setAsSubEvent(trigger, group);
						group.addEvent(trigger);
					}
					// The trigger's navigation is refreshed because it just gained roles in a new
					// group.
					PD_Navigation.needNavigationUpdateTemp(trigger);
				} else {
					group = new Group(alarm, problemContext, groupName, problemEntity, fullProblemKeys);
				}
				if (NDC_LOG.isDebugEnabled()) {
					MDC.put("group", group.toString());
				}

				// Priority comes from the problem alarm even when a separate trigger was found.
				group.setPriority(problemContext.getProblem().computeGroupPriority(alarm));
				group.setTickFlagAware(problemContext.getProblem().getProblemPolicy().isGroupTickFlagAware());
				scenario.getGroups().addGroupAndAttachTrigger(group);

				// Register the alarm as the problemAlarm of the groupRef
				if (LOG.isInfoEnabled()) {
					LOG.info(String.format("Alarm [%s] is ProblemAlarm for new group [%s][%s]", alarm.getIdentifier(), group.getName(), group.hashCode()));
				}
				// The problem alarm is set before the callbacks below, so they see a complete
				// group.
				PD_AlarmRecognition.setAsProblemAlarm(alarm, group);
				group.setProblemAlarm(alarm);

				final ProblemInterface pb = ((ProblemContext) group.getProblemContext()).getProblem();
				pb.whatToDoWhenProblemAlarmIsAttachedToGroup(group);
				// Time stamps and problem-alarm refresh are applied only for an alarm trigger, or
				// for the problem alarm when no trigger exists; an event trigger gets only the
				// sub-event callback.
				if (trigger != null) {
					if (triggerTypeAlarm) {
						PD_TimeStamp.updateGroupTimeStamps(group, (Alarm) trigger);
						PD_Lifecycle.refreshProblemAlarm(scenario, group, pb);
						((ProblemContext) group.getProblemContext()).getProblem().whatToDoWhenSubAlarmIsAttachedToGroup((Alarm) trigger, group);
					} else {
						((ProblemContext) group.getProblemContext()).getProblem().whatToDoWhenSubEventIsAttachedToGroup(trigger, group);
					}
				} else {
					PD_TimeStamp.updateGroupTimeStamps(group, alarm);
					PD_Lifecycle.refreshProblemAlarm(scenario, group, pb);
					((ProblemContext) group.getProblemContext()).getProblem().whatToDoWhenSubAlarmIsAttachedToGroup(alarm, group);
				}
				// Inserted without a creation request, since the group already owns its problem
				// alarm.
				insertGroup(scenario, group, false);

				if (pb.isAutomaticTroubleTicketCreation(group.getTriggerEvent())) {
					if (alarm.getProblemState().equals(ProblemState.NOT_HANDLED)) {
						PD_TroubleTicket.requestForTroubleTicketCreation((ProblemContext) group.getProblemContext(), group);
					} else {
						if (LOG.isDebugEnabled()) {
							LOG.debug("Problem alarm [" + alarm.getIdentifier() + "] is already <HANDLED>, not creating a new Trouble Ticket");
						}
					}
				}
				needUpdateForNavigation.setNeedUpdate(true);

				if (NDC_LOG.isDebugEnabled()) {
					MDC.remove("group");
				}
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug(String.format("Alarm [%s] does not correspond to any group. Terminating it", alarm.getIdentifier()));
				}
				// An unplaceable problem alarm is ended through the action service instead of
				// lingering.
				PD_Service_Action.terminateAlarm(scenario, alarm, problemContext.getProblem());
			}
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "processProblemAlarmCreatedByProblemDetection()", problemOfPbAlarmRecognition);
		}

		return problemOfPbAlarmRecognition;
	}

	/**
	 * Arms a watchdog that fires when the problem-alarm creation delay, counted from the group
	 * reference time, has elapsed. The delay comes from computeDelayForProblemAlarmCreation, or
	 * from getCreationDelay when that returns null. If the delay has already passed, no watchdog
	 * is created and creation is left to the problem's creation criteria.
	 */
	protected static void requestForProblemAlarmCreation(final Group group) {
		final Scenario scenario = ScenarioThreadLocal.getScenario();

		// Just ask the scenario to launch a watchdog
		// Calculate the potential customisable delay initiated by the problem
		final ProblemInterface problem = ((ProblemContext) group.getProblemContext()).getProblem();
		// Both delays are in milliseconds and are computed from the group's trigger event.
		Long customDelay = problem.computeDelayForProblemAlarmCreation(group.getTriggerEvent());
		if (customDelay == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("computeDelayForProblemAlarmCreation() returned null!");
			}
			customDelay = problem.getCreationDelay(group.getTriggerEvent());
		}

		// The delay is counted from the group reference time, not from now
		long remainingTime = (group.getRefTimeMillisecond() + customDelay) - System.currentTimeMillis();
		if (LOG.isDebugEnabled()) {
			LOG.debug(String.format("Problem Alarm CustomDelay [%s]ms Group RefTime [%s]ms CurrentTime [%s]ms", customDelay, group.getRefTimeMillisecond(),
					System.currentTimeMillis()));
		}
		// E.g. reference time 10000, delay 5000 and now 12000 give 3000 remaining and a watchdog;
		// now 16000 gives -1000 and no watchdog.
		if (remainingTime > 0L) {
			if (LOG.isInfoEnabled()) {
				LOG.info(String.format("ProblemAlarm creation planned in [%s]ms", remainingTime));
			}
			// Add extra 200 ms
			remainingTime = (group.getRefTimeMillisecond() + customDelay) - System.currentTimeMillis() + 200L;
			try {
				// The returned watchdog id is cached on the group as its master-alarm watchdog
				// item.
				final Integer watchdogId = scenario.createWatchdogItem(remainingTime, group, false, "ProblemCreation delay for group " + group.getName(), true);
				IM_Service_Cache.setMasterAlarmWatchdogItem(group, watchdogId);
			} catch (final WatchdogItemException e) {
				if (LOG.isWarnEnabled()) {
					LOG.warn(e.getMessage());
				}
			}
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("No Delay for ProblemAlarm creation, depends only on isAllCriteriaForProblemAlarmCreation()");
			}
		}
	}

	/**
	 * Requalifies every alarm in the group: the trigger alarm, compared by identity, becomes
	 * trigger and all others become sub alarms. Each one is flagged for a navigation update, all
	 * while the alarms map is locked.
	 */
	protected static void updateQualifierForAlarmsInGroup(final Group group) {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "updateQualifierForAlarmsInGroup()", group.getName());
		}

		final Scenario scenario = ScenarioThreadLocal.getScenario();

		final Event triggerEvent = group.getTriggerEvent();

		// With an event trigger no alarm can match it, so every alarm becomes a sub alarm.
		final boolean triggerIsAlarm = triggerEvent instanceof Alarm;

		synchronized (group.getAlarmsMap()) {
			for (final Alarm subAlarm : group.getAlarmList()) {
				if (triggerIsAlarm && (subAlarm == triggerEvent)) {
					PD_AlarmRecognition.setAsTriggerAlarm(subAlarm, group);
				} else {
					PD_AlarmRecognition.setAsSubAlarm(subAlarm, group);
				}
				PD_Service_Navigation.needNavigationUpdate(scenario, subAlarm);
			}
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "updateQualifierForAlarmsInGroup()");
		}
	}

	/**
	 * Same as the alarm version for the group's events, under the events map lock; the identity
	 * test needs no type check since any trigger is an event.
	 */
	protected static void updateQualifierForEventsInGroup(final Group group) {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "updateQualifierForEventsInGroup()", group.getName());
		}

		final Scenario scenario = ScenarioThreadLocal.getScenario();
		synchronized (group.getEventsMap()) {
			for (final Event subEvent : group.getEventList()) {
				if (subEvent == group.getTriggerEvent()) {
					PD_EventRecognition.setAsTriggerEvent(subEvent, group);
				} else {
					PD_EventRecognition.setAsSubEvent(subEvent, group);
				}
				PD_Service_Navigation.needNavigationUpdate(scenario, subEvent);
			}
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "updateQualifierForEventsInGroup()");
		}
	}

	/**
	 * Requests a trouble ticket for the group together with its eligible sub alarms. The group is
	 * marked ticket-pending before the alarms are collected.
	 */
	protected static void createTroubleTicket(final Group group) {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "createTroubleTicket()", group.getName());
		}
		if (LOG.isInfoEnabled()) {
			LOG.info(String.format("Create TroubleTicket for group [%s][%s]", group.getName(), group.hashCode()));
		}
		final Scenario scenario = ScenarioThreadLocal.getScenario();

		// Now collect all subAlarms
		final List<Alarm> alarmsToAssociate = new ArrayList<>();
		// Mark the trouble ticket creation as pending
		group.setTroubleTicketCreationPending(true);
		// An alarm is eligible when it is not the problem alarm, is NOT_HANDLED, is not already
		// attaching a ticket and passes the problem's ticket-propagation policy.
		final ProblemInterface pb = ((ProblemContext) group.getProblemContext()).getProblem();
		AlarmChecker.forAlarms(group, new Predicate<Alarm>() {

			@Override
			public boolean test(final Alarm alarm) {
				// Do not attach the problemAlarm
				return (alarm != group.getProblemAlarm())
						&& (alarm.getProblemState() == ProblemState.NOT_HANDLED) && !IM_Service_TroubleTicket.isAttachingTroubleTicket(alarm)
						&& PD_Service_TroubleTicket.checkTTPropagationPolicyOnSubAlarm(group, pb, alarm);

			}
		}, new Consumer<Alarm>() {

			@Override
			public void accept(final Alarm alarm) {
				// Marking each alarm as attaching a ticket makes a later call skip it, so it is
				// not put in two tickets.
				IM_Service_TroubleTicket.attachingTroubleTicket(alarm);
				alarmsToAssociate.add(alarm);
			}
		});
		// Request the trouble ticket creation
		PD_Service_Action.createTroubleTicket(scenario, group, pb, alarmsToAssociate);

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "createTroubleTicket()");
		}
	}

	/**
	 * Adds an event to an existing group as a sub event only when it is not already one and falls
	 * within the group's time window. Navigation for it is requested only when the group has a
	 * problem alarm.
	 */
	protected static void attachEventToGroup(final Group group, final Event event) throws Exception {
		if (NDC_LOG.isDebugEnabled()) {
			MDC.put("group", group.toString());
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "attachEventToGroup()", String.format(" [%s][%s] ", event.getIdentifier(), group.getName()));
		}

		// now analyze the new event
		final Scenario scenario = ScenarioThreadLocal.getScenario();
		if (LOG.isDebugEnabled()) {
			LOG.debug(String.format("Analyzing context of Event [%s]", event.getIdentifier()));
		}

		if (!PD_EventRecognition.isSetAsSubEvent(event, group) && PD_Recognition.isMatchingTimeWindow(event, group)) {
			attachSubEventToGroup(event, group);
			if (group.getProblemAlarm() != null) {
				PD_Service_Navigation.needNavigationUpdate(scenario, event);
			}
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "attachEventToGroup()");
		}
		if (NDC_LOG.isDebugEnabled()) {
			MDC.remove("group");
		}
	}

	/**
	 * Adds an event to a group, qualifies it as a sub event when the group has a problem alarm and
	 * as a candidate otherwise, then runs the problem callback. Unlike the sub-alarm path, there
	 * is no time-stamp, exclusion or problem-alarm refresh step before navigation and the final
	 * group update.
	 */
	protected static void attachSubEventToGroup(final Event event, final Group group) throws Exception {
		if (NDC_LOG.isDebugEnabled()) {
			MDC.put("group", group.toString());
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "attachSubEventToGroup()", String.format(" [%s][%s] ", event.getIdentifier(), group.getName()));
		}

		final Scenario scenario = ScenarioThreadLocal.getScenario();

		if (LOG.isInfoEnabled()) {
			LOG.info(String.format("Attach SubEvent [%s] to group [%s][%s]", event.getIdentifier(), group.getName(), group.hashCode()));
		}
		group.addEvent(event);

		if (group.getProblemAlarm() != null) {
			PD_EventRecognition.setAsSubEvent(event, group);
		} else {
			PD_EventRecognition.setAsCandidate(event, group);
		}
		if (LOG.isInfoEnabled()) {
			LOG.info(String.format("Calling whatToDoWhenSubEventIsAttachedToGroup(%s, %s) on problem class [%s]", event.getIdentifier(), group.getName(),
					((ProblemContext) group.getProblemContext()).getProblemClass().getName()));
		}

		((ProblemContext) group.getProblemContext()).getProblem().whatToDoWhenSubEventIsAttachedToGroup(event, group);

		// Navigation of the group's problem alarm is refreshed before the group update is issued.
		PD_Service_Navigation.needProblemAlarmNavigationUpdate(scenario, group);
		updateGroup(scenario, group);

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "attachSubEventToGroup()");
		}

		if (NDC_LOG.isDebugEnabled()) {
			MDC.remove("group");
		}
	}

}
