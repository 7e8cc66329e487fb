/*
 * Resolves problem-detection settings: it turns a ProblemPolicy, the parameter defaults declared
 * for ProblemDefault and explicit tag items into typed tag stores, then answers per-alarm queries
 * against those stores. computeTags must run before the accessors are useful. It builds on the
 * superclass computeTags and fills the stores in three layers: values derived from the policy,
 * then non-empty inherited ParamTag values, then every non-simple TagItem. Each later layer is
 * routed by updateTag according to the kind of tag (delay, boolean, integer, time-window limit or
 * string). Many accessors take a Filterable event and return that event's own tag value when
 * getTagValueFromEvent yields a non-null string. Otherwise they fall back to a private or
 * package-level getter whose ParamTag annotation describes the setting. Delay and integer
 * accessors, and the escalation booleans, hand the same event-plus-tag lookup to superclass
 * helpers.
 */
package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.expert.annotations.ParamTag;
import com.hp.uca.expert.annotations.ParamTags;
import com.hp.uca.expert.annotations.SimpleTag;
import com.hp.uca.expert.annotations.SimpleTags;
import com.hp.uca.expert.event.Filterable;
import com.hp.uca.expert.vp.common.core.CommonActionsFactoriesSelector;
import com.hp.uca.expert.vp.common.util.TagChecker;
import com.hp.uca.expert.vp.im.config.TagItem;
import com.hp.uca.expert.vp.im.config.TroubleTicketPropagationPolicy;
import com.hp.uca.expert.vp.pd.config.ProblemAlarm;
import com.hp.uca.expert.vp.pd.config.ProblemPolicy;
import com.hp.uca.expert.vp.pd.config.TimeWindow;
import com.hp.uca.expert.vp.pd.config.TimeWindowMode;
import com.hp.uca.expert.vp.pd.config.TroubleTicket;
import com.hp.uca.expert.vp.pd.interfaces.CoreConfiguration;
import com.hp.uca.expert.vp.pd.interfaces.TagsHandler;
import com.hp.uca.expert.vp.pd.interfaces.TagsHolder;

import java.util.Map;

import org.slf4j.Logger;

/**
 * Declares five valueless marker tags in two categories. Only the two Events tags set advanced =
 * true. These annotations carry name, category and description metadata only, and no code in this
 * class reads a value from them.
 */
@SimpleTags({
        @SimpleTag(category = "ProblemDetection.Alarms",
                name = "Trigger",
                description = "It qualifies a <b>Trigger</b> Alarm"),
        @SimpleTag(category = "ProblemDetection.Alarms",
                name = "SubAlarm",
                description = "It qualifies a <b>Sub</b> Alarm"),
        @SimpleTag(category = "ProblemDetection.Alarms",
                name = "ProblemAlarm",
                description = "It qualifies a <b>Problem</b> Alarm"),
        @SimpleTag(category = "ProblemDetection.Events",
                name = "TriggerEvent",
                description = "It qualifies a <b>Trigger Event</b> (other than Alarm)",
                advanced = true),
        @SimpleTag(category = "ProblemDetection.Events",
                name = "SubEvent",
                description = "It qualifies a <b>Sub Event</b> (other than Alarm)",
                advanced = true)
})
@ParamTags({
        // Unlike the ParamTags placed on individual getters below, this one is attached to the
        // class itself and carries a stringType of CypherQuery. No getter in this class is bound
        // to it by name.
        @ParamTag(category = "GraphDB",
                name = "CypherQuery",
                description = "It specifies the Cypher Query to issue to retrieve the records from the Graph DB",
                stringType = ParamTag.StringType.CypherQuery)
})
public abstract class ProblemDefaultTagsHandler extends CommonActionsFactoriesSelector implements TagsHandler, TagsHolder, CoreConfiguration {

    // Returned unchanged by getBundlePriorityFactor. No tag, policy or event value can alter it,
    // because computeTags never touches it.
    protected static final int BUNDLE_PRIORITY_FACTOR = 1000;
    // A single '=' character, exposed to callers only through getProblemEntitySeparator.
    protected static final String PROBLEM_ENTITY_SEPARATOR = "=";
    // Shared by the listValues of several creation ParamTags and by getCreationReferenceAlarm as
    // its fallback. Changing it therefore changes both an offered choice and a default value.
    private static final String TRIGGER = "Trigger";
    // Older name for the clearance condition tag. Both getClearanceCondition overloads consult it
    // only after the current condition tag has produced null.
    private static final String DEPRECATED_TAG_CLEARANCE_POLICY = "ProblemAlarm.Clearance.Policy";


    // The logger is held by the superclass. getLog() later uses it for the warnings from updateTag
    // and the info message from the problem priority parse.
    protected ProblemDefaultTagsHandler(Logger log) {
        super(log);
    }

    // Constant rather than tag-driven, so computeTags and per-event values leave it untouched.
    @Override
    public int getBundlePriorityFactor() {
        return BUNDLE_PRIORITY_FACTOR;
    }

    // Constant as well, with no per-event or tag-store override.
    @Override
    public String getProblemEntitySeparator() {
        return PROBLEM_ENTITY_SEPARATOR;
    }

    // Class-level value of the mapper that, per its annotation, removes a SubAlarm from WM on
    // success. It is read from the string store that computeTags fills, and the event overload
    // below falls back to it.
    @ParamTag(category = "Problem#SubAlarms.Exclusion",
            name = "SubAlarms.Exclude.FromWM.Mapper",
            stringType = ParamTag.StringType.Mapper,
            advanced = true,
            description = "It specifies the <b>boolean expression mapper</b> to execute on SubAlarm. On success, the alarm is removed from WM")
    private String getExcludeFromWMMapper() {
        return getStringTagValueOrEmptyString(getExcludeFromWMMapperTag());
    }

    // The per-event value wins whenever getTagValueFromEvent returns non-null, even an empty
    // string. Only a null result sends the lookup to the class-level getter above.
    @Override
    public String getExcludeFromWMMapper(Filterable event) {
        String value = getTagValueFromEvent(event, getExcludeFromWMMapperTag());
        return value != null ? value : getExcludeFromWMMapper();
    }

    // Class-level mapper whose success, per its annotation, marks the group as no longer active.
    // It sits alongside the boolean end-of-growth flags further down.
    @ParamTag(category = "Trigger#Group.EndOfGrowth",
            name = "Group.EndOfGrowth.Mapper",
            stringType = ParamTag.StringType.Mapper,
            advanced = true,
            description = "It specifies the <b>boolean expression mapper</b> to execute. On success, the group is considered as no more active")
    private String getGroupEndOfGrowthMapper() {
        return getStringTagValueOrEmptyString(getGroupEndOfGrowthMapperTag());
    }

    // Same event-then-class pattern: a value carried by the event overrides the configured mapper
    // for that one alarm only.
    @Override
    public String getGroupEndOfGrowthMapper(Filterable event) {
        String value = getTagValueFromEvent(event, getGroupEndOfGrowthMapperTag());
        return value != null ? value : getGroupEndOfGrowthMapper();
    }


    // Counterpart of the WM mapper above. Success here removes the SubAlarm from its group rather
    // than from WM.
    @ParamTag(category = "Problem#SubAlarms.Exclusion",
            name = "SubAlarms.Exclude.Mapper",
            stringType = ParamTag.StringType.Mapper,
            advanced = true,
            description = "It specifies the <b>boolean expression mapper</b> to execute on SubAlarm. On success, the alarm is removed from group")
    private String getExcludeMapper() {
        return getStringTagValueOrEmptyString(getExcludeMapperTag());
    }

    // Event value first; a null result falls back to the class-level group-exclusion mapper.
    @Override
    public String getExcludeMapper(Filterable event) {
        String value = getTagValueFromEvent(event, getExcludeMapperTag());
        return value != null ? value : getExcludeMapper();
    }

    // Event overload declared before its private default. It is resolved in the same way: the
    // event's match mapper, else the class-level one.
    @Override
    public String getExcludeFromWMMatchMapper(Filterable event) {
        String value = getTagValueFromEvent(event, getExcludeFromWMMatchMapperTag());
        return value != null ? value : getExcludeFromWMMatchMapper();
    }

    // Match variant of the WM exclusion: per its annotation, a successful mapping (rather than a
    // true boolean expression) removes the alarm from WM.
    @ParamTag(category = "Problem#SubAlarms.Exclusion",
            name = "SubAlarms.Exclude.FromWM.Match.Mapper",
            stringType = ParamTag.StringType.Mapper,
            advanced = true,
            description = "It specifies the mapper to execute on SubAlarm. On success mapping, the alarm is removed from WM")
    private String getExcludeFromWMMatchMapper() {
        return getStringTagValueOrEmptyString(getExcludeFromWMMatchMapperTag());
    }

    // The NoMatch counterpart resolves the same way but reads its own tag. A group can therefore
    // carry both a match and a no-match rule at once.
    @Override
    public String getExcludeFromWMNoMatchMapper(Filterable event) {
        String value = getTagValueFromEvent(event, getExcludeFromWMNoMatchMapperTag());
        return value != null ? value : getExcludeFromWMNoMatchMapper();
    }

    // Inverse of the match variant: a failed mapping triggers the removal from WM.
    @ParamTag(category = "Problem#SubAlarms.Exclusion",
            name = "SubAlarms.Exclude.FromWM.NoMatch.Mapper",
            stringType = ParamTag.StringType.Mapper,
            advanced = true,
            description = "It specifies the mapper to execute on SubAlarm. On failed mapping, the alarm is removed from WM")
    private String getExcludeFromWMNoMatchMapper() {
        return getStringTagValueOrEmptyString(getExcludeFromWMNoMatchMapperTag());
    }

    // Event-then-class lookup for the group-level match exclusion mapper.
    @Override
    public String getExcludeMatchMapper(Filterable event) {
        String value = getTagValueFromEvent(event, getExcludeMatchMapperTag());
        return value != null ? value : getExcludeMatchMapper();
    }

    // Match-based group exclusion: a successful mapping removes the SubAlarm from its group, not
    // from WM.
    @ParamTag(category = "Problem#SubAlarms.Exclusion",
            name = "SubAlarms.Exclude.Match.Mapper",
            stringType = ParamTag.StringType.Mapper,
            advanced = true,
            description = "It specifies the mapper to execute on SubAlarm. On success mapping, the alarm is removed from group")
    private String getExcludeMatchMapper() {
        return getStringTagValueOrEmptyString(getExcludeMatchMapperTag());
    }

    // Event-then-class lookup for the group-level no-match exclusion mapper.
    @Override
    public String getExcludeNoMatchMapper(Filterable event) {
        String value = getTagValueFromEvent(event, getExcludeNoMatchMapperTag());
        return value != null ? value : getExcludeNoMatchMapper();
    }

    // Failed mapping removes the SubAlarm from its group. This is the last of the six exclusion
    // mappers, which differ only by target (WM or group) and trigger (boolean, match, no-match).
    @ParamTag(category = "Problem#SubAlarms.Exclusion",
            name = "SubAlarms.Exclude.NoMatch.Mapper",
            stringType = ParamTag.StringType.Mapper,
            advanced = true,
            description = "It specifies the mapper to execute on SubAlarm. On failed mapping, the alarm is removed from group")
    private String getExcludeNoMatchMapper() {
        return getStringTagValueOrEmptyString(getExcludeNoMatchMapperTag());
    }

