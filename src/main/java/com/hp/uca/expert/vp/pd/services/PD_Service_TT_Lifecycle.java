package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.troubleticket.TroubleTicket;
import com.hp.uca.expert.troubleticket.TroubleTicketStatus;
import com.hp.uca.expert.vp.common.services.IM_Service_TroubleTicket;
import com.hp.uca.expert.vp.common.util.SearchableEnum;
import com.hp.uca.expert.vp.im.config.TroubleTicketPropagationPolicy;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.x733alarm.AttributeChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service used to define the specific behavior to apply when a TroubleTicket is attached to a Group. and related
 * lifecycle events
 */
public class PD_Service_TT_Lifecycle {

    private static final Logger LOG = LoggerFactory.getLogger(PD_Service_TT_Lifecycle.class);

    /**
     * Private default constructor.
     */
    private PD_Service_TT_Lifecycle() {
        // Do Nothing
    }

    /**
     * <pre>
     * - set troubleTicketIdentifier to the group
     * - related alarms handling based on troubleTicket status
     * </pre>
     *
     * @param tt
     *            , the trouble ticket
     * @param group
     *            , the group that has the trouble ticket attached to
     * @param problem
     *            , the problem context that provides some additional information to determine how to handle the
     *            initiating alarm
     */
    public static void onTicketIsAttachedToGroup(TroubleTicket tt, Group group, ProblemInterface problem) {

        // Init group
        if ((group != null) && (group.getTroubleTicketIdentifier() == null)) {
            // The level check avoids building the message with String.format when trace is off;
            // the other log guards serve the same purpose.
            if (LOG.isTraceEnabled()) {
                LOG.trace(String.format(
                        "onTicketIsAttachedToGroup(): Setting TroubleTicketIdentifier of group %s = %s",
                        group.getName(), tt.getIdentifier()));
            }

            // Only an empty identifier is filled in, so the first ticket attached to a group stays
            // and a later ticket does not overwrite it.
            group.setTroubleTicketIdentifier(tt.getIdentifier());
        }

        // Handle related alarms
        Set<String> relatedAlarmsToProcess = new HashSet<>();

        // processing tt.relatedAlarms
        if (tt.getRelatedAlarms() != null) {
            // The set merges the ticket's own related alarm ids with those computed from the group
            // and drops duplicates, so each alarm is handled or closed once.
            relatedAlarmsToProcess.addAll(tt.getRelatedAlarms());
            if (LOG.isTraceEnabled()) {
                LOG.trace(String.format(
                        "onTicketIsAttachedToGroup(): Preparing to handle related alarms: %s ",
                        relatedAlarmsToProcess));
            }
        }

        // processing group.relatedAlarms based on propagation strategy
        List<Alarm> groupAlarmsToProcess = retrieveListOfAlarmsToProcess(group);
        // With a null group the list is empty, so only the ticket's own related alarms are
        // processed.
        if ((group != null) && (groupAlarmsToProcess != null)) {
            relatedAlarmsToProcess.addAll(IM_Service_TroubleTicket.computeRelatedAlarms(groupAlarmsToProcess));
            if (LOG.isTraceEnabled()) {
                    List<String> groupAlarmIds = new ArrayList<String>();
                    for (Alarm alarm : groupAlarmsToProcess) {
                        groupAlarmIds.add(alarm.getIdentifier());
                    }
                LOG.trace(String.format(
                        "onTicketIsAttachedToGroup(): Preparing to handle group [%s] alarms: %s",
                        group.getName(), groupAlarmIds));
            }
        }

        // A null ticket status fails here, because a Java switch on a null enum throws; statuses
        // outside the five listed fall to default and leave the related alarms untouched.
        switch (tt.getStatus()) {
        // related alarms will be handle in such state
        case New:
        case Acknowledged:
            // if state is CREATE or ACKNOWLEDGED -> handle related alarms
            handleRelatedAlarms(tt, relatedAlarmsToProcess, problem);
            break;
        // related alarms will be closed in such state
        case Canceled:
        case Resolved:
        case Closed:
            // if state is CANCELED, RESOLVED or CLOSED, close related alarms
            closeRelatedAlarms(tt, relatedAlarmsToProcess, problem);
            // associated action is to set the ticket as about to be retracted.
            tt.setAboutToBeRetracted(true);
            // The retract flag is set on the ticket object, so it is pushed back through the
            // scenario session to make the change visible there; without this update the session
            // keeps the old state.
            problem.getScenario().getSession().update(tt);
            break;
        default:
            // no propagation management
            break;
        }
    }

