/*
 * Static helpers that drive the life cycle of the alarms in a correlation group: terminating,
 * clearing, acknowledging and unacknowledging them, and deciding when the group's problem alarm
 * ends by itself. Bulk operations either loop over group.getAlarmList() while holding a lock on
 * the group's alarm map, or pass a predicate and a consumer to AlarmChecker.forAlarms. Each change
 * to a single alarm goes through PD_Service_Action. Propagation policies come from the trigger
 * event's filter tags or from the problem's own settings, with alias names accepted and an
 * UNDEFINED fallback that picks each switch's default branch. Auto-termination compares the
 * current time with configured delays counted from creation, clearance, handling, acknowledgement,
 * the end of the time window or the reference alarm time.
 */
package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.common.services.IM_Service_Navigation;
import com.hp.uca.expert.vp.common.services.IM_Service_TroubleTicket;
import com.hp.uca.expert.vp.common.util.AlarmChecker;
import com.hp.uca.expert.vp.common.util.SearchableEnum;
import com.hp.uca.expert.vp.common.util.TagChecker;
import com.hp.uca.expert.vp.im.config.AcknowledgementPropagationPolicy;
import com.hp.uca.expert.vp.im.config.TerminationPropagationPolicy;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.core.internal.PD_TimeStamp;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.ProblemState;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic Alarm life cycle management.
 */
public final class PD_Service_Lifecycle
{
    /**
     * Custom field key read from the problem alarm; its value is passed as the user id on the
     * terminations made through terminateAlarms.
     */
    private static final String  TERMINATION_USER_IDENTIFIER       = "terminationUserIdentifier";
    /**
     * Custom field key read from the problem alarm by getAckUserId; its value is passed as the
     * user id on group-wide acknowledgements.
     */
    private static final String  ACKNOWLEDGMENT_USER_IDENTIFIER    = "acknowledgementUserIdentifier";
    private static final Logger  LOG                               = LoggerFactory
                                                                           .getLogger(PD_Service_Lifecycle.class);

    /**
     * Key in the var map of an alarm or event: reEvaluateRoleOfAlarm sets it to true on the
     * original, while the clone methods set it to false on the copy that is reinjected.
     */
    protected static final String TO_BE_REEVALUATED = "toBeReEvaluated";

    /**
     * private constructor
     */
    private PD_Service_Lifecycle()
    {

    }

