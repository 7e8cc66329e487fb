package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.vp.pd.config.TimeWindow;

import java.util.List;

/**
 * This interface allows to define the common criterial to be respected by group
 *
 **/
public interface CommonEntityCheck {
    /**
     *
     * @deprecated Use refactored method computeProblemKey(Event theTriggerEvent, String theDefaultKey)
     * @param theTriggerAlarm the alarm inserted which has made the group instantiated
     * @param theDefaultKey the default value for the key is calculated by the product. it can be updated (if
     * it is null mean that the alarm/event is not eligible).
     * @return the key to use as key attribute for the group. It will be used in different scenario
     * including when a sub alarm is attached to the group. So if there is any specific attached alarm
     * criteria, it must be checked in {@link com.hp.uca.expert.vp.pd.interfaces.AlarmRoleCheck#isMatchingSubAlarmCriteria(Alarm, Group)}
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     * processing is aborted and the code of the application invoking this method must not catch the exception.
     */
    @Deprecated
    String computeProblemKey(Alarm theTriggerAlarm, String theDefaultKey) throws Exception;

    /**
     * Allow to define a key on the group corresponding to a given trigger event
     * @param theTriggerEvent the event inserted which has made the group instantiated
     * @param theDefaultKey the default value for the key is calculated by the product. it can be updated (if
     * it is null mean that the alarm/event is not eligible).
     * @return the key to use as key attribute for the group. It will be used in different scenario
     * including when a sub event is attached to the group. So if there is any specific attached event
     * criteria, it must be checked in {@link com.hp.uca.expert.vp.pd.interfaces.EventRoleCheck#isMatchingSubEventCriteria(Event, Group)}
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     * processing is aborted and the code of the application invoking this method must not catch the exception.
     */
    String computeProblemKey(Event theTriggerEvent, String theDefaultKey) throws Exception;

    
    /**
     * Allow to define the problem entity of the group corresponding to a given trigger alarm
     * @param theTriggerAlarm the alarm inserted which has made the group instantiated
     * @return the problem entities for the group. It will be used in different scenario
     * including when a sub alarm is attached to the group. So if there is any specific attached alarm
     * criteria, it must be checked in {@link com.hp.uca.expert.vp.pd.interfaces.AlarmRoleCheck#isMatchingSubAlarmCriteria(Alarm, Group)}
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     * processing is aborted and the code of the application invoking this method must not catch the exception.
     */
    List<String> computeProblemEntity(Alarm theTriggerAlarm) throws Exception;

    /**
     * Allow to define the problem entity of the group corresponding to a given trigger event
     * 
     * @param theTriggerEvent the event inserted which has made the group instantiated
     * @return the problem entities for the group. It will be used in different scenario
     * including when a sub event is attached to the group. So if there is any specific attached event
     * criteria, it must be checked in {@link com.hp.uca.expert.vp.pd.interfaces.EventRoleCheck#isMatchingSubEventCriteria(Event, Group)}
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     * processing is aborted and the code of the application invoking this method must not catch the exception.
     */
    List<String> computeProblemEntity(Event theTriggerEvent) throws Exception;

    /**
     *
     * @deprecated Use refactored method compareProblemEntity(Event theEvent, Group theGroup, String theProblemEntity)
     */
    @Deprecated
    boolean compareProblemEntity(Alarm theAlarm, Group theGroup, String theProblemEntity) throws Exception;

    /**
     * Compare the problemEntity of a Group with a value computed from an Event.
     *
     * @param theEvent the candidate sub alarm
     * @param theGroup the group which is analyzed to becoming suited parent for the given alarm
     * @param theProblemEntity the problem entity (extracted from potential trigger event)
     * @return true if the alarm and the group are linked to the same entity false otherwise
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     * processing is aborted and the code of the application invoking this method must not catch the exception.
     */
    boolean compareProblemEntity(Event theEvent, Group theGroup, String theProblemEntity) throws Exception;

    /**
     * Allow to define if the given alarm has all information needed to instantiate a group.
     *
     * {@link com.hp.uca.expert.vp.pd.interfaces.CommonEntityCheck#computeProblemKey(Alarm, String)}
     *
     * @deprecated Use the refactored method isInformationNeededAvailable(Event)
     * @param theAlarm the alarm to check
     * @return true if the needed information is available false otherwise
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     * processing is aborted and the code of the application invoking this method must not catch the exception.
     */
    @Deprecated
    boolean isInformationNeededAvailable(Alarm theAlarm) throws Exception;

    /**
     * Allow to define if the given event as per the avaialble information can be used in instantiate a group.
     *
     * {@link com.hp.uca.expert.vp.pd.interfaces.CommonEntityCheck#computeProblemKey(Event, String)}
     *
     * @param theNotifiedEvent the notified event
     * @return true if the info in the event is enough for group creation false otherwise
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     * processing is aborted and the code of the application invoking this method must not catch the exception.
     */
    boolean isInformationNeededAvailable(Event theNotifiedEvent) throws Exception;

    /**
     * Allow to define the time window for an alarm to be linked to a group
     *
     * @deprecated Use refactored method computeTimeWindow(Event)
     * @param theTriggerAlarm the alarms which is the trigger event of the group
     * @return the time window of the group
     */
    @Deprecated
    TimeWindow computeTimeWindow(Alarm theTriggerAlarm);

    /**
     * Allow to define the time window for an event to be linked to a group.
     *
     * @param theTriggerEvent the event which is the trigger event of the group
     * @return the time window of the group
     */
    TimeWindow computeTimeWindow(Event theTriggerEvent);

    /**
     * Allow to define the group priority from a given alarm trigger event
     *
     * @deprecated Use refactored method computeGroupPriority(Event)
     * @param theTriggerAlarm the alarm which is trigger event
     * @return the group priority
     */
    @Deprecated
    Long computeGroupPriority(Alarm theTriggerAlarm);

    /**
     * Allow to define the group priority from a given event trigger event
     *
     * @param theTriggerEvent the event being trigger event
     * @return the group priority
     */
    Long computeGroupPriority(Event theTriggerEvent);


    /**
     * Define the condition of allowing DB queries during processing.
     *
     * @param theNotifiedEvent the notified alarm or event
     * @return a boolean true if the condition is satisfied otherwise return false
     *
     */
    boolean isAllowingDbAccess(Event theNotifiedEvent);
}