    // Rebuilds the tag stores in a fixed order: policy-derived values, then inherited ParamTag
    // defaults, then explicit TagItems. For any name written by more than one layer, the last
    // write is the one performed. Call it before relying on any getter below, since they all read
    // these stores.
    public void computeTags() {
        //Start from an empty tag store
        super.computeTags();

        //Tags put directly
        ProblemPolicy p = getProblemPolicy();
        // With no ProblemPolicy, none of the creation and clearance delays, time-window entries or
        // ticket tags are derived here. Only the inherited defaults and TagItems populate the
        // stores.
        if (p != null) {
            // A non-null policy must carry a ProblemAlarm section, because it is read without a
            // check.
            ProblemAlarm pa = p.getProblemAlarm();
            // Each delay is copied only when present. An absent one can still be supplied by the
            // inherited-default pass or a TagItem later in this method.
            if (pa.getDelayForProblemAlarmCreation() != null) {
                getDelayTags().put(getCreationDelayTag(), pa.getDelayForProblemAlarmCreation());
            }
            if (pa.getDelayForProblemAlarmClearance() != null) {
                // Clearance delay from the policy, stored directly as a delay entry without
                // passing through updateTag.
                getDelayTags().put(getClearanceDelayTag(), pa.getDelayForProblemAlarmClearance());
            }

            //TimeWindow
            TimeWindow tw = p.getTimeWindow();
            // needToSetTWL records that a limit is still owed. It becomes true only for an active
            // window mode and is cleared by whichever window side is written first.
            boolean needToSetTWL = false;
            //check if time window has to be started => then we need to start time window limit
            if (tw.getTimeWindowMode() != null && tw.getTimeWindowMode() != TimeWindowMode.NONE) {  //timeWindow must be activated
                // A null mode and NONE are treated alike: neither enables the window, so no
                // before, after or limit entry comes from the policy in those cases.
                needToSetTWL = true;
                //TimeWindow Before
                if (tw.getTimeWindowBeforeTrigger() != null) {
                    // The before side takes precedence for the limit. Example: with an active
                    // mode, before = 5000 and after = 10000, the limit becomes 5000, and the after
                    // branch finds needToSetTWL already false.
                    getDelayTags().put(getTimeWindowBeforeTag(), tw.getTimeWindowBeforeTrigger());
                    if (needToSetTWL) {
                        getDelayTags().put(getTimeWindowLimitTag(), tw.getTimeWindowBeforeTrigger());
                        needToSetTWL = false;
                    }
                }
                //TimeWindow After
                if (tw.getTimeWindowAfterTrigger() != null) {
                    // The after side supplies the limit only when before is null. Example: before
                    // = null and after = 8000 gives limit = 8000.
                    getDelayTags().put(getTimeWindowAfterTag(), tw.getTimeWindowAfterTrigger());
                    if (needToSetTWL) {
                        getDelayTags().put(getTimeWindowLimitTag(), tw.getTimeWindowAfterTrigger());
                        needToSetTWL = false;
                    }
                }
            }
            //if time window limit is not explicitly set => set a default one
            if (needToSetTWL) {
                // Default used when the window is active but neither side is given. Here before
                // and after stay unset, unlike a TimeWindow.Limit TagItem routed through
                // updateTag, which fills all three entries.
                getDelayTags().put(getTimeWindowLimitTag(), 30000L); //30s
            }

            //TroubleTicket
            TroubleTicket tt = p.getTroubleTicket();
            // The ticket section is checked for null, while the ProblemAlarm and TimeWindow
            // sections above are read directly.
            if (tt != null) {
                //Create Automatic TT on Problem Alarm
                boolean automaticTT = tt.isAutomaticTroubleTicketCreation() != null && tt.isAutomaticTroubleTicketCreation();
                // The Boolean wrapper may be null, so automaticTT treats null and FALSE alike as
                // false. Every ticket setting below depends on it being true.
                if (automaticTT) {
                    // Written only when true. A false or null policy value leaves the tag absent
                    // rather than storing false, so its value comes from the later layers or the
                    // getter's fallback.
                    getBooleanTags().put(getTroubleTicketOnProblemAlarmAutoCreationTag(), tt.isAutomaticTroubleTicketCreation());
                }
                //Delay of TT creation
                if (automaticTT && tt.getDelayForTroubleTicketCreation() != null) {
                    // The ticket delay is ignored when automatic creation is off, even if the
                    // policy carries one.
                    getDelayTags().put(getTroubleTicketOnProblemAlarmDelayTag(), tt.getDelayForTroubleTicketCreation());
                }
                //Propagation of Problem Alarm Trouble Ticket to Sub Alarms
                if (automaticTT && tt.isPropagateTroubleTicketToSubAlarms() != null && tt.isPropagateTroubleTicketToSubAlarms()) {
                    // Propagation policies are strings, so they go through updateTag rather than a
                    // direct map put like the delays above. That makes them subject to the same
                    // kind-based routing as TagItems.
                    updateTag(getTroubleTicketPropagateFromProblemAlarmTag(), TroubleTicketPropagationPolicy.TO_ALL_SUB_ALARMS.value());
                }
                //Propagation of Sub Alarm Trouble Ticket policy
                if (automaticTT && tt.isPropagateTroubleTicketToProblemAlarm() != null && tt.isPropagateTroubleTicketToProblemAlarm()) {
                    // Mirrors the previous step in the other direction, storing the
                    // TO_MASTER_ALARM policy value under the this-alarm propagation tag.
                    updateTag(getTroubleTicketPropagateFromThisAlarmTag(), TroubleTicketPropagationPolicy.TO_MASTER_ALARM.value());
                }
            }
        }

        //Tags from inherited class
        Map<String, String> inheritedTags = getParamTagsFromInheritedClass(ProblemDefault.class);
        // Parameter defaults reachable from ProblemDefault are applied after the policy layer.
        // Entries that TagChecker.isEmpty flags are skipped, so an empty default writes nothing
        // and leaves any policy-derived value in place.
        for (Map.Entry<String, String> entry : inheritedTags.entrySet()) {
            if (!TagChecker.isEmpty(entry.getValue())) {
                updateTag(entry.getKey(), entry.getValue());
            }
        }

        // TagItems form the last layer, so an explicitly configured tag is written after anything
        // the policy or inherited defaults wrote for the same name. A null tag container simply
        // skips this step.
        if (getTags() != null) {
            for (TagItem tagItem : getTags().getTag()) {
                // Items TagChecker.isSimple accepts are not passed to updateTag. Only the
                // remaining name and value items are classified and stored.
                if (TagChecker.isSimple(tagItem)) {
                    continue;
                }
                // An invalid value is logged and dropped inside updateTag, so one bad item does
                // not stop the remaining items from being applied.
                updateTag(tagItem.getName(), tagItem.getValue());
            }
        }
    }


    // Routes a raw string to the store for its kind. The checks run in a fixed order (delay,
    // boolean, integer, time-window limit, string), so a name claimed by more than one predicate
    // goes to the first. A subclass overriding the protected predicates changes this routing.
    private void updateTag(String tagName, String tagValue) {
        // Any exception from parsing or storing is caught below. A malformed value, for example
        // 'abc' for an integer tag, therefore produces a warning instead of aborting computeTags.
        try {
            if (isDelayTag(tagName)) {
                putDelayTag(tagName, tagValue);
            } else if (isBooleanTag(tagName)) {
                putBooleanTag(tagName, tagValue);
            } else if (isIntegerTag(tagName)) {
                putIntegerTag(tagName, tagValue);
            } else if (tagName.equals(getTimeWindowLimitTag())) {
                // the limit also sets both sides of the time window
                long delayInMs = TagChecker.extractDelayFromTagInMs(tagValue);
                // Writing the same value to all three entries gives a symmetric window: a limit
                // parsed to d becomes before = d and after = d, the [-d,+d] window the
                // TimeWindow.Limit description gives. A Before or After tag processed afterwards
                // still replaces its own side.
                getDelayTags().put(tagName, delayInMs);
                getDelayTags().put(getTimeWindowBeforeTag(), delayInMs);
                getDelayTags().put(getTimeWindowAfterTag(), delayInMs);
            } else {
                // Fallback for every name that no predicate claims. This includes the propagation
                // policies set from computeTags and the termination delays, none of which appear
                // in the predicate lists.
                putStringTag(tagName, tagValue);
            }
        } catch (Exception e) {
            // Logged at warn level with the tag name and raw value only; the exception itself is
            // not included in the message.
            getLog().warn("Tag " + tagName + " ignored. Invalid value: " + tagValue);
        }
    }

    // Names whose values updateTag parses as integers: the three creation minimums, the maximum
    // alarm count and the two priorities. The comparison is case-sensitive String.equals against
    // the tag-name getters.
    protected boolean isIntegerTag(String tagName) {
        return tagName.equals(getCreationMinNbOfManagedEntitiesTag())
                || tagName.equals(getCreationMinNbOfAllAlarmsTag())
                || tagName.equals(getCreationMinNbOfActiveAlarmsTag())
                || tagName.equals(getCreationMaxNbOfAllAlarmsTag())
                || tagName.equals(getProblemPriorityTag())
                || tagName.equals(getBundlePriorityTag());
    }

    // Names whose values updateTag stores as booleans: the refresh, creation, ticket, ownership,
    // end-of-growth, keep-alive, similarity and escalation flags. A flag missing from this list
    // would be stored as a string instead.
    protected boolean isBooleanTag(String tagName) {
        return tagName.equals(getRefreshAdditionalTextTag())
                || tagName.equals(getRefreshEventTimeTag())
                || tagName.equals(getRefreshSeverityTag())
                || tagName.equals(getRefreshOtherAttributesTag())
                || tagName.equals(getCreationTag())
                || tagName.equals(getTroubleTicketSubAlarmIsTicketableTag())
                || tagName.equals(getSubAlarmsCheckOwnershipTag())
                || tagName.equals(getTroubleTicketOnProblemAlarmAutoCreationTag())
                || tagName.equals(getGroupEndOfGrowthProblemAlarmTerminatedTag())
                || tagName.equals(getGroupEndOfGrowthProblemAlarmClosedTag())
                || tagName.equals(getGroupEndOfGrowthProblemAlarmClearedTag())
                || tagName.equals(getGroupEndOfGrowthProblemAlarmCheckClearanceTag())
                || tagName.equals(getGroupEndOfGrowthAlarmsNoneTag())
                || tagName.equals(getGroupKeepAliveUntilEndOfTimeWindowTag())
                || tagName.equals(getSimilaritySameProbableCauseTag())
                || tagName.equals(getSimilaritySameAlarmTypeTag())
                || tagName.equals(getSimilaritySameSeverityTag())
                || tagName.equals(getSimilaritySameSpecificProblemTag())
                || tagName.equals(getSimilaritySameAdditionalTextTag())
                || tagName.equals(getEscalationRegenerateTag())
                || tagName.equals(getEscalationDuplicateTag())
                || tagName.equals(getEscalationAutoAcknowledgementTag())
                || tagName.equals(getEscalationRefreshTimeTag())
                || tagName.equals(getEscalationMarkTag());
    }

    // Names whose values updateTag parses as delays. The time-window limit is deliberately absent
    // from this list, which is what lets updateTag reach its dedicated branch that also writes
    // before and after.
    protected boolean isDelayTag(String tagName) {
        return tagName.equals(getMaxAgePeriodTag())
                || tagName.equals(getMaxAgeOfClearedOrTerminatedAlarmsTag())
                || tagName.equals(getTimeWindowAfterTag())
                || tagName.equals(getTimeWindowBeforeTag())
                || tagName.equals(getCreationDelayTag())
                || tagName.equals(getClearanceDelayTag())
                || tagName.equals(getSubAlarmsTerminationAfterTimeWindowDelayTag())
                || tagName.equals(getSubAlarmsTerminationAfterClearanceDelayTag())
                || tagName.equals(getSubAlarmsAcknowledgementAfterProblemAlarmCreationDelayTag())
                || tagName.equals(getSubAlarmsAcknowledgementDelayTag())
                || tagName.equals(getSubAlarmsClearDelayTag())
                || tagName.equals(getMarkCandidateDurationTag())
                || tagName.equals(getTroubleTicketOnProblemAlarmDelayTag())
                || tagName.equals(getTroubleTicketOnProblemAlarmMaxDelayTag())
                || tagName.equals(getTroubleTicketOnThisAlarmMaxDelayTag())
                || tagName.equals(getTroubleTicketOnThisAlarmDelayTag())
                || tagName.equals(getClearanceDelayAfterEventTimeTag())
                || tagName.equals(getClearanceDelayAfterEndOfTimeWindowTag())
                || tagName.equals(getClearanceDelayAfterLastClearedTag())
                || tagName.equals(getClearanceDelayAfterLastTerminatedTag())
                || tagName.equals(getClearanceDelayAfterTriggerIsClearedTag())
                || tagName.equals(getClearanceDelayAfterTriggerIsTerminatedTag())
                || tagName.equals(getClearanceDelayAfterLastTriggerIsClearedTag())
                || tagName.equals(getClearanceDelayAfterLastTriggerIsTerminatedTag())
                || tagName.equals(getClearanceDelayAfterLastValidConditionTag())
                || tagName.equals(getEscalationDelayTag());
    }

    // The four class-level refresh flags all default through getBooleanTagValueOrFalse. Their
    // event overloads further down consult them only when the event carries no value.
    @ParamTag(category = "Trigger#ProblemAlarm.Refresh",
            name = "ProblemAlarm.Refresh.AdditionalText",
            advanced = true,
            description = "It specifies if the Problem Alarm additional text needs to be refreshed when there is a state change for one sub alarm hold by this PA"
    )
    private boolean isRefreshProblemAlarmAdditionalText() {
        return getBooleanTagValueOrFalse(getRefreshAdditionalTextTag());
    }

    // Class-level severity refresh flag, consulted by isRefreshProblemAlarmSeverity(event) when
    // the event has no value.
    @ParamTag(category = "Trigger#ProblemAlarm.Refresh",
            name = "ProblemAlarm.Refresh.Severity",
            advanced = true,
            description = "It specifies if the Problem Alarm severity needs to be refreshed when there is a state change for one sub alarm hold by this PA"
    )
    private boolean isRefreshProblemAlarmSeverity() {
        return getBooleanTagValueOrFalse(getRefreshSeverityTag());
    }

    // Class-level event-time refresh flag with the same OrFalse default as its siblings.
    @ParamTag(category = "Trigger#ProblemAlarm.Refresh",
            name = "ProblemAlarm.Refresh.EventTime",
            advanced = true,
            description = "It specifies if the Problem Alarm event time needs to be refreshed when there is a state change for one sub alarm hold by this PA"
    )
    private boolean isRefreshProblemAlarmEventTime() {
        return getBooleanTagValueOrFalse(getRefreshEventTimeTag());
    }


