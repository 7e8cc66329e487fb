/*
 * Reacts to lifecycle changes of alarms and events in a rules session and passes each change to
 * the problem logic of every group that holds the alarm or event. The state and attribute
 * dispatchers drain an alarm's pending change lists and route each change to a handler such as
 * acknowledgement, clearance or termination. Each handler gets the thread's Scenario, finds the
 * groups where the alarm is the problem alarm, a sub alarm, a trigger or a candidate, and calls
 * the matching problem hook for each role; problems where the alarm has no role get the orphan
 * hook. Along the way the handlers refresh the problem alarm's fields, start its delayed or
 * immediate clearance, and queue severity recomputation. The retraction handlers also drop emptied
 * groups from the session and can re-insert a clone of the retracted item.
 */
package com.hp.uca.expert.vp.pd.core.internal;

import com.hp.uca.common.callback.Callback;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.TimeStampedAttributeChange;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.EventQualifier;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.instancemapper.MapperUtils;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.troubleticket.TroubleTicket;
import com.hp.uca.expert.vp.common.interfaces.CommonActions;
import com.hp.uca.expert.vp.common.services.IM_Service_TroubleTicket;
import com.hp.uca.expert.vp.im.config.KeyValue;
import com.hp.uca.expert.vp.im.config.KeyValues;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.vp.pd.services.PD_Service_Action;
import com.hp.uca.expert.vp.pd.services.PD_Service_Exclusion;
import com.hp.uca.expert.vp.pd.services.PD_Service_Group;
import com.hp.uca.expert.vp.pd.services.PD_Service_Lifecycle;
import com.hp.uca.expert.vp.pd.services.PD_Service_Navigation;
import com.hp.uca.expert.vp.pd.services.PD_Service_ProblemAlarm;
import com.hp.uca.expert.watchdog.exception.WatchdogItemException;
import com.hp.uca.expert.x733alarm.AttributeChange;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to manage a alarm lifecycle for a Problem Determination module
 */
public final class PD_Lifecycle
{

    /**
     * Attribute names matched exactly, via compareTo, against each AttributeChange name in
     * forStateChange to pick the operator, network or problem state handler.
     */
    private static final String NETWORK_STATE = "networkState";
    private static final String PROBLEM_STATE = "problemState";
    private static final String OPERATOR_STATE = "operatorState";
    /**
     * Description handed to the watchdog item that carries the delayed problem alarm clearance
     * callback.
     */
    private static final String CALLBACK_FOR_PROBLEM_ALARM_CLEARANCE_DESCRIPTION = "Callback for problem alarm clearance";
    /**
     * Shared log message for the reflection failures caught in
     * addCallbackForProblemAlarmClearance.
     */
    private static final String EXCEPTION_RECEIVED_BY_ADDCALLBACK_FOR_PROBLEM_ALARM_CLEARANCE = "Exception received by addCallbackForProblemAlarmClearance()";
    /**
     * Positions in the parameter-type and argument arrays built for the reflective callback; the
     * order Group, Alarm, ProblemContext must match the parameter order of
     * callbackForProblemAlarmClearance.
     */
    private static final int ARGUMENT_3 = 2;
    private static final int ARGUMENT_2 = 1;
    private static final int ARGUMENT_1 = 0;
    /**
     * Length of both reflective arrays; it must equal the callback method's parameter count or
     * getMethod finds no match.
     */
    private static final int NB_CALLBACK_ARGUMENTS = 3;
    /**
     * Looked up by reflection in addCallbackForProblemAlarmClearance; if the method is renamed,
     * NoSuchMethodException is only logged and the delayed clearance is never scheduled.
     */
    private static final String CALLBACK_FOR_PROBLEM_ALARM_CLEARANCE_METHOD_NAME = "callbackForProblemAlarmClearance";

    /**
     * When true, the event is re-inserted in the session after being retracted, so that the rules can be triggered again
     */
    protected static final String TO_BE_REEVALUATED = "toBeReEvaluated";

    /**
     * Every trace, debug and info message is guarded by its level check, so the messages are only
     * built when that level is enabled.
     */
    private static final Logger LOG = LoggerFactory.getLogger( PD_Lifecycle.class );

    // Avoid to instantiate this class
    private PD_Lifecycle()
    {
    }

