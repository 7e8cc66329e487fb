package com.hp.uca.expert.vp.pd.core.internal;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.EventQualifier;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.topology.query.result.DbRecord;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.core.ProblemDefault;
import com.hp.uca.expert.vp.pd.services.PD_Service_Topology;
import com.hp.uca.expert.vp.pd.services.PD_Service_Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stateless helper whose methods read and write qualifiers and match caches through the scenario
 * bound to the calling thread. They must run on a thread where ScenarioThreadLocal holds the
 * scenario that owns the group or problem.
 */
public final class PD_EventRecognition {

  /** Logger for raising log. */
  private static final Logger LOG = LoggerFactory.getLogger(PD_EventRecognition.class);

  /** In order to force the utility constructor private. */
  private PD_EventRecognition() {
    // do nothing
  }

  /**
   * Check if a SymptomEvent is set as trigger.
   *
   * @param event
   *          : the event currently scanned.
   * @param group
   *          : the group of a problem.
   * @return boolean : true if the SymptomEvent is set as trigger for the problem, otherwise false.
   */
  protected static boolean isSetAsTriggerEvent(final Event event, final Group group) {

    boolean isSetAs = false;

    // The trace guard avoids building the message string when tracing is off. The other methods
    // follow the same pattern.
    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "isSetAsTriggerEvent()", " [" + event.getIdentifier() + "]["
          + group.getName() + "][" + group.hashCode() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    // Only an exact TriggerEvent qualifier counts. Candidate and sub qualifiers return false.
    EventQualifier qualifier = scenario.getGroups().getSetAs(group, event);

    if (qualifier == EventQualifier.TriggerEvent) {
      isSetAs = true;
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "isSetAsTriggerEvent()", String.valueOf(isSetAs));
    }