    /**
     * Returns the group's problem alarm first, then every other non-null alarm unless the
     * propagation policy is NONE. The problem context must be a ProblemContext or the cast throws.
     * A policy value that search does not match is not NONE, so it also propagates to all alarms.
     */
    private static List<Alarm> retrieveListOfAlarmsToProcess(Group group) {

        List<Alarm> alarmsToProcess = new ArrayList<Alarm>();

        if (group != null) {
            // always process problemAlarm regardless of the propagation strategy
            if (group.getProblemAlarm() != null) {
                alarmsToProcess.add(group.getProblemAlarm());
            }

            TroubleTicketPropagationPolicy tagPropagation = SearchableEnum.search(
                    TroubleTicketPropagationPolicy.class, ((ProblemContext) group.getProblemContext()).getProblem()
                            .getTroubleTicketPropagateFromProblemAlarm(group.getTriggerEvent()));
            if (!TroubleTicketPropagationPolicy.NONE.equals(tagPropagation)) {
                // synchronizing on group.getAlarmsMap
                synchronized (group.getAlarmsMap()) {
                    // for other propagation strategies, processes related alarms
                    for (Alarm alarm : group.getAlarmList()) {
                        // Identity check skips the problem alarm, which was already added above
                        // and would otherwise appear twice.
                        if ((alarm != null) && (alarm != group.getProblemAlarm())) {
                            alarmsToProcess.add(alarm);
                        }
                    }
                }
            }
        }

        return alarmsToProcess;
    }

    /**
     * <pre>
     * - clear troubleTicketIdentifier from group
     * - nothing to do w.r.t related alarms
     * </pre>
     *
     * @param tt
     *            , the trouble ticket
     * @param group
     *            , the group that has the trouble ticket attached to
     * @param problem
     *            , the problem context that provides some additional information to determine how to handle the
     *            initiating alarm
     */
    public static void onTicketIsNoMoreEligible(TroubleTicket tt, Group group, ProblemInterface problem) {
        // if group has the corresponding tt attached, clear it from the group
        if ((group.getTroubleTicketIdentifier() != null)
                && (group.getTroubleTicketIdentifier().equals(tt.getIdentifier()))) {

            // Clears the identifier only when it names this ticket, so another ticket attached to
            // the group is kept. Unlike attach, the group must not be null here.
            if (LOG.isTraceEnabled()) {
                LOG.trace(String.format(
                        "onTicketIsNoMoreEligible(): Clearing TroubleTicketIdentifier [%s] of group %s",
                        tt.getIdentifier(), group.getName()));
            }

            group.setTroubleTicketIdentifier(null);
        }
    }

    /**
     * <pre>
     * Handles a change of a ticket.
     * Only 'status' and 'relatedAlarms' attributes are monitored.
     * </pre>
     *
     * @param tt
     *            the trouble ticket
     * @param change
     *            attribute change as feedback that happened on the TT
     * @param problem
     *            the problem context to operate on
     */
    public static void onTicketHasChanged(TroubleTicket tt, AttributeChange change, ProblemInterface problem) {

        // A null ticket or change is ignored without logging anything.
        if ((tt != null) && (change != null)) {

            if (LOG.isTraceEnabled()) {
                LOG.trace(String.format("onTicketHasChanged(): Enter [tt=%s, change=%s]", tt.getIdentifier(),
                        change.toString()));
            }

            // Guard needed because a switch on a null String throws.
            if (change.getName() != null) {
                switch (change.getName()) {
                case "status":
                    processTroubleTicketStatusChange(tt, change, problem);
                    break;
                case "relatedAlarms":
                    processTroubleTicketRelatedAlarmsChange(tt, change, problem);
                    break;
                default:
                    // do nothing, not a watched attribute
                }
            }

            if (LOG.isTraceEnabled()) {
                LOG.trace(String.format("onTicketHasChanged(): Exit [tt=%s, change=%s]", tt.getIdentifier(),
                        change.toString()));
            }
        }
    }

