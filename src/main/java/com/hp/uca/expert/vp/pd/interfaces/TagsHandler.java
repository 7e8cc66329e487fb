/*
 * Supplies the dotted key names under which problem-detection settings are looked up, one default
 * getter per setting, grouped by the first segments of the key. The defaults only return string
 * literals and keep no state, so an implementing class can override any single key and leave the
 * rest as they are. Only getBundlePriorityFactor and getProblemEntitySeparator have no default, so
 * every implementing class must provide those two. Several keys are the start of longer ones:
 * "ProblemAlarm.Creation" is followed by ".Delay", ".Severity" and more. Code that tells keys
 * apart must compare whole strings, because a prefix test would match several keys at once.
 */
package com.hp.uca.expert.vp.pd.interfaces;

public interface TagsHandler {

    /**
     * Each default getter returns the same literal on every call, so its result can be cached or
     * compared by equality; overriding it is the only way to change the key.
     */
    default String getProblemEntityMappersTag(){
        return "ComputeProblemEntityMappers";
    }

    /**
     * Problem priority and bundle priority are read under separate keys, and only the bundle side
     * has a matching factor below.
     */
    default String getProblemPriorityTag(){
        return "Problem.Priority";
    }

    default String getBundlePriorityTag(){
        return "Bundle.Priority";
    }
    /**
     * Returns a number chosen by the implementer, not a key name, and has no default, so leaving
     * it out is a compile error in any concrete class.
     */
    int getBundlePriorityFactor();

    /**
     * Despite lacking the Tag suffix, this returns the key "Bundle.Name" itself, not a value read
     * from any settings.
     */
    default String getBundleName(){
        return "Bundle.Name";
    }

    default String getTimeWindowLimitTag(){
        return "TimeWindow.Limit";
    }

    /**
     * The fields key is meant to pair with the abstract separator below, and both are supplied
     * through this same interface.
     */
    default String getProblemEntityFieldsTag(){
        return "ComputeProblemEntityFields";
    }

    /**
     * Returns the separator text itself rather than a key, and has no default, so each
     * implementation decides it.
     */
    String getProblemEntitySeparator();

    /**
     * The ".Handled" key below begins with this whole key, so a starts-with match on this one
     * would also catch it.
     */
    default String getTerminationPropagationPolicyTag(){
        return "ProblemAlarm.Termination.Policy";
    }

    default String getTerminationPropagationPolicyWhenHandledTag(){
        return "ProblemAlarm.Termination.Policy.Handled";
    }

    default String getAcknowledgementPropagationPolicyTag(){
        return "ProblemAlarm.Acknowledgement.Policy";
    }

    /**
     * "ProblemAlarm.Clearance.Delay" is followed by ".AfterEventTime" and the other
     * clearance-delay keys further down.
     */
    default String getClearanceConditionTag(){
        return "ProblemAlarm.Clearance.Condition";
    }

    default String getClearanceDelayTag(){
        return "ProblemAlarm.Clearance.Delay";
    }


    /**
     * The clearance mapper group has one criteria key plus four sub-alarm keys, taking One or All
     * together with Match or NoMatch. The creation mapper keys below follow the same four-way
     * pattern.
     */
    default String getClearanceCriteriaMapperTag(){
        return "ProblemAlarm.Clearance.Criteria.Mapper";
    }

    default String getClearanceAtLeastOneSAMatchTag(){
        return "ProblemAlarm.Clearance.SubAlarms.One.Match.Mapper";
    }

    default String getClearanceAtLeastOneSADoesNotMatchTag(){
        return "ProblemAlarm.Clearance.SubAlarms.One.NoMatch.Mapper";
    }

    default String getClearanceAllSAMatchTag(){
        return "ProblemAlarm.Clearance.SubAlarms.All.Match.Mapper";
    }

    default String getClearanceAllSADoNotMatchTag(){
        return "ProblemAlarm.Clearance.SubAlarms.All.NoMatch.Mapper";
    }