    /**
     * Terminate all alarms of the group & retract the group
     *
     * @param scenario
     * @param group
     */
    public static void terminateAllAlarmsAndRetractGroup(final Scenario scenario, final Group group)
    {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG,"terminateAllAlarmsAndRetractGroup()",group.getName());
        }
        // The lock on the alarm map is held for the whole loop, so code that synchronizes on the
        // same map cannot change the group's alarms while they are terminated and detached.
        synchronized (group.getAlarmsMap())
        {
            // Each alarm is terminated against the problem of the group's ProblemContext first.
            // Its matching is then switched off for all four qualifiers, so it stops being
            // candidate, trigger, problem alarm or sub-alarm of this group.
            for (final Alarm alarm : group.getAlarmList())
            {
                // Terminate Alarm in group
                PD_Service_Action
                .terminateAlarm(scenario, alarm, ((ProblemContext) group
                        .getProblemContext()).getProblem());
                // remove Alarm from group
                scenario.getGroups().setGroupMatching(group, alarm,
                        Qualifier.Candidate, false);
                scenario.getGroups().setGroupMatching(group, alarm,
                        Qualifier.Trigger, false);
                scenario.getGroups().setGroupMatching(group, alarm,
                        Qualifier.ProblemAlarm, false);
                scenario.getGroups().setGroupMatching(group, alarm,
                        Qualifier.SubAlarm, false);
            }
        }
        // The group is retracted from the session only after every alarm has been detached, and it
        // is retracted once even when it holds no alarms.
        scenario.getSession().retract(group);
        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG,"terminateAllAlarmsAndRetractGroup()");
        }
    }

    /**
     * Clear all alarms in group
     *
     * @param scenario
     * @param group
     */
    public static void clearAllAlarmsInGroup(final Scenario scenario, final Group group)
    {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG,"clearAllAlarmsInGroup()",group.getName());
        }
        // The same lock on the alarm map as in terminateAllAlarmsAndRetractGroup guards the
        // iteration.
        synchronized (group.getAlarmsMap())
        {
            for (final Alarm alarm : group.getAlarmList())
            {
                // Alarms already CLEARED are skipped, so clearAlarm is requested only for alarms
                // in any other network state.
                if (alarm.getNetworkState() != NetworkState.CLEARED)
                {
                    // Clear alarm in group
                    PD_Service_Action
                    .clearAlarm(scenario, alarm, ((ProblemContext) group
                            .getProblemContext()).getProblem());
                }
            }
        }
        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG,"clearAllAlarmsInGroup()");
        }
    }

    /**
     * acknowledge all alarms in group
     *
     * @param scenario
     * @param group
     */
    public static void acknowledgeAllAlarmsInGroup(final Scenario scenario, final Group group)
    {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG,"acknowledgeAllAlarmsInGroup()",group.getName());
        }
        // Read once before the loop and shared by every acknowledgement; it is null when the group
        // has no problem alarm.
        final String userId = getAckUserId(group);
        // The NACKNOWLEDGED selector picks which group alarms are acknowledged. Each one is
        // acknowledged against the problem of the group's ProblemContext, with the user id read
        // above.
        AlarmChecker.forAlarms(group, AlarmChecker.NACKNOWLEDGED, new Consumer<Alarm>() {
            @Override
            public void accept(Alarm alarm) {
                // Ack alarm in group
                PD_Service_Action.acknowledgeAlarm(scenario, alarm, ((ProblemContext) group
                        .getProblemContext()).getProblem(), userId);
            }
        });
        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG,"acknowledgeAllAlarmsInGroup()");
        }
    }

    /**
     * @param alarm
     * @param group
     * @param pb
     *            Alarm has been acknowledged? Depends on group ack policy
     * @return if acknowledge has been done
     */
    public static boolean acknowledgeAlarmAccordingPolicy(final Alarm alarm, final Group group, final ProblemInterface pb)
    {
        // Reports whether this single alarm was acknowledged. NONE leaves it false, and so does a
        // cleared alarm under TO_ALL_NON_CLEARED.
        boolean ret = false;
        // The policy is never null here, because an unresolved tag becomes UNDEFINED, and
        // UNDEFINED, like TO_ALL, reaches the default branch.
        switch (getAckPropagationPolicy(group, pb))
        {
        case NONE:
            // Nothing to do
            break;
        // Only NOT_CLEARED alarms qualify. Unlike the group-wide variant, the operator state isn't
        // checked, so acknowledgeAlarm is called even for an alarm that is already acknowledged.
        case TO_ALL_NON_CLEARED:
            // if alarm is not cleared -> acknowledge it
            if (alarm.getNetworkState() == NetworkState.NOT_CLEARED)
            {
                // Ack it in group
                PD_Service_Action.acknowledgeAlarm(pb.getScenario(), alarm, pb);
                ret = true;
            }
            break;
        // Covers TO_ALL, UNDEFINED and every other value: the alarm is acknowledged through the
        // three-argument acknowledgeAlarm, whatever its states.
        default:
            // default policy : acknowledge -> propagate it
            PD_Service_Action.acknowledgeAlarm(pb.getScenario(), alarm, pb);
            ret = true;
            break;
        }
        return ret;
    }

    /**
     * acknowledge all alarms in group depending on Ack policy
     *
     * @param scenario
     * @param group
     * @param pb
     */
    public static void acknowledgeAlarmsInGroupAccordingPolicy(final Scenario scenario,final Group group, final ProblemInterface pb)
    {
        // Resolved once and used for both the trace message and the switch.
        final AcknowledgementPropagationPolicy policy = getAckPropagationPolicy(group, pb);
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG,"acknowledgeAlarmsInGroupAccordingPolicy()",group.getName() + " " + policy);
        }
        switch( policy )
        {
        case NONE :
            // No ack propagation : do nothing
            if (LOG.isDebugEnabled()) {
                LOG.debug("No Ack propagation");
            }
            break;
        // The predicate selects alarms that are NOT_CLEARED and not yet ACKNOWLEDGED, so cleared
        // alarms and already acknowledged alarms are left untouched. The user id comes from the
        // problem alarm, as in acknowledgeAllAlarmsInGroup.
        case TO_ALL_NON_CLEARED :
        {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Ack propagation to all non cleared");
            }
            final String userId = getAckUserId(group);
            AlarmChecker.forAlarms(group, new Predicate<Alarm>() {
                @Override
                public boolean test(Alarm alarm) {
                    return alarm.getNetworkState() == NetworkState.NOT_CLEARED && alarm.getOperatorState() != OperatorState.ACKNOWLEDGED;
                }
            }, new Consumer<Alarm>() {
                @Override
                public void accept(Alarm alarm) {
                    PD_Service_Action.acknowledgeAlarm(scenario,alarm, ((ProblemContext) group.getProblemContext()).getProblem(), userId);
                }
            });
        }
        break;
        // UNDEFINED, TO_ALL and any other policy delegate to acknowledgeAllAlarmsInGroup, which
        // writes its own trace enter and exit inside this method's.
        default:
            // default policy : acknowledge all -> propagate it to all
            acknowledgeAllAlarmsInGroup(scenario, group);
            break;
        }
        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG,"acknowledgeAlarmsInGroupAccordingPolicy()");
        }
    }

    /**
     * Returns null when the group has no problem alarm; otherwise it returns the problem alarm's
     * value for the acknowledgement user field.
     */
    private static String getAckUserId(Group group) {
        Alarm pa = group.getProblemAlarm();
        return pa != null ? pa.getCustomFieldValue(ACKNOWLEDGMENT_USER_IDENTIFIER) : null;
    }

    /**
     * Wraps the tag lookup so that callers never switch on null. A missing or unrecognised policy
     * becomes UNDEFINED, and no switch in this class has a case for UNDEFINED, so it always takes
     * the default branch.
     */
    private static AcknowledgementPropagationPolicy getAckPropagationPolicy(
            Group group, final ProblemInterface pb) {
        AcknowledgementPropagationPolicy ackPropagationPolicy = getAcknowledgementPropagationPolicy(group.getTriggerEvent(), pb);
        if (ackPropagationPolicy == null) {
            ackPropagationPolicy = AcknowledgementPropagationPolicy.UNDEFINED;
        }
        return ackPropagationPolicy;
    }

    private static AcknowledgementPropagationPolicy getAcknowledgementPropagationPolicy(Event trigger,final ProblemInterface pb) {
        // The trigger's passing-filter parameters are keyed by problem context name, and each
        // entry maps tag names to values. The problem supplies the name of the tag that carries
        // the acknowledgement policy. A missing trigger, a missing entry or a missing tag each
        // leaves tag null.
        Map<String,String> triggerTags = trigger!=null? trigger.getPassingFiltersParams().get(pb.getContextName()) : null;
        String tag = triggerTags!=null ? triggerTags.get(pb.getAcknowledgementPropagationPolicyTag()) : null;
        // When the trigger doesn't override the policy, the problem's configured policy is used.
        if (tag==null) {
            tag=pb.getAcknowledgementPropagationPolicy();
        }
        // An empty tag means no policy, and null is returned.
        if (!tag.isEmpty()) {
            // Names found by SearchableEnum take precedence, and the aliases are tried only when
            // the search returns null. For example, "ToAllSubAlarms" maps to TO_ALL and
            // "AcknowledgeNonCleared" maps to TO_ALL_NON_CLEARED, compared without regard to case.
            AcknowledgementPropagationPolicy ret = SearchableEnum.search(AcknowledgementPropagationPolicy.class, tag);
            if (ret == null) {
                if ("AcknowledgeAll".equalsIgnoreCase(tag)
                        || "ToAllSubAlarms".equalsIgnoreCase(tag)) {
                    return AcknowledgementPropagationPolicy.TO_ALL;
                } else if ("AcknowledgeNonCleared".equalsIgnoreCase(tag)
                        || "ToAllNonClearedSubAlarms".equalsIgnoreCase(tag)) {
                    return AcknowledgementPropagationPolicy.TO_ALL_NON_CLEARED;
                } else if ("None".equalsIgnoreCase(tag)) {
                    return AcknowledgementPropagationPolicy.NONE;
                } else {
                    // An unknown tag is logged and null is returned. getAckPropagationPolicy then
                    // turns the null into UNDEFINED, so a tag such as "AckSome" ends up on the
                    // acknowledge-all path.
                    LOG.info("=> Invalid acknowledgment policy tag :"+tag);
                }
            }
            return ret;
        }
        return null;
    }

    /**
     * unacknowledge all alarms in group
     *
     * @param scenario
     * @param group
     */
    public static void unacknowledgeAllAlarmsInGroup(final Scenario scenario, final Group group)
    {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG,"unacknowledgeAllAlarmsInGroup()",group.getName());
        }
        // The same lock on the alarm map guards this loop.
        synchronized (group.getAlarmsMap())
        {
            for (final Alarm alarm : group.getAlarmList())
            {
                // Any operator state other than NOT_ACKNOWLEDGED, TERMINATED included, is passed
                // to unacknowledgeAlarm. The policy-driven variant below picks only ACKNOWLEDGED
                // alarms.
                if (alarm.getOperatorState() != OperatorState.NOT_ACKNOWLEDGED)
                {
                    // Unacknowledge alarm in group
                    PD_Service_Action
                    .unacknowledgeAlarm(scenario, alarm, ((ProblemContext) group
                            .getProblemContext()).getProblem());
                }
            }
        }
        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG,"unacknowledgeAllAlarmsInGroup()");
        }
    }

    /**
     * unacknowledge alarms in group depending on Ack policy
     *
     * @param scenario
     * @param group
     * @param pb
     */
    public static void unacknowledgeAlarmsInGroupAccordingPolicy(final Scenario scenario,final Group group, final ProblemInterface pb)
    {
        // The acknowledgement policy is also used here, so un-acknowledgement propagates the same
        // way acknowledgements did.
        final AcknowledgementPropagationPolicy policy = getAckPropagationPolicy(group, pb);
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG,"unacknowledgeAlarmsInGroupAccordingPolicy()",group.getName() + " " + policy);
        }
        switch( policy )
        {
        case NONE :
            // No unack propagation : do nothing
            if (LOG.isDebugEnabled()) {
                LOG.debug("No UnAck propagation");
            }
            break;
        case TO_ALL_NON_CLEARED :
            if (LOG.isDebugEnabled()) {
                LOG.debug("Ack propagation to all non cleared");
            }
            // Only NOT_CLEARED alarms that are ACKNOWLEDGED are unacknowledged; cleared alarms
            // keep their acknowledgement.
            AlarmChecker.forAlarms(group, new Predicate<Alarm>() {
                @Override
                public boolean test(Alarm alarm) {
                    return alarm.getNetworkState() == NetworkState.NOT_CLEARED && alarm.getOperatorState() == OperatorState.ACKNOWLEDGED;
                }
            },new Consumer<Alarm>() {
                @Override
                public void accept(Alarm alarm) {
                    PD_Service_Action.unacknowledgeAlarm(scenario,alarm,((ProblemContext) group.getProblemContext()).getProblem());
                }
            });
            break;
        // UNDEFINED, TO_ALL and all other policies unacknowledge every ACKNOWLEDGED alarm,
        // whatever its network state. unacknowledgeAllAlarmsInGroup differs because it also passes
        // on states other than ACKNOWLEDGED.
        default:
            // unacknowledge all
            AlarmChecker.forAlarms(group, new Predicate<Alarm>() {
                @Override
                public boolean test(Alarm alarm) {
                    return alarm.getOperatorState() == OperatorState.ACKNOWLEDGED;
                }
            },new Consumer<Alarm>() {
                @Override
                public void accept(Alarm alarm) {
                    PD_Service_Action.unacknowledgeAlarm(scenario,alarm,((ProblemContext) group.getProblemContext()).getProblem());
                }
            });
        }
        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG,"unacknowledgeAlarmsInGroupAccordingPolicy()");
        }
    }

    /**
     * Prepare given alarm to be evaluated again, and return it for reinjection.
     *
     * @param alarm alarm to reinject
     * @return a clone of the alarm to reinject.
     */
    @Deprecated
    public static Alarm cloneAlarmToBeReEvaluated(final Alarm alarm)
    {
        try
        {
            // The copy is prepared and the original is left as it is. The copy is flagged as just
            // inserted and not about to be retracted, its pending navigation update is cleared,
            // and its re-evaluation marker is set to false, the opposite of what
            // reEvaluateRoleOfAlarm puts on the original.
            final Alarm alarmToReinject = alarm.clone();
            alarmToReinject.setJustInserted(true);
            alarmToReinject.setAboutToBeRetracted(false);
            IM_Service_Navigation.clearNavigationUpdate(alarmToReinject);
            alarmToReinject.getVar().put(TO_BE_REEVALUATED, false);

            return alarmToReinject;
        }
        catch (final CloneNotSupportedException e)
        {
            final String message = "Alarm " + alarm.getIdentifier() + " could not be cloned";
            LogHelper.logErrorDebug(LOG, message, e);

            // Returns null after logging when cloning fails, so callers must check the result
            // before reinjecting it.
            return null;
        }
    }

    /**
     * Prepare given event to be evaluated again, and return it for reinjection.
     *
     * @param event event to reinject
     * @return a clone of the event to reinject.
     */
    public static Event cloneEventToBeReEvaluated(final Event event)
    {
        try
        {
            // Uses the same preparation as cloneAlarmToBeReEvaluated, applied to any event.
            final Event eventToReinject = event.clone();
            eventToReinject.setJustInserted(true);
            eventToReinject.setAboutToBeRetracted(false);
            IM_Service_Navigation.clearNavigationUpdate(eventToReinject);
            eventToReinject.getVar().put(TO_BE_REEVALUATED, false);

            return eventToReinject;
        }
        catch (final CloneNotSupportedException e)
        {
            final String message = "Event " + event.getIdentifier() + " could not be cloned";
            LogHelper.logErrorDebug(LOG, message, e);

            // A failed clone returns null after logging, as in the alarm variant.
            return null;
        }
    }

    /**
     * To reEvaluate role for a given alarm
     *
     * @param scenario
     * @param alarm
     */
    public static void reEvaluateRoleOfAlarm(final Scenario scenario, final Alarm alarm)
    {
        // Both flags are set on the original before the session update, so whatever reacts to the
        // update already sees the alarm as about to be retracted and marked for re-evaluation.
        alarm.setAboutToBeRetracted(true);
        alarm.getVar().put(TO_BE_REEVALUATED, true);
        scenario.getSession().update(alarm);
    }

    /**
     * Return the problems for which the given alarm is not part of a group in actual (no actual role)<br>
     * @param scenario
     * @param alarm
     * @return the set of problems for which alarm is not in actual role
     */
    public static Collection<ProblemInterface> getProblemsForWhichAlarmHasNoActualRole(final Scenario scenario, final Alarm alarm)
    {
        // A HashSet keeps each problem once. The result is empty when the alarm passes no filters,
        // or when it already belongs to a group of every problem it passes.
        final Collection<ProblemInterface> problemsForWhichAlarmHasNoActualRole = new HashSet<ProblemInterface>();
        for (final String problemName : alarm.getPassingFilters())
        {
            // Filter names that have no registered problem context are skipped.
            final ProblemContext problemContext = (ProblemContext) scenario.getProblems().getMap().get(problemName);
            if (problemContext == null) {
                continue;
            }
            // All of the alarm's groups, across every problem, are fetched for each filter name. A
            // group counts only when its ProblemContext is the same object as the one just looked
            // up.
            final Set<Group> groupsOfTheAlarm = scenario.getGroups().getGroupsOfAnAlarm(alarm);
            boolean isAlarmPartOfAGroupForCurrentProblem = false;
            for (final Group group : groupsOfTheAlarm)
            {
                if (group.getProblemContext() == problemContext)
                {
                    isAlarmPartOfAGroupForCurrentProblem = true;
                    break;
                }
            }
            // No group of this problem holds the alarm, so the alarm has only a potential role for
            // that problem, and the problem is collected.
            if (isAlarmPartOfAGroupForCurrentProblem == false)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("alarm [" + alarm.getIdentifier() + "] has no actual role for the problem [" + problemName + "], only a potential role");
                }
                problemsForWhichAlarmHasNoActualRole.add(problemContext.getProblem());
            }
        }
        return problemsForWhichAlarmHasNoActualRole;
    }


    /**
     * Return the problems for which the given event is not part of a group (no actual role)<br>
     * @param scenario
     * @param event
     * @return the set of problems for which event is not in actual role
     */
    public static Collection<ProblemInterface> getProblemsForWhichEventHasNoActualRole(final Scenario scenario, final Event event)
    {
        // Uses the same algorithm as getProblemsForWhichAlarmHasNoActualRole, but with the event's
        // group index.
        final Collection<ProblemInterface> problemsForWhichEventHasNoActualRole = new HashSet<ProblemInterface>();
        for (final String problemName : event.getPassingFilters())
        {
            final ProblemContext problemContext = (ProblemContext) scenario.getProblems().getMap().get(problemName);
            if (problemContext == null) {
                continue;
            }
            // Fetched again for each filter name, and groups are compared to the context by object
            // identity.
            final Set<Group> groupsOfTheEvent = scenario.getGroups().getGroupsOfAnEvent(event);
            boolean isEventPartOfAGroupForCurrentProblem = false;
            for (final Group group : groupsOfTheEvent)
            {
                if (group.getProblemContext() == problemContext)
                {
                    isEventPartOfAGroupForCurrentProblem = true;
                    break;
                }
            }
            if (isEventPartOfAGroupForCurrentProblem == false)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("alarm [" + event.getIdentifier() + "] has no actual role for the problem [" + problemName + "], only a potential role");
                }
                problemsForWhichEventHasNoActualRole.add(problemContext.getProblem());
            }
        }
        return problemsForWhichEventHasNoActualRole;
    }

    /**
     *
     * @param alarm
     * @param group
     * @param pb
     *            Alarm has been terminated? Depends on group termination policy
     * @return if the terminate has been done
     */
    public static boolean terminateAlarmAccordingPolicy(final Alarm alarm, final Group group, final ProblemInterface pb)
    {
        // Reports whether this alarm was terminated. An unacknowledgement made under
        // TO_ALL_CLEARED_UN_ACK_ALL_NON_CLEARED still returns false.
        boolean ret = false;
        // The same UNDEFINED fallback as for acknowledgements applies, so TO_ALL and UNDEFINED
        // both reach the default branch.
        switch (getTerminationPropagationPolicy(group,pb))
        {
        case NONE :
            // Nothing to do
            break;
        case TO_ALL_CLEARED :
            // if alarm is cleared -> terminate it
            if (alarm.getNetworkState() == NetworkState.CLEARED)
            {
                // Terminate it in group
                PD_Service_Action.terminateAlarm(pb.getScenario(), alarm, pb);
                ret = true;
            }
            break;
        // The network state decides: a CLEARED alarm is terminated, and an alarm in any other
        // state only loses its acknowledgement, and only if it is ACKNOWLEDGED.
        case TO_ALL_CLEARED_UN_ACK_ALL_NON_CLEARED :
            // Alarm is cleared -> terminate
            if( alarm.getNetworkState() == NetworkState.CLEARED )
            {
                // Terminate it in group
                PD_Service_Action.terminateAlarm(pb.getScenario(), alarm, pb);
                ret = true;
            }
            else
            {
                // Not cleared -> unacknowledge it
                if( alarm.getOperatorState() == OperatorState.ACKNOWLEDGED )
                {
                    PD_Service_Action.unacknowledgeAlarm(pb.getScenario(), alarm, pb);
                }
            }
            break;
        case TO_ALL_NON_CLEARED :
            // if alarm is not cleared -> terminate it
            if( alarm.getNetworkState() == NetworkState.NOT_CLEARED )
            {
                // Terminate it in group
                PD_Service_Action.terminateAlarm(pb.getScenario(), alarm, pb);
                ret = true;
            }
            break;
        // This case tests the alarm's problem state, not its network state.
        case TO_ALL_HANDLED :
            if( alarm.getProblemState() == ProblemState.HANDLED )
            {
                // Terminate it in group
                PD_Service_Action.terminateAlarm(pb.getScenario(), alarm, pb);
                ret = true;
            }
            break;
        case TO_ALL_WITH_SAME_TICKET :
        {
            // Without a problem alarm there are no tickets to compare, so nothing happens and
            // false is returned. Otherwise the alarm is terminated when isAnyTTIdentifierIncluded
            // accepts its ticket identifiers against the problem alarm's.
            if (group.getProblemAlarm() == null) break;
            final List<String> paPbInfo = IM_Service_TroubleTicket.getTTIdentifiersAsList(group.getProblemAlarm().getProblemInformation());
            final List<String> saPbInfo = IM_Service_TroubleTicket.getTTIdentifiersAsList(alarm.getProblemInformation());
            if (IM_Service_TroubleTicket.isAnyTTIdentifierIncluded(saPbInfo, paPbInfo))
            {
                PD_Service_Action.terminateAlarm(pb.getScenario(), alarm, pb);
                ret = true;
            }
        }
        break;
        // TO_ALL, UNDEFINED and any other value terminate the alarm whatever its state.
        default:
            // default policy : terminate -> propagate it
            PD_Service_Action.terminateAlarm(pb.getScenario(), alarm, pb);
            ret = true;
            break;
        }
        return ret;
    }

    /**
     * Terminates all or some of the group alarms, depending on the propagation policy defined in group's problem
     *
     * @param scenario
     * @param group
     * @param pb
     */
    public static void terminateAlarmsInGroupAccordingPolicy(final Scenario scenario,final Group group,final ProblemInterface pb)
    {
        // Every named policy except NONE skips alarms already TERMINATED and terminates through
        // terminateAlarms, which passes the problem alarm's termination user id.
        final TerminationPropagationPolicy policy = getTerminationPropagationPolicy(group, pb);
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG,"terminateAlarmsInGroupAccordingPolicy()",group.getName() + " " + policy);
        }
        switch( policy )
        {
        case NONE :
            if (LOG.isDebugEnabled()) {
                LOG.debug("No Terminate propagation");
            }
            break;
        case TO_ALL_CLEARED :
            if (LOG.isDebugEnabled()) {
                LOG.debug("Terminate propagation to all cleared (and non terminated)");
            }
            terminateAlarms(scenario, group, pb, new Predicate<Alarm>() {
                @Override
                public boolean test(Alarm alarm) {
                    return alarm.getNetworkState() == NetworkState.CLEARED && alarm.getOperatorState() != OperatorState.TERMINATED;
                }
            });
            break;
        case TO_ALL_NON_CLEARED :
            if (LOG.isDebugEnabled()) {
                LOG.debug("Terminate propagation to all non cleared (and non terminated)");
            }
            terminateAlarms(scenario, group, pb, new Predicate<Alarm>() {
                @Override
                public boolean test(Alarm alarm) {
                    return alarm.getNetworkState() == NetworkState.NOT_CLEARED && alarm.getOperatorState() != OperatorState.TERMINATED;
                }
            });
            break;
        case TO_ALL_HANDLED :
            if (LOG.isDebugEnabled()) {
                LOG.debug("Terminate propagation to all handled (and non terminated)");
            }
            terminateAlarms(scenario, group, pb, new Predicate<Alarm>() {
                @Override
                public boolean test(Alarm alarm) {
                    return alarm.getProblemState() == ProblemState.HANDLED && alarm.getOperatorState() != OperatorState.TERMINATED ;
                }
            });
            break;
        case TO_ALL_WITH_SAME_TICKET :
        {
            // Without a problem alarm there is nothing to compare against, so the branch stops
            // after a debug message.
            final Alarm pa = group.getProblemAlarm();
            if (pa == null)
            {
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Terminate propagation to all with same TT (but there is no PA !?)");
                }
                break;
            }
            // The problem alarm's ticket identifiers are extracted once and captured by the
            // predicate. An empty list skips termination entirely.
            final List<String> paPbInfo = IM_Service_TroubleTicket.getTTIdentifiersAsList(pa.getProblemInformation());
            if( LOG.isDebugEnabled() ) LOG.debug("Terminate propagation to all with same TT (and non terminated): "+paPbInfo);
            if( ! paPbInfo.isEmpty() )
            {
                terminateAlarms(scenario, group, pb, new Predicate<Alarm>() {
                    @Override
                    public boolean test(Alarm alarm) {
                        // Each candidate's identifiers are extracted again on every call to test.
                        final List<String> alarmTTIdentifiers = IM_Service_TroubleTicket.getTTIdentifiersAsList(alarm.getProblemInformation());
                        return alarm.getOperatorState() != OperatorState.TERMINATED && IM_Service_TroubleTicket.isAnyTTIdentifierIncluded(alarmTTIdentifiers, paPbInfo);
                    }
                });
            }
        }
        break;
        case TO_ALL :
            if (LOG.isDebugEnabled()) {
                LOG.debug("Terminate propagation to all (non terminated)");
            }
            terminateAlarms(scenario, group, pb, new Predicate<Alarm>() {
                @Override
                public boolean test(Alarm alarm) {
                    return alarm.getOperatorState() != OperatorState.TERMINATED;
                }
            });
            break;
        // Reached by UNDEFINED and by TO_ALL_CLEARED_UN_ACK_ALL_NON_CLEARED, which has no case of
        // its own. Cleared alarms are terminated with the three-argument terminateAlarm and no
        // TERMINATED check. Non-cleared alarms are unacknowledged if they are ACKNOWLEDGED, and
        // each one gets a navigation update request. Alarms in other network states are left
        // alone.
        default:
            synchronized( group.getAlarmsMap() )
            {
                for( final Alarm alarm : group.getAlarmList() )
                {
                    switch( alarm.getNetworkState() )
                    {
                    case CLEARED   :
                        PD_Service_Action.terminateAlarm(scenario, alarm, pb);
                        break;
                    case NOT_CLEARED :
                        if( alarm.getOperatorState() == OperatorState.ACKNOWLEDGED )
                        {
                            // Unacknowledge the alarm since it is not terminated
                            PD_Service_Action.unacknowledgeAlarm(scenario, alarm, pb);
                        }
                        // Request for navigation update
                        PD_Service_Navigation.needNavigationUpdate(scenario, alarm);
                        break;
                    default :
                        // nothing to do;
                    }
                }
            }
        }
        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG,"terminateAlarmsInGroupAccordingPolicy()");
        }
    }

    /**
     * Turns a missing or unknown policy into UNDEFINED, so both termination switches always have a
     * value.
     */
    private static TerminationPropagationPolicy getTerminationPropagationPolicy(
            Group group, final ProblemInterface pb) {
        final TerminationPropagationPolicy terminationPropagationPolicy = getTerminationPropagationPolicyFromTags(group.getTriggerEvent(), pb, group.getProblemAlarm());
        return terminationPropagationPolicy != null ? terminationPropagationPolicy
                : TerminationPropagationPolicy.UNDEFINED;
    }

    private static TerminationPropagationPolicy getTerminationPropagationPolicyFromTags(Event trigger,final ProblemInterface pb, Alarm pa) {
        String tag = null;
        // When the problem alarm is HANDLED, the problem's handled-specific policy for this
        // trigger is tried first.
        if (pa!=null && ProblemState.HANDLED.equals(pa.getProblemState())) {
            tag=pb.getTerminationPropagationPolicyWhenHandled(trigger);
        }
        // If that policy is empty or unset, or the problem alarm isn't handled, the ordinary
        // policy is used. For example, a handled problem alarm with an empty handled policy and
        // "TerminateAllCleared" as its ordinary policy resolves to TO_ALL_CLEARED through the
        // alias below, unless the enum search already matches that name.
        if (TagChecker.isEmpty(tag)) {
            tag=pb.getTerminationPropagationPolicy(trigger);
        }

        if( (tag!=null) && (! tag.isEmpty()) )
        {
            // Search predefined termination policy
            final TerminationPropagationPolicy ret = SearchableEnum.search(TerminationPropagationPolicy.class, tag);
            // If not found -> try the alternative tag names
            if( ret == null )
            {
                // Aliases are checked in this order and without regard to case. Both ticket-based
                // names map to TO_ALL_WITH_SAME_TICKET.
                if ("TerminateAll".equalsIgnoreCase(tag)) return TerminationPropagationPolicy.TO_ALL;
                if ("TerminateAllCleared".equalsIgnoreCase(tag)) return TerminationPropagationPolicy.TO_ALL_CLEARED;
                if ("TerminateAllHandled".equalsIgnoreCase(tag)) return TerminationPropagationPolicy.TO_ALL_HANDLED;
                if ("TerminateAllClearedUnAckAllNonCleared".equalsIgnoreCase(tag)) return TerminationPropagationPolicy.TO_ALL_CLEARED_UN_ACK_ALL_NON_CLEARED;
                if ("TerminateAllWithSameTicket".equalsIgnoreCase(tag)  || "TerminateAllWithSameTicketIncludingProblemAlarm".equalsIgnoreCase(tag))
                    return TerminationPropagationPolicy.TO_ALL_WITH_SAME_TICKET;
                if ("ToAllNonClearedSubAlarms".equalsIgnoreCase(tag)) return TerminationPropagationPolicy.TO_ALL_NON_CLEARED;
                if ("None".equalsIgnoreCase(tag)) return TerminationPropagationPolicy.NONE;
                // An unknown tag is logged, and the null return makes
                // getTerminationPropagationPolicy choose UNDEFINED.
                LOG.info("=> Invalid termination policy tag :"+tag);
            }
            return ret;
        }
        return null;
    }

    /**
     * The termination user id is read from the problem alarm once and shared by every termination;
     * it is null when there is no problem alarm.
     */
    private static void terminateAlarms(final Scenario scenario, final Group group, final ProblemInterface pb, Predicate<Alarm> condition) {
        final Alarm pa = group.getProblemAlarm();
        final String userId = pa != null ? pa.getCustomFieldValue(TERMINATION_USER_IDENTIFIER) : null;
        AlarmChecker.forAlarms(group, condition, new Consumer<Alarm>() {
            @Override
            public void accept(Alarm alarm) {
                PD_Service_Action.terminateAlarm(scenario,alarm,pb,userId);
            }
        });
    }

    /**
     * Terminate PA if auto termination has been configured and required condition has been met
     *
     * @param group
     * @param pb
     */
    public static void checkProblemAlarmAutoTermination(final Group group, final ProblemInterface pb)
    {
        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG,"checkProblemAlarmAutoTermination()",group.getName());
        }

        //nothing to do if pa is null or if pa is already terminated
        if( (group.getProblemAlarm() != null) && (group.getProblemAlarm().getOperatorState() != OperatorState.TERMINATED) )
        {
            if (checkAutoTerminationPolicyFromTags(group, pb)) {
                PD_Service_Action.terminateAlarm(pb.getScenario(), group.getProblemAlarm(), pb);
            }
        }

    }

    /**
     * Checks each auto-termination condition in a fixed order and stops at the first one met: the
     * creation delay, the state-based delays, the delay after the end of the time window, and the
     * delay after the reference alarm time. The problem alarm must not be null, and now is taken
     * once and shared by all the checks.
     */
    private static boolean checkAutoTerminationPolicyFromTags(Group group,final ProblemInterface pb) {
        Alarm pbAlarm = group.getProblemAlarm();
        Event trigger = group.getTriggerEvent();
        long now = System.currentTimeMillis();

        // Condition to terminate the PA after <delay> creation time
        if( checkDelay(now,pbAlarm.getTimeInMilliseconds( ),
                pb.getTerminationAfterCreationDelay(trigger),"creation") )
        {
            return true;
        }

        if (checkAutoTerminationPolicyFromTagsUponState(pb, pbAlarm, trigger, now)) {
            return true;
        }

        // The end of the time window is the group's reference time plus the optional window-after
        // length, or plus zero when that is unset. For example, with a reference time of 1_000_000
        // ms, a window of 60_000 ms and a delay that TagChecker converts to 30_000 ms, the
        // condition fires once now exceeds 1_090_000.
        Long timeWindowAfter = pb.getTimeWindowAfter(trigger);
        long timeWindowAfterMs = (timeWindowAfter!=null ? timeWindowAfter.longValue() : 0);

        if( checkDelay(now,group.getRefTimeMillisecond( ) + timeWindowAfterMs,
                pb.getTerminationAfterTimeWindowDelay(trigger),"time window") )
        {
            return true;
        }

        // Reference alarm time + delay
        final String delay = pb.getTerminationAfterReferenceAlarmDelay(trigger);
        // The reference alarm is computed only when a delay is configured, so
        // calculateReferenceAlarm isn't called otherwise.
        if (!TagChecker.isEmpty(delay))
        {
            final Alarm refAlarm = PD_Service_ProblemAlarm.calculateReferenceAlarm(group, pb);
            if (checkDelay(now,refAlarm.getTimeInMilliseconds(),
                    delay,"reference alarm") )
            {
                return true;
            }
        }

        //all conditions are not met: do nothing
        return false;
    }

    /**
     * Checks the clearance, handling and acknowledgement delays in that order, and each check
     * applies only while the problem alarm is in that state. A state that matches but whose delay
     * hasn't passed falls through to the next check. checkProblemAlarmAutoTerminationOnStateChange
     * calls this method directly.
     */
    private static boolean checkAutoTerminationPolicyFromTagsUponState(final ProblemInterface pb,
            Alarm pbAlarm, Event trigger, long now) {
        // Condition to terminate the PA after <delay> clearance time
        if( (pbAlarm.getNetworkState( ) == NetworkState.CLEARED) && checkDelay(now,
                PD_TimeStamp.getAlarmClearanceTime(pbAlarm),
                pb.getTerminationAfterClearanceDelay(trigger),
                "clearance") )
        {
            return true;
        }
        // Condition to terminate the PA after <delay> handle time
        else if( (pbAlarm.getProblemState() == ProblemState.HANDLED) && checkDelay(now,
                PD_TimeStamp.getAlarmHandleTime(pbAlarm),
                pb.getTerminationAfterHandlingDelay(trigger),
                "handling") )
        {
            return true;
        }
        // Condition to terminate the PA after <delay> acknowledgment time
        else if( (pbAlarm.getOperatorState() == OperatorState.ACKNOWLEDGED) && checkDelay(now,
                PD_TimeStamp.getAlarmAckTime(pbAlarm),
                pb.getTerminationAfterAckDelay(trigger),
                "acknowledge") )
        {
            return true;
        }
        return false;
    }

    /**
     * @param now
     * @param ref
     * @param value
     * @param what
     * @return
     */
    private static boolean checkDelay(long now, long ref, String value, String what) {
        // A null or empty tag means the condition isn't configured, so it never fires. Otherwise
        // TagChecker converts the tag to milliseconds.
        if ((value!=null) && !value.isEmpty()) {
            final long delay = TagChecker.extractDelayFromTagInMs(value);
            return checkDelay(now,ref,what,delay);
        }
        return false;
    }

    /**
     * @param now
     * @param ref
     * @param what
     * @param delay
     * @return
     */
    private static boolean checkDelay(long now, long ref, String what, long delay) {
        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG,"checkDelay()", String.format("%d > %d + %d ? %b", now,ref,delay,(now > ref + delay)));
        }
        // Warning: since the delay can be 0 (then fire immediately), the case where there is no delay must be managed separately
        if (delay == 0){
            if (LOG.isDebugEnabled()) LOG.debug("Terminate PA immediately after "+what);
            return true;
        }
        else if (delay >0 ){
            if( ref < 0 ){
                LOG.debug("Terminate PA after "+what+". Not supported yet, sorry!");
            }
            else if( now > ref + delay ) {
                if( LOG.isDebugEnabled() ) LOG.debug("Terminate PA after "+what+". Time's up!");
                return true;
            }
        }
        // Else evaluate other conditions
        return false;
    }

    /**
     * Apply PD policy to clear the problem alarm<br>
     * Belongs to auto-termination logic
     *
     * @param group
     * @param pb
     */
    public static void checkProblemAlarmClearanceAfterDelay(final Group group, final ProblemInterface pb)
    {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG,"checkProblemAlarmClearanceAfterDelay()",group.getName());
        }
        final Alarm pbAlarm = group.getProblemAlarm();
        //nothing to do if pa is null
        if (pbAlarm == null) {
            return;
        }

        //clearance can be executed only if NetworkState is NOT_CLEARED
        if( pbAlarm.getNetworkState( ) == NetworkState.NOT_CLEARED )
        {
            //apply problem policy to calculate if the alarm has to be cleared
            try
            {
                // The problem decides through calculateIfProblemAlarmhasToBeCleared. Any exception
                // it throws is logged and swallowed, no clearance happens, and the caller carries
                // on.
                if( pb.calculateIfProblemAlarmhasToBeCleared(group) == true )
                {
                    PD_Service_Action.clearAlarm(pb.getScenario(), pbAlarm, pb);
                }
            }
            catch( Exception e )
            {
                LogHelper.logErrorDebug(LOG, "Exception in calculateIfProblemAlarmhasToBeCleared()", e);
            }
        }
        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG,"checkProblemAlarmClearanceAfterDelay()",group.getName());
        }
    }

    /**
     * Terminate PA if auto termination has been configured and required condition has been met
     *
     * @param group
     * @param pb
     * @return if the PA has been terminated
     */
    public static boolean checkProblemAlarmAutoTerminationOnStateChange(final Group group,final ProblemInterface pb)
    {
        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG,"checkProblemAlarmAutoTerminationOnStateChange()",group.getName());
        }

        // Unlike checkProblemAlarmAutoTermination, only the state-based delays are checked, not
        // the creation, time-window or reference-alarm delays, and the caller learns whether the
        // problem alarm was terminated.
        boolean ret = false;
        final Alarm pbAlarm = group.getProblemAlarm();
        //nothing to do if pa is null
        //nothing to do if pa is already terminated
        if( (pbAlarm != null) && ( pbAlarm.getOperatorState() != OperatorState.TERMINATED ))
        {
            // If true terminate PA
            if (checkAutoTerminationPolicyFromTagsUponState(pb, pbAlarm, group.getTriggerEvent(), System.currentTimeMillis())) {
                PD_Service_Action.terminateAlarm(pb.getScenario(), pbAlarm, pb);
                ret =true;
            }
        }
        return ret;
    }

}
