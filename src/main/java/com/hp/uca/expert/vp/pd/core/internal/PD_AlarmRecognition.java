package com.hp.uca.expert.vp.pd.core.internal;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.topology.query.result.DbRecord;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.core.ProblemDefault;
import com.hp.uca.expert.vp.pd.services.PD_Service_ProblemAlarm;
import com.hp.uca.expert.vp.pd.services.PD_Service_Topology;
import com.hp.uca.expert.vp.pd.services.PD_Service_Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers that read and write an alarm's role in a group, and cache whether an alarm
 * matches a problem or a group. Every method uses the scenario bound to the current thread, so
 * callers must run on a thread where ScenarioThreadLocal holds a scenario.
 */
public final class PD_AlarmRecognition {

  /** Logger for raising log. */
  private static final Logger LOG = LoggerFactory.getLogger(PD_AlarmRecognition.class);

  /** In order to force the utility constructor private. */
  private PD_AlarmRecognition() {
    // do nothing
  }

  /**
   * Check if an alarm is set as trigger.
   *
   * @param alarm
   *          : the alarm currently scanned.
   * @param group
   *          : the group of a problem.
   * @return boolean : true if the alarm is set as trigger for the problem, otherwise false.
   */
  protected static boolean isSetAsTriggerAlarm(final Alarm alarm, final Group group) {
    return isSetAs(alarm, group, Qualifier.Trigger, "isSetAsTriggerAlarm()");
  }

  /**
   * Check if the alarm has been set as candidate for a Group.
   *
   * @param alarm
   *          : alarm to be checked.
   * @param group
   *          : group to check.
   * @return boolean : true if the alarm is set as candidate, otherwise false.
   */
  protected static boolean isSetAsCandidateAlarm(final Alarm alarm, final Group group) {
    return isSetAs(alarm, group, Qualifier.Candidate, "isSetAsCandidateAlarm()");
  }

  /**
   * Check if an alarm is set as a sub alarm.
   *
   * @param alarm
   *          : the alarm currently scanned
   * @param group
   *          : the group of a problem.
   * @return boolean : true if the alarm is set as sub alarm for the problem, otherwise false.
   */
  protected static boolean isSetAsSubAlarm(final Alarm alarm, final Group group) {
    return isSetAs(alarm, group, Qualifier.SubAlarm, "isSetAsSubAlarm()");
  }

  /**
   * Check if an alarm is set as the problem alarm of a group.
   *
   * @param alarm
   *          : the alarm currently scanned
   * @param group
   *          : the group of a problem.
   * @return boolean : true if the alarm is set as problem alarm of the group, otherwise false.
   */
  protected static boolean isSetAsProblemAlarm(final Alarm alarm, final Group group) {
    return isSetAs(alarm, group, Qualifier.ProblemAlarm, "isSetAsProblemAlarm()");
  }