    /**
     * There are six termination-delay keys, one each for creation, clearance, handling,
     * acknowledgement, time window and reference alarm, and all of them end in ".Delay".
     */
    default String getTerminationAfterCreationDelayTag(){
        return "ProblemAlarm.Termination.AfterCreation.Delay";
    }

    default String getTerminationAfterClearanceDelayTag(){
        return "ProblemAlarm.Termination.AfterClearance.Delay";
    }

    default String getTerminationAfterHandlingDelayTag(){
        return "ProblemAlarm.Termination.AfterHandling.Delay";
    }

    default String getTerminationAfterAckDelayTag(){
        return "ProblemAlarm.Termination.AfterAck.Delay";
    }

    default String getTerminationAfterTimeWindowDelayTag(){
        return "ProblemAlarm.Termination.AfterTimeWindow.Delay";
    }

    default String getTerminationAfterReferenceAlarmDelayTag(){
        return "ProblemAlarm.Termination.AfterReferenceAlarm.Delay";
    }

    /**
     * Every creation key starts with the text that getCreationTag returns followed by a dot. For
     * example, this key is "ProblemAlarm.Creation" followed by ".Severity".
     */
    default String getCreationSeverityTag(){
        return "ProblemAlarm.Creation.Severity";
    }

    /**
     * The active-alarm minimum, the all-alarm minimum and the all-alarm maximum are three separate
     * keys, so bounds on a count are set one at a time.
     */
    default String getCreationMinNbOfActiveAlarmsTag(){
        return "ProblemAlarm.Creation.MinNbOfActiveAlarms";
    }

    default String getCreationMinNbOfAllAlarmsTag(){
        return "ProblemAlarm.Creation.MinNbOfAllAlarms";
    }

    default String getCreationMaxNbOfAllAlarmsTag(){
        return "ProblemAlarm.Creation.MaxNbOfAllAlarms";
    }

    /**
     * The "SubAlarms." keys apply to member alarms, unlike the "ProblemAlarm." keys next to them.
     */
    default String getMarkCandidateDurationTag(){
        return "SubAlarms.Mark.Candidate.Duration";
    }

    default String getSubAlarmsCheckOwnershipTag(){return "SubAlarms.CheckOwnership";}

    default String getCreationMinNbOfManagedEntitiesTag(){
        return "ProblemAlarm.Creation.MinNbOfManagedEntities";
    }


    /**
     * "MandatoryAlarms" and "MandatoryAlarm.Id" differ by a plural and a suffix, so a typo in an
     * override can easily collide with the other key.
     */
    default String getCreationMandatoryAlarmsTag(){
        return "ProblemAlarm.Creation.MandatoryAlarms";
    }

    default String getCreationMandatoryAlarmIdTag(){
        return "ProblemAlarm.Creation.MandatoryAlarm.Id";
    }

    default String getCreationCriteriaMapperTag(){
        return "ProblemAlarm.Creation.Criteria.Mapper";
    }


    default String getCreationAtLeastOneSAMatchTag(){
        return "ProblemAlarm.Creation.SubAlarms.One.Match.Mapper";
    }

    default String getCreationAtLeastOneSADoesNotMatchTag(){
        return "ProblemAlarm.Creation.SubAlarms.One.NoMatch.Mapper";
    }

    default String getCreationAllSAMatchTag(){
        return "ProblemAlarm.Creation.SubAlarms.All.Match.Mapper";
    }

    default String getCreationAllSADoNotMatchTag(){
        return "ProblemAlarm.Creation.SubAlarms.All.NoMatch.Mapper";
    }

    default String getCreationProbableCauseTag(){
        return "ProblemAlarm.Creation.ProbableCause";
    }

    /**
     * The ".FromMapper" key below extends this one, so the two must not be matched by prefix.
     */
    default String getCreationProblemEntityTag(){
        return "ProblemAlarm.Creation.ProblemEntity";
    }

