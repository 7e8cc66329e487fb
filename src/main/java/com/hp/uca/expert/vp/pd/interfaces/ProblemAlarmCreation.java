package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.x733alarm.AlarmType;
import com.hp.uca.mediation.action.client.Action;

/**
 * This interface allows to define behavior regarding the creation of the problem alarm from groups eligible.
 *
 **/

public interface ProblemAlarmCreation {


    /**
     * Allow to define if a problem alarm must be created for a given group.
     *
     * @param theGroup the group eligible for an alarm creation
     * @return true if the problem alarm can be created false otherwise
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    boolean isAllCriteriaForProblemAlarmCreation(Group theGroup)
            throws Exception;

    /**
     * Allow to define which concrete alarm is the reference alarm of the problem. It is an alarm which is linked to
     * the problem and which helps in the calculation of the attributes of the problem alarm.
     *
     * @param theGroup the group from which the reference alarm must be found
     * @return the alarm used as reference for this problem, or null if there is none
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    Alarm calculateReferenceAlarm(Group theGroup)
            throws Exception;


    /**
     * Allow to define the additional text information for any alarm to create for the given group.
     *
     * @param theGroup the group from which the text info must be calculated
     * @return the text info to be put in additional text attribute
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    @Deprecated
    String calculateProblemAlarmAdditionalText(Group theGroup)
            throws Exception;

    /**
     * Allow to define the text to be seen by an user.
     *
     * @param theGroup the group from which the text info must be calculated
     * @param theAction the action defined in PD process or null if there is none
     * @return the text info to display to the operator
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    @Deprecated
    String calculateProblemAlarmUserText(Group theGroup, Action theAction)
            throws Exception;

    /**
     * Allow to define the operator note information for any alarm to create for the given group.
     *
     * @param theGroup the group from which the text info must be calculated
     * @return the text info to be put in operator note attribute
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    @Deprecated
    String calculateProblemAlarmOperatorNote(Group theGroup)
            throws Exception;

    /**
     * Allow to define the managed entity to be linked with the problem alarm.
     *
     * @param theGroup the group from which the entity managed must be calculated
     * @return the entity or null if it can not be calculated
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    @Deprecated
    String calculateProblemAlarmManagedEntity(Group theGroup)
            throws Exception;

    /**
     * Allow to define the alarm type to be used in creation of problem alarm for the given group.
     *
     * @param theGroup the group from which the alarm type must be calculated
     * @return the type of the alarm
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    @Deprecated
    AlarmType calculateProblemAlarmAlarmType(Group theGroup)
            throws Exception;

    /**
     * Allow to define the probable cause to be used in creation of problem alarm for the given group.
     *
     * @param theGroup the group from which the probable cause must be calculated
     * @return the probable cause of the alarm
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    @Deprecated
    String calculateProblemAlarmProbableCause(Group theGroup)
            throws Exception;

    /**
     * Allow to define the values of other attribute values of this problem alarm.
     *
     * @param theGroup       the group from which the attributes must be calculated
     * @param theActionToDo the action which is being processing before the problem alarm calculation
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    @Deprecated
    void calculateProblemAlarmOtherAttribute(Group theGroup, Action theActionToDo)
            throws Exception;

    /**
     * Allow to define the event time which will be set to the problem alarm when it will be created.
     *
     * @param theGroup the group to define event time
     * @return the event time
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    @Deprecated
    Long calculateProblemAlarmEventTime(Group theGroup)
            throws Exception;


    /**
     * Allow to define the delay to be used before the creation of the problem alarm for a group.
     *
     * @deprecated Use refactored method computeDelayForProblemAlarmCreation(Event)
     * @param theTriggerAlarm the alarm which is the trigger
     * @return the delay before the creation of the problem alarm
     */
    @Deprecated
    Long computeDelayForProblemAlarmCreation(Alarm theTriggerAlarm);


    /**
     * Allow to define the delay to be used before the creation of the problem alarm for a group.
     *
     * @param theTriggerEvent the event which is the trigger
     * @return the delay before the creation of the problem alarm
     */
    Long computeDelayForProblemAlarmCreation(Event theTriggerEvent);
    
    /**
     * Allow to define the delay to be used before the clearance of the problem alarm for a group.
     *
     * @deprecated Use refactored method computeDelayForProblemAlarmClearance(Event)
     * @param theTriggerAlarm the alarm which is the trigger
     * @return the delay before the clearance of the problem alarm
     */
    @Deprecated
    Long computeDelayForProblemAlarmClearance(Alarm theTriggerAlarm);
    
    /**
     * Allow to define the delay to be used before the clearance of the problem alarm for a group.
     *
     * @param theTriggerEvent the event which is the trigger
     * @return the delay before the clearance of the problem alarm
     */
    Long computeDelayForProblemAlarmClearance(Event theTriggerEvent);

}
