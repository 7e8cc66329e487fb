package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.topology.query.BasicQuery;
import com.hp.uca.expert.troubleticket.TroubleTicket;
import com.hp.uca.expert.vp.common.util.TagChecker;
import com.hp.uca.expert.vp.pd.config.MainPolicy;
import com.hp.uca.expert.vp.pd.config.ProblemPolicy;
import com.hp.uca.expert.vp.pd.config.TimeWindow;
import com.hp.uca.expert.vp.pd.config.TimeWindowMode;
import com.hp.uca.expert.vp.pd.core.internal.PD_AlarmRecognition;
import com.hp.uca.expert.vp.pd.core.internal.PD_EventRecognition;
import com.hp.uca.expert.vp.pd.core.internal.ProblemInfo;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.vp.pd.services.PD_Service_Escalation;
import com.hp.uca.expert.vp.pd.services.PD_Service_Exclusion;
import com.hp.uca.expert.vp.pd.services.PD_Service_Group;
import com.hp.uca.expert.vp.pd.services.PD_Service_Lifecycle;
import com.hp.uca.expert.vp.pd.services.PD_Service_ProblemAlarm;
import com.hp.uca.expert.vp.pd.services.PD_Service_ProblemEntities;
import com.hp.uca.expert.vp.pd.services.PD_Service_SubAlarm;
import com.hp.uca.expert.vp.pd.services.PD_Service_SubAlarms;
import com.hp.uca.expert.vp.pd.services.PD_Service_TT_Lifecycle;
import com.hp.uca.expert.vp.pd.services.PD_Service_TroubleTicket;
import com.hp.uca.expert.x733alarm.AlarmType;
import com.hp.uca.expert.x733alarm.AttributeChange;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.mediation.action.client.Action;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is the default problem. Every problem of a Problem Detection application is a ProblemDefault: a problem
 * without any customized class uses it as it is, a customized problem (<code>...vp.pd.problem.&lt;filter&gt;</code>)
 * extends it and overrides the methods it needs. <br>
 * <br>
 * The default behaviour is driven by the problem policy (ProblemXmlConfig.xml) and by the tags of the problem filter.
 * <br>
 * getLog()
 * getScenario()
 * getProblemPolicy()
 * getMainPolicy()
 * getProblemContext()
 * <br>
 */
public class ProblemDefault extends ProblemDefaultTagsHandler implements ProblemInterface {

    // -------------------------------------------------------
    // Members
    // -------------------------------------------------------
    /** Recognition key put in the problem alarm: trigger identifier. */
    private static final String TRIGGER_BEGIN = "<trigger>";
    private static final String TRIGGER_END = "</trigger>";

    /** Recognition key put in the problem alarm: group name. */
    private static final String GROUP_BEGIN = "<group>";
    private static final String GROUP_END = "</group>";

    /** Tag of the topology query (see ProblemDefaultTagsHandler). */
    private static final String CYPHER_QUERY_TAG = "CypherQuery";

    private ProblemPolicy problemPolicy;

    private MainPolicy mainPolicy;

    private ProblemContext problemContext;

    // -------------------------------------------------------
    // Constructors
    // -------------------------------------------------------
    /**
     * Default constructor.
     */
    public ProblemDefault() {
        super(LoggerFactory.getLogger(ProblemDefault.class));
    }

    /**
     * Constructor.
     *
     * @param log Logger
     */
    public ProblemDefault(Logger log) {
        super(log);
    }

    // -------------------------------------------------------
    // Getters and setters
    // -------------------------------------------------------
    /**
     * Get the problem policy.
     * @return ProblemPolicy
     * @see ProblemPolicy
     */
    @Override
    public ProblemPolicy getProblemPolicy() {
        return problemPolicy;
    }

    /**
     * Set the problem policy.
     * @param problemPolicy ProblemPolicy
     * @see ProblemPolicy
     */
    public void setProblemPolicy(ProblemPolicy problemPolicy) {
        this.problemPolicy = problemPolicy;
    }

    /**
     * Get the main policy.
     * @return MainPolicy
     * @see MainPolicy
     */
    @Override
    public MainPolicy getMainPolicy() {
        return mainPolicy;
    }

    /**
     * Set the main policy.
     * @param mainPolicy MainPolicy
     * @see MainPolicy
     */
    public void setMainPolicy(MainPolicy mainPolicy) {
        this.mainPolicy = mainPolicy;
    }

    /**
     * Get the problem context.
     * @return ProblemContext
     */
    @Override
    public ProblemContext getProblemContext() {
        return problemContext;
    }

    /**
     * Set the problem context.
     * @param problemContext ProblemContext
     */
    public void setProblemContext(ProblemContext problemContext) {
        this.problemContext = problemContext;
    }

    /**
     * Get the name of the problem context: the name of the problem filter, and the key of the filter tags and params of
     * the events.
     * @return the context name, or null when the problem has no context yet
     */
    @Override
    public String getContextName() {
        return problemContext != null ? problemContext.getName() : null;
    }

    // -------------------------------------------------------
    // Interface implementation: initialization
    // -------------------------------------------------------