    default String getCreationProblemEntityFromMapperTag(){
        return "ProblemAlarm.Creation.ProblemEntity.FromMapper";
    }

    default String getCreationEventTimeTag(){
        return "ProblemAlarm.Creation.EventTime";
    }

    default String getCreationDelayTag(){
        return "ProblemAlarm.Creation.Delay";
    }

    default String getCreationAlarmTypeTag(){
        return "ProblemAlarm.Creation.AlarmType";
    }

    /**
     * Both ".Mapper" and ".Value" extend this additional-text key, which makes three related keys
     * in total.
     */
    default String getCreationAdditionalTextTag(){
        return "ProblemAlarm.Creation.AdditionalText";
    }

    default String getCreationAdditionalTextMapperTag(){
        return "ProblemAlarm.Creation.AdditionalText.Mapper";
    }

    default String getCreationAdditionalTextValueTag(){
        return "ProblemAlarm.Creation.AdditionalText.Value";
    }

    default String getCreationReferenceAlarmTag(){
        return "ProblemAlarm.Creation.ReferenceAlarm";
    }

    default String getCreationOtherAttributesTag(){
        return "ProblemAlarm.Creation.Other.Attributes";
    }

    /**
     * The exclusion keys come in two groups, "SubAlarms.Exclude.FromWM.*" and
     * "SubAlarms.Exclude.*", and each group has a base, a Match and a NoMatch mapper key. Only the
     * segment after "Exclude" tells the groups apart.
     */
    default String getExcludeFromWMMapperTag(){
        return "SubAlarms.Exclude.FromWM.Mapper";
    }

    default String getGroupEndOfGrowthMapperTag(){
        return "Group.EndOfGrowth.Mapper";
    }

    default String getExcludeMapperTag(){
        return "SubAlarms.Exclude.Mapper";
    }

    default String getExcludeFromWMMatchMapperTag(){
        return "SubAlarms.Exclude.FromWM.Match.Mapper";
    }

    default String getExcludeFromWMNoMatchMapperTag(){
        return "SubAlarms.Exclude.FromWM.NoMatch.Mapper";
    }

    default String getExcludeMatchMapperTag(){
        return "SubAlarms.Exclude.Match.Mapper";
    }

    default String getExcludeNoMatchMapperTag(){
        return "SubAlarms.Exclude.NoMatch.Mapper";
    }

    /**
     * The four refresh keys cover additional text, severity, event time and other attributes.
     */
    default String getRefreshAdditionalTextTag(){
        return "ProblemAlarm.Refresh.AdditionalText";
    }

    default String getRefreshSeverityTag(){
        return "ProblemAlarm.Refresh.Severity";
    }

    default String getRefreshEventTimeTag(){
        return "ProblemAlarm.Refresh.EventTime";
    }

    default String getRefreshOtherAttributesTag(){
        return "ProblemAlarm.Refresh.Other.Attributes";
    }

    default String getMaxAgeOfClearedOrTerminatedAlarmsTag(){
        return "AlarmAge.MaxAge.ClearedOrTerminatedAlarms";
    }

    default String getMaxAgePeriodTag(){
        return "AlarmAge.MaxAge.Period";
    }

    /**
     * "TimeWindow.After" and "TimeWindow.Before" stand beside "TimeWindow.Limit" from above, and
     * all three share the "TimeWindow." prefix.
     */
    default String getTimeWindowAfterTag(){
        return "TimeWindow.After";
    }

    default String getTimeWindowBeforeTag(){
        return "TimeWindow.Before";
    }

    /**
     * These sub-alarm delays use the "SubAlarms." prefix and are separate from the
     * "ProblemAlarm.Termination.*" delay keys.
     */
    default String getSubAlarmsTerminationAfterTimeWindowDelayTag(){
        return "SubAlarms.Termination.AfterTimeWindow.Delay";
    }