    private static void processTroubleTicketStatusChange(TroubleTicket tt, AttributeChange change,
            ProblemInterface problem) {
        if (LOG.isTraceEnabled()) {
            LOG.trace(String.format("processTroubleTicketStatusChange(): Enter [tt=%s, change=%s]",
                    tt.getIdentifier(), change.toString()));
        }

        // get old and new status
        TroubleTicketStatus newStatus = (change.getNewValue() == null) ? null : TroubleTicketStatus.valueOf(change
                .getNewValue());
        // A missing old value counts as New, so a first status of Resolved closes the related
        // alarms. A missing new value matches no branch and does nothing. An unknown name makes
        // valueOf throw.
        TroubleTicketStatus oldStatus = (change.getOldValue() == null) ? TroubleTicketStatus.New
                : TroubleTicketStatus.valueOf(change.getOldValue());
        // a ticket without related alarms has none to close or handle
        final Collection<String> relatedAlarms = (tt.getRelatedAlarms() == null) ? new ArrayList<String>() : tt.getRelatedAlarms();

        // Only crossings between the open states (New, Acknowledged) and the finished ones
        // (Canceled, Resolved, Closed) act; moves within the same side, such as Resolved to
        // Closed, change nothing.
        switch (oldStatus) {
        case New:
        case Acknowledged:
            // if new status is CANCELED, RESOLVED or CLOSED and old status is NEW or ACKNOWLEGDED then close related
            // alarms
            if (TroubleTicketStatus.Canceled.equals(newStatus) || TroubleTicketStatus.Resolved.equals(newStatus)
                    || TroubleTicketStatus.Closed.equals(newStatus)) {

                // This path uses only the ticket's related alarms, not the group's alarms as on
                // attach.
                closeRelatedAlarms(tt, relatedAlarms, problem);
                // associated action is to set the ticket as about to be retracted.
                tt.setAboutToBeRetracted(true);

                problem.getScenario().getSession().update(tt);
            }
            break;
        case Canceled:
        case Resolved:
        case Closed:
            // if new status is NEW or ACKNOWLEDGED and old one is in canceled, resolved or closed, re-activate related
            // alarms
            if (TroubleTicketStatus.New.equals(newStatus) || TroubleTicketStatus.Acknowledged.equals(newStatus)) {
                handleRelatedAlarms(tt, relatedAlarms, problem);
            }
            break;
        default:
            // do nothing as not a watched status
        }

        if (LOG.isTraceEnabled()) {
            LOG.trace(String.format("processTroubleTicketStatusChange(): Exit [tt=%s, change=%s]",
                    tt.getIdentifier(), change.toString()));
        }

    }

    private static void processTroubleTicketRelatedAlarmsChange(TroubleTicket tt, AttributeChange change,
            ProblemInterface problem) {
        if (LOG.isTraceEnabled()) {
            LOG.trace(String.format(
                    "processTroubleTicketRelatedAlarmsChange(): Enter [tt=%s, change=%s]", tt.getIdentifier(),
                    change.toString()));
        }

        // get added related alarms list from the attribute change
        Collection<String> oldRelatedAlarms = asListOfRelatedAlarms(change.getOldValue());
        Collection<String> newRelatedAlarms = asListOfRelatedAlarms(change.getNewValue());

        // Example: old "[a, b]" and new "[b, c]" give added [c] and removed [a]; b is in both and
        // is left alone.
        List<String> addedRelatedAlarms = new ArrayList<String>(newRelatedAlarms);
        addedRelatedAlarms.removeAll(oldRelatedAlarms);

        // if TicketState is CREATED or ACKNOWLEDGED
        switch (tt.getStatus()) {
        case New:
        case Acknowledged:
            // handle related alarms
            handleRelatedAlarms(tt, addedRelatedAlarms, problem);
            break;
        case Canceled:
        case Resolved:
        case Closed:
            // close all related alarms
            closeRelatedAlarms(tt, addedRelatedAlarms, problem);
            break;
        default:
            // do nothing, not a managed ticket status
        }

        // get removed related alarms list from the attribute change
        List<String> removedRelatedAlarms = new ArrayList<String>(oldRelatedAlarms);
        // Removed alarms are released whatever the ticket status, and only after the added ones
        // were handled or closed.
        removedRelatedAlarms.removeAll(newRelatedAlarms);
        // release related alarms
        releaseRelatedAlarms(tt, removedRelatedAlarms, problem);

        if (LOG.isTraceEnabled()) {
            LOG.trace(String.format(
                    "processTroubleTicketRelatedAlarmsChange(): Exit [tt=%s, change=%s]", tt.getIdentifier(),
                    change.toString()));
        }

    }