    /**
     * Nothing to do by default.
     * @throws Exception
     */
    @Override
    public void whatToDoWhenProblemIsInitialized() throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenProblemIsInitialized()", getContextName());
        }
    }

    // -------------------------------------------------------
    // Interface implementation: problem entity and key
    // -------------------------------------------------------

    /**
     * The default key is the problem entity.
     * @param triggerAlarm Alarm
     * @param defaultKey String
     * @return the key
     * @throws Exception
     */
    @Override
    @Deprecated
    public String computeProblemKey(Alarm triggerAlarm, String defaultKey) throws Exception {
        return computeProblemKey((Event) triggerAlarm, defaultKey);
    }

    /**
     * The default key is the problem entity.
     * @param triggerEvent Event
     * @param defaultKey String
     * @return the key
     * @throws Exception
     */
    @Override
    public String computeProblemKey(Event triggerEvent, String defaultKey) throws Exception {
        return defaultKey;
    }

    /**
     * Problem entities of an alarm.
     * @param triggerAlarm Alarm
     * @return the problem entities
     * @throws Exception
     * @see #computeProblemEntity(Event)
     */
    @Override
    public List<String> computeProblemEntity(Alarm triggerAlarm) throws Exception {
        return computeProblemEntity((Event) triggerAlarm);
    }

    /**
     * Problem entities of an event: computed according to the problem policy (mappers, fields, source unique id). When
     * the policy gives none, the managed entity of an alarm is its problem entity.
     * @param triggerEvent Event
     * @return the problem entities, null or empty if the event has none
     * @throws Exception
     */
    @Override
    public List<String> computeProblemEntity(Event triggerEvent) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.enter(getLog(), "computeProblemEntity()", triggerEvent.getIdentifier());
        }

        List<String> problemEntities = PD_Service_ProblemEntities.computeFromPolicy(this, triggerEvent);

        if ((problemEntities == null || problemEntities.isEmpty()) && triggerEvent instanceof Alarm) {
            final String managedEntity = ((Alarm) triggerEvent).getOriginatingManagedEntity();
            if (managedEntity != null && !managedEntity.isEmpty()) {
                problemEntities = new ArrayList<String>();
                problemEntities.add(managedEntity);
            }
        }

        if (getLog().isTraceEnabled()) {
            LogHelper.exit(getLog(), "computeProblemEntity()", String.valueOf(problemEntities));
        }
        return problemEntities;
    }

    /**
     * @param alarm Alarm
     * @param group Group
     * @param problemEntity String
     * @return true if the group has this problem entity
     * @throws Exception
     * @see #compareProblemEntity(Event, Group, String)
     */
    @Override
    @Deprecated
    public boolean compareProblemEntity(Alarm alarm, Group group, String problemEntity) throws Exception {
        return compareProblemEntity((Event) alarm, group, problemEntity);
    }

    /**
     * Problem entities are compared without case (they are lower case in the groups).
     * @param event Event
     * @param group Group
     * @param problemEntity String
     * @return true if the group has this problem entity
     * @throws Exception
     */
    @Override
    public boolean compareProblemEntity(Event event, Group group, String problemEntity) throws Exception {
        return problemEntity != null && problemEntity.equalsIgnoreCase(group.getProblemEntity());
    }

    /**
     * Answers if the event and the group are linked to the same entity: one of the problem infos of the event for the
     * problem of the group has the problem entity or the full problem key of the group.
     * @param event Event
     * @param group Group
     * @return true if they share an entity
     * @throws Exception
     */
    public boolean compareProblemEntities(Event event, Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.enter(getLog(), "compareProblemEntities()", " [" + event.getIdentifier() + "][" + group.getName() + "] ");
        }

        final ProblemContext groupProblemContext = (ProblemContext) group.getProblemContext();
        final List<ProblemInfo> problemInfos;
        if (event instanceof Alarm) {
            problemInfos = PD_AlarmRecognition.computeProblemInfos(groupProblemContext, (Alarm) event);
        } else {
            problemInfos = PD_EventRecognition.computeProblemInfos(groupProblemContext, event);
        }

        boolean ret = false;
        for (ProblemInfo problemInfo : problemInfos) {
            if (compareProblemEntity(event, group, problemInfo.getProblemEntity())
                    || group.getFullProblemKeys().contains(problemInfo.getFullProblemKey())) {
                ret = true;
                break;
            }
        }

        if (getLog().isTraceEnabled()) {
            LogHelper.exit(getLog(), "compareProblemEntities()", String.valueOf(ret));
        }
        return ret;
    }

    /**
     * @param alarm Alarm
     * @return true
     * @throws Exception
     * @see #isInformationNeededAvailable(Event)
     */
    @Override
    @Deprecated
    public boolean isInformationNeededAvailable(Alarm alarm) throws Exception {
        return isInformationNeededAvailable((Event) alarm);
    }

    /**
     * By default, an event holds the information needed when a problem entity can be computed from it.
     * @param event Event
     * @return true if a problem entity can be computed
     * @throws Exception
     */
    @Override
    public boolean isInformationNeededAvailable(Event event) throws Exception {
        final List<String> problemEntities = event instanceof Alarm ? computeProblemEntity((Alarm) event) : computeProblemEntity(event);
        return problemEntities != null && !problemEntities.isEmpty();
    }

    /**
     * @param triggerAlarm Alarm
     * @return the time window
     * @see #computeTimeWindow(Event)
     */
    @Override
    @Deprecated
    public TimeWindow computeTimeWindow(Alarm triggerAlarm) {
        return computeTimeWindow((Event) triggerAlarm);
    }

    /**
     * Time window of the group of a trigger, from the TimeWindow tags (the trigger's filter first) and else from the
     * problem policy. A TimeWindow.Limit of 0 means NONE, x means TRIGGER [-x,+x].
     * @param triggerEvent Event
     * @return the time window, never null
     */
    @Override
    public TimeWindow computeTimeWindow(Event triggerEvent) {
        final TimeWindow policyTimeWindow = problemPolicy != null ? problemPolicy.getTimeWindow() : null;

        TimeWindowMode mode = policyTimeWindow != null ? policyTimeWindow.getTimeWindowMode() : null;
        Long before = getTimeWindowBefore(triggerEvent);
        Long after = getTimeWindowAfter(triggerEvent);
        final Long limit = getTimeWindowLimit(triggerEvent);

        if (limit != null) {
            mode = limit.longValue() == 0L ? TimeWindowMode.NONE : TimeWindowMode.TRIGGER;
            if (before == null) {
                before = limit;
            }
            if (after == null) {
                after = limit;
            }
        }
        if (before == null) {
            before = policyTimeWindow != null ? policyTimeWindow.getTimeWindowBeforeTrigger() : null;
        }
        if (after == null) {
            after = policyTimeWindow != null ? policyTimeWindow.getTimeWindowAfterTrigger() : null;
        }

        final TimeWindow timeWindow = new TimeWindow();
        timeWindow.setTimeWindowMode(mode != null ? mode : TimeWindowMode.NONE);
        timeWindow.setTimeWindowBeforeTrigger(before != null ? before : Long.valueOf(0L));
        timeWindow.setTimeWindowAfterTrigger(after != null ? after : Long.valueOf(0L));

        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "computeTimeWindow()", timeWindow.getTimeWindowMode() + " [-"
                    + timeWindow.getTimeWindowBeforeTrigger() + ",+" + timeWindow.getTimeWindowAfterTrigger() + "]");
        }
        return timeWindow;
    }

    /**
     * @param triggerAlarm Alarm
     * @return the group priority
     * @see #computeGroupPriority(Event)
     */
    @Override
    @Deprecated
    public Long computeGroupPriority(Alarm triggerAlarm) {
        return computeGroupPriority((Event) triggerAlarm);
    }

    /**
     * Group priority from the Bundle.Priority and Problem.Priority tags: bundle priority x bundle priority factor +
     * problem priority (a missing tag counts 0). The lowest value is the highest priority.
     * @param triggerEvent Event
     * @return the group priority, never null
     */
    @Override
    public Long computeGroupPriority(Event triggerEvent) {
        final Integer bundlePriority = getBundlePriority(triggerEvent);
        final Integer problemPriority = getProblemPriority(triggerEvent);

        final long priority = (bundlePriority != null ? bundlePriority.longValue() : 0L) * getBundlePriorityFactor()
                + (problemPriority != null ? problemPriority.longValue() : 0L);

        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "computeGroupPriority()", String.valueOf(priority));
        }
        return Long.valueOf(priority);
    }

    /**
     * The topology is queried when the main policy enables the topology access.
     * @param event Event
     * @return true if allowed
     */
    @Override
    public boolean isAllowingDbAccess(Event event) {
        return mainPolicy != null && mainPolicy.isEnableTopoAccess();
    }

    // -------------------------------------------------------
    // Interface implementation: roles
    // -------------------------------------------------------

    /**
     * Any alarm tagged Trigger matches by default.
     * @param alarm Alarm
     * @return true
     * @throws Exception
     */
    @Override
    public boolean isMatchingTriggerAlarmCriteria(Alarm alarm) throws Exception {
        return true;
    }

    /**
     * Any alarm tagged ProblemAlarm matches by default.
     * @param alarm Alarm
     * @param group Group
     * @return true
     * @throws Exception
     */
    @Override
    public boolean isMatchingProblemAlarmCriteria(Alarm alarm, Group group) throws Exception {
        return true;
    }

    /**
     * Any alarm of the problem which does not trigger a group is a candidate by default.
     * @param alarm Alarm
     * @return true
     * @throws Exception
     */
    @Override
    public boolean isMatchingCandidateAlarmCriteria(Alarm alarm) throws Exception {
        return true;
    }

    /**
     * Sub alarm criteria of the problem tags: maximum number of alarms, ownership and similarity with the trigger.
     * @param alarm Alarm
     * @param group Group
     * @return true if the alarm may be attached to the group
     * @throws Exception
     */
    @Override
    public boolean isMatchingSubAlarmCriteria(Alarm alarm, Group group) throws Exception {
        return PD_Service_SubAlarm.checkSubAlarmCriteria(alarm, group, this);
    }

    /**
     * Any event tagged TriggerEvent matches by default.
     * @param event Event
     * @return true
     * @throws Exception
     */
    @Override
    public boolean isMatchingTriggerEventCriteria(Event event) throws Exception {
        return true;
    }

    /**
     * Any event tagged SubEvent matches by default.
     * @param event Event
     * @param group Group
     * @return true
     * @throws Exception
     */
    @Override
    public boolean isMatchingSubEventCriteria(Event event, Group group) throws Exception {
        return true;
    }

    /**
     * Any event of the problem which does not trigger a group is a candidate by default.
     * @param event Event
     * @return true
     * @throws Exception
     */
    @Override
    public boolean isMatchingCandidateEventCriteria(Event event) throws Exception {
        return true;
    }

    // -------------------------------------------------------
    // Interface implementation: problem alarm creation
    // -------------------------------------------------------

    /**
     * The problem alarm is created when its creation delay is over and the creation criteria of the tags are met.
     * @param group Group
     * @return true if the problem alarm can be created
     * @throws Exception
     */
    @Override
    public boolean isAllCriteriaForProblemAlarmCreation(Group group) throws Exception {
        final boolean ret = PD_Service_ProblemAlarm.isItTimeForProblemAlarmCreation(group)
                && PD_Service_ProblemAlarm.checkCreationCriteria(group, this);
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "isAllCriteriaForProblemAlarmCreation()", String.valueOf(ret));
        }
        return ret;
    }

    /**
     * Reference alarm chosen by the ProblemAlarm.Creation.ReferenceAlarm tag, else the trigger.
     * @param group Group
     * @return the reference alarm, or null if there is none
     * @throws Exception
     */
    @Override
    public Alarm calculateReferenceAlarm(Group group) throws Exception {
        return PD_Service_ProblemAlarm.calculateReferenceAlarm(group, this);
    }

    /**
     * Severity of the problem alarm, from the tags or the reference alarm.
     * @param group Group
     * @return the severity, never null
     * @throws Exception
     */
    @Override
    public PerceivedSeverity calculateProblemAlarmSeverity(Group group) throws Exception {
        return PD_Service_ProblemAlarm.calculateSeverity(group, this, null);
    }

    /**
     * @param group Group
     * @return the additional text
     * @throws Exception
     */
    @Override
    @Deprecated
    public String calculateProblemAlarmAdditionalText(Group group) throws Exception {
        return PD_Service_ProblemAlarm.calculateAdditionalText(group, this, null);
    }

    /**
     * The user text carries the recognition key of the problem alarm:
     * <code>&lt;trigger&gt;trigger id&lt;/trigger&gt;&lt;group&gt;group name&lt;/group&gt;</code>, so that the problem
     * alarm is recognised when it comes back.
     * @param group Group
     * @param action Action
     * @return the user text
     * @throws Exception
     */
    @Override
    @Deprecated
    public String calculateProblemAlarmUserText(Group group, Action action) throws Exception {
        final Event trigger = group.getTriggerEvent();
        return TRIGGER_BEGIN + (trigger != null ? trigger.getIdentifier() : "") + TRIGGER_END
                + GROUP_BEGIN + group.getName() + GROUP_END;
    }

    /**
     * No operator note by default.
     * @param group Group
     * @return an empty operator note
     * @throws Exception
     */
    @Override
    @Deprecated
    public String calculateProblemAlarmOperatorNote(Group group) throws Exception {
        return "";
    }

    /**
     * @param group Group
     * @return the managed entity
     * @throws Exception
     */
    @Override
    @Deprecated
    public String calculateProblemAlarmManagedEntity(Group group) throws Exception {
        return PD_Service_ProblemAlarm.calculateManagedEntity(group, this, null);
    }

    /**
     * @param group Group
     * @return the alarm type
     * @throws Exception
     */
    @Override
    @Deprecated
    public AlarmType calculateProblemAlarmAlarmType(Group group) throws Exception {
        return PD_Service_ProblemAlarm.calculateAlarmType(group, this, null);
    }

    /**
     * @param group Group
     * @return the probable cause
     * @throws Exception
     */
    @Override
    @Deprecated
    public String calculateProblemAlarmProbableCause(Group group) throws Exception {
        return PD_Service_ProblemAlarm.calculateProbableCause(group, this, null);
    }

    /**
     * Other attributes of the ProblemAlarm.Creation.OtherAttributes tag, added as commands of the action.
     * @param group Group
     * @param action Action
     * @throws Exception
     */
    @Override
    @Deprecated
    public void calculateProblemAlarmOtherAttribute(Group group, Action action) throws Exception {
        PD_Service_ProblemAlarm.calculateOtherAttributes(action, group, this);
    }

    /**
     * @param group Group
     * @return the event time
     * @throws Exception
     */
    @Override
    @Deprecated
    public Long calculateProblemAlarmEventTime(Group group) throws Exception {
        return PD_Service_ProblemAlarm.calculateEventTime(group, this, null);
    }

    /*
     * The calculateAlarm* methods are the ones used to build the problem alarm. By default they call the deprecated
     * calculateProblemAlarm* methods, so that problems customizing those keep working; the reference alarm is the one
     * calculateReferenceAlarm() gives.
     */

    /**
     * @param group Group
     * @param referenceAlarm Alarm
     * @return the managed entity of the problem alarm
     * @throws Exception
     */
    @Override
    public String calculateAlarmManagedEntity(Group group, Alarm referenceAlarm) throws Exception {
        return calculateProblemAlarmManagedEntity(group);
    }

    /**
     * @param group Group
     * @param referenceAlarm Alarm
     * @return the alarm type of the problem alarm
     * @throws Exception
     */
    @Override
    public AlarmType calculateAlarmAlarmType(Group group, Alarm referenceAlarm) throws Exception {
        return calculateProblemAlarmAlarmType(group);
    }

    /**
     * @param group Group
     * @param referenceAlarm Alarm
     * @return the probable cause of the problem alarm
     * @throws Exception
     */
    @Override
    public String calculateAlarmProbableCause(Group group, Alarm referenceAlarm) throws Exception {
        return calculateProblemAlarmProbableCause(group);
    }

    /**
     * @param group Group
     * @param referenceAlarm Alarm
     * @return the operator note of the problem alarm
     * @throws Exception
     */
    @Override
    public String calculateAlarmOperatorNote(Group group, Alarm referenceAlarm) throws Exception {
        return calculateProblemAlarmOperatorNote(group);
    }

    /**
     * @param group Group
     * @param reference Event
     * @return the additional text of the problem alarm
     * @throws Exception
     */
    @Override
    public String calculateAlarmAdditionalText(Group group, Event reference) throws Exception {
        return calculateProblemAlarmAdditionalText(group);
    }

    /**
     * @param group Group
     * @param action Action
     * @param reference Event
     * @return the user text of the problem alarm, with its recognition key
     * @throws Exception
     */
    @Override
    public String calculateAlarmUserText(Group group, Action action, Event reference) throws Exception {
        return calculateProblemAlarmUserText(group, action);
    }

    /**
     * @param group Group
     * @param action Action
     * @param referenceAlarm Alarm
     * @throws Exception
     */
    @Override
    public void calculateAlarmOtherAttribute(Group group, Action action, Alarm referenceAlarm) throws Exception {
        calculateProblemAlarmOtherAttribute(group, action);
    }

    /**
     * @param group Group
     * @param reference Event
     * @return the event time of the problem alarm
     * @throws Exception
     */
    @Override
    public Long calculateAlarmEventTime(Group group, Event reference) throws Exception {
        return calculateProblemAlarmEventTime(group);
    }

    /**
     * @param group Group
     * @param reference Event
     * @return the severity of the problem alarm
     * @throws Exception
     */
    @Override
    public PerceivedSeverity calculateAlarmSeverity(Group group, Event reference) throws Exception {
        return calculateProblemAlarmSeverity(group);
    }

    // -------------------------------------------------------
    // Interface implementation: topology
    // -------------------------------------------------------

    /**
     * Topology records of the source of an event: the query of the CypherQuery tag (the event's filter first), issued
     * for the source unique id.
     * @param sourceDbUniqueIdReference String
     * @param event Event
     * @return the query, or null when no query is configured
     * @throws Exception
     */
    @Override
    public BasicQuery computeDbRecords(String sourceDbUniqueIdReference, Event event) throws Exception {
        String query = getTagValueFromEvent(event, CYPHER_QUERY_TAG);
        if (TagChecker.isEmpty(query)) {
            query = getStringTagValue(CYPHER_QUERY_TAG);
        }
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "computeDbRecords()", " [" + sourceDbUniqueIdReference + "][" + query + "] ");
        }
        return TagChecker.isEmpty(query) ? null : new BasicQuery(query, sourceDbUniqueIdReference);
    }

    /**
     * @param triggerAlarm Alarm
     * @return the delay
     * @see #computeDelayForProblemAlarmCreation(Event)
     */
    @Override
    @Deprecated
    public Long computeDelayForProblemAlarmCreation(Alarm triggerAlarm) {
        return computeDelayForProblemAlarmCreation((Event) triggerAlarm);
    }

    /**
     * Delay of the ProblemAlarm.Creation.Delay tag, 0 if none.
     * @param triggerEvent Event
     * @return the delay in ms
     */
    @Override
    public Long computeDelayForProblemAlarmCreation(Event triggerEvent) {
        return PD_Service_ProblemAlarm.computeDelayForCreation(triggerEvent, this);
    }

    /**
     * @param triggerAlarm Alarm
     * @return the delay
     * @see #computeDelayForProblemAlarmClearance(Event)
     */
    @Override
    @Deprecated
    public Long computeDelayForProblemAlarmClearance(Alarm triggerAlarm) {
        return computeDelayForProblemAlarmClearance((Event) triggerAlarm);
    }

    /**
     * Delay of the ProblemAlarm.Clearance.Delay tag, 0 if none.
     * @param triggerEvent Event
     * @return the delay in ms
     */
    @Override
    public Long computeDelayForProblemAlarmClearance(Event triggerEvent) {
        return PD_Service_ProblemAlarm.computeDelayForClearance(triggerEvent, this);
    }

    // -------------------------------------------------------
    // Interface implementation: trouble ticket
    // -------------------------------------------------------

    /**
     * A trouble ticket is created when the group has a problem alarm, its delay is over, the problem alarm has the
     * minimum severity and the maximum delay is not expired.
     * @param group Group
     * @return true if the trouble ticket has to be created
     * @throws Exception
     */
    @Override
    public boolean isAllCriteriaForTroubleTicketCreation(Group group) throws Exception {
        return PD_Service_TroubleTicket.isItTimeForTroubleTicketCreation(group, this);
    }

    /**
     * @param triggerAlarm Alarm
     * @return null: no specific delay
     */
    @Override
    @Deprecated
    public Long computeDelayForTroubleTicketCreation(Alarm triggerAlarm) {
        return computeDelayForTroubleTicketCreation((Event) triggerAlarm);
    }

    /**
     * @param triggerEvent Event
     * @return null: no specific delay
     */
    @Override
    @Deprecated
    public Long computeDelayForTroubleTicketCreation(Event triggerEvent) {
        return null;
    }

    /**
     * No specific delay by default: the Ticket.OnProblemAlarm.Delay tag applies.
     * @param triggerEvent Event
     * @param group Group
     * @return null: no specific delay
     */
    @Override
    public Long computeDelayForTroubleTicketCreation(Event triggerEvent, Group group) {
        return computeDelayForTroubleTicketCreation(triggerEvent);
    }

    // -------------------------------------------------------
    // Interface implementation: group
    // -------------------------------------------------------

    /**
     * @param alarm Alarm
     * @param group Group
     * @throws Exception
     */
    @Override
    public void whatToDoWhenSubAlarmIsAttachedToGroup(Alarm alarm, Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenSubAlarmIsAttachedToGroup()", " [" + alarm.getIdentifier() + "][" + group.getName() + "] ");
        }
    }

    /**
     * A trouble ticket attached to the group gives its identifier to the group and handles or closes the related
     * alarms.
     * @param event Event
     * @param group Group
     * @throws Exception
     */
    @Override
    public void whatToDoWhenSubEventIsAttachedToGroup(Event event, Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenSubEventIsAttachedToGroup()", " [" + event.getIdentifier() + "][" + group.getName() + "] ");
        }
        if (event instanceof TroubleTicket) {
            PD_Service_TT_Lifecycle.onTicketIsAttachedToGroup((TroubleTicket) event, group, this);
        }
    }

    /**
     * Same as a sub event.
     * @param event Event
     * @param group Group
     * @throws Exception
     */
    @Override
    public void whatToDoWhenTriggerEventIsAttachedToGroup(Event event, Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenTriggerEventIsAttachedToGroup()", " [" + event.getIdentifier() + "][" + group.getName() + "] ");
        }
        if (event instanceof TroubleTicket) {
            PD_Service_TT_Lifecycle.onTicketIsAttachedToGroup((TroubleTicket) event, group, this);
        }
    }

    /**
     * @param group Group
     * @throws Exception
     */
    @Override
    public void whatToDoWhenProblemAlarmIsAttachedToGroup(Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenProblemAlarmIsAttachedToGroup()", group.getName());
        }
    }

    /**
     * Periodic processing of a group (groups of a tick aware problem): exclusion of sub alarms, automatic state change
     * and ownership of the sub alarms, escalation (when the policy enables it), automatic termination of the problem
     * alarm, and release of the group at its end of growth.
     * @param group Group
     * @return true if the group has been updated
     * @throws Exception
     */
    @Override
    public boolean whatToDoPeriodicallyForAGroup(Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.enter(getLog(), "whatToDoPeriodicallyForAGroup()", group.getName());
        }

        final int nbAlarmsBefore = group.getAlarmsMap().size();
        final Event triggerBefore = group.getTriggerEvent();

        PD_Service_Exclusion.checkSubAlarmsExclusion(group, this);
        PD_Service_SubAlarms.checkSubAlarmsAutoStateChange(group, this);
        PD_Service_SubAlarms.removeSubAlarmsWithWrongOwnership(group, this);
        if (problemPolicy != null && problemPolicy.isEnableEscalation()) {
            PD_Service_Escalation.escalateAlarms(group, this);
        }
        PD_Service_Lifecycle.checkProblemAlarmAutoTermination(group, this);

        boolean updated;
        if (PD_Service_Group.isStillActiveGroup(group, this)) {
            updated = nbAlarmsBefore != group.getAlarmsMap().size() || triggerBefore != group.getTriggerEvent();
        } else {
            if (getLog().isDebugEnabled()) {
                getLog().debug("End of growth of group [" + group.getName() + "], releasing it");
            }
            getScenario().getGroups().removeGroup(group);
            getScenario().getSession().retract(group);
            updated = false;
        }

        if (getLog().isTraceEnabled()) {
            LogHelper.exit(getLog(), "whatToDoPeriodicallyForAGroup()", String.valueOf(updated));
        }
        return updated;
    }

    // -------------------------------------------------------
    // Interface implementation: network state
    // -------------------------------------------------------

    /**
     * The problem alarm has to be cleared according to the ProblemAlarm.Clearance tags (by default when all the alarms
     * are cleared).
     * @param group Group
     * @return true if the problem alarm has to be cleared
     * @throws Exception
     */
    @Override
    public boolean calculateIfProblemAlarmhasToBeCleared(Group group) throws Exception {
        return PD_Service_ProblemAlarm.calculateIfItHasToBeCleared(group, this);
    }

    /**
     * Terminates the problem alarm when the ProblemAlarm.Termination.AfterClearance.Delay tag says so.
     * @param group Group
     * @throws Exception
     */
    @Override
    public void whatToDoWhenProblemAlarmIsCleared(Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenProblemAlarmIsCleared()", group.getName());
        }
        PD_Service_Lifecycle.checkProblemAlarmAutoTerminationOnStateChange(group, this);
    }

    @Override
    public void whatToDoWhenSubAlarmIsCleared(Alarm alarm, Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenSubAlarmIsCleared()", " [" + alarm.getIdentifier() + "][" + group.getName() + "] ");
        }
    }

    @Override
    public void whatToDoWhenOrphanAlarmIsCleared(Alarm alarm) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenOrphanAlarmIsCleared()", alarm.getIdentifier());
        }
    }

    @Override
    public void whatToDoWhenProblemAlarmIsUncleared(Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenProblemAlarmIsUncleared()", group.getName());
        }
    }

    @Override
    public void whatToDoWhenSubAlarmIsUncleared(Alarm alarm, Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenSubAlarmIsUncleared()", " [" + alarm.getIdentifier() + "][" + group.getName() + "] ");
        }
    }

    @Override
    public void whatToDoWhenOrphanAlarmIsUncleared(Alarm alarm) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenOrphanAlarmIsUncleared()", alarm.getIdentifier());
        }
    }

    // -------------------------------------------------------
    // Interface implementation: operator state
    // -------------------------------------------------------

    /**
     * Propagates the termination to the alarms of the group according to the ProblemAlarm.Termination.Policy tags.
     * @param group Group
     * @throws Exception
     */
    @Override
    public void whatToDoWhenProblemAlarmIsTerminated(Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenProblemAlarmIsTerminated()", group.getName());
        }
        PD_Service_Lifecycle.terminateAlarmsInGroupAccordingPolicy(getScenario(), group, this);
    }

    /**
     * Propagates the acknowledgement to the alarms of the group according to the ProblemAlarm.Acknowledgement.Policy
     * tag, then terminates the problem alarm when the ProblemAlarm.Termination.AfterAck.Delay tag says so.
     * @param group Group
     * @throws Exception
     */
    @Override
    public void whatToDoWhenProblemAlarmIsAcknowledged(Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenProblemAlarmIsAcknowledged()", group.getName());
        }
        PD_Service_Lifecycle.acknowledgeAlarmsInGroupAccordingPolicy(getScenario(), group, this);
        PD_Service_Lifecycle.checkProblemAlarmAutoTerminationOnStateChange(group, this);
    }

    /**
     * Propagates the unacknowledgement to the alarms of the group according to the ProblemAlarm.Acknowledgement.Policy
     * tag.
     * @param group Group
     * @throws Exception
     */
    @Override
    public void whatToDoWhenProblemAlarmIsUnacknowledged(Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenProblemAlarmIsUnacknowledged()", group.getName());
        }
        PD_Service_Lifecycle.unacknowledgeAlarmsInGroupAccordingPolicy(getScenario(), group, this);
    }

    @Override
    public void whatToDoWhenSubAlarmIsTerminated(Alarm alarm, Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenSubAlarmIsTerminated()", " [" + alarm.getIdentifier() + "][" + group.getName() + "] ");
        }
    }

    @Override
    public void whatToDoWhenSubAlarmIsAcknowledged(Alarm alarm, Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenSubAlarmIsAcknowledged()", " [" + alarm.getIdentifier() + "][" + group.getName() + "] ");
        }
    }

    @Override
    public void whatToDoWhenSubAlarmIsUnacknowledged(Alarm alarm, Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenSubAlarmIsUnacknowledged()", " [" + alarm.getIdentifier() + "][" + group.getName() + "] ");
        }
    }

    @Override
    public void whatToDoWhenOrphanAlarmIsTerminated(Alarm alarm) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenOrphanAlarmIsTerminated()", alarm.getIdentifier());
        }
    }

    @Override
    public void whatToDoWhenOrphanAlarmIsAcknowledged(Alarm alarm) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenOrphanAlarmIsAcknowledged()", alarm.getIdentifier());
        }
    }

    @Override
    public void whatToDoWhenOrphanAlarmIsUnacknowledged(Alarm alarm) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenOrphanAlarmIsUnacknowledged()", alarm.getIdentifier());
        }
    }

    // -------------------------------------------------------
    // Interface implementation: problem state
    // -------------------------------------------------------

    /**
     * Propagates the trouble ticket of the problem alarm to the eligible sub alarms, then terminates the problem alarm
     * when the ProblemAlarm.Termination.AfterHandling.Delay tag says so.
     * @param group Group
     * @throws Exception
     */
    @Override
    public void whatToDoWhenProblemAlarmIsHandled(Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenProblemAlarmIsHandled()", group.getName());
        }
        PD_Service_TroubleTicket.propagateTTFromPAToEligibleSA(group, this);
        PD_Service_Lifecycle.checkProblemAlarmAutoTerminationOnStateChange(group, this);
    }

    /**
     * Dissociates the trouble ticket of the group from the handled sub alarms.
     * @param group Group
     * @throws Exception
     */
    @Override
    public void whatToDoWhenProblemAlarmIsReleased(Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenProblemAlarmIsReleased()", group.getName());
        }
        if (group.getTroubleTicketIdentifier() != null) {
            PD_Service_TroubleTicket.dissociateTTFromSubAlarms(group, this);
        }
    }

    @Override
    public void whatToDoWhenProblemAlarmIsClosed(Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenProblemAlarmIsClosed()", group.getName());
        }
    }

    @Override
    public void whatToDoWhenSubAlarmIsHandled(Alarm alarm, Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenSubAlarmIsHandled()", " [" + alarm.getIdentifier() + "][" + group.getName() + "] ");
        }
    }

    @Override
    public void whatToDoWhenSubAlarmIsReleased(Alarm alarm, Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenSubAlarmIsReleased()", " [" + alarm.getIdentifier() + "][" + group.getName() + "] ");
        }
    }

    @Override
    public void whatToDoWhenSubAlarmIsClosed(Alarm alarm, Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenSubAlarmIsClosed()", " [" + alarm.getIdentifier() + "][" + group.getName() + "] ");
        }
    }

    @Override
    public void whatToDoWhenOrphanAlarmIsHandled(Alarm alarm) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenOrphanAlarmIsHandled()", alarm.getIdentifier());
        }
    }

    @Override
    public void whatToDoWhenOrphanAlarmIsReleased(Alarm alarm) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenOrphanAlarmIsReleased()", alarm.getIdentifier());
        }
    }

    @Override
    public void whatToDoWhenOrphanAlarmIsClosed(Alarm alarm) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenOrphanAlarmIsClosed()", alarm.getIdentifier());
        }
    }

    // -------------------------------------------------------
    // Interface implementation: attributes
    // -------------------------------------------------------

    @Override
    public void whatToDoWhenProblemAlarmSeverityHasChanged(Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenProblemAlarmSeverityHasChanged()", group.getName());
        }
    }

    @Override
    public void whatToDoWhenSubAlarmSeverityHasChanged(Alarm alarm, Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenSubAlarmSeverityHasChanged()", " [" + alarm.getIdentifier() + "][" + group.getName() + "] ");
        }
    }

    @Override
    public void whatToDoWhenOrphanAlarmSeverityHasChanged(Alarm alarm) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenOrphanAlarmSeverityHasChanged()", alarm.getIdentifier());
        }
    }

    @Override
    public void whatToDoWhenProblemAlarmAttributeHasChanged(Group group, AttributeChange change) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenProblemAlarmAttributeHasChanged()", group.getName());
        }
    }

    @Override
    public void whatToDoWhenSubAlarmAttributeHasChanged(Alarm alarm, Group group, AttributeChange change) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenSubAlarmAttributeHasChanged()", " [" + alarm.getIdentifier() + "][" + group.getName() + "] ");
        }
    }

    @Override
    public void whatToDoWhenOrphanAlarmAttributeHasChanged(Alarm alarm, AttributeChange change) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenOrphanAlarmAttributeHasChanged()", alarm.getIdentifier());
        }
    }

    /**
     * A change of a trouble ticket of the group (status, related alarms) is applied to its alarms.
     * @param event Event
     * @param group Group
     * @param change AttributeChange
     * @throws Exception
     */
    @Override
    public void whatToDoWhenSubEventHasChanged(Event event, Group group, AttributeChange change) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenSubEventHasChanged()", " [" + event.getIdentifier() + "][" + group.getName() + "] ");
        }
        if (event instanceof TroubleTicket) {
            PD_Service_TT_Lifecycle.onTicketHasChanged((TroubleTicket) event, change, this);
        }
    }

    @Override
    public void whatToDoWhenOrphanEventHasChanged(Event event, AttributeChange change) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenOrphanEventHasChanged()", event.getIdentifier());
        }
    }

    // -------------------------------------------------------
    // Interface implementation: eligibility
    // -------------------------------------------------------

    @Override
    public void whatToDoWhenProblemAlarmIsNoMoreEligible(Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenProblemAlarmIsNoMoreEligible()", group.getName());
        }
    }

    @Override
    public void whatToDoWhenSubAlarmIsNoMoreEligible(Alarm alarm, Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenSubAlarmIsNoMoreEligible()", " [" + alarm.getIdentifier() + "][" + group.getName() + "] ");
        }
    }

    @Override
    public void whatToDoWhenOrphanAlarmIsNoMoreEligible(Alarm alarm) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenOrphanAlarmIsNoMoreEligible()", alarm.getIdentifier());
        }
    }

    /**
     * A trouble ticket which is no more eligible is detached from the group.
     * @param event Event
     * @param group Group
     * @throws Exception
     */
    @Override
    public void whatToDoWhenSubEventIsNoMoreEligible(Event event, Group group) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenSubEventIsNoMoreEligible()", " [" + event.getIdentifier() + "][" + group.getName() + "] ");
        }
        if (event instanceof TroubleTicket) {
            PD_Service_TT_Lifecycle.onTicketIsNoMoreEligible((TroubleTicket) event, group, this);
        }
    }

    @Override
    public void whatToDoWhenOrphanEventIsNoMoreEligible(Event event) throws Exception {
        if (getLog().isTraceEnabled()) {
            LogHelper.method(getLog(), "whatToDoWhenOrphanEventIsNoMoreEligible()", event.getIdentifier());
        }
    }
}
