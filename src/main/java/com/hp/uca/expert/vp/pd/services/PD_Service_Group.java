package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.EventQualifier;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.instancemapper.MapperUtils;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.vp.common.util.TagChecker;
import com.hp.uca.expert.vp.pd.config.MainPolicy;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.core.internal.PD_AlarmRecognition;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.ProblemState;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to process group
 */
public final class PD_Service_Group {
    /** The logger */
    private static final Logger LOG  = LoggerFactory.getLogger(PD_Service_Group.class);

    /**
     * Prevent instantiation
     */
    private PD_Service_Group() {
    }
    
    /**
     * Returns the group with the lowest priority value among the given groups.
     *
     * @param groups
     *            Collection of groups to look into.
     * @return the lead group, or null if none was found.
     */
    @Deprecated
    public static Group calculateLeadGroup(final Collection<Group> groups) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "calculateLeadGroup()", groups.toString());
        }
        Group leadGroup = null;
        Long subGroupPriority;
        Long leadGroupPriority;

        // The sentinel means a group with a priority of 1000000000 or more is never chosen. The
        // comparison is strict, so among equal priorities the first one met in iteration order
        // wins. A lower value is the higher priority. An empty collection gives null.
        leadGroupPriority = 1000000000L;
        leadGroup = null;
        for (Group subGroup : groups) {
            subGroupPriority = subGroup.getPriority();
            if (subGroupPriority < leadGroupPriority) {
                leadGroupPriority = subGroupPriority;
                leadGroup = subGroup;
            }
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "calculateLeadGroup()", leadGroup == null ? null : leadGroup.getName());
        }
        return leadGroup;
    }

    /**
     * Test if group is lead group among all the other alarms given.
     *
     * @param potentialLeaderGroup
     *            : the Group under test to test to see if it is the lead group from the given groups.
     * @param groups
     *            : Collection of groups against which to test.
     * @param sorted
     *            : true if the groups are already sorted by priority.
     * @return true if group is the lead group from all the given alarms.
     */
    public static boolean isLeadGroup(final Group potentialLeaderGroup, final Collection<Group> groups, final boolean sorted) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "isLeadGroup()",
                    String.format("Potential %s, from %s", potentialLeaderGroup.getName(), groups.toString()));
        }
        // First call calcultateLeadGroup to get real lead group.
        final Group leader = PD_Service_Group.calculateLeadGroup(groups, sorted);
        // This is an identity comparison, not equals. With an empty collection the leader is null,
        // so the result is false for any non-null candidate.
        final boolean ret = leader == potentialLeaderGroup;

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "isLeadGroup()", String.valueOf(ret));
        }
        return ret;
    }

    /**
     * Test if group is lead group among all the other alarms given.
     * 
     * @param potentialLeaderGroup
     *            : the Group under test to test to see if it is the lead group from the given groups.
     * @param groups
     *            : Collection of groups against which to test.
     * @return true if group is the lead group from all the given alarms.
     */
    @Deprecated
    public static boolean isLeadGroup(final Group potentialLeaderGroup, final Collection<Group> groups) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "isLeadGroup()",
                    String.format("Potential %s, from %s", potentialLeaderGroup.getName(), groups.toString()));
        }

        // Starting true means an empty collection, or one holding only the candidate, makes the
        // candidate the leader. The candidate does not have to be a member of the collection.
        boolean ret = true;
        for (Group subGroup : groups) {
            try {
                if (subGroup != potentialLeaderGroup) {
                    // A lower-valued group only outranks the candidate if it already has a problem
                    // alarm or its problem reports every creation criterion met. Lower-valued
                    // groups with neither are passed over.
                    if (subGroup.getPriority() < potentialLeaderGroup.getPriority()
                            && (subGroup.getProblemAlarm() != null || ((ProblemContext) subGroup.getProblemContext())
                                    .getProblem().isAllCriteriaForProblemAlarmCreation(subGroup))) {
                        // a higher priority group with a problem alarm (or about to get one) leads
                        ret = false;
                        break;
                    }
                }
            } catch (Exception e) {
                // An exception for one group is logged and that group is skipped, so it cannot
                // stop the candidate from leading.
                LogHelper.logErrorDebug(LOG, "isLeadGroup()", e);
            }
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "isLeadGroup()", String.valueOf(ret));
        }
        return ret;
    }

    /**
     * Switches the trigger in place, keeping the group object, its alarms and its problem alarm.
     * The current trigger must be an Alarm, because it is cast. It must also be non-null, because
     * its identifier is logged at the end.
     */
    public static void reuseGroupWithAnotherTrigger(final Group group, final Alarm triggerAlarm) {
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        final Alarm oldTrigger = (Alarm) group.getTriggerEvent();
        // The new trigger is set on the group before it is registered and qualified in the
        // scenario's groups.
        group.setTrigger(triggerAlarm);

        scenario.getGroups().addAlarmInGroup(triggerAlarm, group);

        // Once a problem alarm exists, the old trigger is demoted to SubAlarm and the new trigger
        // is marked Trigger and also SubAlarm. Before that, both are only Candidates.
        if (group.getProblemAlarm() != null) {
            scenario.getGroups().setSetAs(group, oldTrigger, Qualifier.SubAlarm);
            scenario.getGroups().setSetAs(group, triggerAlarm, Qualifier.Trigger);
            scenario.getGroups().setSetAs(group, triggerAlarm, Qualifier.SubAlarm);
        } else {
            scenario.getGroups().setSetAs(group, oldTrigger, Qualifier.Candidate);
            scenario.getGroups().setSetAs(group, triggerAlarm, Qualifier.Candidate);
        }

        LOG.info(String.format("Switching trigger [%s] for group [%s], old trigger is [%s]",
                triggerAlarm.getIdentifier(),
                group.toString(),
                oldTrigger.getIdentifier()));
    }

    /**
     * Create a new group copying the given one, with another trigger.
     *
     * @param group
     *            The group to copy.
     * @param triggerAlarm
     *            the alarm used as trigger in the future group.
     *
     * @return the new group
     */
    @Deprecated
    public static Group recreateGroupWithAnotherTrigger(final Group group, final Alarm triggerAlarm) {
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // The new group shares the problem context, name, problem entity and full problem keys,
        // and keeps the priority. It holds only the new trigger: the other alarms of the old group
        // are not carried over, and the old group itself is left unchanged.
        final Group newGroup = new Group(triggerAlarm, group.getProblemContext(), group.getName(), group.getProblemEntity(),
                group.getFullProblemKeys());
        newGroup.addAlarm(triggerAlarm);
        newGroup.setPriority(group.getPriority());
        scenario.getGroups().addGroupAndAttachTrigger(newGroup);
        PD_AlarmRecognition.setAsCandidate(triggerAlarm, newGroup);

        // insert the new group into the session
        scenario.getSession().insert(newGroup);

        return newGroup;
    }

    /**
     * This method looks into all the Groups where the specified alarm is SubAlarm, Candidate or Trigger
     *
     * @param alarm
     *            The Alarm which we want to search
     * @param groupToIgnore
     *            The group which shall be ignored in the search. Can be null, will be ignored.
     *
     * @return A Collection of Alarm Groups where the alarm is SubAlarm, Candidate or Trigger
     */
    public static Collection<Group> getGroupsWhereAlarmSetAsCandidateSubAlarmOrTrigger(final Alarm alarm, final Group groupToIgnore) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "getGroupsWhereAlarmSetAsCandidateSubAlarmOrTrigger()",
                    groupToIgnore == null ? String.format("[%s](no group to ignore)", alarm.getIdentifier())
                    : String.format("[%s](Ignore %s)", alarm.getIdentifier(), groupToIgnore.toString()));
        }

        final Scenario scenario = ScenarioThreadLocal.getScenario();

        final Collection<Group> ret = scenario.getGroups().getGroupsWhereAlarmSetAs(alarm, scenario.getGroups().triggerQualifiers,
                groupToIgnore);

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "getGroupsWhereAlarmSetAsCandidateSubAlarmOrTrigger()", ret.toString());
        }

        return ret;
    }

    /**
     * This method looks into all the Groups where the specified alarm is SubAlarm or Candidate
     *
     * @param alarm
     *            The Alarm which we want to search
     * @param groupToIgnore
     *            The group which shall be ignored in the search. Can be null, will be ignored.
     *
     * @return A Collection of Alarm Groups where the alarm is SubAlarm or Candidate
     */
    public static Collection<Group> getGroupsWhereAlarmSetAsCandidateOrSubAlarm(final Alarm alarm, final Group groupToIgnore) {
        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "getGroupsWhereAlarmSetAsCandidateOrSubAlarm()",
                    String.format("[%s][%s]", alarm.getIdentifier(), (groupToIgnore == null ? null
                    : groupToIgnore.getName())));
        }

        final Scenario scenario = ScenarioThreadLocal.getScenario();

        final Collection<Group> ret = scenario.getGroups().getGroupsWhereAlarmSetAs(alarm, scenario.getGroups().subAlarmQualifiers,
                groupToIgnore);

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "getGroupsWhereAlarmSetAsCandidateOrSubAlarm()", ret.toString());
        }

        return ret;
    }

    /**
     * This method looks into all the Groups where the specified alarm is Candidate
     *
     * @param alarm
     *            The Alarm which we want to search
     * @param groupToIgnore
     *            The group which shall be ignored in the search. Can be null, will be ignored.
     *
     * @return A Collection of Alarm Groups where the alarm is a Candidate
     */
    public static Collection<Group> getGroupsWhereAlarmSetAsCandidate(final Alarm alarm, final Group groupToIgnore) {
        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "getGroupsWhereAlarmSetAsCandidate()",
                    String.format("[%s][%s]", alarm.getIdentifier(), (groupToIgnore == null ? null
                    : groupToIgnore.getName())));
        }

        final Scenario scenario = ScenarioThreadLocal.getScenario();

        final Collection<Group> ret = scenario.getGroups().getGroupsWhereAlarmSetAs(alarm, scenario.getGroups().candidateQualifiers,
                groupToIgnore);

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "getGroupsWhereAlarmSetAsCandidate()", ret.toString());
        }

        return ret;
    }

    /**
     * This method looks into all the Groups where the specified alarm is Problem Alarm
     *
     * @param alarm
     *            The Alarm which we want to search
     * @param groupToIgnore
     *            The group which shall be ignored in the search. Can be null, will be ignored.
     *
     * @return A Collection of Alarm Groups where the alarm is a Problem Alarm
     */
    public static Collection<Group> getGroupsWhereAlarmSetAsProblemAlarm(final Alarm alarm, final Group groupToIgnore) {
        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "getGroupsWhereAlarmSetAsProblemAlarm()",
                    String.format("[%s][%s]", alarm.getIdentifier(), (groupToIgnore == null ? null
                    : groupToIgnore.getName())));
        }

        final Scenario scenario = ScenarioThreadLocal.getScenario();

        final Collection<Group> ret = scenario.getGroups().getGroupsWhereAlarmSetAs(alarm, scenario.getGroups().problemAlarmQualifiers,
                groupToIgnore);

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "getGroupsWhereAlarmSetAsProblemAlarm()", ret.toString());
        }

        return ret;
    }

    /**
     * This method looks into all the Groups where the specified alarm is present
     *
     * @param alarm
     *            The Alarm which we want to search
     * @param groupToIgnore
     *            The group which shall be ignored in the search. Can be null, will be ignored.
     *
     * @return A Collection of Alarm Groups
     */
    public static Collection<Group> getGroupsOfAnAlarm(final Alarm alarm, final Group groupToIgnore) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "getGroupsOfAnAlarm()",
                    String.format("[%s][%s]", alarm.getIdentifier(), (groupToIgnore == null ? null
                    : groupToIgnore.getName())));
        }

        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // Results are copied into a fresh set, so removing groupToIgnore below changes only this
        // copy and not the scenario's own lookup.
        final Set<Group> groups = scenario.getGroups().newGroupSet();

        groups.addAll(scenario.getGroups().getGroupsOfAnAlarm(alarm));

        // remove the group from which we have to ignore. can be null if no group to ignore.
        if (groupToIgnore != null) {
            groups.remove(groupToIgnore);
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "getGroupsOfAnAlarm()", groups.toString());
        }

        return groups;
    }

    /**
     * This method looks into all the Groups where the specified alarm is present
     *
     * @param scenario The Scenario
     * @param alarm
     *            The Alarm which we want to search
     *
     * @return A Collection of Alarm Groups
     */
    public static Collection<Group> getGroupsOfAnAlarm(final Scenario scenario, final Alarm alarm) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "getGroupsOfAnAlarm()", String.format("[%s]", alarm.getIdentifier()));
        }

        // Returning a fresh set lets callers such as removeAlarmFromGroups change group membership
        // while iterating over the result.
        final Set<Group> groups = scenario.getGroups().newGroupSet();

        groups.addAll(scenario.getGroups().getGroupsOfAnAlarm(alarm));

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "getGroupsOfAnAlarm()", groups.toString());
        }

        return groups;
    }

    /**
     *
     * @param scenario The scenario
     * @param event The event
     * @return return all the groups which contains the event as trigger
     *
     */
    public static Collection<Group> getGroupsWhereEventSetAsTrigger(final Scenario scenario, final Event event) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "getGroupsWhereEventSetAsTrigger()", String.format("[%s]", event.getIdentifier()));
        }

        final Set<Group> groups = scenario.getGroups().newGroupSet();

        for (final Group group : scenario.getGroups().getAllGroups()) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Checking group [" + group.getName() + "]");
            }
            // Triggers are matched by identifier, not by identity, so a different Event instance
            // with the same identifier still counts. Every group of the scenario is scanned.
            if (group.getTriggerEvent().getIdentifier().equals(event.getIdentifier())) {
                groups.add(group);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Event [" + event.getIdentifier() + "] is trigger event of group [" + group.getName() + "]");
                }
            }
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "getGroupsWhereEventSetAsTrigger()", groups.toString());
        }

        return groups;
    }

    public static void forceRole(final Group group, final Alarm alarm, final Qualifier qualifier) {
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // The qualifier is set directly, with no check that the alarm belongs to the group or fits
        // the role.
        scenario.getGroups().setSetAs(group, alarm, qualifier);
    }

    /**
     * Checks whether the alarm matches the trigger definition of the group's problem.
     *
     * @param alarm The Alarm to check
     * @param group The group to take in account
     * @return true if the alarm matches, false otherwise or on error
     */
    public static boolean isMatchingTriggerAlarm(final Alarm alarm, final Group group) {
        boolean ret = false;
        try {
            // Any exception, including a problem context that is not a ProblemContext, is logged
            // and yields false.
            ret = PD_AlarmRecognition.isMatchingTriggerAlarm(alarm, (ProblemContext) group.getProblemContext());
        } catch (Exception e) {
            LogHelper.logErrorDebug(LOG, "Unable to check if alarm is a Trigger", e);
        }
        return ret;
    }

    /**
     * Checks whether the alarm passed a filter tagged as Trigger for the group's problem context
     *
     * @param alarm The Alarm to check
     * @param group The group to take in account
     * @return true is the alarm can be a potential trigger
     */
    public static boolean isMatchingPotentialTriggerAlarm(final Alarm alarm, final Group group) {
        boolean isMatching = false;
        final ProblemContext problemContext = (ProblemContext) group.getProblemContext();
        // Filter tags are keyed by the problem context name. An alarm that passed no filter of
        // this problem has no entry and is not a potential trigger. The tag looked for is the
        // string form of Qualifier.Trigger.
        final Set<String> tags = alarm.getPassingFiltersTags().get(problemContext.getName());

        if (tags != null && tags.contains(Qualifier.Trigger.toString())) {
            isMatching = true;
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "isMatchingPotentialTriggerAlarm()", String.valueOf(isMatching));
        }

        return isMatching;
    }

    /**
     * Returns the problem bean of the group's problem context.
     *
     * @param group the group
     * @return the problem of the group
     */
    public static ProblemInterface retrieveProblemFromGroup(final Group group) {
        return (ProblemInterface) group.getProblemContext().getProblem();
    }

    /**
     * @param subAlarms the sub alarms of a group
     * @return true if the collection holds exactly one alarm
     */
    public static boolean isThereOnlyTrigger(final Collection<Alarm> subAlarms) {
        // Only the size is checked; whether the single alarm really is the trigger is not.
        return (subAlarms.size() == 1);
    }

    /**
     * Remove the alarm from the group. If the Alarm is the trigger of the group then the trigger is removed from the group
     *
     * @param scenario
     * @param alarm
     * @param group
     */
    public static void removeAlarmFromGroup(final Scenario scenario, final Alarm alarm, final Group group) {
        // The trigger check compares by identity after the removal. When the removed alarm was the
        // trigger, the group is left with no trigger at all.
        scenario.getGroups().removeAlarmFromGroup(group, alarm);
        if (alarm == group.getTriggerEvent()) {
            group.removeTrigger();
        }
    }

    /**
     * Remove the alarm from all its groups.
     *
     * @param scenario
     * @param alarm
     */
    public static void removeAlarmFromGroups(final Scenario scenario, final Alarm alarm) {
        // This set is a fresh copy, so removing the alarm from each group during the loop does not
        // disturb the iteration.
        final Collection<Group> groupsOfAlarm = PD_Service_Group.getGroupsOfAnAlarm(scenario, alarm);
        for (final Group theGroup : groupsOfAlarm) {
            PD_Service_Group.removeAlarmFromGroup(scenario, alarm, theGroup);
        }
    }

    /**
     * Calculate the lead group among the given groups.
     *
     * @param groups
     *            : Collection of groups to look into.
     * @param sorted
     *            : true if the groups are already sorted by priority; the first one is then the lead group.
     * @return the lead group, or null if none was found.
     */
    public static Group calculateLeadGroup(final Collection<Group> groups, final boolean sorted) {
        Group leadGroup = null;
        if (sorted) {
            if (LOG.isTraceEnabled()) {
                LogHelper.enter(LOG, "calculateLeadGroup()", groups.toString());
            }
            // When sorted, the first element in iteration order is taken as the leader without
            // looking at priorities. The collection must therefore iterate in priority order,
            // since a plain HashSet would give an arbitrary leader. An empty collection gives
            // null.
            if (!groups.isEmpty()) {
                final Iterator<Group> iterator = groups.iterator();
                leadGroup = iterator.next();
                if (LOG.isTraceEnabled()) {
                    LogHelper.exit(LOG, "calculateLeadGroup()", leadGroup == null ? null : leadGroup.getName());
                }
            }
        } else {
            leadGroup = calculateLeadGroup(groups);
        }
        return leadGroup;
    }
    
    /**
     * Same steps as the Alarm version but with event qualifiers. The current trigger need not be
     * an Alarm, but it must be non-null for the final log.
     */
    public static void reuseGroupWithAnotherTrigger(final Group group, final Event trigger) {
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        final Event oldTrigger = group.getTriggerEvent();
        group.setTrigger(trigger);

        scenario.getGroups().addEventInGroup(trigger, group);

        if (group.getProblemAlarm() != null) {
            scenario.getGroups().setSetAs(group, oldTrigger, EventQualifier.SubEvent);
            scenario.getGroups().setSetAs(group, trigger, EventQualifier.TriggerEvent);
            scenario.getGroups().setSetAs(group, trigger, EventQualifier.SubEvent);
        } else {
            scenario.getGroups().setSetAs(group, oldTrigger, EventQualifier.CandidateEvent);
            scenario.getGroups().setSetAs(group, trigger, EventQualifier.CandidateEvent);
        }

        LOG.info(String.format("Switching trigger [%s] for group [%s], old trigger is [%s]",
                trigger.getIdentifier(),
                group.toString(),
                oldTrigger.getIdentifier()));
    }

    /**
     * Finds whether the group "group" has a group with a higher priority in the same group family which has a problem alarm (created) or a group that
     * has all criteria to have a problem alarm. returned Collection is never Null.
     *
     * @param group
     *            the group in the group family.
     * @return A collection of all the groups with higher priority in the same family. The collection is empty if no such groups exist.
     */
    public static Collection<Group> isThereHigherPrevailingPbAlarmInSameFamily(final Group group) {
        if (LOG.isDebugEnabled()) {
            LogHelper.enter(LOG, "isThereHigherPrevailingPbAlarmInSameFamily()", group.getName());
        }
        final Scenario scenario = ScenarioThreadLocal.getScenario();
        final Collection<Group> higherGroups = new HashSet<Group>();

        // Find all the groups that a subalarm belongs to.
        final Set<Group> allGroups = new HashSet<Group>();
        // The trigger is skipped, so groups are reached only through the other alarms. This group
        // itself is excluded from each lookup.
        for (final Alarm subAlarm : group.getAlarmList()) {
            if (subAlarm != group.getTriggerEvent()) {
                allGroups.addAll(getGroupsWhereAlarmSetAsCandidateSubAlarmOrTrigger(subAlarm, group));
            }
        }

        // Do not keep group from which we are letting go of this sub alarm.
        if (allGroups.contains(group) && LOG.isTraceEnabled()) {
            LOG.error("allGroups should not contain group [" + group.getName() + "(" + group.hashCode() + ")], removing it");
            allGroups.remove(group);
            LOG.error("allGroups now contains [" + allGroups.toString() + "]");
        }

        // Check which one has higher priority.
        for (final Group iterGroup : allGroups) {
            if (isSameGroupFamily(iterGroup, group)) {

                // A lower priority value means more important. Groups with equal priority are not
                // counted.
                if (iterGroup.getPriority() < group.getPriority()) {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("Group [" + iterGroup.getName() + "] is more important than group [" + group.getName() + "]");
                    }
                    // Check if group has a Problem alarm.
                    final Alarm iterPbAlarm = iterGroup.getProblemAlarm();
                    // A problem alarm counts only if the scenario also records it with the
                    // ProblemAlarm qualifier in that group.
                    if (iterPbAlarm != null && scenario.getGroups().getSetAs(iterGroup, iterPbAlarm) == Qualifier.ProblemAlarm) {
                        if (LOG.isWarnEnabled()) {
                            LOG.warn("Group [" + iterGroup.getName() + "] has a problem alarm");
                        }
                        higherGroups.add(iterGroup);
                    } else {
                        // The group is not a problem Alarm, we check if its
                        // criterias are matching.
                        try {
                            // Without a recorded problem alarm, the group still prevails if its
                            // problem reports every creation criterion met. An exception here is
                            // logged and the group is left out.
                            if (((ProblemContext) iterGroup.getProblemContext()).getProblem()
                                    .isAllCriteriaForProblemAlarmCreation(iterGroup)) {
                                if (LOG.isDebugEnabled()) {
                                    LOG.warn("Group [" + iterGroup.getName() + "] Problem alarm is about to be created");
                                }
                                higherGroups.add(iterGroup);
                            }
                        } catch (Exception e) {
                            LogHelper.logErrorDebug(LOG, "Unable To retrieve Problem Custom", e);
                        }
                    }
                }
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("isThereHigherPrevailingPbAlarmInSameFamily(): returned the following groups :" + higherGroups.toString());
        }
        return higherGroups;
    }


    /**
     * Finds whether the group "group" has a group with a lower priority in the same group family which has a problem alarm (created).
     * returned Collection is never Null.
     *
     * @param group
     *            the group in the group family.
     * @return A collection of all the groups with lower priority in the same family which have a problem alarm. The collection is empty if no
     *         such groups exist.
     */
    public static Collection<Group> isThereLowerPbAlarmInSameFamily(final Group group) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "isThereLowerPbAlarmInSameFamily()", group.getName());
        }
        final Scenario scenario = ScenarioThreadLocal.getScenario();
        final Collection<Group> lowerGroups = new HashSet<Group>();

        // Find all the groups that a subalarm belongs to.
        final Set<Group> allGroups = new HashSet<Group>();
        // As in the higher-priority search, only groups sharing a non-trigger alarm with this
        // group are considered.
        for (final Alarm subAlarm : group.getAlarmList()) {
            if (subAlarm != group.getTriggerEvent()) {
                allGroups.addAll(getGroupsWhereAlarmSetAsCandidateSubAlarmOrTrigger(subAlarm, group));
            }
        }

        // Check which one has lower priority.
        for (final Group iterGroup : allGroups) {
            if (PD_Service_Group.isSameGroupFamily(iterGroup, group)) {

                // A higher value means less important. Unlike the higher-priority search, only
                // groups with a recorded problem alarm count, not those merely meeting the
                // creation criteria.
                if (iterGroup.getPriority() > group.getPriority()) {
                    if (LOG.isTraceEnabled()) {
                        LOG.trace("Group [" + iterGroup.getName() + "] is less important than group [" + group.getName() + "]");
                    }
                    // Check if group has a Problem alarm.
                    final Alarm iterPbAlarm = iterGroup.getProblemAlarm();
                    if (iterPbAlarm != null && scenario.getGroups().getSetAs(iterGroup, iterPbAlarm) == Qualifier.ProblemAlarm) {
                        if (LOG.isWarnEnabled()) {
                            LOG.warn("Group [" + iterGroup.getName() + "] has a problem alarm");
                        }
                        lowerGroups.add(iterGroup);
                    }
                }
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("isThereLowerPbAlarmInSameFamily(): returned the following groups :" + lowerGroups.toString());
        }
        return lowerGroups;
    }


    /**
     * Compares the group family between and group1 and group2. These groups must have the same problem entity and the same group family to
     * return true. Otherwise it returns false
     *
     * @param group1
     *            first group to compare
     * @param group2
     *            second group to compare.
     * @return true if groups are the same group family otherwise false
     */
    public static boolean isSameGroupFamily(final Group group1, final Group group2) {
        // The family of group1 must be non-null, since equals is called on it. Families come from
        // each group's trigger event, so switching a trigger can change the result.
        if (getGroupFamily(group1).equals(getGroupFamily(group2)) && group1.getProblemEntity().equals(group2.getProblemEntity())) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Comparing the Family of [" + group1.getName() + "] and [" + group2.getName() + "] returned true");
            }
            return true;
        } else {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Comparing the Family of [" + group1.getName() + "] and [" + group2.getName() + "] returned false");
            }
            return false;
        }
    }


    /**
     * Get the groupFamily for that group, as given by the problem for the group's trigger.
     *
     * @param group
     *            The group which we want the group family
     * @return The groupFamily for that group.
     */
    public static String getGroupFamily(final Group group) {
        final ProblemInterface problem = ((ProblemContext) group.getProblemContext()).getProblem();
        // The family is computed from the current trigger event, not stored on the group.
        final String groupFamily = problem.getProblemFamilyName(group.getTriggerEvent());
        if (LOG.isTraceEnabled()) {
            LOG.trace("group [" + group.getName() + "] belongs to problem family [" + groupFamily + "]");
        }
        return groupFamily;
    }


    /**
     * Compares the Correlation group between and group1 and group2. These groups must have the same problem entity and the same Correlation group
     * to return true. Otherwise it returns false
     * The correlation Group is given by the function computeGroupPriority() from the bean.
     *
     * @param group1
     *            first group to compare
     * @param group2
     *            second group to compare.
     * @return true if groups are in the same Correlation group otherwise false
     */
    public static boolean isSameCorrelationGroup(final Group group1, final Group group2) {
        // This compares the priority the problem bean computes from each trigger, not the priority
        // stored on the group. It is a primitive long comparison.
        if (getGroupPriority(group1) == getGroupPriority(group2) && group1.getProblemEntity().equals(group2.getProblemEntity())) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Comparing the Correlation Group of [" + group1.getName() + "] and [" + group2.getName() + "] returned true");
            }
            return true;
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Comparing the Correlation Group of [" + group1.getName() + "] and [" + group2.getName() + "] returned false");
            }
            return false;
        }
    }


    /**
     * Get the group priority for that group, as computed by the problem Java Bean for the group's trigger.
     *
     * @param group
     *            The group which we want the group priority
     * @return The group priority for that group.
     */
    public static long getGroupPriority(final Group group) {
        final ProblemInterface problem = ((ProblemContext) group.getProblemContext()).getProblem();
        return problem.computeGroupPriority(group.getTriggerEvent());
    }

    /**
     * Retrieve if there is a problem family for that group.
     *
     * @param group
     *            the group
     * @return true if there is a ProblemFamily and groups are sorted by priority, else false.
     */
    public static boolean isGroupPartOfAFamily(final Group group) {
        final ProblemInterface problem = ((ProblemContext) group.getProblemContext()).getProblem();
        String problemFamilyName;
        problemFamilyName = problem.getProblemFamilyName(group.getTriggerEvent());

        // A null or empty family name means no family.
        boolean problemBelongsToAFamily = (problemFamilyName != null && !problemFamilyName.isEmpty());
        if (LOG.isDebugEnabled()) {
            if (problemBelongsToAFamily) {
                LOG.debug("group [" + group.getName() + "] belongs to Problem Family [" + problemFamilyName + "]");
            } else {
                LOG.debug("group [" + group.getName() + "] does not belong to any Problem Family ");
            }

        }
        final Scenario scenario = ScenarioThreadLocal.getScenario();
        final MainPolicy mainPolicy = PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).getMainPolicy();
        final boolean groupsSortedByPriority = mainPolicy.isEnablePrioritySort();
        // Families are honoured only when priority sorting is enabled in the main policy.
        // Otherwise an error is logged and the group is treated as having no family, on every
        // call.
        if (problemBelongsToAFamily && !groupsSortedByPriority) {
            LOG.error("ProblemDetection: Problem Families have to be used together with the enablePrioritySort property set to true. Please check the ProblemXmlConfig.xml");
            problemBelongsToAFamily = false;
        }
        return problemBelongsToAFamily;
    }

    /**
     * Is a correlation group still active (has any new alarm to manage) or it can be released by the java bean.
     *
     * <p>
     * Behavior are:
     * <ul>
     * <li>Group.EndOfGrowth.Mapper: if this mapper matches, the group has ended</li>
     * <li>Group.EndOfGrowth.ProblemAlarm.Terminated: End of group if the problem alarm is terminated</li>
     * <li>Group.EndOfGrowth.ProblemAlarm.Closed: End of group if the problem alarm is closed</li>
     * <li>Group.EndOfGrowth.ProblemAlarm.Cleared: End of group if the problem alarm is cleared</li>
     * <li>Group.EndOfGrowth.ProblemAlarm.Check.Clearance: with Terminated or Cleared, end of group if the problem alarm has to be cleared</li>
     * <li>Group.EndOfGrowth.Alarms.None: End of group if it holds no alarm (no problem alarm)</li>
     * <li>Group.KeepAlive.Until.EndOfTimeWindow: the group is still active until the end of the time window after its reference time</li>
     * </ul>
     *
     * </p>
     *
     * @param g
     *            the group to check
     * @param p
     *            the bean inside the group
     * @return true is the group is still active and to keep, false if the group has end of life
     */
    public static boolean isStillActiveGroup(final Group g, final ProblemInterface p) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "isStillActiveGroup()", g.toString());
        }

        boolean ret = true;

        final Event trigger = g.getTriggerEvent();
        final Alarm pa = g.getProblemAlarm();

        // The end-of-growth mapper is checked first. When it matches, the group has ended and none
        // of the problem alarm or time window rules below are looked at.
        final String mapper = p.getGroupEndOfGrowthMapper(trigger);
        if (!TagChecker.isEmpty(mapper)) {
            ret = !MapperUtils.isMapping(trigger, g, mapper);
            if (LOG.isDebugEnabled()) {
                LOG.debug("After Mapper " + mapper + " execution => " + ret);
            }
        }

        if (ret) {
            // Check if the pa is still running
            if (pa != null) {
                // A problem alarm about to be retracted ends the group whatever the other options
                // say.
                if (pa.isAboutToBeRetracted()) {
                    ret = false;
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("PA about to be retracted => " + ret);
                    }
                }
                // terminated or cleared
                boolean checkClearedOrTerminated = false;
                // Each option is only evaluated while the group is still active, so the first one
                // that fires decides. Terminated and Cleared set the flag that allows the
                // clearance check; Closed does not.
                if (ret && p.isGroupEndOfGrowthProblemAlarmTerminated(trigger)) {
                    checkClearedOrTerminated = true;
                    ret = pa.getOperatorState() != OperatorState.TERMINATED;
                    if (!ret && LOG.isDebugEnabled()) {
                        LOG.debug("Group.EndOfGrowth.ProblemAlarm.Terminated activated");
                    }
                }
                // closed
                if (ret && p.isGroupEndOfGrowthProblemAlarmClosed(trigger)) {
                    ret = pa.getProblemState() != ProblemState.CLOSED;
                    if (!ret && LOG.isDebugEnabled()) {
                        LOG.debug("Group.EndOfGrowth.ProblemAlarm.Closed activated");
                    }
                }
                // cleared
                if (ret && p.isGroupEndOfGrowthProblemAlarmCleared(trigger)) {
                    checkClearedOrTerminated = true;
                    ret = pa.getNetworkState() != NetworkState.CLEARED;
                    if (!ret && LOG.isDebugEnabled()) {
                        LOG.debug("Group.EndOfGrowth.ProblemAlarm.Cleared activated");
                    }
                }
                // extra criteria: ask the problem whether the pa has to be cleared
                if (ret && checkClearedOrTerminated && p.isGroupEndOfGrowthProblemAlarmCheckClearance(trigger)) {
                    try {
                        // This runs only when Terminated or Cleared is enabled and neither has
                        // already ended the group. An exception from the bean leaves the group
                        // active.
                        ret = !p.calculateIfProblemAlarmhasToBeCleared(g);
                        if (!ret && LOG.isDebugEnabled()) {
                            LOG.debug("Group.EndOfGrowth.ProblemAlarm.Check.Clearance activated");
                        }
                    } catch (Exception e) {
                        // errors leave the group active
                    }
                }
            } else {
                // no pa
                if (p.isGroupEndOfGrowthAlarmsNone(trigger)) {
                    // ret is true on entry here, so without this option a group with no problem
                    // alarm stays active.
                    ret = !g.isEmpty();
                    if (!ret && LOG.isDebugEnabled()) {
                        LOG.debug("Group.EndOfGrowth.Alarms.None activated");
                    }
                }
                // The keep-alive is only tried after Alarms.None has ended the group. It can
                // revive an ended group but never ends an active one. A null window after leaves
                // the group ended.
                if (!ret && p.isGroupKeepAliveUntilEndOfTimeWindow(trigger)) {
                    final Long twa = p.getTimeWindowAfter(trigger);
                    if (twa != null) {
                        // For example, a reference time of 10000 ms and a window after of 5000 ms
                        // keep the group active while the current time is below 15000 ms.
                        ret = (g.getRefTimeMillisecond() + twa) > System.currentTimeMillis();
                        if (ret && LOG.isDebugEnabled()) {
                            LOG.debug("Group.KeepAlive.Until.EndOfTimeWindow activated");
                        }
                    }
                }

            }
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "isStillActiveGroup()", String.valueOf(ret));
        }
        return ret;
    }

}