    /**
     * Process the potential changes regarding the state.
     *
     * @param alarm
     *            The alarm.
     * @throws Exception
     */
    protected static void forStateChange( final Alarm alarm ) throws Exception {

        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "forStateChange()", alarm.getIdentifier() );
        }

        // The Scenario
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // Set when any operator or network state change is handled; problem state changes leave it
        // alone, so they never lead to counter updates.
        boolean needProblemAlarmNavigationUpdate = false;

        // Get the list of all states changes ( operatorState, networkState or
        // problemState )
        final List<TimeStampedAttributeChange> list = alarm.getStateChanges().getChangesAndClear();

        // getChangesAndClear empties the alarm's pending state changes, so each change is seen by
        // one call only; a null list means there is nothing to process, and only the trace exit
        // runs.
        if ( list != null ) {

            // Loop on the list of all states changes.
            for ( final TimeStampedAttributeChange timeStampedAttributeChange : list ) {

                // One timestamped entry can carry several attribute changes; each is routed by its
                // name, and names that match none of the three states are skipped.
                for ( final AttributeChange attributeChange : timeStampedAttributeChange.getAttributeChange() ) {

                    // processing for operatorState changes
                    if ( attributeChange.getName().compareTo( OPERATOR_STATE ) == 0 ) {
                        // The branch is chosen by the alarm's current operator state, not by the
                        // change's new value. Two operatorState changes in one batch therefore
                        // both dispatch on the final state.
                        switch ( alarm.getOperatorState() ) {
                        case NOT_ACKNOWLEDGED:
                            forAlarmUnackowledgement( alarm );
                            needProblemAlarmNavigationUpdate = true; // for severity computation
                            break;
                        case ACKNOWLEDGED:
                            forAlarmAckowledgement( alarm );
                            needProblemAlarmNavigationUpdate = true; // for severity computation
                            break;
                        case TERMINATED:
                            forAlarmTermination( alarm );
                            needProblemAlarmNavigationUpdate = true; // for severity computation
                            break;
                        default:
                            break;
                        }
                        // A change has only one name, so once matched the remaining name tests are
                        // skipped.
                        continue;
                    }

                    // processing for networkState changes :
                    if ( attributeChange.getName().compareTo( NETWORK_STATE ) == 0 ) {
                        // As with operatorState, the current network state decides; any value
                        // other than CLEARED or NOT_CLEARED falls to default and changes nothing.
                        switch ( alarm.getNetworkState() ) {
                        case CLEARED:
                            forAlarmClearance( alarm );
                            needProblemAlarmNavigationUpdate = true; // for severity computation
                            break;
                        case NOT_CLEARED:
                            forAlarmUnclearance( alarm );
                            needProblemAlarmNavigationUpdate = true; // for severity computation
                            break;
                        default:
                            break;
                        }
                        continue;
                    }

                    // processing for problemState changes :
                    if ( attributeChange.getName().compareTo( PROBLEM_STATE ) == 0 ) {
                        // Problem state handlers deal with trouble ticket attachment, release and
                        // closure; none of them sets the navigation flag.
                        switch ( alarm.getProblemState() ) {
                        case HANDLED:
                            forAlarmTroubleTicketAttachment( alarm );
                            break;
                        case NOT_HANDLED:
                            forAlarmTroubleTicketUnattachment( alarm );
                            break;
                        case CLOSED:
                            forAlarmTroubleTicketClosure( alarm );
                            break;
                        default:
                            break;
                        }
                    }

                }

            }

            // Problem service specific case.
            if ( needProblemAlarmNavigationUpdate ) {

                // Runs once after the whole batch, so several state changes in one call still give
                // a single counter update per group.
                final Set<Group> groups = scenario.getGroups().getGroupsOfAnAlarm( alarm );

                if ( groups != null && !groups.isEmpty() ) {

                    for ( final Group group : groups ) {

                        // Groups where this alarm is not the problem alarm always get their
                        // counters refreshed. A group whose problem alarm is this alarm is
                        // refreshed only when the same alarm object is also its trigger event.
                        if ( alarm != group.getProblemAlarm() ) {
                            updateGroupCounters( scenario, group, alarm );
                        } else {
                            final Event trigger = group.getTriggerEvent();
                            if ( trigger != null && trigger instanceof Alarm && alarm == trigger ) {
                                updateGroupCounters( scenario, group, alarm );
                            }
                        }

                    }

                }

            }

        }

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "forStateChange()" );
        }

    }

    /**
     * Recomputes the group counters first, then marks the alarm for possible exclusion, then asks
     * for a problem alarm navigation update so the severity is recomputed from the new counters.
     */
    private static void updateGroupCounters( final Scenario scenario, final Group group, final Alarm alarm ) {

        // compute the group counters.
        group.computeCounters();

        // propagate to potential excluded alarm in the group.
        PD_Service_Exclusion.markAlarmForPossibleExclusion( group, alarm );

        // for severity computation.
        PD_Service_Navigation.needProblemAlarmNavigationUpdate( scenario, group );

    }

    /**
     * Process the potential changes regarding an attributeValueChange.
     *
     * @param alarm
     *            The alarm.
     * @throws Exception
     */
    protected static void forAttributeValueChange( final Alarm alarm ) throws Exception {

        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "forAttributeValueChange()", alarm.getIdentifier() );
        }

        // Get the list of all attribute value changes
        final List<TimeStampedAttributeChange> list = alarm.getAttributeValueChanges().getChangesAndClear();

        // getChangesAndClear consumes the pending attribute value changes; a null list skips
        // straight to the trace exit.
        if ( list != null ) {

            // Loop on the list of all attribute value changes.
            for ( final TimeStampedAttributeChange timeStampedAttributeChange : list ) {

                for ( final AttributeChange attributeChange : timeStampedAttributeChange.getAttributeChange() ) {

                    // hook for severity change
                    if ( attributeChange.getName().compareTo( "perceivedSeverity" ) == 0 ) {

                        // explicitly test == null before comparing the values
                        boolean severityChanged = ( attributeChange.getOldValue() == null ) || ( attributeChange.getNewValue() == null );
                        // If either value is null the severity counts as changed, including a null
                        // to null change; only two non-null equal values, such as MAJOR to MAJOR,
                        // are logged and ignored.
                        if ( !severityChanged ) {
                            severityChanged = !attributeChange.getOldValue().equals( attributeChange.getNewValue() );
                        }
                        if ( severityChanged ) {
                            forSeverityChange( alarm );
                        } else {
                            if ( LOG.isDebugEnabled() ) {
                                LOG.debug( "Severity change " + attributeChange.getNewValue() + " ignored for Alarm "
                                        + alarm.getIdentifier() );
                            }
                        }

                    } else {

                        // Every attribute except perceivedSeverity goes to the generic handler,
                        // once per change.
                        forAttributeChange( alarm, attributeChange );

                    }
                    // end severity change hook

                }

            }

        }

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "forAttributeValueChange()" );
        }

    }

    /**
     * Process an alarm termination.
     *
     * @param alarm
     *            The alarm in termination state.
     * @throws Exception
     */
    protected static void forAlarmTermination( final Alarm alarm ) throws Exception {

        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "forAlarmTermination()", alarm.getIdentifier() );
        }

        if ( LOG.isInfoEnabled() ) {
            LOG.info( String.format( "Processing alarm terminated [%s]", alarm.getIdentifier() ) );
        }

        // The Scenario
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // time stamping
        PD_TimeStamp.setAlarmTerminationTime( alarm );

        // list of group to recompute severity after
        final Set<Group> groupsToRecomputeSeverity = new HashSet<>();

        // Groups where the terminated alarm is the problem alarm first re-evaluate clearance and
        // are then told of the termination; no time stamps are updated for them.
        final Set<Group> groupsWherePb = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.ProblemAlarm );
        for ( final Group group : groupsWherePb ) {

            // Update the problemAlarm clearance
            computeProblemAlarmClearance( group );

            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenProblemAlarmIsTerminated( group );

        }

        // For sub alarms the steps run in this order: group time stamps, clearance check, problem
        // alarm refresh, problem hook. Severity recomputation is only queued here.
        final Set<Group> groupsWhereSubAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.SubAlarm );
        for ( final Group group : groupsWhereSubAlarm ) {

            // update time stamps
            PD_TimeStamp.updateGroupTimeStamps( group, alarm );

            // Update the problemAlarm clearance
            computeProblemAlarmClearance( group );

            final ProblemInterface pb = ( (ProblemContext) group.getProblemContext() ).getProblem();
            refreshProblemAlarm( scenario, group, pb );
            pb.whatToDoWhenSubAlarmIsTerminated( alarm, group );
            groupsToRecomputeSeverity.add( group );
        }

        // Trigger groups go through the same steps as sub alarm groups and are also queued for
        // severity recomputation; the set keeps one entry if a group holds the alarm in both
        // roles.
        final Set<Group> groupsWhereTriggerAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Trigger );
        for ( final Group group : groupsWhereTriggerAlarm ) {

            // update time stamps
            PD_TimeStamp.updateGroupTimeStamps( group, alarm );

            // Update the problemAlarm clearance
            computeProblemAlarmClearance( group );

            final ProblemInterface pb = ( (ProblemContext) group.getProblemContext() ).getProblem();
            refreshProblemAlarm( scenario, group, pb );
            pb.whatToDoWhenSubAlarmIsTerminated( alarm, group );
            groupsToRecomputeSeverity.add( group );
        }

        // Candidate groups get time stamps, a refresh and the sub alarm hook, but no clearance
        // check and no severity recomputation.
        final Set<Group> groupsWhereCandidateAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Candidate );
        for ( final Group group : groupsWhereCandidateAlarm ) {

            // update time stamps
            PD_TimeStamp.updateGroupTimeStamps( group, alarm );

            final ProblemInterface pb = ( (ProblemContext) group.getProblemContext() ).getProblem();
            refreshProblemAlarm( scenario, group, pb );
            pb.whatToDoWhenSubAlarmIsTerminated( alarm, group );

        }

        // Problems where the alarm has no role in any group get only the orphan hook.
        final Collection<ProblemInterface> problemsWhereOrphanAlarm = PD_Service_Lifecycle.getProblemsForWhichAlarmHasNoActualRole( scenario, alarm );
        for ( final ProblemInterface problem : problemsWhereOrphanAlarm ) {

            problem.whatToDoWhenOrphanAlarmIsTerminated( alarm );
        }

        // Severity requests are sent after every hook has run, so each request sees the state that
        // all the problem handlers have left.
        if ( !groupsToRecomputeSeverity.isEmpty() ) {

            for ( final Group group : groupsToRecomputeSeverity ) {

                // Request a recompute of the problem alarm severity
                PD_Service_Navigation.needProblemAlarmNavigationUpdate( scenario, group );

            }
        }

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "forAlarmTermination()" );
        }
    }

    /**
     * Process an event retraction.
     *
     * @param event
     *            The retracted event
     * @throws Exception
     */
    protected static void forEventRetraction(final Event event) throws Exception {

        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "forEventRetraction()", event.getIdentifier());
        }
        if (LOG.isInfoEnabled()) {
            LOG.info(String.format("Processing event retraction [%s]", event.getIdentifier()));
        }

        // The Scenario.
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // Set of empty group to remove.
        final Set<Group> emptyGroupsToRemoved = new HashSet<>();

        // list of group to recompute severity after
        final Set<Group> groupsToRecomputeSeverity = new HashSet<>();

        // Where it is a sub event.
        final Set<Group> groupsWhereSubEvent = scenario.getGroups().getGroupsWhereEventSetAs(event, EventQualifier.SubEvent);
        // Problem hooks run before removeEvent, so the group still holds the event while the
        // problem handles its loss.
        for (final Group group : groupsWhereSubEvent) {

            ((ProblemContext) group.getProblemContext()).getProblem().whatToDoWhenSubEventIsNoMoreEligible(event, group);
            group.removeEvent(event.getIdentifier());

            // check if empty
            if (isUselessGroup(group)) {
                // Groups found empty go into a set; they are removed and retracted only after all
                // roles are processed, so later loops still see them.
                emptyGroupsToRemoved.add(group);
            }

            // Set the groups to re-calculate their Problem Alarm Severity
            // after having removed the event from these groups
            if (!(event instanceof TroubleTicket)) {
                // Trouble ticket events are removed without triggering a problem alarm severity
                // recomputation.
                groupsToRecomputeSeverity.add(group);
            }
        }

        // Where it is a trigger event.
        final Set<Group> groupsWhereTriggerEvent = scenario.getGroups().getGroupsWhereEventSetAs(event, EventQualifier.TriggerEvent);
        // Trigger event groups go through the same removal as sub event groups.
        for (final Group group : groupsWhereTriggerEvent) {

            ((ProblemContext) group.getProblemContext()).getProblem().whatToDoWhenSubEventIsNoMoreEligible(event, group);
            group.removeEvent(event.getIdentifier());

            // check if empty
            if (isUselessGroup(group)) {
                emptyGroupsToRemoved.add(group);
            }

            // Set the groups to re-calculate their Problem Alarm Severity
            // after having removed the event from these groups
            if (!(event instanceof TroubleTicket)) {
                groupsToRecomputeSeverity.add(group);
            }
            
        }
        
        // handle orphan dis-eligibility

        final Collection<ProblemInterface> problemsWhereOrphanEvent = PD_Service_Lifecycle.getProblemsForWhichEventHasNoActualRole( scenario, event );

        // Problems where the event has no role get the orphan hook; group membership is not
        // touched for them.
        for ( final ProblemInterface problem: problemsWhereOrphanEvent){
            
            problem.whatToDoWhenOrphanEventIsNoMoreEligible( event );
            
        }

        // All the other groups of the event.
        final Set<Group> allGroupsOfAnEvent = scenario.getGroups().getGroupsOfAnEvent(event);

        // Groups already queued for deletion are skipped. The remaining groups may hold the event
        // under another qualifier and still need it removed.
        allGroupsOfAnEvent.removeAll(emptyGroupsToRemoved);

        // for the groups which are not empty, but where event dereferencing
        // also needs to be updated
        for (final Group group : allGroupsOfAnEvent) {

            // This removal runs without any problem hook, so only the sub event and trigger event
            // roles get a notification.
            group.removeEvent(event.getIdentifier());

            // deletion of group done if it is empty and its PA is null or about to be retracted
            if (isUselessGroup(group)) {
                emptyGroupsToRemoved.add(group);
            }
            
        }

        // for all groups which are empty now :
        for (final Group group : emptyGroupsToRemoved) {

            // Remove the group and retract it.
            scenario.getGroups().removeGroup(group);
            if (LOG.isDebugEnabled()) {
                LOG.debug(String.format("Retracting group: [%s][%s]", group.getName(), group.hashCode()));
            }
            // Each empty group is taken out of the scenario's group registry and also retracted
            // from the rules session.
            scenario.getSession().retract(group);
        }

        // Groups deleted just above can still be in the severity set, because sub event and
        // trigger groups were added to it before the emptiness check.
        if ( !groupsToRecomputeSeverity.isEmpty() ) {

            for ( final Group group : groupsToRecomputeSeverity ) {

                // Request a recompute of the problem alarm severity
                PD_Service_Navigation.needProblemAlarmNavigationUpdate( scenario, group );

            }
        }

        // Determines whether the event must be re-inserted, after having been retracted, so that it can be processed again
        // -----------------------------------------------------------------------------------------------------------------------

        // By default, the event has not to be re-inserted
        Event eventToReinject = null;

        boolean toBeReEvaluated = false;

        // The flag is read from the event's variable map; a missing key counts as false, and a
        // present value must be a Boolean or the cast throws.
        if (event.getVar().get(TO_BE_REEVALUATED) != null) {
            toBeReEvaluated = (Boolean) event.getVar().get(TO_BE_REEVALUATED);
        }

        if (toBeReEvaluated) {

            if (LOG.isDebugEnabled()) {
                LOG.debug(String.format("Event [%s] needs to be re-evaluated, so it is reinserted just after it was retracted", event.getIdentifier()));
            }

            // The clone is made before the retraction, so it is built from the event while the
            // event is still in the session.
            eventToReinject = PD_Service_Lifecycle.cloneEventToBeReEvaluated(event);
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("Event [%s] is going to be retracted immediately", event.getIdentifier()));
        }

        // Finally retract the event
        scenario.getSession().retract(event);

        // In the case when the original event needs to be re-evaluated, re-injects the cloned event
        // ------------------------------------------------------------------------------------------------
        if (toBeReEvaluated) {
            // The clone is inserted only after the original has been retracted, so the rules treat
            // it as a new fact and fire on it again.
            scenario.getSession().insert(eventToReinject);
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "forEventRetraction()", event.getIdentifier());
        }
    }

    /**
     * Process an alarm retraction.
     *
     * @param alarm
     *            The Retracted alarm.
     * @throws Exception
     */
    protected static void forAlarmRetraction( final Alarm alarm ) throws Exception {

        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "forAlarmRetraction()", alarm.getIdentifier() );
        }
        if ( LOG.isInfoEnabled() ) {
            LOG.info( String.format( "Processing alarm retraction [%s]", alarm.getIdentifier() ) );
        }

        // The Scenario.
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // Set of empty group to remove.
        final Set<Group> emptyGroupsToRemoved = new HashSet<>();

        // list of group to recompute severity after
        final Set<Group> groupsToRecomputeSeverity = new HashSet<>();

        // Where it is a Problem alarm.
        final Set<Group> groupsWherePb = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.ProblemAlarm );
        for ( final Group group : groupsWherePb ) {

            // Clearance is re-evaluated while the problem alarm is still set on the group; after
            // the problem alarm is nulled below, it can no longer be computed.
            computeProblemAlarmClearance( group );

            // Remove the PA from the group, when it is set
            if ( group.getProblemAlarm() != null ) {

                ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenProblemAlarmIsNoMoreEligible( group );
                // Once the problem alarm is nulled, the group no longer treats this alarm as its
                // problem alarm.
                group.setProblemAlarm( null );

            }

            // Locks the group's alarm map so the emptiness check is not interleaved with other
            // code that locks the same map; an empty alarm list marks the group for deletion.
            synchronized ( group.getAlarmsMap() ) {

                if ( group.getAlarmList().isEmpty() ) {
                    emptyGroupsToRemoved.add( group );
                }

            }

        }

        // Where it is a sub alarm.
        final Set<Group> groupsWhereSubAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.SubAlarm );
        for ( final Group group : groupsWhereSubAlarm ) {

            // update time stamps
            PD_TimeStamp.updateGroupTimeStamps( group, alarm );

            final ProblemInterface pb = ( (ProblemContext) group.getProblemContext() ).getProblem();
            pb.whatToDoWhenSubAlarmIsNoMoreEligible( alarm, group );
            // The hook runs first, so the problem sees the sub alarm still in the group; the alarm
            // is then removed and the problem alarm refreshed from the reduced group.
            group.removeAlarm( alarm.getIdentifier() );

            refreshProblemAlarm( scenario, group, pb );
            // A useless group is deleted; any other group is queued for severity recomputation and
            // then gets a clearance check, since losing a sub alarm may mean the problem alarm can
            // be cleared.
            if ( isUselessGroup( group ) ) {
                emptyGroupsToRemoved.add( group );
            } else {
                groupsToRecomputeSeverity.add( group );
            }

            // Update the problemAlarm clearance
            computeProblemAlarmClearance( group );

        }

        // Where it is a trigger alarm.
        final Set<Group> groupsWhereTriggerAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Trigger );
        for ( final Group group : groupsWhereTriggerAlarm ) {

            // update time stamps
            PD_TimeStamp.updateGroupTimeStamps( group, alarm );

            final ProblemInterface pb = ( (ProblemContext) group.getProblemContext() ).getProblem();
            pb.whatToDoWhenSubAlarmIsNoMoreEligible( alarm, group );

            // The trigger alarm is removed after its hook; the group is then handled like a sub
            // alarm group.
            group.removeAlarm( alarm.getIdentifier() );
            refreshProblemAlarm( scenario, group, pb );
            if ( isUselessGroup( group ) ) {
                emptyGroupsToRemoved.add( group );
            } else {
                groupsToRecomputeSeverity.add( group );
            }

            // Update the problemAlarm clearance
            computeProblemAlarmClearance( group );

        }

        final Set<Group> groupsWhereCandidateAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Candidate );
        // Candidate groups are deleted when useless, but are never queued for severity
        // recomputation or a clearance check.
        for ( final Group group : groupsWhereCandidateAlarm ) {

            // update time stamps
            PD_TimeStamp.updateGroupTimeStamps( group, alarm );

            final ProblemInterface pb = ( (ProblemContext) group.getProblemContext() ).getProblem();
            pb.whatToDoWhenSubAlarmIsNoMoreEligible( alarm, group );

            group.removeAlarm( alarm.getIdentifier() );
            refreshProblemAlarm( scenario, group, pb );
            if ( isUselessGroup( group ) ) {
                emptyGroupsToRemoved.add( group );
            }

        }

        final Collection<ProblemInterface> problemsWhereOrphanAlarm = PD_Service_Lifecycle
                .getProblemsForWhichAlarmHasNoActualRole( scenario, alarm );
        for ( final ProblemInterface problem : problemsWhereOrphanAlarm ) {

            problem.whatToDoWhenOrphanAlarmIsNoMoreEligible( alarm );
        }

        final Set<Group> allGroupsOfAnAlarm = scenario.getGroups().getGroupsOfAnAlarm( alarm );
        // Skips groups already queued for deletion; the rest may still hold the alarm under a role
        // not handled above and need it removed.
        allGroupsOfAnAlarm.removeAll( emptyGroupsToRemoved );

        for ( final Group group : allGroupsOfAnAlarm ) {

            group.removeAlarm( alarm.getIdentifier() );

            if ( isUselessGroup( group ) ) {
                emptyGroupsToRemoved.add( group );
            }

        }

        // Removes each queued group from the scenario registry and retracts it from the session;
        // the HashSet ensures that a group queued by several roles is retracted only once.
        for ( final Group group : emptyGroupsToRemoved ) {

            // Remove the group and retract it.
            scenario.getGroups().removeGroup( group );
            if ( LOG.isDebugEnabled() ) {
                LOG.debug( String.format( "Retracting group: [%s][%s]", group.getName(), group.hashCode() ) );
            }
            scenario.getSession().retract( group );
        }

        if ( !groupsToRecomputeSeverity.isEmpty() ) {

            for ( final Group group : groupsToRecomputeSeverity ) {

                // Request a recompute of the problem alarm severity
                PD_Service_Navigation.needProblemAlarmNavigationUpdate( scenario, group );

            }

        }

        // By default, the Alarm has not to be re-inserted
        Alarm alarmToReinject = null;

        boolean toBeReEvaluated = false;

        if ( alarm.getVar().get( TO_BE_REEVALUATED ) != null ) {

            // A missing flag means false; a non-Boolean value would make this cast throw before
            // the alarm is retracted.
            toBeReEvaluated = ( (Boolean) alarm.getVar().get( TO_BE_REEVALUATED ) ).booleanValue();

        }

        if ( toBeReEvaluated ) {

            if ( LOG.isDebugEnabled() ) {
                LOG.debug( String.format( "Alarm [%s] needs to be re-evaluated, so it is reinserted just after it was retracted", alarm.getIdentifier() ) );
            }

            // The clone is cast to Alarm, so cloneEventToBeReEvaluated is relied on to return an
            // Alarm for an Alarm input.
            alarmToReinject = (Alarm) PD_Service_Lifecycle.cloneEventToBeReEvaluated( alarm );
        }

        if ( LOG.isDebugEnabled() ) {
            LOG.debug( String.format( "Alarm [%s] is going to be retracted immediately", alarm.getIdentifier() ) );
        }

        // Finally retract the alarm
        scenario.getSession().retract( alarm );

        // In the case when the original alarm needs to be re-evaluated, re-injects the cloned alarm
        // ------------------------------------------------------------------------------------------

        if ( toBeReEvaluated ) {
            // The original alarm is retracted before the clone is inserted, so the clone can
            // re-trigger the rules.
            scenario.getSession().insert( alarmToReinject );
        }

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "forAlarmRetraction()" );
        }
    }

    /**
     * Checks whether a group is "useless" or not.
     * A group is useless must:
     * <ol>
     * <li>Be empty</li>
     * <li>have its problem alarm : be null or about to be retracted</li>
     * </ol>
     * @param group
     *            the group to check
     * @return true if the group is empty and its problem alarm is null or to be retracted
     */
    private static boolean isUselessGroup( final Group group ) {

        boolean ret = false;
        // A group is useless only when it is empty and its problem alarm is null or flagged as
        // about to be retracted; an empty group whose problem alarm is still live is kept.
        ret =  group.isEmpty() && ( ( group.getProblemAlarm() == null ) || group.getProblemAlarm().isAboutToBeRetracted() ) ;
        
        if ( ret ) {
            if ( LOG.isDebugEnabled() ) {
                LOG.debug( " Group [" + group.getName() + "][" + group.hashCode() + "] is empty, and its problem alarm is either null or about to be retracted");
            }
        }

        return ret;

    }

    /**
     * Process an alarm acknowledgement.
     *
     * @param alarm
     *            The alarm in an acknowledgement state.
     * @throws Exception
     */
    protected static void forAlarmAckowledgement( final Alarm alarm ) throws Exception {

        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "forAlarmAckowledgement()", alarm.getIdentifier() );
        }
        if ( LOG.isInfoEnabled() ) {
            LOG.info( String.format( "Processing alarm acknowledged [%s]", alarm.getIdentifier() ) );
        }

        // The Scenario
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // time stamping
        PD_TimeStamp.setAlarmAckTime( alarm );

        // Acknowledgement does not change group time stamps; problem alarm groups re-evaluate
        // clearance and are then notified.
        final Set<Group> groupsWherePb = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.ProblemAlarm );
        for ( final Group group : groupsWherePb ) {

            computeProblemAlarmClearance( group );
            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenProblemAlarmIsAcknowledged( group );

        }

        final Set<Group> groupsWhereSubAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.SubAlarm );
        // Sub alarm and trigger groups run the clearance check, refresh the problem alarm and call
        // the acknowledgement hook, in that order.
        for ( final Group group : groupsWhereSubAlarm ) {

            computeProblemAlarmClearance( group );
            final ProblemInterface pb = ( (ProblemContext) group.getProblemContext() ).getProblem();
            refreshProblemAlarm( scenario, group, pb );
            pb.whatToDoWhenSubAlarmIsAcknowledged( alarm, group );

        }

        final Set<Group> groupsWhereTriggerAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Trigger );
        for ( final Group group : groupsWhereTriggerAlarm ) {

            computeProblemAlarmClearance( group );
            final ProblemInterface pb = ( (ProblemContext) group.getProblemContext() ).getProblem();
            refreshProblemAlarm( scenario, group, pb );
            pb.whatToDoWhenSubAlarmIsAcknowledged( alarm, group );

        }

        final Set<Group> groupsWhereCandidateAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Candidate );
        // Candidate groups are refreshed and notified, but their clearance is not re-evaluated.
        for ( final Group group : groupsWhereCandidateAlarm ) {

            final ProblemInterface pb = ( (ProblemContext) group.getProblemContext() ).getProblem();
            refreshProblemAlarm( scenario, group, pb );
            pb.whatToDoWhenSubAlarmIsAcknowledged( alarm, group );

        }

        final Collection<ProblemInterface> problemsWhereOrphanAlarm = PD_Service_Lifecycle
                .getProblemsForWhichAlarmHasNoActualRole( scenario, alarm );
        for ( final ProblemInterface problem : problemsWhereOrphanAlarm ) {

            problem.whatToDoWhenOrphanAlarmIsAcknowledged( alarm );
        }

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "forAlarmAckowledgement()" );
        }
    }

    /**
     * Process an alarm unacknowledgement.
     *
     * @param alarm
     *            The alarm in an unacknowledgement state.
     * @throws Exception
     */
    protected static void forAlarmUnackowledgement( final Alarm alarm ) throws Exception {

        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "forAlarmUnackowledgement()", alarm.getIdentifier() );
        }
        if ( LOG.isInfoEnabled() ) {
            LOG.info( String.format( "Processing alarm unacknowledged [%s]", alarm.getIdentifier() ) );
        }

        // The Scenario
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // time stamping
        PD_TimeStamp.unsetAlarmAckTime( alarm );

        // Mirrors acknowledgement: the ack time is unset above, then the problem alarm, sub alarm,
        // trigger and candidate groups are handled with the unacknowledgement hooks.
        final Set<Group> groupsWherePb = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.ProblemAlarm );
        for ( final Group group : groupsWherePb ) {

            computeProblemAlarmClearance( group );
            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenProblemAlarmIsUnacknowledged(
                    group );

        }

        final Set<Group> groupsWhereSubAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.SubAlarm );
        for ( final Group group : groupsWhereSubAlarm ) {

            computeProblemAlarmClearance( group );
            final ProblemInterface pb = ( (ProblemContext) group.getProblemContext() ).getProblem();
            refreshProblemAlarm( scenario, group, pb );
            pb.whatToDoWhenSubAlarmIsUnacknowledged( alarm, group );

        }

        final Set<Group> groupsWhereTriggerAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Trigger );
        for ( final Group group : groupsWhereTriggerAlarm ) {

            computeProblemAlarmClearance( group );
            final ProblemInterface pb = ( (ProblemContext) group.getProblemContext() ).getProblem();
            refreshProblemAlarm( scenario, group, pb );
            pb.whatToDoWhenSubAlarmIsUnacknowledged( alarm, group );

        }

        final Set<Group> groupsWhereCandidateAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Candidate );
        for ( final Group group : groupsWhereCandidateAlarm ) {

            final ProblemInterface pb = ( (ProblemContext) group.getProblemContext() ).getProblem();
            refreshProblemAlarm( scenario, group, pb );
            pb.whatToDoWhenSubAlarmIsUnacknowledged( alarm, group );

        }

        final Collection<ProblemInterface> problemsWhereOrphanAlarm = PD_Service_Lifecycle
                .getProblemsForWhichAlarmHasNoActualRole( scenario, alarm );
        for ( final ProblemInterface problem : problemsWhereOrphanAlarm ) {

            problem.whatToDoWhenOrphanAlarmIsUnacknowledged( alarm );
        }

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "forAlarmUnackowledgement()" );
        }
    }

    /**
     * Process an alarm in AttachWith state.
     *
     * @param alarm
     *            The alarm
     * @throws Exception
     */
    protected static void forAlarmTroubleTicketAttachment( final Alarm alarm ) throws Exception {

        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "forAlarmTroubleTicketAttachment()", alarm.getIdentifier() );
        }
        if ( LOG.isInfoEnabled() ) {
            LOG.info( String.format( "Processing alarm Trouble ticket attachment [%s]", alarm.getIdentifier() ) );
        }

        // The Scenario
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // time stamping
        PD_TimeStamp.setAlarmHandleTime( alarm );

        // The trouble ticket service is told of the attachment before any group hook runs.
        IM_Service_TroubleTicket.troubleTicketIsAttached( alarm );

        final Set<Group> groupsWherePb = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.ProblemAlarm );
        for ( final Group group : groupsWherePb ) {

            computeProblemAlarmClearance( group );
            // An identifier already set on the group is kept; otherwise the first trouble ticket
            // identifier is taken from the problem alarm's problem information.
            if ( group.getTroubleTicketIdentifier() == null ) {
                group.setTroubleTicketIdentifier( IM_Service_TroubleTicket
                        .extractFirstTTIdentifierFromProblemInformation( group.getProblemAlarm()
                                .getProblemInformation() ) );
            }
            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenProblemAlarmIsHandled( group );

        }

        // Sub alarm and trigger groups re-evaluate clearance before the handled hook; candidate
        // groups only get the hook.
        final Set<Group> groupsWhereSubAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.SubAlarm );
        for ( final Group group : groupsWhereSubAlarm ) {

            computeProblemAlarmClearance( group );
            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenSubAlarmIsHandled( alarm, group );

        }

        final Set<Group> groupsWhereTriggerAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Trigger );
        for ( final Group group : groupsWhereTriggerAlarm ) {

            computeProblemAlarmClearance( group );
            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenSubAlarmIsHandled( alarm, group );

        }

        final Set<Group> groupsWhereCandidateAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Candidate );
        for ( final Group group : groupsWhereCandidateAlarm ) {

            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenSubAlarmIsHandled( alarm, group );

        }

        final Collection<ProblemInterface> problemsWhereOrphanAlarm = PD_Service_Lifecycle
                .getProblemsForWhichAlarmHasNoActualRole( scenario, alarm );
        for ( final ProblemInterface problem : problemsWhereOrphanAlarm ) {

            problem.whatToDoWhenOrphanAlarmIsHandled( alarm );
        }

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "forAlarmTroubleTicketAttachment()" );
        }
    }

    /**
     * Process an alarm in Unattached state.
     *
     * @param alarm
     *            The alarm
     * @throws Exception
     */
    protected static void forAlarmTroubleTicketUnattachment( final Alarm alarm ) throws Exception {

        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "forAlarmTroubleTicketUnattachment()", alarm.getIdentifier() );
        }
        if ( LOG.isInfoEnabled() ) {
            LOG.info( String.format( "Processing alarm Trouble ticket unattachment [%s]", alarm.getIdentifier() ) );
        }

        // The Scenario
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // Release of a ticket is handled only for problem alarm, sub alarm and trigger groups;
        // candidate groups and orphan problems are not notified.
        final Set<Group> groupsWherePb = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.ProblemAlarm );
        for ( final Group group : groupsWherePb ) {

            computeProblemAlarmClearance( group );
            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenProblemAlarmIsReleased( group );

        }

        final Set<Group> groupsWhereSubAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.SubAlarm );
        for ( final Group group : groupsWhereSubAlarm ) {

            computeProblemAlarmClearance( group );
            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenSubAlarmIsReleased( alarm, group );

        }

        final Set<Group> groupsWhereTriggerAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Trigger );
        for ( final Group group : groupsWhereTriggerAlarm ) {

            computeProblemAlarmClearance( group );
            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenSubAlarmIsReleased( alarm, group );

        }

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "forAlarmTroubleTicketUnattachment()" );
        }
    }

    /**
     * Process an alarm in ClosedWith state.
     *
     * @param alarm
     *            The alarm
     */
    protected static void forAlarmTroubleTicketClosure( final Alarm alarm ) {

        // Closure only logs; no group or problem is notified.
        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "forAlarmTroubleTicketClosure()", alarm.getIdentifier() );
        }
        if ( LOG.isInfoEnabled() ) {
            LOG.info( String.format( "Processing alarm Trouble ticket closure [%s]", alarm.getIdentifier() ) );
        }

        // Nothing else is processed on closure.

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "forAlarmTroubleTicketClosure()" );
        }

    }

    /**
     * Process an alarm clearance.
     *
     * @param alarm
     *            The alarm in a clearance state.
     * @throws Exception
     */
    protected static void forAlarmClearance( final Alarm alarm ) throws Exception {

        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "forAlarmClearance()", alarm.getIdentifier() );
        }
        if ( LOG.isInfoEnabled() ) {
            LOG.info( String.format( "Processing alarm clearance [%s]", alarm.getIdentifier() ) );
        }

        // The Scenario
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // time stamping
        PD_TimeStamp.setAlarmClearanceTime( alarm );

        final Set<Group> groupsWherePb = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.ProblemAlarm );
        for ( final Group group : groupsWherePb ) {

            // The alarm is now cleared, so the pending clearance flag is reset; refresh and
            // clearance checks on this group can then run again.
            group.setMasterClearanceOnGoing( false );
            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenProblemAlarmIsCleared( group );

        }

        // A cleared sub alarm may complete the conditions for clearing the problem alarm, so
        // clearance is checked before the refresh and the hook.
        final Set<Group> groupsWhereSubAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.SubAlarm );
        for ( final Group group : groupsWhereSubAlarm ) {

            // update time stamps
            PD_TimeStamp.updateGroupTimeStamps( group, alarm );
            computeProblemAlarmClearance( group );
            final ProblemInterface pb = ( (ProblemContext) group.getProblemContext() ).getProblem();
            refreshProblemAlarm( scenario, group, pb );
            pb.whatToDoWhenSubAlarmIsCleared( alarm, group );

        }

        final Set<Group> groupsWhereTriggerAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Trigger );
        for ( final Group group : groupsWhereTriggerAlarm ) {

            // update time stamps
            PD_TimeStamp.updateGroupTimeStamps( group, alarm );
            computeProblemAlarmClearance( group );
            final ProblemInterface pb = ( (ProblemContext) group.getProblemContext() ).getProblem();
            refreshProblemAlarm( scenario, group, pb );
            pb.whatToDoWhenSubAlarmIsCleared( alarm, group );

        }

        final Set<Group> groupsWhereCandidateAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Candidate );
        // Candidate groups get new time stamps and a refresh, but no clearance check.
        for ( final Group group : groupsWhereCandidateAlarm ) {
            // update time stamps
            PD_TimeStamp.updateGroupTimeStamps( group, alarm );
            final ProblemInterface pb = ( (ProblemContext) group.getProblemContext() ).getProblem();
            refreshProblemAlarm( scenario, group, pb );
            pb.whatToDoWhenSubAlarmIsCleared( alarm, group );
        }

        final Collection<ProblemInterface> problemsWhereOrphanAlarm = PD_Service_Lifecycle
                .getProblemsForWhichAlarmHasNoActualRole( scenario, alarm );
        for ( final ProblemInterface problem : problemsWhereOrphanAlarm ) {

            problem.whatToDoWhenOrphanAlarmIsCleared( alarm );
        }

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "forAlarmClearance()" );
        }
    }

    /**
     * Collects changed problem alarm fields into one list and sends them in a single update. Each
     * field section is enabled by the problem for the group's trigger event, and a failure in one
     * section is logged without stopping the others. Returns early when the group has no problem
     * alarm or its clearance is already pending.
     */
    static void refreshProblemAlarm( final Scenario scenario, final Group group, final ProblemInterface pb )
    {

        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "refreshProblemAlarm()", group.toString() );
        }

        // get PA
        final Alarm pa = group.getProblemAlarm();

        if ( pa == null ) {

            if ( LOG.isDebugEnabled() ) {
                LOG.debug( "No PA to update" );
            }
            return;
        }

        // PA is about to be cleared ?
        if ( group.isMasterClearanceOnGoing() ) {

            if ( LOG.isDebugEnabled() ) {
                LOG.debug( "PA is about to be cleared" );
            }
            return;
        }

        // Only fields whose computed value differs from the current one are added, so an unchanged
        // alarm causes no update at all.
        final List<CommonActions.KV> toRefresh = new ArrayList<>();

        // if refresh severity enabled
        if ( pb.isRefreshProblemAlarmSeverity( group.getTriggerEvent() ) ) {
            // The new severity is sent by its enum name; an exception here, including from a null
            // result, drops only the severity change.
            try {

                // get current Severity
                final PerceivedSeverity curSev = pa.getPerceivedSeverity();

                // compute new severity
                final PerceivedSeverity newSev = pb.calculateProblemAlarmSeverity( group );

                if ( LOG.isDebugEnabled() ) {
                    LOG.debug( "Refresh severity " + curSev + " => " + newSev );
                }

                // if new Sev is different
                if ( !newSev.equals( curSev ) ) {

                    // set new Severity
                    toRefresh.add( new CommonActions.KV( "perceivedSeverity", newSev.name() ) );

                }

            }
            catch ( final Exception e ) {
                LogHelper.logErrorDebug( LOG, "Cannot recompute ProblemAlarm Severity", e );
            }
        } else {

            // refresh severity disabled
            if ( LOG.isDebugEnabled() ) {
                LOG.debug( "No need to refresh Severity" );
            }
        }

        // if refresh eventTime enabled
        if ( pb.isRefreshProblemAlarmEventTime( group.getTriggerEvent() ) ) {
            // The new event time is compared with the current time in milliseconds and sent as its
            // decimal string.
            try {

                // get current EventTime
                final long curET = pa.getTimeInMilliseconds();

                // compute new EventTime
                final Long newET = pb.calculateAlarmEventTime( group, group.getTriggerEvent() );

                if ( LOG.isDebugEnabled() ) {
                    LOG.debug( "Refresh eventTime " + curET + " => " + newET );
                }

                // if new EventTime is different
                if ( !newET.equals( curET ) ) {

                    // set new EventTime
                    toRefresh.add( new CommonActions.KV( "eventTime", newET.toString() ) );

                }

            }
            catch ( final Exception e ) {
                LogHelper.logErrorDebug( LOG, "Cannot recompute ProblemAlarm EventTime", e );
            }
        } else {

            // refresh eventTime disabled
            if ( LOG.isDebugEnabled() ) {
                LOG.debug( "No need to refresh EventTime" );
            }
        }


        // if refresh additionalText enabled
        if ( pb.isRefreshProblemAlarmAdditionalText( group.getTriggerEvent() ) ) {
            // A null computed text throws on equals and is caught, so the additional text stays
            // unchanged.
            try {

                // get current Additional Text
                final String curAT = pa.getAdditionalText();

                // compute new Additional Text
                final String newAT = pb.calculateAlarmAdditionalText( group, group.getTriggerEvent() );

                if ( LOG.isDebugEnabled() ) {
                    LOG.debug( "Refresh Additional Text: " + curAT + " => " + newAT );
                }

                // if new Additional Text is different
                if ( !newAT.equals( curAT ) ) {

                    // set new Additional Text
                    toRefresh.add( new CommonActions.KV( "additionalText", newAT ) );

                }

            }
            catch ( final Exception e ) {
                LogHelper.logErrorDebug( LOG, "Cannot recompute ProblemAlarm Additional Text", e );
            }
        } else {

            // refresh additionalText disabled
            if ( LOG.isDebugEnabled() ) {
                LOG.debug( "No need to refresh Additional Text" );
            }
        }

        // if custom fields enabled
        if ( pb.isRefreshProblemAlarmCustomFields( group.getTriggerEvent() ) ) {
            try {

                final Event trigger = group.getTriggerEvent();

                // get keys values
                final KeyValues keyValues = PD_Service_ProblemAlarm.getKeyValues( pb, trigger );

                // Each configured key is mapped from the trigger event and group; a null mapped
                // value is skipped, so a field is never set to null.
                for ( final KeyValue kv : keyValues.getKv() ) {

                    // get current value
                    final String curVal = pa.getCustomFieldValue( kv.getKey() );

                    // compute new value
                    final String newVal = MapperUtils.doMapping( trigger, group, kv.getValue() );

                    if ( LOG.isDebugEnabled() ) {
                        LOG.debug( "Refresh Custom Field: " + kv.getKey() + " from: " + curVal + " => " + newVal );
                    }
                    if ( ( newVal != null) && ( !newVal.equals( curVal) ) ){

                        // set new value
                        toRefresh.add( new CommonActions.KV( kv.getKey(), newVal ) );

                    }

                }

            }
            catch ( final Exception e ) {
                LogHelper.logErrorDebug( LOG, "Cannot recompute ProblemAlarm Custom Fields", e );
            }
        } else {

            // custom fields disabled
            if ( LOG.isDebugEnabled() ) {
                LOG.debug( "No need to refresh Custom Fields" );
            }
        }

        // something to refresh ?
        if ( !toRefresh.isEmpty() ) {

            // No update is sent when nothing changed, so an unchanged problem alarm causes no
            // action.
            PD_Service_Action.updateAlarm( scenario, pa, pb, toRefresh );

        }

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "refreshProblemAlarm()" );
        }

    }

    /**
     * Process an alarm unclearance.
     *
     * @param alarm
     *            The alarm in an unclearance state.
     * @throws Exception
     */
    protected static void forAlarmUnclearance( final Alarm alarm ) throws Exception {

        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "forAlarmUnclearance()", alarm.getIdentifier() );
        }
        if ( LOG.isInfoEnabled() ) {
            LOG.info( String.format( "Processing alarm unclearance [%s]", alarm.getIdentifier() ) );
        }

        // The Scenario
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // time stamping
        PD_TimeStamp.unsetAlarmClearanceTime( alarm );

        // Uncleared alarms update no group time stamps and run no clearance or refresh; each role
        // only gets its uncleared hook.
        final Set<Group> groupsWherePb = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.ProblemAlarm );
        for ( final Group group : groupsWherePb ) {

            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenProblemAlarmIsUncleared( group );

        }

        final Set<Group> groupsWhereSubAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.SubAlarm );
        for ( final Group group : groupsWhereSubAlarm ) {

            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenSubAlarmIsUncleared( alarm, group );

        }

        final Set<Group> groupsWhereTriggerAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Trigger );
        for ( final Group group : groupsWhereTriggerAlarm ) {

            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenSubAlarmIsUncleared( alarm, group );

        }

        // Only candidate groups are checked for new problem alarm creation, and only after their
        // hook has run.
        final Set<Group> groupsWhereCandidateAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Candidate );
        for ( final Group group : groupsWhereCandidateAlarm ) {

            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenSubAlarmIsUncleared( alarm, group );
            // Check if a problem alarm needs to be created
            checkProblemAlarmCreation( group );

        }

        final Collection<ProblemInterface> problemsWhereOrphanAlarm = PD_Service_Lifecycle
                .getProblemsForWhichAlarmHasNoActualRole( scenario, alarm );
        for ( final ProblemInterface problem : problemsWhereOrphanAlarm ) {

            problem.whatToDoWhenOrphanAlarmIsUncleared( alarm );
        }

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "forAlarmUnclearance()" );
        }
    }

    /**
     * When the group has no problem alarm and no problem alarm creation is pending,
     * checks whether the group can request a new problem alarm creation.
     *
     * @param group
     *            The group to check
     */
    private static void checkProblemAlarmCreation( final Group group )
    {
        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "checkProblemAlarmCreation()", group.toString() );
        }

        // Works only when the group has no problem alarm and no creation is pending, so two alarm
        // creations are never started for one group.
        if ( ( group.getProblemAlarm() == null ) && ( !group.isMasterCreationPending() ) ) {
            final ProblemInterface problem = ( (ProblemContext) group.getProblemContext() ).getProblem();
            final boolean isGroupPartOfAFamily = PD_Service_Group.isGroupPartOfAFamily( group );

            if ( isGroupPartOfAFamily ) {
                // Within a family, any group with a higher prevailing problem alarm blocks
                // creation here.
                final Collection<Group> higherGroups = PD_Service_Group.isThereHigherPrevailingPbAlarmInSameFamily( group );
                if ( !higherGroups.isEmpty() ) {
                    if ( LOG.isInfoEnabled() ) {
                        LOG.info( "createProblemAlarmIfNeeded(): There is already a higher problem alarm in the family ["
                                + problem.getProblemFamilyName( group.getTriggerEvent() )
                                + "] of the group ["
                                + group.getName()
                                + "]" );
                    }
                    // There's already a problem alarm within the same family which is higher : it must not generate a new problem alarm
                    return;
                }
                if ( LOG.isDebugEnabled() ) {
                    LOG.debug( "createProblemAlarmIfNeeded(): There is no higher problem alarm in the family ["
                            + problem.getProblemFamilyName( group.getTriggerEvent() )
                            + "] of the group [" + group.getName() + "]" );
                }

            }

            try
            {
                // Creation needs every criterion of the problem to hold; any exception from the
                // criteria or the creation is logged and swallowed.
                if ( problem.isAllCriteriaForProblemAlarmCreation( group ) ) {
                    PD_Process.createProblemAlarm( group, true );
                }
            }
            catch ( final Exception e )
            {
                LogHelper.logErrorDebug( LOG, "Oops when trying to create PA", e );
            }

            if ( LOG.isTraceEnabled() ) {
                LogHelper.exit( LOG, "checkProblemAlarmCreation()" );
            }
        }
    }

    /**
     * Process an alarm with severity change.
     *
     * @param alarm
     *            The alarm in a severity change state.
     */
    protected static void forSeverityChange( final Alarm alarm ) throws Exception {

        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "forSeverityChange()", alarm.getIdentifier() );
        }
        if ( LOG.isInfoEnabled() ) {
            LOG.info( String.format( "Processing Severity Change [%s][%s]", alarm.getIdentifier(),
                    alarm.getPerceivedSeverity() ) );
        }

        // The Scenario.
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        final Set<Group> groupsWherePb = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.ProblemAlarm );
        // Problem alarm groups only get notified; their own severity is not recomputed here.
        for ( final Group group : groupsWherePb ) {

            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenProblemAlarmSeverityHasChanged(
                    group );

        }

        final Set<Group> groupsWhereSubAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.SubAlarm );
        // For sub alarm and trigger groups, a navigation update is requested, then the problem
        // alarm is refreshed, then the hook is called.
        for ( final Group group : groupsWhereSubAlarm ) {

            // Request a recompute of the problem alarm severity
            PD_Service_Navigation.needProblemAlarmNavigationUpdate( scenario, group );
            refreshProblemAlarm( scenario, group, ( (ProblemContext) group.getProblemContext() ).getProblem() );

            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenSubAlarmSeverityHasChanged( alarm,
                    group );

        }

        final Set<Group> groupsWhereTriggerAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Trigger );
        for ( final Group group : groupsWhereTriggerAlarm ) {

            // Request a recompute of the problem alarm severity
            PD_Service_Navigation.needProblemAlarmNavigationUpdate( scenario, group );
            refreshProblemAlarm( scenario, group, ( (ProblemContext) group.getProblemContext() ).getProblem() );

            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenSubAlarmSeverityHasChanged( alarm,
                    group );

        }

        final Set<Group> groupsWhereCandidateAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Candidate );
        // Candidate groups only get the severity hook, with no recomputation or refresh.
        for ( final Group group : groupsWhereCandidateAlarm ) {

            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenSubAlarmSeverityHasChanged( alarm,
                    group );

        }

        final Collection<ProblemInterface> problemsWhereOrphanAlarm = PD_Service_Lifecycle
                .getProblemsForWhichAlarmHasNoActualRole( scenario, alarm );
        for ( final ProblemInterface problem : problemsWhereOrphanAlarm ) {

            problem.whatToDoWhenOrphanAlarmSeverityHasChanged( alarm );
        }

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "forSeverityChange()" );
        }
    }

    /**
     * Process an alarm with attribute value change (other than severity).
     *
     * @param alarm
     *            The alarm.
     * @param attributeChange
     *            The attribute change.
     */
    protected static void forAttributeChange( final Alarm alarm, final AttributeChange attributeChange )
            throws Exception {

        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "forAttributeChange()", alarm.getIdentifier() );
        }
        if ( LOG.isDebugEnabled() ) {
            LOG.debug( String.format( "Processing [%s] Attribute Change [%s][%s][%s]", attributeChange.getName(),
                    alarm.getIdentifier(), attributeChange.getNewValue(), attributeChange.getOldValue() ) );
        }

        // The Scenario.
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        final Set<Group> groupsWherePb = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.ProblemAlarm );
        // The same change object is passed to the hook of every role and to orphan problems;
        // nothing is recomputed here.
        for ( final Group group : groupsWherePb ) {

            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenProblemAlarmAttributeHasChanged(
                    group, attributeChange );

        }

        final Set<Group> groupsWhereSubAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.SubAlarm );
        for ( final Group group : groupsWhereSubAlarm ) {

            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenSubAlarmAttributeHasChanged( alarm,
                    group, attributeChange );

        }

        final Set<Group> groupsWhereTriggerAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Trigger );
        for ( final Group group : groupsWhereTriggerAlarm ) {

            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenSubAlarmAttributeHasChanged( alarm,
                    group, attributeChange );

        }

        final Set<Group> groupsWhereCandidateAlarm = scenario.getGroups().getGroupsWhereAlarmSetAs( alarm,
                Qualifier.Candidate );
        for ( final Group group : groupsWhereCandidateAlarm ) {

            ( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenSubAlarmAttributeHasChanged( alarm,
                    group, attributeChange );

        }

        final Collection<ProblemInterface> problemsWhereOrphanAlarm = PD_Service_Lifecycle
                .getProblemsForWhichAlarmHasNoActualRole( scenario, alarm );
        for ( final ProblemInterface problem : problemsWhereOrphanAlarm ) {

            problem.whatToDoWhenOrphanAlarmAttributeHasChanged( alarm, attributeChange );
        }

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "forAttributeChange()" );
        }
    }

    /**
     * Process the clearance of a problem alarm.
     *
     * @param group
     *            The group.
     * @throws Exception
     */
    protected static void computeProblemAlarmClearance( final Group group )
            throws Exception {

        if ( LOG.isTraceEnabled() ) {
            LogHelper.method( LOG, "computeProblemAlarmClearance()" );
        }

        // Fetched before the checks because the immediate clearance branch needs it.
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // Does a clearance calculation make sense?
        if ( group.isMasterClearanceOnGoing() ) {
            // A clearance already scheduled or running is not computed again; the flag stays set
            // until the alarm is cleared or the callback gives up.
            return;
        }

        // Only a problem alarm that is present and NOT_CLEARED is considered; any other network
        // state ends the method.
        if ( group.getProblemAlarm() != null ) {

            // Is the alarm not cleared ?
            if ( group.getProblemAlarm().getNetworkState() == NetworkState.NOT_CLEARED ) {

                // Ask the problem if the PA clearance has to be performed
                final boolean needToBeCleared = ( (ProblemContext) group.getProblemContext() ).getProblem()
                        .calculateIfProblemAlarmhasToBeCleared( group );
                if ( needToBeCleared ) {

                    // The flag is set before scheduling, so while the delay runs, new calls to
                    // this method and to refreshProblemAlarm return early.
                    group.setMasterClearanceOnGoing( true );

                    // Calculate alarm clearance delay
                    final ProblemContext problemContext = (ProblemContext) group.getProblemContext();
                    // Use the delay given by the problem if any, else the configured value
                    Long delay = problemContext.getProblem().getClearanceDelay( group.getTriggerEvent() );
                    // A delay returned by the problem for the trigger event wins; null falls back
                    // to the problem policy's problem alarm clearance delay.
                    if ( delay == null ) {
                        // Not specified by the problem: use problem policy value
                        delay = problemContext.getProblem().getProblemPolicy().getProblemAlarm()
                                .getDelayForProblemAlarmClearance();
                    }

                    // compute time remaining until clearance can be processed
                    long remainingTime = group.getRefTimeMillisecond()
                            + delay - System.currentTimeMillis();

                    // If the time to wait is positive, then initiate a callback, or else immediately clear the alarm
                    if ( remainingTime > 0 ) {
                        if ( LOG.isInfoEnabled() ) {
                            LOG.info( String.format( "ProblemAlarm clearance planned in [%s]ms",
                                    remainingTime ) );
                        }

                        // remaining time to calculate clearance, plus a 200 ms margin
                        remainingTime += 200;

                        // Example: with a reference time of 10000, a delay of 5000 and a current
                        // time of 12000, 3000 ms remain, so the callback fires after 3200 ms.
                        addCallbackForProblemAlarmClearance( group, group.getProblemAlarm(),
                                (ProblemContext) group.getProblemContext(), remainingTime );

                    } else {
                        // No delay: immediate clearance
                        if ( LOG.isInfoEnabled() ) {
                            LOG.info( "ProblemAlarm clearance planned immediately" );
                        }

                        // Reached when the delay has already run out; with the numbers above and a
                        // current time of 16000, remainingTime is -1000 and the alarm is cleared
                        // at once.
                        PD_Service_Action.clearAlarm( scenario, group.getProblemAlarm(),
                                problemContext.getProblem() );

                    }

                }
            }
        }

    }

    /**
     * Builds a reflective Callback to the static callbackForProblemAlarmClearance with the group,
     * alarm and context, and registers it as a watchdog item on the alarm, to fire after the given
     * delay in milliseconds. Failures are only logged, so the master clearance flag stays set.
     */
    private static void addCallbackForProblemAlarmClearance(
            final Group group,
            final Alarm alarm,
            final ProblemContext problemContext,
            final long delay )
    {

        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "addCallbackForProblemAlarmClearance()" );
        }

        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // The types must match the callback's declared parameters exactly, since getMethod matches
        // on parameter types.
        final Class<?>[] partypes = new Class[ NB_CALLBACK_ARGUMENTS ];
        partypes[ARGUMENT_1] = Group.class;
        partypes[ARGUMENT_2] = Alarm.class;
        partypes[ARGUMENT_3] = ProblemContext.class;

        final Object[] arglist = new Object[ NB_CALLBACK_ARGUMENTS ];
        arglist[ARGUMENT_1] = group;
        arglist[ARGUMENT_2] = alarm;
        arglist[ARGUMENT_3] = problemContext;
        try
        {
            // getMethod finds only public methods, so the callback has to stay public.
            final Method method = PD_Lifecycle.class.getMethod( CALLBACK_FOR_PROBLEM_ALARM_CLEARANCE_METHOD_NAME,
                    partypes );
            // The null target fits a static method, and the argument array is stored in the
            // Callback.
            final Callback callback = new Callback( method, null, arglist );

            scenario.createCallbackWatchdogItem( delay, callback, false,
                    CALLBACK_FOR_PROBLEM_ALARM_CLEARANCE_DESCRIPTION, true, alarm );
        }
        catch ( final SecurityException e )
        {
            LogHelper.logErrorDebug( LOG, EXCEPTION_RECEIVED_BY_ADDCALLBACK_FOR_PROBLEM_ALARM_CLEARANCE, e );
        }
        catch ( final NoSuchMethodException e )
        {
            LogHelper.logErrorDebug( LOG, EXCEPTION_RECEIVED_BY_ADDCALLBACK_FOR_PROBLEM_ALARM_CLEARANCE, e );
        }
        catch ( final WatchdogItemException e )
        {
            // A refused watchdog item is logged as a warning, and no clearance is scheduled.
            if ( LOG.isWarnEnabled() ) {
                LOG.warn( e.getMessage() );
            }
        }

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "addCallbackForProblemAlarmClearance()" );
        }
    }

    /**
     * Invoked through the watchdog when the clearance delay ends. It asks the problem again
     * whether clearance is still needed, and clears the alarm only if that holds and the alarm is
     * not already CLEARED. Otherwise it resets the master clearance flag so a later clearance can
     * be computed.
     */
    public static void callbackForProblemAlarmClearance(
            final Group group,
            final Alarm alarm,
            final ProblemContext problemContext )
    {
        if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "callbackForProblemAlarmClearance()", alarm.getIdentifier() );
        }

        // Obtain the scenario
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // Starts as true, so if the re-check throws, the alarm is still cleared unless it is
        // already CLEARED.
        boolean stillNeedToBeCleared = true;
        try
        {
            stillNeedToBeCleared = ( (ProblemContext) group.getProblemContext() ).getProblem()
                    .calculateIfProblemAlarmhasToBeCleared( group );
        }
        catch ( final Exception e )
        {
            LogHelper.logErrorDebug( LOG, "Exception in callbackForProblemAlarmClearance()", e );
        }
        // The problem alarm may have been cleared by other means during the delay; then nothing is
        // sent.
        if ( ( ( alarm.getNetworkState() != NetworkState.CLEARED ) && ( stillNeedToBeCleared ) ) )
        {

            if ( LOG.isDebugEnabled() ) {
                LOG.debug( String.format( "Clear Problem Alarm [%s] ", alarm.getIdentifier() ) );
            }
            PD_Service_Action.clearAlarm( scenario, alarm, problemContext.getProblem() );
        } else {
            // Resetting the flag lets computeProblemAlarmClearance and refreshProblemAlarm run
            // again for this group.
            if ( group.isMasterClearanceOnGoing() )
            {
                // If the clearance is aborted, we send back to the group the ability to clear the problem alarm
                group.setMasterClearanceOnGoing( false );
            }
        }
        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "callbackForProblemAlarmClearance()" );
        }
    }


    /**
     * Process an attribute change of an event.
     *
     * @param event
     *            The changed event.
     * @param change
     *            The attribute change.
     */
    protected static void forHasChanged( final Event event, final AttributeChange change ) throws Exception {

    	if ( LOG.isTraceEnabled() ) {
            LogHelper.enter( LOG, "forHasChanged()", new StringBuilder().append( event.getIdentifier() ).append( "/" ).append( change ).toString() );
        }
    	// A null change is allowed here and is logged as no attribute change.
    	if (LOG.isDebugEnabled() ) {
        	LOG.debug( change == null ? "Processing no Attribute Change for Event " + event.getIdentifier()
        			: String.format("Processing Attribute Change (name = %s, old value = %s, new value = %s) for Event %s",
    			  change.getName(), change.getOldValue(), change.getNewValue(), event.getIdentifier() ) );
        }

        // Get the scenario.
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // An event in no group, including a null result, is handled as an orphan; otherwise only
        // its groups' problems are notified, and orphan problems are not.
        final Set<Group> groups = scenario.getGroups().getGroupsOfAnEvent( event );
        if ((groups == null) || (groups.isEmpty() ) )
        {
        	// if the event is an orphan event
        	final Collection<ProblemInterface> problemsWhereOrphanEvent = PD_Service_Lifecycle
        			.getProblemsForWhichEventHasNoActualRole( scenario, event );
        	for ( final ProblemInterface problem : problemsWhereOrphanEvent ) {
        		problem.whatToDoWhenOrphanEventHasChanged( event, change );
        	}
        }
        else
        {
        	// if the event belongs to at least one group
        	for ( final Group group : groups )
        	{
        		// Perform the registered processing for an event update.
        		// Follow the problem service definition.
        		( (ProblemContext) group.getProblemContext() ).getProblem().whatToDoWhenSubEventHasChanged( event, group, change );
        	}
        }

        if ( LOG.isTraceEnabled() ) {
            LogHelper.exit( LOG, "forHasChanged()" );
        }

    }

}