    default String getSubAlarmsTerminationAfterClearanceDelayTag(){
        return "SubAlarms.Termination.AfterClearance.Delay";
    }

    default String getSubAlarmsAcknowledgementAfterProblemAlarmCreationDelayTag(){
        return "SubAlarms.Acknowledgement.AfterProblemAlarmCreation.Delay";
    }

    default String getSubAlarmsAcknowledgementDelayTag(){
        return "SubAlarms.Acknowledgement.Delay";
    }

    default String getSubAlarmsClearDelayTag(){
        return "SubAlarms.Clear.Delay";
    }

    /**
     * This key is the shared start of every "ProblemAlarm.Creation.*" key, including ".OC" just
     * below.
     */
    default String getCreationTag(){
        return "ProblemAlarm.Creation";
    }

    default String getCreationOCTag(){
        return "ProblemAlarm.Creation.OC";
    }

    /**
     * "ComputeProblemEntityType" and "ComputeProblemEntitySet" join the mappers and fields keys
     * under the "ComputeProblemEntity" stem, and none of them uses dots.
     */
    default String getProblemEntityTypeTag(){
        return "ComputeProblemEntityType";
    }

    default String getProblemEntitySetTag(){
        return "ComputeProblemEntitySet";
    }

    /**
     * The ".Max" key below extends this one, so "Ticket.OnProblemAlarm.Delay" is a prefix of
     * "Ticket.OnProblemAlarm.Delay.Max".
     */
    default String getTroubleTicketOnProblemAlarmDelayTag(){
        return "Ticket.OnProblemAlarm.Delay";
    }

    default String getTroubleTicketOnProblemAlarmMaxDelayTag(){
        return "Ticket.OnProblemAlarm.Delay.Max";
    }

    default String getTroubleTicketOnProblemAlarmMinSeverityTag(){
        return "Ticket.OnProblemAlarm.MinSeverity";
    }

    default String getTroubleTicketOnProblemAlarmAutoCreationTag(){
        return "Ticket.OnProblemAlarm.AutoCreation";
    }

    default String getTroubleTicketPropagateFromProblemAlarmTag(){
        return "Ticket.Propagation.FromProblemAlarm";
    }

    /**
     * The key returned here is "Ticket.ThisAlarm.IsTicketable", in the "ThisAlarm" style of the
     * keys below, whatever the method name says.
     */
    default String getTroubleTicketSubAlarmIsTicketableTag(){
        return "Ticket.ThisAlarm.IsTicketable";
    }

    default String getTroubleTicketPropagateFromThisAlarmTag(){
        return "Ticket.Propagation.FromThisAlarm";
    }

    default String getTroubleTicketOnThisAlarmDelayTag(){
        return "Ticket.OnThisAlarm.Delay";
    }

    default String getTroubleTicketOnThisAlarmMaxDelayTag(){
        return "Ticket.OnThisAlarm.Delay.Max";
    }

    /**
     * The nine clearance-delay keys from here on each extend the "ProblemAlarm.Clearance.Delay"
     * key with one more segment starting "After".
     */
    default String getClearanceDelayAfterEventTimeTag(){
        return "ProblemAlarm.Clearance.Delay.AfterEventTime";
    }

    default String getClearanceDelayAfterEndOfTimeWindowTag(){
        return "ProblemAlarm.Clearance.Delay.AfterEndOfTimeWindow";
    }

    default String getClearanceDelayAfterLastClearedTag(){
        return "ProblemAlarm.Clearance.Delay.AfterLastCleared";
    }

    default String getClearanceDelayAfterLastTerminatedTag(){
        return "ProblemAlarm.Clearance.Delay.AfterLastTerminated";
    }

    default String getClearanceDelayAfterTriggerIsClearedTag(){
        return "ProblemAlarm.Clearance.Delay.AfterTriggerIsCleared";
    }

