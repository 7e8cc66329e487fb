/*
 * Declares typed getters that resolve each problem-detection setting, mostly for a given
 * Filterable. It extends a TagsHolder of the same simple name from another package. Return types
 * vary by setting: String for mappers and expressions, Long for most delays and ages, Integer for
 * counts and priorities, and boolean for switches. A few settings also have a no-argument overload
 * that does not depend on any Filterable.
 */
package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.event.Filterable;

public interface TagsHolder extends com.hp.uca.expert.vp.common.interfaces.TagsHolder {

    /**
     * Each exclusion getter takes the Filterable being judged and returns a mapper as a String.
     */
    String getExcludeFromWMMapper(Filterable filterable);

    String getExcludeFromWMMatchMapper(Filterable filterable);

    String getExcludeFromWMNoMatchMapper(Filterable filterable);

    String getExcludeMapper(Filterable filterable);

    String getExcludeMatchMapper(Filterable filterable);

    String getExcludeNoMatchMapper(Filterable filterable);

    /**
     * These return primitive boolean, so they cannot report "not set". A missing value has to come
     * back as true or false.
     */
    boolean isRefreshProblemAlarmAdditionalText(Filterable filterable);

    boolean isRefreshProblemAlarmSeverity(Filterable filterable);

    boolean isRefreshProblemAlarmEventTime(Filterable filterable);

    boolean isRefreshProblemAlarmCustomFields(Filterable filterable);

    /**
     * Boxed Long and Integer results may be null under Java rules, so callers that unbox them
     * should check for null first.
     */
    Long getMaxAgePeriod(Filterable filterable);

    Long getMaxAgeClearedOrTerminatedAlarms(Filterable filterable);

    Long getTimeWindowAfter(Filterable filterable);

    Long getTimeWindowBefore(Filterable filterable);

    String getCreationAlarmType(Filterable filterable);

    String getCreationProbableCause(Filterable filterable);

    String getCreationEventTime(Filterable filterable);

    String getCreationReferenceAlarm(Filterable filterable);

    String getCreationAdditionalText(Filterable filterable);

    String getCreationAdditionalTextMapper(Filterable filterable);

    String getCreationAdditionalTextValue(Filterable filterable);

    String getCreationSeverity(Filterable filterable);

    Integer getCreationMinNbOfActiveAlarms(Filterable filterable);

    Integer getCreationMaxNbOfAllAlarms(Filterable filterable);

    /**
     * This is a boolean switch placed between the Integer count getters.
     */
    boolean isSubAlarmsCheckOwnership(Filterable filterable);

    Integer getCreationMinNbOfAllAlarms(Filterable filterable);

    Integer getCreationMinNbOfManagedEntities(Filterable filterable);

    String getCreationMandatoryAlarms(Filterable filterable);

    /**
     * Takes no Filterable, unlike most of its neighbours, so its result cannot vary per alarm.
     */
    String getCreationMandatoryAlarmId();

    String getCreationCriteriaMapper(Filterable filterable);

    String getCreationAtLeastOneSAMatch(Filterable filterable);

    String getCreationAtLeastOneSADoesNotMatch(Filterable filterable);

    String getCreationAllSAMatch(Filterable filterable);

    String getCreationAllSADoNotMatch(Filterable filterable);

    /**
     * Overloaded both with and without a Filterable. The no-argument form gives a value that does
     * not depend on any one alarm.
     */
    Long getCreationDelay();

    Long getCreationDelay(Filterable filterable);

    String getCreationOtherAttributes();

    String getClearanceCriteriaMapper(Filterable filterable);

    String getClearanceAtLeastOneSAMatch(Filterable filterable);

    String getClearanceAtLeastOneSADoesNotMatch(Filterable filterable);

    String getClearanceAllSAMatch(Filterable filterable);

    String getClearanceAllSADoNotMatch(Filterable filterable);

    Long getClearanceDelay(Filterable filterable);

    String getClearanceCondition(Filterable filterable);

    /**
     * Only the acknowledgement policy lacks a Filterable parameter; both termination-policy
     * getters take one.
     */
    String getAcknowledgementPropagationPolicy();

    String getTerminationPropagationPolicy(Filterable filterable);

    String getTerminationPropagationPolicyWhenHandled(Filterable filterable);

    String getCreationProblemEntityFromMapper(Filterable filterable);

    String getCreationProblemEntity(Filterable filterable);

    Long getTimeWindowLimit(Filterable filterable);

    Long getSubAlarmsClearDelay(Filterable filterable);

    Long getSubAlarmsAcknowledgementDelay(Filterable filterable);

    Long getSubAlarmsAcknowledgementAfterProblemAlarmCreationDelay(Filterable filterable);

    Long getSubAlarmsTerminationAfterClearanceDelay(Filterable filterable);

    Long getSubAlarmsTerminationAfterTimeWindowDelay(Filterable filterable);

    Long getMarkCandidateDuration(Filterable filterable);