    // Covers the custom fields that the ParamTag names Other.Attributes. It is read through the
    // refresh-other-attributes tag name.
    @ParamTag(category = "Trigger#ProblemAlarm.Refresh",
            name = "ProblemAlarm.Refresh.Other.Attributes",
            advanced = true,
            description = "It specifies if the Problem Alarm custom fields need to be refreshed when there is a state change for one sub alarm hold by this PA"
    )
    private boolean isRefreshProblemAlarmCustomFields() {
        return getBooleanTagValueOrFalse(getRefreshOtherAttributesTag());
    }

    // Delays resolve through the superclass getDelayTagValue(event, tag), which takes both the
    // event and the tag name. There is no private default getter in this path, unlike the string
    // accessors.
    @Override
    public Long getMaxAgePeriod(Filterable event) {
        return getDelayTagValue(event, getMaxAgePeriodTag());
    }

    // String form of the same delay for the ParamTag metadata. It delegates with
    // ProblemDefault.class, the same class whose ParamTags computeTags applies.
    @ParamTag(category = "Problem#SubAlarms.Exclusion",
            name = "AlarmAge.MaxAge.Period",
            advanced = true,
            description = "Defines the period for which the sub alarms are checked against their age and state to possibly be removed from their group. When empty, no exclusion occurs")
    String getMaxAgePeriodAsString() {
        return getDelayTagOrParamTagValueAsString(getMaxAgePeriodTag());
    }

    // Event-aware delay for removing cleared or terminated alarms, paired with
    // getMaxAgeClearedOrTerminatedAlarmsAsString.
    @Override
    public Long getMaxAgeClearedOrTerminatedAlarms(Filterable event) {
        return getDelayTagValue(event, getMaxAgeOfClearedOrTerminatedAlarmsTag());
    }