  /**
   * Shared body of the four isSetAs* checks. methodName is used only for tracing.
   */
  private static boolean isSetAs(final Alarm alarm, final Group group, final Qualifier expected, final String methodName) {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, methodName, " [" + alarm.getIdentifier() + "]["
          + group.getName() + "][" + group.hashCode() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    // The role is compared by identity, so an alarm with no recorded role (null) gives false
    // rather than an exception.
    final boolean isSetAs = scenario.getGroups().getSetAs(group, alarm) == expected;

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, methodName, String.valueOf(isSetAs));
    }

    return isSetAs;
  }

  /**
   * Check if the alarm has not yet any role in the group.
   *
   * @param alarm
   *          : The alarm to check.
   * @param group
   *          : The group context
   * @return boolean : true if the alarm is not yet set as trigger, candidate, sub alarm or problem alarm, else false.
   */
  protected static boolean isNotYetSetAs(final Alarm alarm, final Group group) {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "isNotYetSetAs()", " [" + alarm.getIdentifier() + "][" + group.getName()
          + "][" + group.hashCode() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    final Qualifier qualifier = scenario.getGroups().getSetAs(group, alarm);

    // null, No and Unknown all mean "no role yet". Any other qualifier (Trigger, Candidate,
    // SubAlarm, ProblemAlarm) means the alarm already plays a part in the group.
    final boolean isNotSetAs = (qualifier == null) || (qualifier == Qualifier.No) || (qualifier == Qualifier.Unknown);

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "isNotYetSetAs()", String.valueOf(isNotSetAs));
    }

    return isNotSetAs;
  }

  /**
   * Mark an alarm as the trigger of an existing group.
   *
   * @param alarm
   *          : the alarm used to trigger a problem
   * @param group
   *          : the group that has been created for this problem.
   */
  protected static void setAsTriggerAlarm(final Alarm alarm, final Group group) {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "setAsTriggerAlarm()", " [" + alarm.getIdentifier() + "]["
          + group.getName() + "][" + group.hashCode() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    // Only the role is recorded here. Unlike setAsSubAlarm and setAsCandidate, the alarm is not
    // added to the group's alarms.
    scenario.getGroups().setSetAs(group, alarm, Qualifier.Trigger);

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "setAsTriggerAlarm()");
    }
  }

  /**
   * Mark an alarm as a sub alarm in an existing group.
   *
   * @param alarm
   *          : the alarm attached to the problem
   * @param group
   *          : the group that has been created for this problem.
   */
  protected static void setAsSubAlarm(final Alarm alarm, final Group group) {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "setAsSubAlarm()", " [" + alarm.getIdentifier() + "]["
          + group.getName() + "][" + group.hashCode() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    // mark the alarm as a sub alarm
    scenario.getGroups().addAlarmInGroup(alarm, group);

    // The alarm is registered in the group before its role is set, in the same order as
    // setAsCandidate.
    scenario.getGroups().setSetAs(group, alarm, Qualifier.SubAlarm);

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "setAsSubAlarm()");
    }
  }

  /**
   * Used to add a new alarm into a group as a candidate.
   *
   * @param alarm
   *          : the alarm to be added in the group
   * @param group
   *          : the group that has been created for this problem
   */
  public static void setAsCandidate(final Alarm alarm, final Group group) {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "setAsCandidate()", " [" + alarm.getIdentifier() + "]["
          + group.getName() + "][" + group.hashCode() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    // register the alarm in the group
    scenario.getGroups().addAlarmInGroup(alarm, group);

    // set the alarm as a candidate
    scenario.getGroups().setSetAs(group, alarm, Qualifier.Candidate);

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "setAsCandidate()");
    }
  }

  /**
   * Mark an alarm as the problem alarm of a group. The problem alarm is not one of the alarms of the group: the caller
   * sets it on the group.
   *
   * @param alarm
   *          : the problem alarm
   * @param group
   *          : the group of the problem alarm
   */
  protected static void setAsProblemAlarm(final Alarm alarm, final Group group) {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "setAsProblemAlarm()", " [" + alarm.getIdentifier() + "]["
          + group.getName() + "][" + group.hashCode() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    // Only the role is recorded. The problem alarm is not added to the group's alarm list.
    scenario.getGroups().setSetAs(group, alarm, Qualifier.ProblemAlarm);

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "setAsProblemAlarm()");
    }
  }

  /**
   * Check if an alarm matches with the trigger description.
   *
   * @param alarm
   *          : alarm to verify
   * @param problemContext
   *          : used problem.
   * @return boolean: match/not match.
   * @throws Exception
   */
  public static boolean isMatchingTriggerAlarm(final Alarm alarm, final ProblemContext problemContext)
      throws Exception {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "isMatchingTriggerAlarm()", " [" + alarm.getIdentifier() + "][" + problemContext.getName() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    boolean isMatching = false;

    // Per problem and alarm, the cache answers Trigger for a known match and No for a known miss.
    // Any other value means no result is stored yet.
    switch (scenario.getGroups().isProblemMatching(problemContext, alarm, Qualifier.Trigger)) {
      case Trigger:
        // CACHE
        isMatching = true;
        break;
      case No:
        // CACHE
        isMatching = false;
        break;
      default:
        // CACHE NOT INITIALIZED FOR THIS AGREGATION.  WE NEED TO RECOMPUTE IT

        // check if the fields and specific functional criterias are quite OK
        final Set<String> tags = alarm.getPassingFiltersTags().get(problemContext.getName());
        // The problem's own trigger criteria are asked only when the alarm passed its filters with
        // the Trigger tag. Without the tag the result is false, and that false is cached too.
        if ((tags != null) && tags.contains(Qualifier.Trigger.toString())) {
          isMatching = problemContext.getProblem().isMatchingTriggerAlarmCriteria(alarm);
        }
        // Both outcomes are stored, so later calls for the same problem and alarm read the cache
        // instead of running the criteria again.
        scenario.getGroups().setProblemMatching(problemContext, alarm, Qualifier.Trigger, isMatching);
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "isMatchingTriggerAlarm()", String.valueOf(isMatching));
    }

    return isMatching;
  }

  /**
   * Check if the alarm is a candidate for the problem (functional criteria).
   *
   * @param alarm
   *          : The alarm to check.
   * @param problemContext
   *          : The problem context
   * @return boolean : true if the alarm is a valid candidate, else false.
   */
  protected static boolean isMatchingCandidateAlarm(final Alarm alarm, final ProblemContext problemContext)
      throws Exception {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "isMatchingCandidateAlarm()", " [" + alarm.getIdentifier() + "][" + problemContext.getName() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    boolean isMatching = false;

    // Unlike the trigger check, no filter tag is required here. Only the problem's candidate
    // criteria decide, and the result is cached per problem.
    switch (scenario.getGroups().isProblemMatching(problemContext, alarm, Qualifier.Candidate)) {
      case No:
        // CACHE
        isMatching = false;
        break;
      case Candidate:
        // CACHE
        isMatching = true;
        break;
      default:
        // CACHE NOT INITIALIZED FOR THIS AGREGATION.  WE NEED TO RECOMPUTE IT

        isMatching = problemContext.getProblem().isMatchingCandidateAlarmCriteria(alarm);
        scenario.getGroups().setProblemMatching(problemContext, alarm, Qualifier.Candidate, isMatching);
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "isMatchingCandidateAlarm()", String.valueOf(isMatching));
    }

    return isMatching;
  }

  /**
   * Check if the alarm matches the sub alarm description of the group: the SubAlarm tag, the same problem entity and the
   * functional criteria of the problem.
   *
   * @param alarm
   *          : The alarm to check.
   * @param group
   *          : The group context.
   * @return boolean : true/false.
   */
  protected static boolean isMatchingSubAlarm(final Alarm alarm, final Group group)
      throws Exception {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "isMatchingSubAlarm()", " [" + alarm.getIdentifier() + "]["
          + group.getName() + "][" + group.hashCode() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    boolean isMatching = false;

    // This cache is keyed by group, not by problem, because the result depends on the group's
    // problem entity.
    switch (scenario.getGroups().isGroupMatching(group, alarm, Qualifier.SubAlarm)) {
      case No:
        // CACHE
        isMatching = false;
        break;
      case SubAlarm:
        // CACHE
        isMatching = true;
        break;
      default:
        // CACHE NOT INITIALIZED FOR THIS ALARM AGREGATION.  WE NEED TO RECOMPUTE IT AND STORE IT OT THE CACHE NOW

        final ProblemContext problemContext = (ProblemContext) group.getProblemContext();

        // check if the fields and specific functional criterias are quite OK
        final Set<String> tags = alarm.getPassingFiltersTags().get(problemContext.getName());

        // Evaluation order is tag, then entity comparison, then criteria, so the criteria run only
        // when both earlier checks pass. The problem must be a ProblemDefault for the cast to
        // hold.
        if ((tags != null) && tags.contains(Qualifier.SubAlarm.toString())
            && ((ProblemDefault) problemContext.getProblem()).compareProblemEntities(alarm, group)) {
          isMatching = problemContext.getProblem().isMatchingSubAlarmCriteria(alarm, group);
        }

        // CACHE REFRESH
        scenario.getGroups().setGroupMatching(group, alarm, Qualifier.SubAlarm, isMatching);
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "isMatchingSubAlarm()", " [" + String.valueOf(isMatching) + "] [" + alarm.getIdentifier() + "] ");
    }

    return isMatching;
  }

  /**
   * Check if an alarm matches a sub alarm of the group but was not yet attached to the group. The criteria used is:
   * <ul>
   * <li>no role yet in the group</li>
   * <li>matching the group basic filters, functional criteria and properties criteria</li>
   * <li>inside the time window of the group.</li>
   * </ul>
   *
   * @param alarm
   *          : the alarm currently scanned
   * @param group
   *          : the group of a problem.
   * @return boolean : true if the alarm matches, not yet attached
   */
  protected static boolean isMatchingSubAlarmButNotYetAttached(final Alarm alarm, final Group group)
      throws Exception {
    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "isMatchingSubAlarmButNotYetAttached()",
          " [" + alarm.getIdentifier() + "][" + group.getName() + "] ");
    }

    // The checks nest, so the time window is tested only for an alarm with no role that also
    // matches the sub-alarm description (a result cached per group).
    boolean retVal = false;

    // should not have any role yet (trigger, candidate, sub alarm or problem alarm)
    if (PD_AlarmRecognition.isNotYetSetAs(alarm, group)) {
      // should match the common conditions
      if (PD_AlarmRecognition.isMatchingSubAlarm(alarm, group)) {
        // check if the new proposed alarm is inside the group time-window
        if (PD_Recognition.isMatchingTimeWindow(alarm, group)) {
          retVal = true;
        }
      }
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "isMatchingSubAlarmButNotYetAttached()", String.valueOf(retVal));
    }

    return retVal;
  }

  /**
   * Check if an alarm is the problem alarm of the group but was not yet attached to it.
   * <ul>
   * <li>a problem alarm created by Problem Detection is the one of the group whose trigger and name are in its
   * recognition key</li>
   * <li>any other alarm must carry the ProblemAlarm tag of the problem and match the problem alarm criteria of the
   * problem.</li>
   * </ul>
   *
   * @param alarm
   *          : the alarm currently scanned
   * @param group
   *          : the group of a problem.
   * @param createdByProblemDetection
   *          : true if the alarm is a problem alarm created by Problem Detection (it holds a recognition key)
   * @return boolean : true if the alarm is the problem alarm of the group, not yet attached
   */
  protected static boolean isMatchingProblemAlarmButNotYetAttached(final Alarm alarm, final Group group,
      final boolean createdByProblemDetection) throws Exception {
    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "isMatchingProblemAlarmButNotYetAttached()",
          " [" + alarm.getIdentifier() + "][" + group.getName() + "][" + createdByProblemDetection + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    boolean retVal = false;

    // An alarm already set as this group's problem alarm gives false, since it is already
    // attached.
    if (!PD_AlarmRecognition.isSetAsProblemAlarm(alarm, group)) {
      // Problem alarms created by Problem Detection skip the tag check and the cache. A group
      // without a trigger event never matches one.
      if (createdByProblemDetection) {
        // the recognition key tells which group the problem alarm was created for
        retVal = (group.getTriggerEvent() != null)
            && PD_Service_ProblemAlarm.isMatchingProblemAlarmCreatedByProblemDetectionForGroup(scenario, alarm, group);
      } else {
        // The result is cached per group and alarm, and both outcomes are stored.
        switch (scenario.getGroups().isGroupMatching(group, alarm, Qualifier.ProblemAlarm)) {
          case No:
            // CACHE
            retVal = false;
            break;
          case ProblemAlarm:
            // CACHE
            retVal = true;
            break;
          default:
            // CACHE NOT INITIALIZED FOR THIS ALARM AGREGATION.  WE NEED TO RECOMPUTE IT AND STORE IT OT THE CACHE NOW

            final ProblemContext problemContext = (ProblemContext) group.getProblemContext();

            final Set<String> tags = alarm.getPassingFiltersTags().get(problemContext.getName());
            // The ProblemAlarm tag is required before the problem's criteria are evaluated.
            if ((tags != null) && tags.contains(Qualifier.ProblemAlarm.toString())) {
              retVal = problemContext.getProblem().isMatchingProblemAlarmCriteria(alarm, group);
            }

            // CACHE REFRESH
            scenario.getGroups().setGroupMatching(group, alarm, Qualifier.ProblemAlarm, retVal);
        }
      }
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "isMatchingProblemAlarmButNotYetAttached()", String.valueOf(retVal));
    }

    return retVal;
  }

  /**
   * Returns the problem infos (problem entity and problem key) related to this alarm for the given problem. They are taken from
   * the topology database when allowed, otherwise from the problem entities computed by the problem.
   *
   * @param problemContext
   *          : the problemContext of the group
   * @param alarm
   *          : the used alarm.
   * @return List: the problem infos of the alarm for the problem, never null.
   */
  public static List<ProblemInfo> computeProblemInfos(final ProblemContext problemContext, final Alarm alarm) throws Exception {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "computeProblemInfos()", "[" + problemContext.getName() + "]["
          + alarm.getIdentifier() + "]");
    }

    // check if the problemInfos have been already computed.
    List<ProblemInfo> problemInfos = PD_Service_Util
        .retrieveProblemInfosFromAlarmLocalVariable(problemContext, alarm);

    // Results are kept in an alarm local variable per problem. The infos are computed only when
    // that store returns null.
    if (problemInfos == null) {
      // The topology database is tried first, and only when the problem allows it for this alarm.
      if (problemContext.getProblem().isAllowingDbAccess(alarm)) {
        problemInfos = new ArrayList<ProblemInfo>();

        final String sourceDbUniqueIdReference = PD_Service_Util.retrieveGeneralBehaviorDefault(problemContext.getProblem().getScenario()).computeSourceUniqueId(alarm);

        // A null or empty source unique id skips the database. The list then stays empty, and the
        // fallback below runs.
        if ((sourceDbUniqueIdReference != null) && !sourceDbUniqueIdReference.isEmpty()) {
          List<DbRecord> dbRecords = PD_Service_Topology.getDbRecords(problemContext, alarm, sourceDbUniqueIdReference);

          if ((dbRecords != null) && !dbRecords.isEmpty()) {
            for (DbRecord dbRecord : dbRecords) {
              // Records without a unique id reference are skipped. A reference is lower-cased to
              // form the entity, e.g. "LINK-7" becomes "link-7".
              if ((dbRecord.getDbUniqueIdReference() != null) && !dbRecord.getDbUniqueIdReference().isEmpty()) {

                // all the problem entities are transformed into lower case to avoid a future case problem
                final String problemEntity = dbRecord.getDbUniqueIdReference().toLowerCase();

                // Create the problem info
                final ProblemInfo problemInfo = new ProblemInfo(problemContext, problemEntity,
                    problemContext.getProblem().computeProblemKey(alarm, problemEntity), dbRecord);

                // Set the problem entity
                problemInfos.add(problemInfo);
              }
            }
          }
        } else {
          if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("Cannot computeProblemInfos() of Problem[%s] cuz sourceDbUniqueId is not valid: [%s]", problemContext.getName(), sourceDbUniqueIdReference));
          }
        }

        // nothing found in the database: fall back to the problem entities
        if (problemInfos.isEmpty()) {
          if (LOG.isTraceEnabled()) {
            LOG.trace("Falling back to standard computeProblemEntity()");
          }
          // Resetting to null, not leaving the list empty, is what sends control into the fallback
          // below.
          problemInfos = null;
        }
      }

      // This is reached when database access is not allowed, or when the database gave no usable
      // record.
      if (problemInfos == null) {
        // get the identifier of the problem entity associated to the group.
        problemInfos = new ArrayList<ProblemInfo>();
        final List<String> problemEntities = problemContext.getProblem().computeProblemEntity(alarm);

        // A null list from computeProblemEntity leaves an empty, non-null list, which is still
        // stored and returned.
        if (problemEntities != null) {
          for (String pbEntity : problemEntities) {
            // A null entity aborts the whole computation with an exception, and nothing is stored.
            // An empty entity is only skipped, with an info log.
            if (pbEntity == null) {
              throw new Exception(String.format("The problemEntity returned by method computeProblemInfos() of Problem[%s] is null", problemContext.getName()));
            }
            if (!pbEntity.isEmpty()) {
              // all the problem entities are transformed into lower case to avoid a future case problem
              final String problemEntity = pbEntity.toLowerCase();

              // Create the problem info
              final ProblemInfo problemInfo = new ProblemInfo(problemContext, problemEntity,
                  problemContext.getProblem().computeProblemKey(alarm, problemEntity));

              // Set the problem entity
              problemInfos.add(problemInfo);
            } else {
              if (LOG.isInfoEnabled()) {
                LOG.info(String.format("The problemEntity returned by method computeProblemInfos() of Problem[%s] is emtpy then is ignored", problemContext.getName()));
              }
            }
          }
        }
      }

      // The list is stored for every outcome, including an empty one.
      PD_Service_Util.storeProblemInfosInAlarmLocalVariable(problemContext, alarm,
          problemInfos);
    }

    if (LOG.isTraceEnabled()) {
      // problemInfos is never null at this point.
      LogHelper.exit(LOG, "computeProblemInfos()", problemInfos.toString());
    }

    return problemInfos;
  }

}