    return isSetAs;
  }

  /**
   * Check if the Event has been set as candidate for a Group.
   *
   * @param event
   *          : event to be checked.
   * @param group
   *          : group to check.
   * @return boolean : isSetAsCandidate.
   */
  protected static boolean isSetAsCandidateEvent(final Event event, final Group group) {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "isSetAsCandidateEvent()", " [" + event.getIdentifier() + "]["
          + group.getName() + "][" + group.hashCode() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    boolean isSetAs = false;

    EventQualifier qualifier = scenario.getGroups().getSetAs(group, event);

    if (qualifier == EventQualifier.CandidateEvent) {
      isSetAs = true;
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "isSetAsCandidateEvent()", String.valueOf(isSetAs));
    }

    return isSetAs;
  }

  /**
   * Check if a SymptomEvent is set as a subEvent
   *
   * @param event
   *          : the event currently scanned
   * @param group
   *          : the group of a problem.
   * @return boolean : true if the SymptomEvent is set as sub for the problem, otherwise false.
   */
  protected static boolean isSetAsSubEvent(final Event event, final Group group) {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "isSetAsSubEvent()", " [" + event.getIdentifier() + "]["
          + group.getName() + "][" + group.hashCode() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    boolean isSetAs = false;

    EventQualifier qualifier = scenario.getGroups().getSetAs(group, event);

    if (qualifier == EventQualifier.SubEvent) {
      isSetAs = true;
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "isSetAsSubEvent()", String.valueOf(isSetAs));
    }

    return isSetAs;
  }

  /**
   * Check if the evt not yet set as trigger, trigger, symptom or cleaner.
   *
   * @param evt
   *          : The event to check.
   * @param group
   *          : The group context
   * @return boolean : true if the evt not yet set as trigger, trigger, symptom or cleaner, else false.
   */
  protected static boolean isNotYetSetAs(final Event evt, final Group group) {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "isNotYetSetAs()", " [" + evt.getIdentifier() + "][" + group.getName()
          + "][" + group.hashCode() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    boolean isNotSetAs = false;

    EventQualifier qualifier = scenario.getGroups().getSetAs(group, evt);

    // Both NoEvent and UnknownEvent count as not yet qualified for the group.
    if ((qualifier == EventQualifier.NoEvent) || (qualifier == EventQualifier.UnknownEvent)) {
      isNotSetAs = true;
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "isNotYetSetAs()", String.valueOf(isNotSetAs));
    }

    return isNotSetAs;
  }

  /**
   * Mark an event as a trigger in an existing group.
   *
   * @param event
   *          : the event used to trigger a problem
   * @param group
   *          : the group that has been created for this problem.
   */
  protected static void setAsTriggerEvent(final Event event, final Group group) {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "setAsTriggerEvent()", " [" + event.getIdentifier() + "]["
          + group.getName() + "][" + group.hashCode() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    // Unlike setAsSubEvent and setAsCandidate, this only sets the qualifier and does not call
    // addEventInGroup.
    scenario.getGroups().setSetAs(group, event, EventQualifier.TriggerEvent);

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "setAsTriggerEvent()");
    }
  }

  /**
   * Mark an event as a sub event in an existing group.
   *
   * @param event
   *          : the event used to trigger a problem
   * @param group
   *          : the group that has been created for this problem.
   */
  protected static void setAsSubEvent(final Event event, final Group group) {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "setAsSubEvent()", " [" + event.getIdentifier() + "]["
          + group.getName() + "][" + group.hashCode() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    // mark the event as a sub event
    scenario.getGroups().addEventInGroup(event, group);

    scenario.getGroups().setSetAs(group, event, EventQualifier.SubEvent);

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "setAsSubEvent()");
    }
  }

  /**
   * Used to add a new event into the symptom association map.
   *
   * @param event
   *          : the event to be added in the group
   * @param group
   *          : the group that has been created for this problem
   */
  public static void setAsCandidate(final Event event, final Group group) {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "setAsCandidate()", " [" + event.getIdentifier() + "]["
          + group.getName() + "][" + group.hashCode() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    // register the event in the problem association of verified events
    scenario.getGroups().addEventInGroup(event, group);

    // set the event as a candidate to symptom
    scenario.getGroups().setSetAs(group, event, EventQualifier.CandidateEvent);

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "setAsCandidate()");
    }
  }

  /**
   * Check if an event matches with the trigger description.
   *
   * @param event
   *          : event to verify
   * @param problemContext
   *          : used problem.
   * @return boolean: match/not match.
   * @throws Exception
   */
  public static boolean isMatchingTriggerEvent(final Event event, final ProblemContext problemContext)
      throws Exception {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "isMatchingTriggerEvent()", " [" + event.getIdentifier() + "][" + problemContext.getName() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    boolean isMatching = false;

    // The cache answers with TriggerEvent for a known match and NoEvent for a known non-match. Any
    // other qualifier means nothing is cached yet for this problem and event.
    switch (scenario.getGroups().isProblemMatching(problemContext, event, EventQualifier.TriggerEvent)) {
      case TriggerEvent:
        // CACHE
        isMatching = true;
        break;
      case NoEvent:
        // CACHE
        isMatching = false;
        break;
      default:
        // CACHE NOT INITIALIZED FOR THIS AGREGATION.  WE NEED TO RECOMPUTE IT

        // check if the fields and specific functional criterias are quite OK
        final Set<String> tags = event.getPassingFiltersTags().get(problemContext.getName());
        // The criteria check runs only when the event passed this problem's trigger filter.
        // Without the tag the result stays false and that false is cached too.
        if ((tags != null) && tags.contains(EventQualifier.TriggerEvent.toString())) {
          isMatching = problemContext.getProblem().isMatchingTriggerEventCriteria(event);
        }
        // Both outcomes are cached, so the criteria method is not called again for this problem
        // and event.
        scenario.getGroups().setProblemMatching(problemContext, event, EventQualifier.TriggerEvent, isMatching);
    }


    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "isMatchingTriggerEvent()", String.valueOf(isMatching));
    }

    return isMatching;
  }


  /**
   * Check if the evt cleaner matches the given group (for the basic filter and functional criteria).
   *
   * @param event
   *          : The symptomEvent to check.
   * @param problemContext
   *          : The group context
   * @return boolean : true if the evt is a valid cleaner, else false.
   */
  protected static boolean isMatchingCandidateEvent(final Event event, final ProblemContext problemContext)
      throws Exception {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "isMatchingCandidateEvent()", " [" + event.getIdentifier() + "][" + problemContext.getName() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    boolean isMatching = false;

    // Unlike the trigger check, no passing-filter tag is required here. The candidate criteria
    // alone decide the result, which is then cached.
    switch (scenario.getGroups().isProblemMatching(problemContext, event, EventQualifier.CandidateEvent)) {
      case NoEvent:
        // CACHE
        isMatching = false;
        break;
      case CandidateEvent:
        // CACHE
        isMatching = true;
        break;
      default:
        // CACHE NOT INITIALIZED FOR THIS AGREGATION.  WE NEED TO RECOMPUTE IT

        isMatching = problemContext.getProblem().isMatchingCandidateEventCriteria(event);
        scenario.getGroups().setProblemMatching(problemContext, event, EventQualifier.CandidateEvent, isMatching);
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "isMatchingCandidateEvent()", String.valueOf(isMatching));
    }

    return isMatching;
  }

  /**
   * Check if the symptom matches the symptom description. This is a basic filter based on the fields, and a specific functional
   * criteria.
   *
   * @param event
   *          : The SymptomEvent to check.
   * @param group
   *          : The group context.
   * @return boolean : true/false.
   */
  protected static boolean isMatchingSubEvent(final Event event, final Group group)
      throws Exception {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "isMatchingSubEvent()", " [" + event.getIdentifier() + "]["
          + group.getName() + "][" + group.hashCode() + "] ");
    }

    // retrieved scenario associated to the current thread
    final Scenario scenario = ScenarioThreadLocal.getScenario();

    boolean isMatching = false;

    // This cache is keyed by group, not by problem, because the result depends on the group's
    // entities as well as the event.
    switch (scenario.getGroups().isGroupMatching(group, event, EventQualifier.SubEvent)) {
      case NoEvent:
        // CACHE
        isMatching = false;
        break;
      case SubEvent:
        // CACHE
        isMatching = true;
        break;
      default:
        // CACHE NOT INITIALIZED FOR THIS EVENT AGREGATION.  WE NEED TO RECOMPUTE IT AND STORE IT OT THE CACHE NOW

        final String problemName = new String(((ProblemContext) group.getProblemContext()).getName());

        // check if the fields and specific functional criterias are quite OK
        final Set<String> tags = event.getPassingFiltersTags().get(problemName);

        // Conditions short-circuit in order: filter tag, then entity comparison, then sub-event
        // criteria. The criteria method runs only for events whose entities match the group's.
        if ((tags != null) && tags.contains(EventQualifier.SubEvent.toString())
            && ((ProblemDefault) ((ProblemContext) group.getProblemContext()).getProblem()).compareProblemEntities(event, group)) {
          isMatching = ((ProblemContext) group.getProblemContext()).getProblem().isMatchingSubEventCriteria(event, group);
        }

        // CACHE REFRESH
        scenario.getGroups().setGroupMatching(group, event, EventQualifier.SubEvent, isMatching);
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "isMatchingSubEvent()", " [" + String.valueOf(isMatching) + "] [" + event.getIdentifier() + "] ");
    }

    return isMatching;
  }


  /**
   * Check if a SymptomEvent matches a symptom in the symptom description but was not yet attached to the group. The criteria used
   * is:
   * <ul>
   * <li>not yet set as a trigger or as a symptom</li>
   * <li>matching the group basic filters, functional criteria and properties criteria</li>
   * <li>inside the temporal relationship between the trigger and candidat.</li>
   * </ul>
   *
   * @param event
   *          : the event currently scanned
   * @param group
   *          : the group of a problem.
   * @return boolean : true if the SymptomEvent matches, not yet set as symptom
   */
  protected static boolean isMatchingSubEventButNotYetAttached(final Event event, final Group group)
      throws Exception {
    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "isMatchingSubEventButNotYetAttached()",
          " [" + event.getIdentifier() + "][" + group.getName() + "] ");
    }

    boolean retVal = false;

    // should not be a trigger or a symptom
    if (!PD_EventRecognition.isSetAsTriggerEvent(event, group) && !PD_EventRecognition.isSetAsSubEvent(event, group)) {
      // should match the common conditions
      if (PD_EventRecognition.isMatchingSubEvent(event, group)) {
        // check if the new proposed event is inside the group time-window
        if (PD_Recognition.isMatchingTimeWindow(event, group)) {
          retVal = true;
        }
      }
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "isMatchingSubEventButNotYetAttached()", String.valueOf(retVal));
    }

    return retVal;
  }

  /**
   * Returns the problem infos (problem entity and problem key) related to this event for the given problem. They are taken from
   * the topology database when allowed, otherwise from the problem entities computed by the problem.
   *
   * @param problemContext
   *          : the problemContext of the group
   * @param event
   *          : the used event.
   * @return List: the problem infos of the event for the problem.
   */
  public static List<ProblemInfo> computeProblemInfos(final ProblemContext problemContext, final Event event) throws Exception {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "computeProblemInfos()", "[" + problemContext.getName() + "]["
          + event.getIdentifier() + "]");
    }

    // check if the problemInfos have been already computed.
    List<ProblemInfo> problemInfos = PD_Service_Util
        .retrieveProblemInfosFromEventLocalVariable(problemContext, event);

    // Problem infos are cached per problem on the event, so the database and computeProblemEntity
    // are consulted at most once per event and problem. Any stored list, even an empty one, is
    // returned as is on later calls.
    if (problemInfos == null) {
      if (problemContext.getProblem().isAllowingDbAccess(event)) {
        problemInfos = new ArrayList<ProblemInfo>();

        // A null or empty source id skips the database lookup entirely and leads to the fallback
        // below.
        final String sourceDbUniqueIdReference = PD_Service_Util.retrieveGeneralBehaviorDefault(problemContext.getProblem().getScenario()).computeSourceUniqueId(event);

        if ((sourceDbUniqueIdReference != null) && !sourceDbUniqueIdReference.isEmpty()) {
          List<DbRecord> dbRecords = PD_Service_Topology.getDbRecords(problemContext, event, sourceDbUniqueIdReference);

          if ((dbRecords != null) && !dbRecords.isEmpty()) {
            for (DbRecord dbRecord : dbRecords) {
              // Records without a unique id reference are skipped. If every record is skipped, the
              // list stays empty and the fallback applies.
              if ((dbRecord.getDbUniqueIdReference() != null) && !dbRecord.getDbUniqueIdReference().isEmpty()) {

                // all the problem entities are transformed into lower case to avoid a future case problem
                final String problemEntity = dbRecord.getDbUniqueIdReference().toLowerCase();

                // Create the problem info
                final ProblemInfo problemInfo = new ProblemInfo(problemContext, problemEntity,
                    problemContext.getProblem().computeProblemKey(event, problemEntity), dbRecord);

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
          // Resetting to null rather than keeping the empty list is what sends control into the
          // computeProblemEntity branch. An empty database result is therefore never cached as the
          // final answer.
          problemInfos = null;
        }
      }

      // Reached when database access is not allowed for this event, or when the database gave
      // nothing usable. After this block problemInfos is never null, so the method never returns
      // null.
      if (problemInfos == null) {
        // get the identifier of the problem entity associated to the group.
        problemInfos = new ArrayList<ProblemInfo>();
        final List<String> problemEntities = problemContext.getProblem().computeProblemEntity(event);
        String problemEntity = null;

        if (problemEntities != null) {
          if (!problemEntities.isEmpty()) {
            for (String pbEntity : problemEntities) {
              if (pbEntity != null) {
                // Empty entities are only logged and skipped, while a null entity aborts the whole
                // computation.
                if (!pbEntity.isEmpty()) {
                  // all the problem entities are transformed into lower case to avoid a future case problem
                  problemEntity = pbEntity.toLowerCase();

                  // Create the problem info
                  final ProblemInfo problemInfo = new ProblemInfo(problemContext, problemEntity,
                      problemContext.getProblem().computeProblemKey(event, problemEntity));

                  // Set the problem entity
                  problemInfos.add(problemInfo);
                } else {
                  if (LOG.isInfoEnabled()) {
                    LOG.info(String.format("The problemEntity returned by method computeProblemInfos() of Problem[%s] is emtpy then is ignored", problemContext.getName()));
                  }
                }
              } else {
                // The exception leaves before the store below, so nothing is cached and any infos
                // already built for earlier entities are discarded. The next call recomputes from
                // scratch.
                throw new Exception(String.format("The problemEntity returned by method computeProblemInfos() of Problem[%s] is null", problemContext.getName()));
              }
            }
          } else {
            // A null or empty entity list yields an empty list, which is still stored. The event
            // then has no problem info for this problem on every later call.
            problemInfos = new ArrayList<ProblemInfo>(1);
          }
        } else {
          problemInfos = new ArrayList<ProblemInfo>(1);
        }



      }

      // The store happens only after a successful computation, on both the database and fallback
      // paths.
      PD_Service_Util.storeProblemInfosInEventLocalVariable(problemContext, event,
          problemInfos);
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "computeProblemInfos()", problemInfos.toString());
    }

    return problemInfos;
  }

}