    default String getClearanceDelayAfterTriggerIsTerminatedTag(){
        return "ProblemAlarm.Clearance.Delay.AfterTriggerIsTerminated";
    }

    default String getClearanceDelayAfterLastTriggerIsClearedTag(){
        return "ProblemAlarm.Clearance.Delay.AfterLastTriggerIsCleared";
    }

    default String getClearanceDelayAfterLastTriggerIsTerminatedTag(){
        return "ProblemAlarm.Clearance.Delay.AfterLastTriggerIsTerminated";
    }

    default String getClearanceDelayAfterLastValidConditionTag(){
        return "ProblemAlarm.Clearance.Delay.AfterLastValidCondition";
    }

    /**
     * Each Group.EndOfGrowth condition has its own key, and "Group.EndOfGrowth.Mapper" above
     * shares the same prefix.
     */
    default String getGroupEndOfGrowthProblemAlarmTerminatedTag(){
        return "Group.EndOfGrowth.ProblemAlarm.Terminated";
    }

    default String getGroupEndOfGrowthProblemAlarmClosedTag(){
        return "Group.EndOfGrowth.ProblemAlarm.Closed";
    }

    default String getGroupEndOfGrowthProblemAlarmClearedTag(){
        return "Group.EndOfGrowth.ProblemAlarm.Cleared";
    }

    default String getGroupEndOfGrowthProblemAlarmCheckClearanceTag(){
        return "Group.EndOfGrowth.ProblemAlarm.Check.Clearance";
    }

    default String getGroupEndOfGrowthAlarmsNoneTag(){
        return "Group.EndOfGrowth.Alarms.None";
    }

    default String getGroupKeepAliveUntilEndOfTimeWindowTag(){
        return "Group.KeepAlive.Until.EndOfTimeWindow";
    }

    /**
     * There are five Similarity keys, one per alarm attribute compared.
     */
    default String getSimilaritySameProbableCauseTag(){
        return "Similarity.SameProbableCause";
    }

    default String getSimilaritySameAlarmTypeTag(){
        return "Similarity.SameAlarmType";
    }

    default String getSimilaritySameSeverityTag(){
        return "Similarity.SameSeverity";
    }

    default String getSimilaritySameSpecificProblemTag(){
        return "Similarity.SameSpecificProblem";
    }

    default String getSimilaritySameAdditionalTextTag(){
        return "Similarity.SameAdditionalText";
    }

    /**
     * The escalation keys all start with "EscalateAlarm.", and ".Mark" is extended below by
     * ".Attribute", ".Value" and ".Mapper".
     */
    default String getEscalationDelayTag(){
        return "EscalateAlarm.Delay";
    }

    default String getEscalationConditionTag(){
        return "EscalateAlarm.Condition";
    }

    default String getEscalationRegenerateTag(){
        return "EscalateAlarm.Regenerate";
    }

    default String getEscalationDuplicateTag(){
        return "EscalateAlarm.Duplicate";
    }

    default String getEscalationAutoAcknowledgementTag(){
        return "EscalateAlarm.AutoAcknowledgement";
    }

    default String getEscalationRefreshTimeTag(){
        return "EscalateAlarm.RefreshTime";
    }

    default String getEscalationMarkTag(){
        return "EscalateAlarm.Mark";
    }

    default String getEscalationSeverityTag(){
        return "EscalateAlarm.Severity";
    }

    default String getEscalationMarkAttributeTag(){ return "EscalateAlarm.Mark.Attribute"; }

    default String getEscalationMarkValueTag(){ return "EscalateAlarm.Mark.Value"; }

    default String getEscalationMarkMapperTag(){ return "EscalateAlarm.Mark.Mapper"; }

    /**
     * Adds ".Mapper" to the creation severity key, so the two keys differ only by that suffix.
     */
    default String getCreationSeverityMapperTag(){
        return "ProblemAlarm.Creation.Severity.Mapper";
    }
}