    /**
     * Parses "[id1, id2]" into a set of trimmed ids, so "[a, b, a]" gives {a, b}. Null, "[]", or a
     * value without both brackets gives an empty set.
     */
    private static Collection<String> asListOfRelatedAlarms(String relatedAlarms) {
        if (LOG.isTraceEnabled()) {
            LOG.trace(String.format("asListOfRelatedAlarms(): Enter [alarmIds=%s]",
                    relatedAlarms));
        }

        Set<String> relAlarmsList = new HashSet<String>();
        // if relAlarms attribute value is not empty
        if (relatedAlarms != null && relatedAlarms.length() > 2 && relatedAlarms.startsWith("[")
                && relatedAlarms.endsWith("]")) {

            // format is [alarmId1, alarmId2, ...]
            String[] values = StringUtils.substring(relatedAlarms, 1, -1).split(",");
            for (String relAlarm : values) {
                relAlarmsList.add(relAlarm.trim());
            }
        }

        if (LOG.isTraceEnabled()) {
            LOG.trace(String.format("asListOfRelatedAlarms(): Exit [alarmIds=%s]",
                    relatedAlarms));
        }

        return relAlarmsList;
    }

    private static void handleRelatedAlarms(TroubleTicket tt, Collection<String> relatedAlarms, ProblemInterface problem) {
        if (LOG.isTraceEnabled()) {
            LOG.trace(String.format("handleRelatedAlarms(): Enter [tt=%s, alarms=%s]", tt.getIdentifier(),
                    relatedAlarms));
            // Every caller passes a non-null collection, even when the ticket has no related
            // alarms.
            LOG.trace(String.format("handleRelatedAlarms(): Preparing to handle %d alarms", relatedAlarms.size()));
        }

        for (String relatedAlarm : relatedAlarms) {
            // extract alarmId and sourceId from alarmId-sourceId
            Alarm alarm = IM_Service_TroubleTicket.extractIdAndSourceIdFromRelatedAlarm(relatedAlarm);
            if (LOG.isDebugEnabled()) {
                LOG.debug(String.format("handleRelatedAlarms(): Handling alarm %s", alarm.getIdentifier()));
            }
            // handle target on trouble ticket
            PD_Service_Action.handleAlarm(problem.getScenario(), alarm, problem, tt.getIdentifier());
        }

        if (LOG.isTraceEnabled()) {
            LOG.trace(String.format("handleRelatedAlarms(): Exit [tt=%s, alarms=%s]", tt.getIdentifier(),
                    relatedAlarms));
        }
    }

    private static void releaseRelatedAlarms(TroubleTicket tt, Collection<String> relatedAlarms,
            ProblemInterface problem) {
        if (LOG.isTraceEnabled()) {
            LOG.trace(String.format("releaseRelatedAlarms(): Enter [tt=%s, alarms=%s]", tt.getIdentifier(),
                    relatedAlarms));
            LOG.trace(String.format("releaseRelatedAlarms(): Preparing to release %d alarms", relatedAlarms.size()));
        }

        for (String relatedAlarm : relatedAlarms) {
            // extract alarmId and sourceId from alarmId-sourceId
            Alarm alarm = IM_Service_TroubleTicket.extractIdAndSourceIdFromRelatedAlarm(relatedAlarm);
            if (LOG.isDebugEnabled()) {
                LOG.debug(String.format("releaseRelatedAlarms(): Releasing alarm %s", alarm.getIdentifier()));
            }
            // release target on trouble ticket
            PD_Service_Action.releaseAlarm(problem.getScenario(), alarm, problem, tt.getIdentifier());
        }

        if (LOG.isTraceEnabled()) {
            LOG.trace(String.format("releaseRelatedAlarms(): Exit [tt=%s, alarms=%s]", tt.getIdentifier(),
                    relatedAlarms));
        }
    }

    private static void closeRelatedAlarms(TroubleTicket tt, Collection<String> relatedAlarms, ProblemInterface problem) {
        if (LOG.isTraceEnabled()) {
            LOG.trace(String.format("closeRelatedAlarms(): Enter [tt=%s, alarms=%s]", tt.getIdentifier(),
                    relatedAlarms));
        }

        for (String relatedAlarm : relatedAlarms) {
            // extract alarmId and sourceId from alarmId-sourceId
            Alarm alarm = IM_Service_TroubleTicket.extractIdAndSourceIdFromRelatedAlarm(relatedAlarm);
            if (LOG.isDebugEnabled()) {
                LOG.debug(String.format("closeRelatedAlarms(): Closing alarm %s", alarm.getIdentifier()));
            }
            // close target on trouble ticket
            PD_Service_Action.closeAlarm(problem.getScenario(), alarm, problem, tt.getIdentifier());
        }

        if (LOG.isTraceEnabled()) {
            LOG.trace(String.format("closeRelatedAlarms(): Exit [tt=%s, alarms=%s]", tt.getIdentifier(),
                    relatedAlarms));
        }
    }

}