    // strictEnumeration = true limits values to the list, which mixes selection strategies
    // (Oldest, Trigger and so on) with fixed alarm-type names. No default is supplied, so the
    // value getStringTagValue returns for an unset tag is passed on as is.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation",
            name = "ProblemAlarm.Creation.AlarmType",
            advanced = false,
            strictEnumeration = true,
            listValues = {"Oldest", "Latest", "Highest", TRIGGER, "HighestNonAcknowledgedNonCleared", "HighestNonTerminatedNonCleared", "COMMUNICATIONS_ALARM", "PROCESSING_ERROR_ALARM", "ENVIRONMENTAL_ALARM", "QUALITY_OF_SERVICE_ALARM", "EQUIPMENT_ALARM", "INTEGRITY_VIOLATION", "OPERATIONAL_VIOLATION", "PHYSICAL_VIOLATION", "SECURITY_VIOLATION", "TIME_DOMAIN_VIOLATION"},
            description = "It specifies the way to compute Problem Alarm's alarm type or directly a fixed value to use"
    )
    private String getCreationAlarmType() {
        return getStringTagValue(getCreationAlarmTypeTag());
    }

    // The event value replaces the configured strategy for this alarm only; a null result falls
    // back to the class-level value.
    @Override
    public String getCreationAlarmType(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationAlarmTypeTag());
        return value != null ? value : getCreationAlarmType();
    }

    // strictEnumeration = false, so besides the listed strategies any fixed text is accepted as
    // the probable cause.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation",
            name = "ProblemAlarm.Creation.ProbableCause",
            advanced = false,
            strictEnumeration = false,
            listValues = {"Oldest", "Latest", "Highest", TRIGGER, "HighestNonAcknowledgedNonCleared", "HighestNonTerminatedNonCleared"},
            description = "It specifies the way to compute Problem Alarm's probable cause or directly a fixed string to use"
    )
    private String getCreationProbableCause() {
        return getStringTagValue(getCreationProbableCauseTag());
    }

    // Event-then-class lookup; there is no fixed default beyond what the class-level getter
    // returns.
    @Override
    public String getCreationProbableCause(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationProbableCauseTag());
        return value != null ? value : getCreationProbableCause();
    }

    // Only the six selection strategies are listed, with strict enumeration, so a fixed event time
    // is not among the offered values.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation",
            name = "ProblemAlarm.Creation.EventTime",
            advanced = false,
            strictEnumeration = true,
            listValues = {"Oldest", "Latest", "Highest", TRIGGER, "HighestNonAcknowledgedNonCleared", "HighestNonTerminatedNonCleared"},
            description = "It specifies the way to compute Problem Alarm's event time"
    )
    private String getCreationEventTime() {
        return getStringTagValue(getCreationEventTimeTag());
    }

    // Event-then-class lookup for the event-time strategy.
    @Override
    public String getCreationEventTime(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationEventTimeTag());
        return value != null ? value : getCreationEventTime();
    }

    // Falls back to TRIGGER when the store has no value. Example: with the tag unset, the result
    // is Trigger; with Oldest stored, the result is Oldest.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation",
            name = "ProblemAlarm.Creation.ReferenceAlarm",
            strictEnumeration = true,
            listValues = {"Oldest", "Latest", "Highest", TRIGGER, "HighestNonAcknowledgedNonCleared", "HighestNonTerminatedNonCleared"},
            description = "It specifies the way to select the reference Alarm"
    )
    private String getCreationReferenceAlarm() {
        String ret = getStringTagValue(getCreationReferenceAlarmTag());
        return ret != null ? ret : TRIGGER;
    }

    // The event's own value comes first, then the class-level value with its TRIGGER fallback. The
    // result therefore comes from the event, the store or TRIGGER.
    @Override
    public String getCreationReferenceAlarm(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationReferenceAlarmTag());
        return value != null ? value : getCreationReferenceAlarm();
    }

    // The four OrParamTag overloads bind the generic superclass lookups to ProblemDefault.class,
    // the class whose ParamTag declarations computeTags also reads.
    @Override
    public String getStringTagOrParamTagValue(String tagName) {
        return getStringTagOrParamTagValue(tagName, ProblemDefault.class);
    }

    // Integer flavour of the same ProblemDefault-bound lookup.
    @Override
    public Integer getIntegerTagOrParamTagValue(String tagName) {
        return getIntegerTagOrParamTagValue(tagName, ProblemDefault.class);
    }

    // Boolean flavour; its return type is primitive boolean, so callers receive no null.
    @Override
    public boolean getBooleanTagOrParamTagValue(String tagName) {
        return getBooleanTagOrParamTagValue(tagName, ProblemDefault.class);
    }

    // Delay flavour returning a Long.
    @Override
    public Long getDelayTagOrParamTagValue(String tagName) {
        return getDelayTagOrParamTagValue(tagName, ProblemDefault.class);
    }

    // Private string rendering of a delay, used by every AsString getter in this class.
    private String getDelayTagOrParamTagValueAsString(String tagName) {
        return getDelayTagOrParamTagValueAsString(tagName, ProblemDefault.class);
    }

    // Non-strict enumeration, so a fixed text is accepted. When nothing is stored, a built-in
    // placeholder text is returned instead of null.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation",
            name = "ProblemAlarm.Creation.AdditionalText",
            strictEnumeration = false,
            listValues = {"Oldest", "Latest", "Highest", TRIGGER, "HighestNonAcknowledgedNonCleared", "HighestNonTerminatedNonCleared"},
            description = "It specifies the way to compute Problem Alarm's additional text or directly a fixed string to use"
    )
    private String getCreationAdditionalText() {
        String ret = getStringTagValue(getCreationAdditionalTextTag());
        return ret != null ? ret : "Problem Default additional text...";
    }

    // The event value overrides the class-level text; the placeholder only appears when neither
    // has one.
    @Override
    public String getCreationAdditionalText(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationAdditionalTextTag());
        return value != null ? value : getCreationAdditionalText();
    }

    // Mapper alternative for computing the additional text, kept under its own tag separate from
    // the strategy above.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation",
            name = "ProblemAlarm.Creation.AdditionalText.Mapper",
            advanced = true,
            stringType = ParamTag.StringType.Mapper,
            description = "It specifies the mapper to execute to compute Problem Alarm's additional text"
    )
    private String getCreationAdditionalTextMapper() {
        return getStringTagValueOrEmptyString(getCreationAdditionalTextMapperTag());
    }

    // Event-then-class lookup for the additional-text mapper.
    @Override
    public String getCreationAdditionalTextMapper(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationAdditionalTextMapperTag());
        return value != null ? value : getCreationAdditionalTextMapper();
    }


    // Fixed-text alternative with its own tag, distinct from the strategy-or-text tag above.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation",
            name = "ProblemAlarm.Creation.AdditionalText.Value",
            advanced = true,
            description = "It specifies the Problem Alarm's additional text as a fixed string to use"
    )
    private String getCreationAdditionalTextValue() {
        return getStringTagValueOrEmptyString(getCreationAdditionalTextValueTag());
    }

    // Event-then-class lookup for the fixed additional text.
    @Override
    public String getCreationAdditionalTextValue(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationAdditionalTextValueTag());
        return value != null ? value : getCreationAdditionalTextValue();
    }



    // The listed values mix strategies with fixed severities. When unset, the result is
    // HighestNonTerminatedNonCleared.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation",
            name = "ProblemAlarm.Creation.Severity",
            advanced = false,
            strictEnumeration = true,
            listValues = {"Oldest", "Latest", "Highest", TRIGGER, "HighestNonAcknowledgedNonCleared", "HighestNonTerminatedNonCleared", "Warning", "Minor", "Major", "Critical", "Indeterminate"},
            description = "It specifies the way to compute Problem Alarm's severity or directly a fixed value to " +
                    "use"
    )
    private String getCreationSeverity() {
        String ret = getStringTagValue(getCreationSeverityTag());
        return ret != null ? ret : "HighestNonTerminatedNonCleared";
    }

    // Event value first. Otherwise the class-level value applies, with its
    // HighestNonTerminatedNonCleared fallback.
    @Override
    public String getCreationSeverity(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationSeverityTag());
        return value != null ? value : getCreationSeverity();
    }

    // String-expression mapper for severity, stored under its own tag separate from the severity
    // strategy.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation",
            name = "ProblemAlarm.Creation.Severity.Mapper",
            stringType = ParamTag.StringType.Mapper,
            advanced = true,
            description = "It specifies the <b>string expression mapper</b> to apply to compute the severity")
    private String getCreationSeverityMapper() {
        return getStringTagValueOrEmptyString(getCreationSeverityMapperTag());
    }

    // Event-then-class lookup for the severity mapper.
    @Override
    public String getCreationSeverityMapper(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationSeverityMapperTag());
        return value != null ? value : getCreationSeverityMapper();
    }


    // The class-level integer getters default through getIntegerTagValueOrZero, so an unset
    // minimum reads as 0 here.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation.Criteria",
            name = "ProblemAlarm.Creation.MinNbOfActiveAlarms",
            advanced = true,
            description = "It specifies the minimum number of active alarms (non-cleared) required in the group for creating the Problem Alarm"
    )
    Integer getCreationMinNbOfActiveAlarms() {
        return getIntegerTagValueOrZero(getCreationMinNbOfActiveAlarmsTag());
    }

    // The event variant goes through getIntegerTagValue(event, tag) and does not call the
    // zero-defaulting getter above, so that fallback is not part of this path.
    @Override
    public Integer getCreationMinNbOfActiveAlarms(Filterable event) {
        return getIntegerTagValue(event, getCreationMinNbOfActiveAlarmsTag());
    }


    // Minimum total alarm count for creation, zero-defaulted at class level.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation.Criteria",
            name = "ProblemAlarm.Creation.MinNbOfAllAlarms",
            description = "It specifies the minimum number of alarms required in the group for creating the Problem Alarm"
    )
    Integer getCreationMinNbOfAllAlarms() {
        return getIntegerTagValueOrZero(getCreationMinNbOfAllAlarmsTag());
    }

    // Resolved by the superclass helper with the event, independent of the package-level getter.
    @Override
    public Integer getCreationMinNbOfAllAlarms(Filterable event) {
        return getIntegerTagValue(event, getCreationMinNbOfAllAlarmsTag());
    }

    // Upper bound on group size, filed under the Growth category; it is zero-defaulted at class
    // level like the minimums.
    @ParamTag(category = "Trigger#ProblemAlarm.Growth",
            name = "ProblemAlarm.Creation.MaxNbOfAllAlarms",
            description = "It specifies the maximum number of possible alarms in the group."
    )
    Integer getCreationMaxNbOfAllAlarms() {
        return getIntegerTagValueOrZero(getCreationMaxNbOfAllAlarmsTag());
    }

    // Event-aware maximum, resolved by the same superclass integer helper.
    @Override
    public Integer getCreationMaxNbOfAllAlarms(Filterable event) {
        return getIntegerTagValue(event, getCreationMaxNbOfAllAlarmsTag());
    }

    // Minimum count of distinct managed entities, zero-defaulted at class level.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation.Criteria",
            name = "ProblemAlarm.Creation.MinNbOfManagedEntities",
            advanced = true,
            description = "It specifies the minimum number of managed entities <i>(the sum of different OriginatingManagedEntity of all alarms)</i> required in the group for creating the Problem Alarm"
    )
    Integer getCreationMinNbOfManagedEntities() {
        return getIntegerTagValueOrZero(getCreationMinNbOfManagedEntitiesTag());
    }

    // Event-aware minimum, again bypassing the zero-defaulting getter.
    @Override
    public Integer getCreationMinNbOfManagedEntities(Filterable event) {
        return getIntegerTagValue(event, getCreationMinNbOfManagedEntitiesTag());
    }


    // A single string listing mandatory alarms separated with '+'. It is returned unsplit, so
    // callers parse it.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation.Criteria",
            name = "ProblemAlarm.Creation.MandatoryAlarms",
            advanced = true,
            description = "It specifies the list of mandatory alarms separated with '+' that are required for creating the Problem Alarm"
    )
    private String getCreationMandatoryAlarms() {
        return getStringTagValueOrEmptyString(getCreationMandatoryAlarmsTag());
    }

    // Event-then-class lookup for the mandatory-alarm list.
    @Override
    public String getCreationMandatoryAlarms(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationMandatoryAlarmsTag());
        return value != null ? value : getCreationMandatoryAlarms();
    }

    // Only a public class-level getter exists here, with no Filterable overload, so an event
    // cannot override this value through this class.
    @Override
    @ParamTag(category = "SubAlarm#ProblemAlarm.Creation.Criteria",
            name = "ProblemAlarm.Creation.MandatoryAlarm.Id",
            advanced = true,
            description = "It specifies the mandatory alarm id to be present in the group for creating the Problem Alarm"
    )
    public String getCreationMandatoryAlarmId() {
        return getStringTagValueOrEmptyString(getCreationMandatoryAlarmIdTag());
    }

    // One of four creation criteria mappers. They differ in whether at least one or all Sub Alarms
    // must match or fail.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation.Criteria",
            name = "ProblemAlarm.Creation.SubAlarms.One.Match.Mapper",
            advanced = true,
            description = "It specifies the mapper to apply and that <b>at least one Sub Alarm is correctly mapped</b> before creating the Problem Alarm"
    )
    private String getCreationAtLeastOneSAMatch() {
        return getStringTagValueOrEmptyString(getCreationAtLeastOneSAMatchTag());
    }

    // Event-then-class lookup for the at-least-one-match creation mapper.
    @Override
    public String getCreationAtLeastOneSAMatch(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationAtLeastOneSAMatchTag());
        return value != null ? value : getCreationAtLeastOneSAMatch();
    }


    // At-least-one-fails variant of the creation criteria.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation.Criteria",
            name = "ProblemAlarm.Creation.SubAlarms.One.NoMatch.Mapper",
            advanced = true,
            description = "It specifies the mapper to apply and that <b>at least one Sub Alarm fails to match</b> before creating the Problem Alarm"
    )
    private String getCreationAtLeastOneSADoesNotMatch() {
        return getStringTagValueOrEmptyString(getCreationAtLeastOneSADoesNotMatchTag());
    }

    // Event-then-class lookup for the at-least-one-fails creation mapper.
    @Override
    public String getCreationAtLeastOneSADoesNotMatch(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationAtLeastOneSADoesNotMatchTag());
        return value != null ? value : getCreationAtLeastOneSADoesNotMatch();
    }


    // All-match variant of the creation criteria.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation.Criteria",
            name = "ProblemAlarm.Creation.SubAlarms.All.Match.Mapper",
            advanced = true,
            description = "It specifies the mapper to apply and that <b>all Sub Alarm are correctly mapped</b> before creating the Problem Alarm"
    )
    private String getCreationAllSAMatch() {
        return getStringTagValueOrEmptyString(getCreationAllSAMatchTag());
    }

    // Event-then-class lookup for the all-match creation mapper.
    @Override
    public String getCreationAllSAMatch(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationAllSAMatchTag());
        return value != null ? value : getCreationAllSAMatch();
    }


    // All-fail variant of the creation criteria.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation.Criteria",
            name = "ProblemAlarm.Creation.SubAlarms.All.NoMatch.Mapper",
            advanced = true,
            description = "It specifies the mapper to apply and that <b>all Sub Alarm fail to match</b> before creating the Problem Alarm"
    )
    private String getCreationAllSADoNotMatch() {
        return getStringTagValueOrEmptyString(getCreationAllSADoNotMatchTag());
    }

    // Event-then-class lookup for the all-fail creation mapper.
    @Override
    public String getCreationAllSADoNotMatch(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationAllSADoNotMatchTag());
        return value != null ? value : getCreationAllSADoNotMatch();
    }


    // The six termination delays are kept as strings. None of them is in isDelayTag, so updateTag
    // stores them through putStringTag and the event overloads return the raw text.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Termination",
            name = "ProblemAlarm.Termination.AfterCreation.Delay",
            advanced = true,
            description = "It specifies the time to wait in seconds for Problem Alarm's automatic termination " +
                    "based on a delay <b>after the Problem Alarm is created</b>"
    )
    private String getTerminationAfterCreationDelay() {
        return getStringTagValueOrEmptyString(getTerminationAfterCreationDelayTag());
    }

    // Termination after clearance, likewise stored and returned as raw text.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Termination",
            name = "ProblemAlarm.Termination.AfterClearance.Delay",
            advanced = true,
            description = "It specifies the time to wait in seconds for Problem Alarm's automatic termination "
                    + "based on a delay <b>after the Problem Alarm is cleared</b>"
    )
    private String getTerminationAfterClearanceDelay() {
        return getStringTagValueOrEmptyString(getTerminationAfterClearanceDelayTag());
    }

    // Termination after handling, same string handling.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Termination",
            name = "ProblemAlarm.Termination.AfterHandling.Delay",
            advanced = true,
            description = "It specifies the time to wait in seconds for Problem Alarm's automatic termination "
                    + "based on a delay <b>after the Problem Alarm is handled</b>"
    )
    private String getTerminationAfterHandlingDelay() {
        return getStringTagValueOrEmptyString(getTerminationAfterHandlingDelayTag());
    }

    // Termination after acknowledgement, same string handling.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Termination",
            name = "ProblemAlarm.Termination.AfterAck.Delay",
            advanced = true,
            description = "It specifies the time to wait in seconds for Problem Alarm's automatic termination "
                    + "based on a delay <b>after the Problem Alarm is acknowledged</b>"
    )
    private String getTerminationAfterAckDelay() {
        return getStringTagValueOrEmptyString(getTerminationAfterAckDelayTag());
    }

    // Termination after the end of the time window, same string handling.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Termination",
            name = "ProblemAlarm.Termination.AfterTimeWindow.Delay",
            advanced = true,
            description = "It specifies the time to wait in seconds for Problem Alarm's automatic termination " +
                    "based on a delay <b>after the Problem Alarm end of time window</b>"
    )
    private String getTerminationAfterTimeWindowDelay() {
        return getStringTagValueOrEmptyString(getTerminationAfterTimeWindowDelayTag());
    }


    // Termination relative to the trigger alarm, same string handling.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Termination",
            name = "ProblemAlarm.Termination.AfterReferenceAlarm.Delay",
            advanced = true,
            description = "It specifies the time to wait in seconds for Problem Alarm's automatic termination " +
                    "based on a delay <b>after the Trigger Alarm is created</b>"
    )
    private String getTerminationAfterReferenceAlarmDelay() {
        return getStringTagValueOrEmptyString(getTerminationAfterReferenceAlarmDelayTag());
    }


    // The only delay with a no-argument public form. It reads the store directly without
    // consulting any event.
    @Override
    public Long getCreationDelay() {
        return getDelayTagValue(getCreationDelayTag());
    }

    // Event-aware form of the same creation delay.
    @Override
    public Long getCreationDelay(Filterable event) {
        return getDelayTagValue(event, getCreationDelayTag());
    }


    // String view of the creation delay. The policy layer of computeTags can write this delay from
    // the ProblemAlarm section.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation.Criteria",
            name = "ProblemAlarm.Creation.Delay",
            description = "It specifies the delay in seconds to respect before creating the ProblemAlarm"
    )
    String getCreationDelayAsString() {
        return getDelayTagOrParamTagValueAsString(getCreationDelayTag());
    }

    // Public with no event overload. The whole key and value list comes back as a single string
    // for callers to split.
    @Override
    @ParamTag(category = "Trigger#ProblemAlarm.Creation",
            name = "ProblemAlarm.Creation.Other.Attributes",
            advanced = true,
            description = "It specifies a list of <b>'key/value' pairs</b> separated by '.'<p>The key is the custom field name to be computed and value is the mapper to be executed or a fixed string"
    )
    public String getCreationOtherAttributes() {
        return getStringTagValueOrEmptyString(getCreationOtherAttributesTag());
    }


    // Clearance criteria mapper. Per its annotation, it applies only when the clearance condition
    // is MatchMapper.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.Criteria.Mapper",
            stringType = ParamTag.StringType.Mapper,
            advanced = true,
            description = "It specifies the <b>boolean expression mapper</b> to apply that should be true for the PA clearance to happen<p>Condition should be set to <b>MatchMapper</b>"
    )
    private String getClearanceCriteriaMapper() {
        return getStringTagValueOrEmptyString(getClearanceCriteriaMapperTag());
    }

    // Event-then-class lookup for the clearance criteria mapper.
    @Override
    public String getClearanceCriteriaMapper(Filterable event) {
        String value = getTagValueFromEvent(event, getClearanceCriteriaMapperTag());
        return value != null ? value : getClearanceCriteriaMapper();
    }


    // Creation criteria mapper, although it is filed under the clearance category.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Creation.Criteria.Mapper",
            stringType = ParamTag.StringType.Mapper,
            advanced = true,
            description = "It specifies the <b>boolean expression mapper</b> to apply that should be true for the PA creation to happen<p>Condition should be set to <b>MatchMapper</b>"
    )
    private String getCreationCriteriaMapper() {
        return getStringTagValueOrEmptyString(getCreationCriteriaMapperTag());
    }

    // Event-then-class lookup for the creation criteria mapper.
    @Override
    public String getCreationCriteriaMapper(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationCriteriaMapperTag());
        return value != null ? value : getCreationCriteriaMapper();
    }


    // First of four clearance mappers that mirror the creation criteria ones.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.SubAlarms.One.Match.Mapper",
            advanced = true,
            description = "It specifies the mapper to apply and that <b>at least one Sub Alarm is correctly mapped</b><p>Condition should be set to <b>MatchMapper</b>"
    )
    private String getClearanceAtLeastOneSAMatch() {
        return getStringTagValueOrEmptyString(getClearanceAtLeastOneSAMatchTag());
    }

    // Event-then-class lookup for the at-least-one-match clearance mapper.
    @Override
    public String getClearanceAtLeastOneSAMatch(Filterable event) {
        String value = getTagValueFromEvent(event, getClearanceAtLeastOneSAMatchTag());
        return value != null ? value : getClearanceAtLeastOneSAMatch();
    }

    // At-least-one-fails variant for clearance.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.SubAlarms.One.NoMatch.Mapper",
            advanced = true,
            description = "It specifies the mapper to apply and that <b>at least one Sub Alarm fails to match</b><p>Condition should be set to <b>MatchMapper</b>"
    )
    private String getClearanceAtLeastOneSADoesNotMatch() {
        return getStringTagValueOrEmptyString(getClearanceAtLeastOneSADoesNotMatchTag());
    }

    // Event-then-class lookup for the at-least-one-fails clearance mapper.
    @Override
    public String getClearanceAtLeastOneSADoesNotMatch(Filterable event) {
        String value = getTagValueFromEvent(event, getClearanceAtLeastOneSADoesNotMatchTag());
        return value != null ? value : getClearanceAtLeastOneSADoesNotMatch();
    }


    // All-match variant for clearance.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.SubAlarms.All.Match.Mapper",
            advanced = true,
            description = "It specifies the mapper to apply and that <b>all Sub Alarms are correctly mapped</b><p>Condition should be set to <b>MatchMapper</b>"
    )
    private String getClearanceAllSAMatch() {
        return getStringTagValueOrEmptyString(getClearanceAllSAMatchTag());
    }

    // Event-then-class lookup for the all-match clearance mapper.
    @Override
    public String getClearanceAllSAMatch(Filterable event) {
        String value = getTagValueFromEvent(event, getClearanceAllSAMatchTag());
        return value != null ? value : getClearanceAllSAMatch();
    }

    // All-fail variant for clearance.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.SubAlarms.All.NoMatch.Mapper",
            advanced = true,
            description = "It specifies the mapper to apply and that <b>all Sub Alarms fail to match</b><p>Condition should be set to <b>MatchMapper</b>"
    )
    private String getClearanceAllSADoNotMatch() {
        return getStringTagValueOrEmptyString(getClearanceAllSADoNotMatchTag());
    }

    // Event-then-class lookup for the all-fail clearance mapper.
    @Override
    public String getClearanceAllSADoNotMatch(Filterable event) {
        String value = getTagValueFromEvent(event, getClearanceAllSADoNotMatchTag());
        return value != null ? value : getClearanceAllSADoNotMatch();
    }


    // Event-aware clearance delay. The policy layer may have written it from the ProblemAlarm
    // clearance delay.
    @Override
    public Long getClearanceDelay(Filterable event) {
        return getDelayTagValue(event, getClearanceDelayTag());
    }

    // Non-strict enumeration with a three-step fallback inside: the current tag, then the
    // deprecated tag, then a literal default.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.Condition",
            advanced = false,
            strictEnumeration = false,
            listValues = {"AllAreCleared", "AllAreClearedOrTerminated", "TriggerIsCleared", "TriggerIsClearedOrTerminated", "TriggersAreCleared", "TriggersAreClearedOrTerminated", "AnyTriggerIsCleared", "AnyTriggerIsClearedOrTerminated", "MatchMapper", "None"},
            description = "It specifies the condition to control Problem Alarm's clearance"
    )
    String getClearanceCondition() {
        // if the condition tag is not set, fall back to the deprecated clearance policy tag
        String ret = getStringTagValue(getClearanceConditionTag());
        // Example: with only ProblemAlarm.Clearance.Policy = TriggerIsCleared stored, the first
        // read gives null and this branch yields TriggerIsCleared. With neither tag set, the
        // result is AllAreCleared.
        if (ret == null) {
            ret = getStringTagValue(DEPRECATED_TAG_CLEARANCE_POLICY);
        }
        return ret != null ? ret : "AllAreCleared";

    }

    // The lookup order is the event's current tag, then the event's deprecated tag, then the
    // class-level chain. An event's deprecated value therefore beats a stored current value.
    @Override
    public String getClearanceCondition(Filterable event) {
        String value = getTagValueFromEvent(event, getClearanceConditionTag());
        if (value == null) {
            // idem getClearanceCondition()
            value = getTagValueFromEvent(event, DEPRECATED_TAG_CLEARANCE_POLICY);
        }
        return value != null ? value : getClearanceCondition();
    }

    // Public with no event overload. When unset, it defaults to ToAll.
    @Override
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Propagation",
            name = "ProblemAlarm.Acknowledgement.Policy",
            advanced = false,
            strictEnumeration = true,
            listValues = {"None", "ToAll", "ToAllNonCleared"},
            description = "It specifies how to propagate Problem Alarm's acknowledgement to its sub alarms"
    )
    public String getAcknowledgementPropagationPolicy() {
        String ret = getStringTagValue(getAcknowledgementPropagationPolicyTag());
        return ret != null ? ret : "ToAll";
    }

    // Protected class-level policy. When unset, it defaults to ToAllCleared_UnAckAllNonCleared.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Propagation",
            name = "ProblemAlarm.Termination.Policy",
            advanced = false,
            strictEnumeration = true,
            listValues = {"None", "ToAll", "ToAllNonCleared", "ToAllCleared", "ToAllHandled", "ToAllCleared_UnAckAllNonCleared", "ToAllWithSameTicket"},
            description = "It specifies how to propagate Problem Alarm's termination to its sub alarms"
    )
    protected String getTerminationPropagationPolicy() {
        String ret = getStringTagValue(getTerminationPropagationPolicyTag());
        return ret != null ? ret : "ToAllCleared_UnAckAllNonCleared";
    }

    // Event value first, then the protected getter with its default.
    @Override
    public String getTerminationPropagationPolicy(Filterable event) {
        String value = getTagValueFromEvent(event, getTerminationPropagationPolicyTag());
        return value != null ? value : getTerminationPropagationPolicy();
    }

    // Same value list as the general termination policy, but no literal default. An unset tag
    // yields whatever getStringTagValueOrEmptyString returns.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Propagation",
            name = "ProblemAlarm.Termination.Policy.Handled",
            advanced = false,
            strictEnumeration = true,
            listValues = {"None", "ToAll", "ToAllNonCleared", "ToAllCleared", "ToAllHandled", "ToAllCleared_UnAckAllNonCleared", "ToAllWithSameTicket"},
            description = "It specifies how to propagate Problem Alarm's termination to its sub alarms when Problem Alarm's state is HANDLED"
    )
    protected String getTerminationPropagationPolicyWhenHandled() {
        return getStringTagValueOrEmptyString(getTerminationPropagationPolicyWhenHandledTag());
    }

    // Event-then-class lookup for the handled-state termination policy.
    @Override
    public String getTerminationPropagationPolicyWhenHandled(Filterable event) {
        String value = getTagValueFromEvent(event, getTerminationPropagationPolicyWhenHandledTag());
        return value != null ? value : getTerminationPropagationPolicyWhenHandled();
    }

    // Mapper for the managed entity. It is used alongside the ProblemEntity strategy below.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation",
            name = "ProblemAlarm.Creation.ProblemEntity.FromMapper",
            advanced = true,
            stringType = ParamTag.StringType.Mapper,
            description = "It specifies the mapper to execute to compute Problem Alarm's managed entity"
    )
    private String getCreationProblemEntityFromMapper() {
        return getStringTagValueOrEmptyString(getCreationProblemEntityFromMapperTag());
    }

    // Event-then-class lookup for the entity mapper.
    @Override
    public String getCreationProblemEntityFromMapper(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationProblemEntityFromMapperTag());
        return value != null ? value : getCreationProblemEntityFromMapper();
    }

    // Strict choice between two modes. When unset, it defaults to ProblemEntity.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation",
            name = "ProblemAlarm.Creation.ProblemEntity",
            advanced = false,
            strictEnumeration = true,
            listValues = {"ManagedEntity", "ProblemEntity"},
            description = "It specifies the way to compute Problem Alarm's managed entity"
    )
    private String getCreationProblemEntity() {
        String ret = getStringTagValue(getCreationProblemEntityTag());
        return ret != null ? ret : "ProblemEntity";
    }

    // Event value first, then the class-level value with its ProblemEntity default.
    @Override
    public String getCreationProblemEntity(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationProblemEntityTag());
        return value != null ? value : getCreationProblemEntity();
    }

    // String form of the cleared-or-terminated maximum age, read through the ProblemDefault-bound
    // helper.
    @ParamTag(category = "Problem#SubAlarms.Exclusion",
            name = "AlarmAge.MaxAge.ClearedOrTerminatedAlarms",
            advanced = true,
            description = "It specifies the delay above which an alarm in cleared or terminated state is to be removed from WM."
    )
    String getMaxAgeClearedOrTerminatedAlarmsAsString() {
        return getDelayTagOrParamTagValueAsString(getMaxAgeOfClearedOrTerminatedAlarmsTag());
    }


    // String form of the clearance delay.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.Delay",
            description = "It specifies the time to wait before triggering Problem Alarm's clearance"
    )
    String getClearanceDelayAsString() {
        return getDelayTagOrParamTagValueAsString(getClearanceDelayTag());
    }

    // String form of the before side. A limit tag routed through updateTag also overwrites this
    // side.
    @ParamTag(category = "Trigger#TimeWindow",
            name = "TimeWindow.Before",
            description = "When time window mode is TRIGGER, specifies the x value in the [-x,y] time window"
    )
    String getTimeWindowBeforeAsString() {
        return getDelayTagOrParamTagValueAsString(getTimeWindowBeforeTag());
    }

    // String form of the after side, with the same interaction with the limit tag.
    @ParamTag(category = "Trigger#TimeWindow",
            name = "TimeWindow.After",
            description = "When time window mode is TRIGGER, specifies the y value in the [-x,y] time window"
    )
    String getTimeWindowAfterAsString() {
        return getDelayTagOrParamTagValueAsString(getTimeWindowAfterTag());
    }

    // The stored limit comes from whichever source wrote it last. The policy layer writes it
    // alone, or the 30000 default, while a TimeWindow.Limit TagItem also rewrites before and
    // after.
    @ParamTag(category = "Trigger#TimeWindow",
            name = "TimeWindow.Limit",
            description = "It specifies the TimeWindow policy. If 0, the time window is NONE. If x, the time window is TRIGGER [-x,+x]"
    )
    String getTimeWindowLimitAsString() {
        return getDelayTagOrParamTagValueAsString(getTimeWindowLimitTag());
    }

    // Sub-alarm termination delay after the time window; it is in isDelayTag, so it is parsed as a
    // delay.
    @ParamTag(category = "SubAlarm#SubAlarms.LifeCycle.Termination",
            name = "SubAlarms.Termination.AfterTimeWindow.Delay",
            advanced = true,
            description = "It specifies the time to wait before automatic Termination of a SubAlarm after the Problem's time widow"
    )
    String getSubAlarmsTerminationAfterTimeWindowDelayAsString() {
        return getDelayTagOrParamTagValueAsString(getSubAlarmsTerminationAfterTimeWindowDelayTag());
    }

    // Sub-alarm termination delay after clearance, also a delay tag.
    @ParamTag(category = "SubAlarm#SubAlarms.LifeCycle.Termination",
            name = "SubAlarms.Termination.AfterClearance.Delay",
            advanced = true,
            description = "It specifies the time to wait before automatic Termination of a SubAlarm after its clearance"
    )
    String getSubAlarmsTerminationAfterClearanceDelayAsString() {
        return getDelayTagOrParamTagValueAsString(getSubAlarmsTerminationAfterClearanceDelayTag());
    }

    // Acknowledgement delay measured from Problem Alarm creation.
    @ParamTag(category = "SubAlarm#SubAlarms.LifeCycle.Acknowledgement",
            name = "SubAlarms.Acknowledgement.AfterProblemAlarmCreation.Delay",
            advanced = true,
            description = "It specifies the time to wait before automatic Acknowledgment of a SubAlarm after the Problem Alarm's creation time"
    )
    String getSubAlarmsAcknowledgementAfterProblemAlarmCreationDelayAsString() {
        return getDelayTagOrParamTagValueAsString(getSubAlarmsAcknowledgementAfterProblemAlarmCreationDelayTag());
    }

    // Plain acknowledgement delay, kept separate from the creation-relative one.
    @ParamTag(category = "SubAlarm#SubAlarms.LifeCycle.Acknowledgement",
            name = "SubAlarms.Acknowledgement.Delay",
            advanced = true,
            description = "It specifies the time to wait before automatic Acknowledgment of a SubAlarm"
    )
    String getSubAlarmsAcknowledgementDelayAsString() {
        return getDelayTagOrParamTagValueAsString(getSubAlarmsAcknowledgementDelayTag());
    }

    // Automatic clearance delay for a SubAlarm.
    @ParamTag(category = "SubAlarm#SubAlarms.LifeCycle.Clearance",
            name = "SubAlarms.Clear.Delay",
            advanced = true,
            description = "It specifies the time to wait before automatic Clearance of a SubAlarm"
    )
    String getSubAlarmsClearDelayAsString() {
        return getDelayTagOrParamTagValueAsString(getSubAlarmsClearDelayTag());
    }

    // Event-aware sub-alarm delays all resolve through getDelayTagValue(event, tag), without
    // private fallbacks.
    @Override
    public Long getSubAlarmsClearDelay(Filterable event) {
        return getDelayTagValue(event, getSubAlarmsClearDelayTag());
    }

    // Event-aware acknowledgement delay.
    @Override
    public Long getSubAlarmsAcknowledgementDelay(Filterable event) {
        return getDelayTagValue(event, getSubAlarmsAcknowledgementDelayTag());
    }

    // Event-aware acknowledgement delay relative to Problem Alarm creation.
    @Override
    public Long getSubAlarmsAcknowledgementAfterProblemAlarmCreationDelay(Filterable event) {
        return getDelayTagValue(event, getSubAlarmsAcknowledgementAfterProblemAlarmCreationDelayTag());
    }

    // Event-aware termination delay after clearance.
    @Override
    public Long getSubAlarmsTerminationAfterClearanceDelay(Filterable event) {
        return getDelayTagValue(event, getSubAlarmsTerminationAfterClearanceDelayTag());
    }

    // Event-aware termination delay after the time window.
    @Override
    public Long getSubAlarmsTerminationAfterTimeWindowDelay(Filterable event) {
        return getDelayTagValue(event, getSubAlarmsTerminationAfterTimeWindowDelayTag());
    }

    // Returns a string, not a Long, because these termination delays are string tags. Callers
    // receive the raw text, or whatever the empty-string helper yields when it is unset.
    @Override
    public String getTerminationAfterCreationDelay(Filterable event) {
        String value = getTagValueFromEvent(event, getTerminationAfterCreationDelayTag());
        return value != null ? value : getTerminationAfterCreationDelay();
    }

    // String-valued lookup for termination after clearance.
    @Override
    public String getTerminationAfterClearanceDelay(Filterable event) {
        String value = getTagValueFromEvent(event, getTerminationAfterClearanceDelayTag());
        return value != null ? value : getTerminationAfterClearanceDelay();
    }

    // String-valued lookup for termination after handling.
    @Override
    public String getTerminationAfterHandlingDelay(Filterable event) {
        String value = getTagValueFromEvent(event, getTerminationAfterHandlingDelayTag());
        return value != null ? value : getTerminationAfterHandlingDelay();
    }

    // String-valued lookup for termination after acknowledgement.
    @Override
    public String getTerminationAfterAckDelay(Filterable event) {
        String value = getTagValueFromEvent(event, getTerminationAfterAckDelayTag());
        return value != null ? value : getTerminationAfterAckDelay();
    }


    // String-valued lookup for termination after the time window.
    @Override
    public String getTerminationAfterTimeWindowDelay(Filterable event) {
        String value = getTagValueFromEvent(event, getTerminationAfterTimeWindowDelayTag());
        return value != null ? value : getTerminationAfterTimeWindowDelay();
    }

    // String-valued lookup for termination relative to the reference alarm.
    @Override
    public String getTerminationAfterReferenceAlarmDelay(Filterable event) {
        String value = getTagValueFromEvent(event, getTerminationAfterReferenceAlarmDelayTag());
        return value != null ? value : getTerminationAfterReferenceAlarmDelay();
    }


    // Event values go through Boolean.parseBoolean, so only a case-insensitive "true" gives true.
    // For example, "TRUE" gives true while "yes" or "1" give false, without falling back to the
    // class default.
    @Override
    public boolean isRefreshProblemAlarmAdditionalText(Filterable event) {
        String value = getTagValueFromEvent(event, getRefreshAdditionalTextTag());
        return value != null ? Boolean.parseBoolean(value) : isRefreshProblemAlarmAdditionalText();
    }

    // Same parsing rule; any non-null event value other than "true" turns the refresh off.
    @Override
    public boolean isRefreshProblemAlarmSeverity(Filterable event) {
        String value = getTagValueFromEvent(event, getRefreshSeverityTag());
        return value != null ? Boolean.parseBoolean(value) : isRefreshProblemAlarmSeverity();
    }

    // Same parsing rule for custom-field refresh.
    @Override
    public boolean isRefreshProblemAlarmCustomFields(Filterable event) {
        String value = getTagValueFromEvent(event, getRefreshOtherAttributesTag());
        return value != null ? Boolean.parseBoolean(value) : isRefreshProblemAlarmCustomFields();
    }


    // Same parsing rule for event-time refresh.
    @Override
    public boolean isRefreshProblemAlarmEventTime(Filterable event) {
        String value = getTagValueFromEvent(event, getRefreshEventTimeTag());
        return value != null ? Boolean.parseBoolean(value) : isRefreshProblemAlarmEventTime();
    }


    // Read through getBundleName rather than a getter suffixed with Tag. It returns the bundle
    // name as the problem family.
    @ParamTag(category = "Trigger#ProblemClassification",
            name = "Bundle.Name",
            description = "Used to classify a problem within a same family of problems (bundle)")
    private String getProblemFamilyName() {
        return getStringTagValueOrEmptyString(getBundleName());
    }

    // Event-then-class lookup under the bundle-name tag.
    @Override
    public String getProblemFamilyName(Filterable event) {
        String value = getTagValueFromEvent(event, getBundleName());
        return value != null ? value : getProblemFamilyName();
    }

    // Public primitive int, zero-defaulted through getIntegerTagValueOrZero.
    @Override
    @ParamTag(category = "Trigger#ProblemClassification",
            name = "Problem.Priority",
            description = "Used to compute group priority. It qualifies the priority of the problem within a bundle")
    public int getProblemPriority() {
        return getIntegerTagValueOrZero(getProblemPriorityTag());
    }

    // Package-level bundle priority, also zero-defaulted.
    @ParamTag(category = "Trigger#ProblemClassification",
            name = "Bundle.Priority",
            description = "Used to compute group priority. It qualifies the priority of the bundle")
    int getBundlePriority() {
        return getIntegerTagValueOrZero(getBundlePriorityTag());
    }

    // Delegates to the superclass integer helper; unlike getProblemPriority(event), it does no
    // local parse.
    @Override
    public Integer getBundlePriority(Filterable event) {
        return getIntegerTagValue(event, getBundlePriorityTag());
    }

    // Parses the event value locally rather than through the superclass helper. This lets an
    // invalid value be logged and treated as 0.
    @Override
    public Integer getProblemPriority(Filterable event) {
        String value = getTagValueFromEvent(event, getProblemPriorityTag());
        if (value != null) {
            try {
                // Example: an event value "7" returns 7, while " 7" or "abc" throws, and the catch
                // below turns it into 0.
                return Integer.parseInt(value);
            } catch (Exception e) {
                // Logged at info, not warn, and the result is the literal 0, not the stored
                // class-level priority.
                getLog().info("Tag " + getProblemPriorityTag() + " has Invalid value: " + value + " => consider 0");
                return 0;
            }
        }
        // With no event value, it reads the stored priority through getIntegerTagValue rather than
        // the zero-defaulting getter.
        return getIntegerTagValue(getProblemPriorityTag());
    }

    // Event-aware after side of the time window.
    @Override
    public Long getTimeWindowAfter(Filterable event) {
        return getDelayTagValue(event, getTimeWindowAfterTag());
    }

    // Event-aware before side of the time window.
    @Override
    public Long getTimeWindowBefore(Filterable event) {
        return getDelayTagValue(event, getTimeWindowBeforeTag());
    }

    // Event-aware limit; it reflects whichever layer of computeTags wrote it last.
    @Override
    public Long getTimeWindowLimit(Filterable event) {
        return getDelayTagValue(event, getTimeWindowLimitTag());
    }

    // Defaults to true through getBooleanTagValueOrTrue, so an unset tag means the Problem Alarm
    // is created.
    @Override
    @ParamTag(category = "Trigger#ProblemAlarm.Creation.Criteria",
            name = "ProblemAlarm.Creation",
            description = "It specifies if the Problem Alarm has to be created"
    )
    public boolean isProblemAlarmCreation() {
        return getBooleanTagValueOrTrue(getCreationTag());
    }

    // Event values use Boolean.parseBoolean, so an event carrying "no" disables creation for that
    // alarm even though the class default is true.
    @Override
    public boolean isProblemAlarmCreation(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationTag());
        return value != null ? Boolean.parseBoolean(value) : isProblemAlarmCreation();
    }


    // Plain string with no enumeration, read through the empty-string helper.
    @ParamTag(category = "Trigger#ProblemAlarm.Creation",
            name = "ProblemAlarm.Creation.OC",
            advanced = false,
            description = "It qualifies the TeMIP OC to use during Problem Alarm creation"
    )
    private String getCreationOC() {
        return getStringTagValueOrEmptyString(getCreationOCTag());
    }

    // Event-then-class lookup for the OC.
    @Override
    public String getCreationOC(Filterable event) {
        String value = getTagValueFromEvent(event, getCreationOCTag());
        return value != null ? value : getCreationOC();
    }

    // Event-aware candidate duration, resolved as a delay.
    @Override
    public Long getMarkCandidateDuration(Filterable event) {
        return getDelayTagValue(event, getMarkCandidateDurationTag());
    }

    // String form of the candidate duration.
    @ParamTag(category = "SubAlarm#SubAlarms.LifeCycle.Candidate",
            name = "SubAlarms.Mark.Candidate.Duration",
            advanced = true,
            description = "It specifies the maximum time for a SubAlarm to stay Candidate"
    )
    String getMarkCandidateDurationAsString() {
        return getDelayTagOrParamTagValueAsString(getMarkCandidateDurationTag());
    }


    // Package-level getter spelled Subalarms, with a lower-case a. The public event overload below
    // is spelled SubAlarms and calls this one as its fallback.
    @ParamTag(category = "SubAlarm#SubAlarms.LifeCycle.Candidate",
            name = "SubAlarms.CheckOwnership",
            advanced = true,
            description = "It is used to verify the ownership of the Sub Alarm versus its Problem Alarm (TeMIP only)"
    )
    boolean isSubalarmsCheckOwnership() {
        return getBooleanTagValueOrFalse(getSubAlarmsCheckOwnershipTag());
    }

    // Parsed with Boolean.parseBoolean; the class default is false.
    @Override
    public boolean isSubAlarmsCheckOwnership(Filterable event) {
        String value = getTagValueFromEvent(event, getSubAlarmsCheckOwnershipTag());
        return value != null ? Boolean.parseBoolean(value) : isSubalarmsCheckOwnership();
    }


    // Event-then-class lookup for the entity mapper list.
    @Override
    public String getProblemEntityMappers(Filterable event) {
        String value = getTagValueFromEvent(event, getProblemEntityMappersTag());
        return value != null ? value : getProblemEntityMappers();
    }

    // The list is separated by '.' and returned unsplit, so callers split it.
    @ParamTag(category = "ProblemEntity",
            name = "ComputeProblemEntityMappers",
            description = "Used to compute problem entities. <p>Should be a list of mappers to execute separated by '.'",
            stringType = ParamTag.StringType.Mapper
    )
    private String getProblemEntityMappers() {
        return getStringTagValueOrEmptyString(getProblemEntityMappersTag());
    }


    // Event-then-class lookup for the entity field list.
    @Override
    public String getProblemEntityFields(Filterable event) {
        String value = getTagValueFromEvent(event, getProblemEntityFieldsTag());
        return value != null ? value : getProblemEntityFields();
    }

    // Field names separated by '.', also returned as a single string.
    @ParamTag(category = "ProblemEntity",
            name = "ComputeProblemEntityFields",
            advanced = true,
            description = "Used to compute problem entities. <p>Should be a list of field names separated by '.'"
    )
    private String getProblemEntityFields() {
        return getStringTagValueOrEmptyString(getProblemEntityFieldsTag());
    }

    // Package-level entity type, read through the empty-string helper.
    @ParamTag(category = "ProblemEntity",
            name = "ComputeProblemEntityType",
            advanced = true,
            description = "It defines the problem entity type. It is used to retrieve a single mapper for computeProblemEntity()"
    )
    String getProblemEntityType() {
        return getStringTagValueOrEmptyString(getProblemEntityTypeTag());
    }

    // Event-then-class lookup for the entity type.
    @Override
    public String getProblemEntityType(Filterable event) {
        String value = getTagValueFromEvent(event, getProblemEntityTypeTag());
        return value != null ? value : getProblemEntityType();
    }


    // Package-level entity type set, read through the empty-string helper.
    @ParamTag(category = "ProblemEntity",
            name = "ComputeProblemEntitySet",
            advanced = true,
            description = "It defines a set of problem entity types. It is used to retrieve a single mapper for computeProblemEntity()"
    )
    String getProblemEntitySet() {
        return getStringTagValueOrEmptyString(getProblemEntitySetTag());
    }

    // Event-then-class lookup for the entity type set.
    @Override
    public String getProblemEntitySet(Filterable event) {
        String value = getTagValueFromEvent(event, getProblemEntitySetTag());
        return value != null ? value : getProblemEntitySet();
    }


    // Public string view of the ticket delay. This delay can come from the policy ticket section,
    // but only when automatic creation is on.
    @ParamTag(category = "Trigger#Ticket.OnProblemAlarm",
            name = "Ticket.OnProblemAlarm.Delay",
            description = "It specifies the minimum delay for the creation of a Trouble Ticket after Problem Alarm" +
                    " creation."
    )
    public String getProblemAlarmTroubleTicketDelayAsString() {
        return getDelayTagOrParamTagValueAsString(getTroubleTicketOnProblemAlarmDelayTag());
    }

    // Event-aware ticket delay, resolved as a delay tag.
    @Override
    public Long getProblemAlarmTroubleTicketDelay(Filterable event) {
        return getDelayTagValue(event, getTroubleTicketOnProblemAlarmDelayTag());
    }


    // String form of the maximum ticket delay; it has no policy source.
    @ParamTag(category = "Trigger#Ticket.OnProblemAlarm",
            name = "Ticket.OnProblemAlarm.Delay.Max",
            advanced = true,
            description = "It specifies the maximum delay for the creation of a Trouble Ticket after Problem Alarm creation."

    )
    String getProblemAlarmTroubleTicketMaxDelayAsString() {
        return getDelayTagOrParamTagValueAsString(getTroubleTicketOnProblemAlarmMaxDelayTag());
    }

    // Event-aware maximum ticket delay.
    @Override
    public Long getProblemAlarmTroubleTicketMaxDelay(Filterable event) {
        return getDelayTagValue(event, getTroubleTicketOnProblemAlarmMaxDelayTag());
    }


    // Strict severity list. When unset, it defaults to Warning.
    @Override
    @ParamTag(category = "Trigger#Ticket.OnProblemAlarm",
            name = "Ticket.OnProblemAlarm.MinSeverity",
            advanced = false,
            strictEnumeration = true,
            listValues = {"Indeterminate", "Warning", "Minor", "Major", "Critical", "Clear"},
            description = "It specifies the minimum severity for the creation of a Trouble Ticket for a Problem Alarm."

    )
    public String getProblemAlarmTroubleTicketMinSeverity() {
        String ret = getStringTagValue(getTroubleTicketOnProblemAlarmMinSeverityTag());
        return ret != null ? ret : "Warning";
    }

    // Event value first, then the class value with its Warning default.
    @Override
    public String getProblemAlarmTroubleTicketMinSeverity(Filterable event) {
        String value = getTagValueFromEvent(event, getTroubleTicketOnProblemAlarmMinSeverityTag());
        return value != null ? value : getProblemAlarmTroubleTicketMinSeverity();
    }

    // When unset, it defaults to the NONE value of TroubleTicketPropagationPolicy. computeTags
    // writes TO_ALL_SUB_ALARMS here only when both automatic creation and propagation to sub
    // alarms are enabled in the policy.
    @ParamTag(category = "Trigger#Ticket.Propagation",
            name = "Ticket.Propagation.FromProblemAlarm",
            advanced = false,
            strictEnumeration = true,
            listValues = {"None", "ToAllSubAlarms", "ToAllNonClearedSubAlarms", "ToAllTicketableSubAlarms"},
            description = "It specifies how Trouble Ticket must be propagated to the Sub Alarms"
    )
    private String getTroubleTicketPropagateFromProblemAlarm() {
        String ret = getStringTagValue(getTroubleTicketPropagateFromProblemAlarmTag());
        return ret != null ? ret : TroubleTicketPropagationPolicy.NONE.value();
    }

    // Event-then-class lookup for propagation from the Problem Alarm.
    @Override
    public String getTroubleTicketPropagateFromProblemAlarm(Filterable event) {
        String value = getTagValueFromEvent(event, getTroubleTicketPropagateFromProblemAlarmTag());
        return value != null ? value : getTroubleTicketPropagateFromProblemAlarm();
    }


    // When unset, it defaults to NONE as well. The policy layer can set it to TO_MASTER_ALARM.
    @ParamTag(category = "Trigger#Ticket.Propagation",
            name = "Ticket.Propagation.FromThisAlarm",
            advanced = false,
            strictEnumeration = true,
            listValues = {"None", "ToMasterAlarm", "ToAllNonClearedSubAlarms",
                    "ToAllSubAlarms", "ToAllSubAlarmsIncludingProblemAlarm",
                    "ToAllTicketableSubAlarms", "ToAllTicketableSubAlarmsIncludingProblemAlarm"},
            description = "It specifies if the Trouble Ticket must be propagated to its Problem Alarm or to other alarms of the same group"
    )
    private String getTroubleTicketPropagateFromThisAlarm() {
        String ret = getStringTagValue(getTroubleTicketPropagateFromThisAlarmTag());
        return ret != null ? ret : TroubleTicketPropagationPolicy.NONE.value();
    }

    // Event-then-class lookup for propagation from this alarm.
    @Override
    public String getTroubleTicketPropagateFromThisAlarm(Filterable event) {
        String value = getTagValueFromEvent(event, getTroubleTicketPropagateFromThisAlarmTag());
        return value != null ? value : getTroubleTicketPropagateFromThisAlarm();
    }

    // The class default is false, so SubAlarms are not ticketable unless a tag says so.
    @ParamTag(category = "SubAlarm#Ticket",
            name = "Ticket.ThisAlarm.IsTicketable",
            advanced = true,
            description = "It is used to verify if a TT can be created for the SubAlarm"
    )
    boolean isSubAlarmTicketable() {
        return getBooleanTagValueOrFalse(getTroubleTicketSubAlarmIsTicketableTag());
    }

    // Parsed with Boolean.parseBoolean when the event carries a value.
    @Override
    public boolean isSubAlarmTicketable(Filterable event) {
        String value = getTagValueFromEvent(event, getTroubleTicketSubAlarmIsTicketableTag());
        return value != null ? Boolean.parseBoolean(value) : isSubAlarmTicketable();
    }

    // The class default is false. The policy layer writes this tag only when automatic creation is
    // true, so false comes from absence or from a later layer.
    @ParamTag(category = "Trigger#Ticket.OnProblemAlarm",
            name = "Ticket.OnProblemAlarm.AutoCreation",
            description = "It is used to specify if a Trouble Ticket will be created automatically"
    )
    boolean isAutomaticTroubleTicketCreation() {
        return getBooleanTagValueOrFalse(getTroubleTicketOnProblemAlarmAutoCreationTag());
    }

    // The event value overrides the class flag through Boolean.parseBoolean.
    @Override
    public boolean isAutomaticTroubleTicketCreation(Filterable event) {
        String value = getTagValueFromEvent(event, getTroubleTicketOnProblemAlarmAutoCreationTag());
        return value != null ? Boolean.parseBoolean(value) : isAutomaticTroubleTicketCreation();
    }

    // Generic lookup for any tag name. It returns getStringTagValue(event, tagName) without
    // applying the type-specific defaults of the named getters.
    @Override
    public String getTagValue(Filterable event, String tagName) {
        return getStringTagValue(event, tagName);
    }

    // The Long and String methods share the name getClearanceDelayAfterEventTime and differ by
    // parameter: the event form returns the parsed delay, the no-argument form its text.
    @Override
    public Long getClearanceDelayAfterEventTime(Filterable event) {
        return getDelayTagValue(event, getClearanceDelayAfterEventTimeTag());
    }

    // Text form of the event-time clearance delay, read through the ProblemDefault-bound helper.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.Delay.AfterEventTime",
            advanced = true,
            description = "It specifies the time to wait before triggering Problem Alarm's clearance after the group's reference time"
    )
    String getClearanceDelayAfterEventTime() {
        return getDelayTagOrParamTagValueAsString(getClearanceDelayAfterEventTimeTag());
    }

    // The same name-sharing pattern applies to each clearance delay below.
    @Override
    public Long getClearanceDelayAfterEndOfTimeWindow(Filterable event) {
        return getDelayTagValue(event, getClearanceDelayAfterEndOfTimeWindowTag());
    }

    // Text form of the end-of-time-window clearance delay.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.Delay.AfterEndOfTimeWindow",
            advanced = true,
            description = "It specifies the time to wait before triggering Problem Alarm's clearance after the end of time window"
    )
    String getClearanceDelayAfterEndOfTimeWindow() {
        return getDelayTagOrParamTagValueAsString(getClearanceDelayAfterEndOfTimeWindowTag());
    }

    // Event-aware delay after the last Sub Alarm clearance.
    @Override
    public Long getClearanceDelayAfterLastCleared(Filterable event) {
        return getDelayTagValue(event, getClearanceDelayAfterLastClearedTag());
    }

    // Text form of the last-cleared delay.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.Delay.AfterLastCleared",
            advanced = true,
            description = "It specifies the time to wait before triggering Problem Alarm's clearance after the last Sub Alarm clearance"
    )
    String getClearanceDelayAfterLastCleared() {
        return getDelayTagOrParamTagValueAsString(getClearanceDelayAfterLastClearedTag());
    }

    // Event-aware delay after the last termination.
    @Override
    public Long getClearanceDelayAfterLastTerminated(Filterable event) {
        return getDelayTagValue(event, getClearanceDelayAfterLastTerminatedTag());
    }

    // Text form of the last-terminated delay.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.Delay.AfterLastTerminated",
            advanced = true,
            description = "It specifies the time to wait before triggering Problem Alarm's clearance after the last Sub Alarm termination"
    )
    String getClearanceDelayAfterLastTerminated() {
        return getDelayTagOrParamTagValueAsString(getClearanceDelayAfterLastTerminatedTag());
    }

    // Event-aware delay after the trigger clears.
    @Override
    public Long getClearanceDelayAfterTriggerIsCleared(Filterable event) {
        return getDelayTagValue(event, getClearanceDelayAfterTriggerIsClearedTag());
    }

    // Text form of the trigger-cleared delay.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.Delay.AfterTriggerIsCleared",
            advanced = true,
            description = "It specifies the time to wait before triggering Problem Alarm's clearance after the Trigger's clearance"
    )
    String getClearanceDelayAfterTriggerIsCleared() {
        return getDelayTagOrParamTagValueAsString(getClearanceDelayAfterTriggerIsClearedTag());
    }

    // Event-aware delay after the trigger terminates.
    @Override
    public Long getClearanceDelayAfterTriggerIsTerminated(Filterable event) {
        return getDelayTagValue(event, getClearanceDelayAfterTriggerIsTerminatedTag());
    }

    // Text form of the trigger-terminated delay.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.Delay.AfterTriggerIsTerminated",
            advanced = true,
            description = "It specifies the time to wait before triggering Problem Alarm's clearance after the Trigger's termination"
    )
    String getClearanceDelayAfterTriggerIsTerminated() {
        return getDelayTagOrParamTagValueAsString(getClearanceDelayAfterTriggerIsTerminatedTag());
    }

    // Event-aware delay after the last trigger clears.
    @Override
    public Long getClearanceDelayAfterLastTriggerIsCleared(Filterable event) {
        return getDelayTagValue(event, getClearanceDelayAfterLastTriggerIsClearedTag());
    }

    // Text form of the last-trigger-cleared delay.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.Delay.AfterLastTriggerIsCleared",
            advanced = true,
            description = "It specifies the time to wait before triggering Problem Alarm's clearance after last Trigger's clearance"
    )
    String getClearanceDelayAfterLastTriggerIsCleared() {
        return getDelayTagOrParamTagValueAsString(getClearanceDelayAfterLastTriggerIsClearedTag());
    }

    // Event-aware delay after the last trigger terminates.
    @Override
    public Long getClearanceDelayAfterLastTriggerIsTerminated(Filterable event) {
        return getDelayTagValue(event, getClearanceDelayAfterLastTriggerIsTerminatedTag());
    }

    // Text form of the last-trigger-terminated delay.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.Delay.AfterLastTriggerIsTerminated",
            advanced = true,
            description = "It specifies the time to wait before triggering Problem Alarm's clearance after last Trigger's termination"
    )
    String getClearanceDelayAfterLastTriggerIsTerminated() {
        return getDelayTagOrParamTagValueAsString(getClearanceDelayAfterLastTriggerIsTerminatedTag());
    }

    // Event-aware delay after the last valid condition.
    @Override
    public Long getClearanceDelayAfterLastValidCondition(Filterable event) {
        return getDelayTagValue(event, getClearanceDelayAfterLastValidConditionTag());
    }

    // Text form of the last-valid-condition delay.
    @ParamTag(category = "Trigger#ProblemAlarm.LifeCycle.Clearance",
            name = "ProblemAlarm.Clearance.Delay.AfterLastValidCondition",
            advanced = true,
            description = "It specifies the time to wait before triggering Problem Alarm's clearance after last valid condition"
    )
    String getClearanceDelayAfterLastValidCondition() {
        return getDelayTagOrParamTagValueAsString(getClearanceDelayAfterLastValidConditionTag());
    }

    // Defaults to true, so by default a terminated Problem Alarm ends group growth.
    @ParamTag(category = "Trigger#Group.EndOfGrowth",
            name = "Group.EndOfGrowth.ProblemAlarm.Terminated",
            description = "When set to true, it specifies that the group is no more active when Problem Alarm is " +
                    "terminated"
    )
    private boolean isGroupEndOfGrowthProblemAlarmTerminated() {
        return getBooleanTagValueOrTrue(getGroupEndOfGrowthProblemAlarmTerminatedTag());
    }

    // A non-null event value is parsed with Boolean.parseBoolean and can switch this off per
    // alarm.
    @Override
    public boolean isGroupEndOfGrowthProblemAlarmTerminated(Filterable event) {
        String value = getTagValueFromEvent(event, getGroupEndOfGrowthProblemAlarmTerminatedTag());
        return value != null ? Boolean.parseBoolean(value) : isGroupEndOfGrowthProblemAlarmTerminated();
    }


    // Also defaults to true.
    @ParamTag(category = "Trigger#Group.EndOfGrowth",
            name = "Group.EndOfGrowth.ProblemAlarm.Closed",
            description = "When set to true, it specifies that the group is no more active when Problem Alarm is " +
                    "closed"
    )
    private boolean isGroupEndOfGrowthProblemAlarmClosed() {
        return getBooleanTagValueOrTrue(getGroupEndOfGrowthProblemAlarmClosedTag());
    }


    // Event value parsed with Boolean.parseBoolean, else the true-defaulted class value.
    @Override
    public boolean isGroupEndOfGrowthProblemAlarmClosed(Filterable event) {
        String value = getTagValueFromEvent(event, getGroupEndOfGrowthProblemAlarmClosedTag());
        return value != null ? Boolean.parseBoolean(value) : isGroupEndOfGrowthProblemAlarmClosed();
    }


    // Also defaults to true.
    @ParamTag(category = "Trigger#Group.EndOfGrowth",
            name = "Group.EndOfGrowth.ProblemAlarm.Cleared",
            description = "When set to true, it specifies that the group is no more active when Problem Alarm is " +
                    "cleared"
    )
    private boolean isGroupEndOfGrowthProblemAlarmCleared() {
        return getBooleanTagValueOrTrue(getGroupEndOfGrowthProblemAlarmClearedTag());
    }

    // Event value parsed with Boolean.parseBoolean, else the true-defaulted class value.
    @Override
    public boolean isGroupEndOfGrowthProblemAlarmCleared(Filterable event) {
        String value = getTagValueFromEvent(event, getGroupEndOfGrowthProblemAlarmClearedTag());
        return value != null ? Boolean.parseBoolean(value) : isGroupEndOfGrowthProblemAlarmCleared();
    }


    // Same parse pattern, but the class fallback below defaults to false.
    @Override
    public boolean isGroupEndOfGrowthProblemAlarmCheckClearance(Filterable event) {
        String value = getTagValueFromEvent(event, getGroupEndOfGrowthProblemAlarmCheckClearanceTag());
        return value != null ? Boolean.parseBoolean(value) : isGroupEndOfGrowthProblemAlarmCheckClearance();
    }

    // The only end-of-growth flag defaulting to false.
    @ParamTag(category = "Trigger#Group.EndOfGrowth",
            name = "Group.EndOfGrowth.ProblemAlarm.Check.Clearance",
            advanced = true,
            description = "When set to true, it specifies that the group is no more active when Problem Alarm is ready to be cleared (a call to calculateIfProblemAlarmhasToBeCleared() is issued)"
    )
    private boolean isGroupEndOfGrowthProblemAlarmCheckClearance() {
        return getBooleanTagValueOrFalse(getGroupEndOfGrowthProblemAlarmCheckClearanceTag());
    }

    // Defaults to true: by default a group with no Sub Alarms stops growing.
    @ParamTag(category = "Trigger#Group.EndOfGrowth",
            name = "Group.EndOfGrowth.Alarms.None",
            description = "When set to true, it specifies that the group is no more active when there is no more Sub Alarms in it"
    )
    private boolean isGroupEndOfGrowthAlarmsNone() {
        return getBooleanTagValueOrTrue(getGroupEndOfGrowthAlarmsNoneTag());
    }

    // Event value parsed with Boolean.parseBoolean, else the true-defaulted class value.
    @Override
    public boolean isGroupEndOfGrowthAlarmsNone(Filterable event) {
        String value = getTagValueFromEvent(event, getGroupEndOfGrowthAlarmsNoneTag());
        return value != null ? Boolean.parseBoolean(value) : isGroupEndOfGrowthAlarmsNone();
    }

    // KEEP ALIVE 


    @ParamTag(category = "Trigger#Group.KeepAlive",
            name = "Group.KeepAlive.Until.EndOfTimeWindow",
            advanced = true,
            description = "When set to true, it specifies that the group is still active until the end of time window has not been reached, even when there is no more Sub Alarms in it"
    )
    private boolean isGroupKeepAliveUntilEndOfTimeWindow() {
        // Defaults to false, so without the tag an empty group is not kept alive until the window
        // ends.
        return getBooleanTagValueOrFalse(getGroupKeepAliveUntilEndOfTimeWindowTag());
    }

    // Event value parsed with Boolean.parseBoolean, else the false-defaulted class value.
    @Override
    public boolean isGroupKeepAliveUntilEndOfTimeWindow(Filterable event) {
        String value = getTagValueFromEvent(event, getGroupKeepAliveUntilEndOfTimeWindowTag());
        return value != null ? Boolean.parseBoolean(value) : isGroupKeepAliveUntilEndOfTimeWindow();
    }

    // The similarity flags all default to false and accept a per-event override parsed with
    // Boolean.parseBoolean.
    @Override
    public boolean isSimilaritySameAdditionalText(Filterable event) {
        String value = getTagValueFromEvent(event, getSimilaritySameAdditionalTextTag());
        return value != null ? Boolean.parseBoolean(value) : isSimilaritySameAdditionalText();
    }


    // Compares only the first line of the additional text, per its annotation.
    @ParamTag(category = "SubAlarm#Similarity.Criteria",
            name = "Similarity.SameAdditionalText",
            advanced = false,
            description = "When set to true, it specifies that the Sub Alarm should have same first line of Additional Text as Trigger Alarm to be part of the same group"
    )
    private boolean isSimilaritySameAdditionalText() {
        return getBooleanTagValueOrFalse(getSimilaritySameAdditionalTextTag());
    }


    // Event-then-class lookup for same alarm type.
    @Override
    public boolean isSimilaritySameAlarmType(Filterable event) {
        String value = getTagValueFromEvent(event, getSimilaritySameAlarmTypeTag());
        return value != null ? Boolean.parseBoolean(value) : isSimilaritySameAlarmType();
    }


    // Class default false.
    @ParamTag(category = "SubAlarm#Similarity.Criteria",
            name = "Similarity.SameAlarmType",
            advanced = false,
            description = "When set to true, it specifies that the Sub Alarm should have same Alarm Type as Trigger Alarm to be part of the same group"
    )
    private boolean isSimilaritySameAlarmType() {
        return getBooleanTagValueOrFalse(getSimilaritySameAlarmTypeTag());
    }

    // Event-then-class lookup for same probable cause.
    @Override
    public boolean isSimilaritySameProbableCause(Filterable event) {
        String value = getTagValueFromEvent(event, getSimilaritySameProbableCauseTag());
        return value != null ? Boolean.parseBoolean(value) : isSimilaritySameProbableCause();
    }


    // Class default false.
    @ParamTag(category = "SubAlarm#Similarity.Criteria",
            name = "Similarity.SameProbableCause",
            advanced = false,
            description = "When set to true, it specifies that the Sub Alarm should have same Probable Cause as Trigger Alarm to be part of the same group"
    )
    private boolean isSimilaritySameProbableCause() {
        return getBooleanTagValueOrFalse(getSimilaritySameProbableCauseTag());
    }

    // Event-then-class lookup for same severity.
    @Override
    public boolean isSimilaritySameSeverity(Filterable event) {
        String value = getTagValueFromEvent(event, getSimilaritySameSeverityTag());
        return value != null ? Boolean.parseBoolean(value) : isSimilaritySameSeverity();
    }


    // Class default false.
    @ParamTag(category = "SubAlarm#Similarity.Criteria",
            name = "Similarity.SameSeverity",
            advanced = false,
            description = "When set to true, it specifies that the Sub Alarm should have same Severity as Trigger Alarm to be part of the same group"
    )
    private boolean isSimilaritySameSeverity() {
        return getBooleanTagValueOrFalse(getSimilaritySameSeverityTag());
    }


    // Event-then-class lookup for same specific problem.
    @Override
    public boolean isSimilaritySameSpecificProblem(Filterable event) {
        String value = getTagValueFromEvent(event, getSimilaritySameSpecificProblemTag());
        return value != null ? Boolean.parseBoolean(value) : isSimilaritySameSpecificProblem();
    }


    // Class default false.
    @ParamTag(category = "SubAlarm#Similarity.Criteria",
            name = "Similarity.SameSpecificProblem",
            advanced = false,
            description = "When set to true, it specifies that the Sub Alarm should have same Specific Problem as Trigger Alarm to be part of the same group"
    )
    private boolean isSimilaritySameSpecificProblem() {
        return getBooleanTagValueOrFalse(getSimilaritySameSpecificProblemTag());
    }

    // Event-aware escalation delay, resolved as a delay tag.
    @Override
    public Long getEscalationDelay(Filterable event) {
        return getDelayTagValue(event, getEscalationDelayTag());
    }

    // Text form of the escalation delay.
    @ParamTag(category = "SubAlarm#Escalation",
            name = "EscalateAlarm.Delay",
            description = "It specifies the delay to wait before an alarm is to be escalated",
            advanced = true
    )
    private String getEscalationDelayAsString() {
        return getDelayTagOrParamTagValueAsString(getEscalationDelayTag());
    }

    // Event-then-class lookup for the escalation condition.
    @Override
    public String getEscalationCondition(Filterable event) {
        String value = getTagValueFromEvent(event, getEscalationConditionTag());
        return value != null ? value : getEscalationCondition();
    }

    // There is no literal default, so the result is whatever getStringTagValue returns for an
    // unset tag.
    @ParamTag(category = "SubAlarm#Escalation",
            name = "EscalateAlarm.Condition",
            description = "It specifies the condition for which an alarm is to be escalated",
            advanced = true
    )
    private String getEscalationCondition() {
        return getStringTagValue(getEscalationConditionTag());
    }

    // The escalation booleans go straight to the superclass getBooleanTagValue(event, tag), not
    // through local parsing or the private OrFalse getters.
    @Override
    public boolean isEscalationRegenerate(Filterable event) {
        return getBooleanTagValue(event, getEscalationRegenerateTag());
    }

    // Class default false.
    @ParamTag(category = "SubAlarm#Escalation",
            name = "EscalateAlarm.Regenerate",
            description = "If true, alarm is re-created then deleted upon escalation",
            advanced = true
    )
    private boolean isEscalationRegenerate() {
        return getBooleanTagValueOrFalse(getEscalationRegenerateTag());
    }

    // Superclass helper with the event and tag, as for regenerate.
    @Override
    public boolean isEscalationDuplicate(Filterable event) {
        return getBooleanTagValue(event, getEscalationDuplicateTag());
    }

    // Class default false.
    @ParamTag(category = "SubAlarm#Escalation",
            name = "EscalateAlarm.Duplicate",
            description = "If true, alarm is duplicated upon escalation",
            advanced = true
    )
    private boolean isEscalationDuplicate() {
        return getBooleanTagValueOrFalse(getEscalationDuplicateTag());
    }

    // Superclass helper with the event and tag.
    @Override
    public boolean isEscalationAutoAcknowledgement(Filterable event) {
        return getBooleanTagValue(event, getEscalationAutoAcknowledgementTag());
    }

    // Class default false.
    @ParamTag(category = "SubAlarm#Escalation",
            name = "EscalateAlarm.AutoAcknowledgement",
            description = "If true, alarm is acknowledged upon escalation",
            advanced = true
    )
    private boolean isEscalationAutoAcknowledgement() {
        return getBooleanTagValueOrFalse(getEscalationAutoAcknowledgementTag());
    }

    // Superclass helper with the event and tag.
    @Override
    public boolean isEscalationRefreshTime(Filterable event) {
        return getBooleanTagValue(event, getEscalationRefreshTimeTag());
    }

    // Class default false.
    @ParamTag(category = "SubAlarm#Escalation",
            name = "EscalateAlarm.RefreshTime",
            description = "If true, attribute Event_Time of alarm is refreshed upon escalation",
            advanced = true
    )
    private boolean isEscalationRefreshTime() {
        return getBooleanTagValueOrFalse(getEscalationRefreshTimeTag());
    }

    // Superclass helper with the event and tag.
    @Override
    public boolean isEscalationMark(Filterable event) {
        return getBooleanTagValue(event, getEscalationMarkTag());
    }

    // Class default false.
    @ParamTag(category = "SubAlarm#Escalation",
            name = "EscalateAlarm.Mark",
            description = "If true, attribute is marked by Mapper result or Value upon escalation",
            advanced = true
    )
    private boolean isEscalationMark() {
        return getBooleanTagValueOrFalse(getEscalationMarkTag());
    }

    // Event-then-class lookup for the escalation severity.
    @Override
    public String getEscalationSeverity(Filterable event) {
        String value = getTagValueFromEvent(event, getEscalationSeverityTag());
        return value != null ? value : getEscalationSeverity();
    }

    // No literal default here either.
    @ParamTag(category = "SubAlarm#Escalation",
            name = "EscalateAlarm.Severity",
            description = "It specifies the severity to which the alarm is to be escalated",
            advanced = true
    )
    private String getEscalationSeverity() {
        return getStringTagValue(getEscalationSeverityTag());
    }

    // Event-then-class lookup for the attribute to mark.
    @Override
    public String getEscalationMarkAttribute(Filterable event) {
        String value = getTagValueFromEvent(event, getEscalationMarkAttributeTag());
        return value != null ? value : getEscalationMarkAttribute();
    }

    // The annotation's defaultValue is not applied by this getter itself. It returns whatever
    // getStringTagValue finds for the tag.
    @ParamTag(category = "SubAlarm#Escalation",
            name = "EscalateAlarm.Mark.Attribute",
            description = "It specifies which attribute to mark upon escalation",
            advanced = true,
            defaultValue = "Additional_Text"
    )
    private String getEscalationMarkAttribute() {
        return getStringTagValue(getEscalationMarkAttributeTag());
    }

    // Event-then-class lookup for the mark value.
    @Override
    public String getEscalationMarkValue(Filterable event) {
        String value = getTagValueFromEvent(event, getEscalationMarkValueTag());
        return value != null ? value : getEscalationMarkValue();
    }

    // As with the attribute, the annotation's defaultValue is metadata; the getter does not
    // substitute it.
    @ParamTag(category = "SubAlarm#Escalation",
            name = "EscalateAlarm.Mark.Value",
            description = "It specifies the value for the attribute to mark upon escalation",
            advanced = true,
            defaultValue = "<isEscalated>"
    )
    private String getEscalationMarkValue() {
        return getStringTagValue(getEscalationMarkValueTag());
    }

    // Event-then-class lookup for the mark mapper.
    @Override
    public String getEscalationMarkMapper(Filterable event) {
        String value = getTagValueFromEvent(event, getEscalationMarkMapperTag());
        return value != null ? value : getEscalationMarkMapper();
    }

    // Mapper alternative to the fixed mark value above.
    @ParamTag(category = "SubAlarm#Escalation",
            name = "EscalateAlarm.Mark.Mapper",
            description = "It specifies the mapper to use for the attribute to mark upon escalation",
            advanced = true
    )
    private String getEscalationMarkMapper() {
        // No literal default; the stored value is returned as getStringTagValue yields it.
        return getStringTagValue(getEscalationMarkMapperTag());
    }
}