    /**
     * The termination delays below return String, while the clearance and sub-alarm delays return
     * Long, so callers must convert these themselves.
     */
    String getTerminationAfterCreationDelay(Filterable filterable);

    String getTerminationAfterClearanceDelay(Filterable filterable);

    String getTerminationAfterHandlingDelay(Filterable filterable);

    String getTerminationAfterAckDelay(Filterable filterable);

    String getTerminationAfterTimeWindowDelay(Filterable filterable);

    String getTerminationAfterReferenceAlarmDelay(Filterable filterable);

    String getProblemFamilyName(Filterable filterable);

    /**
     * The no-argument form returns int and cannot be null. The Filterable form returns Integer and
     * can be.
     */
    int getProblemPriority();

    Integer getProblemPriority(Filterable filterable);

    Integer getBundlePriority(Filterable filterable);

    boolean isProblemAlarmCreation();

    boolean isProblemAlarmCreation(Filterable filterable);

    String getCreationOC(Filterable filterable);

    /*
        Utils methods for finding tag in filterable or in problem parameters
         */
    String getStringTagOrParamTagValue(String name);

    /**
     * The Integer and Long lookups below can return null, but the boolean one cannot.
     */
    Integer getIntegerTagOrParamTagValue(String name);

    boolean getBooleanTagOrParamTagValue(String name);

    Long getDelayTagOrParamTagValue(String name);

    String getProblemEntityMappers(Filterable filterable);

    String getProblemEntityFields(Filterable filterable);

    String getProblemEntityType(Filterable filterable);

    String getProblemEntitySet(Filterable filterable);

    Long getProblemAlarmTroubleTicketMaxDelay(Filterable filterable);

    Long getProblemAlarmTroubleTicketDelay(Filterable filterable);

    String getProblemAlarmTroubleTicketMinSeverity();

    String getProblemAlarmTroubleTicketMinSeverity(Filterable filterable);

    String getTroubleTicketPropagateFromProblemAlarm(Filterable filterable);

    boolean isSubAlarmTicketable(Filterable filterable);

    boolean isAutomaticTroubleTicketCreation(Filterable filterable);

    String getTroubleTicketPropagateFromThisAlarm(Filterable filterable);

    /**
     * Takes any tag name as free text instead of offering one method per setting.
     */
    @Deprecated
    String getTagValue(Filterable filterable, String tag);

    /**
     * There is one Long getter for each of the nine clearance-delay variants.
     */
    Long getClearanceDelayAfterEventTime(Filterable filterable);

    Long getClearanceDelayAfterEndOfTimeWindow(Filterable filterable);

    Long getClearanceDelayAfterLastCleared(Filterable filterable);

    Long getClearanceDelayAfterLastTerminated(Filterable filterable);

    Long getClearanceDelayAfterTriggerIsCleared(Filterable filterable);

    Long getClearanceDelayAfterTriggerIsTerminated(Filterable filterable);

    Long getClearanceDelayAfterLastTriggerIsCleared(Filterable filterable);

    Long getClearanceDelayAfterLastTriggerIsTerminated(Filterable filterable);

    Long getClearanceDelayAfterLastValidCondition(Filterable filterable);

    /**
     * The group-lifecycle and similarity switches are all primitive booleans taken per Filterable.
     */
    boolean isGroupEndOfGrowthProblemAlarmTerminated(Filterable filterable);

    boolean isGroupEndOfGrowthProblemAlarmClosed(Filterable filterable);

    boolean isGroupEndOfGrowthProblemAlarmCleared(Filterable filterable);

    boolean isGroupEndOfGrowthProblemAlarmCheckClearance(Filterable filterable);

    boolean isGroupEndOfGrowthAlarmsNone(Filterable filterable);

    boolean isGroupKeepAliveUntilEndOfTimeWindow(Filterable filterable);

    boolean isSimilaritySameProbableCause(Filterable filterable);

    boolean isSimilaritySameAlarmType(Filterable filterable);

    boolean isSimilaritySameSeverity(Filterable filterable);

    boolean isSimilaritySameSpecificProblem(Filterable filterable);

    boolean isSimilaritySameAdditionalText(Filterable filterable);

    /**
     * The escalation settings mix a Long delay, String expressions and boolean switches.
     */
    Long getEscalationDelay(Filterable filterable);

    String getEscalationCondition(Filterable filterable);

    boolean isEscalationRegenerate(Filterable filterable);

    boolean isEscalationDuplicate(Filterable filterable);

    boolean isEscalationAutoAcknowledgement(Filterable filterable);

    boolean isEscalationRefreshTime(Filterable filterable);

    boolean isEscalationMark(Filterable filterable);

    String getEscalationSeverity(Filterable filterable);

    String getEscalationMarkAttribute(Filterable filterable);

    String getEscalationMarkValue(Filterable filterable);

    String getEscalationMarkMapper(Filterable filterable);

    String getGroupEndOfGrowthMapper(Filterable filterable);

    /**
     * Pairs with getCreationSeverity: one returns the severity value and this one returns its
     * mapper.
     */
    String getCreationSeverityMapper(Filterable filterable);
}
