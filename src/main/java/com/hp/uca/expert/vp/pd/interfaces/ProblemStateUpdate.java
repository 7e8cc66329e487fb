package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;

/**
 * This interface allows to define the actions to be consumed on changes over the problem state of the problem alarm,
 * sub alarms and orphan alarms, and the criteria of trouble ticket creation.
 *
 **/
public interface ProblemStateUpdate {

    /**
     * Define if a trouble ticket has to be created or not, or terminated if it already exists
     *
     * @param theGroup the group to define the criterial
     * @return true if the trouble ticket has to be created and updated, false if the trouble ticket has to be
     *         terminated or not created if it doesn't exist
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    boolean isAllCriteriaForTroubleTicketCreation(Group theGroup)
            throws Exception;


    /**
     * Define what to do when the problem alarm of a group is handled.
     *
     * @param theGroup the group to be impacted from the linkedAlarm change
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenProblemAlarmIsHandled(Group theGroup)
            throws Exception;

    /**
     * Define what to do when the problem alarm of a group is released.
     *
     * @param theGroup the group to be impacted from the linkedAlarm change
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenProblemAlarmIsReleased(Group theGroup)
            throws Exception;

    /**
     * Define what to do when the problem alarm of a group is closed.
     *
     * @param theGroup the group to be impacted from the linkedAlarm change
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenProblemAlarmIsClosed(Group theGroup)
            throws Exception;

    /**
     * Define what to do when a sub alarm is handled and it is attached to a group.
     *
     * @param theAlarm the alarm which has changed its state
     * @param theGroup the group parent
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenSubAlarmIsHandled(Alarm theAlarm, Group theGroup)
            throws Exception;

    /**
     * Define what to do when a sub alarm is released and it is attached to a group.
     *
     * @param theAlarm the alarm which has changed its state
     * @param theGroup the group parent
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenSubAlarmIsReleased(Alarm theAlarm, Group theGroup)
            throws Exception;

    /**
     * Define what to do when a sub alarm is closed and it is attached to a group.
     *
     * @param theAlarm the alarm which has changed its state
     * @param theGroup the group parent
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenSubAlarmIsClosed(Alarm theAlarm, Group theGroup)
            throws Exception;

    /**
     * Define what to do when an alarm which was a lonely alarm is handled.
     *
     * @param theLonelyAlarm the alarm which has changed its state
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenOrphanAlarmIsHandled(Alarm theLonelyAlarm)
            throws Exception;

    /**
     * Define what to do when an alarm which was a lonely alarm is released.
     *
     * @param theLonelyAlarm the alarm which has changed its state
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenOrphanAlarmIsReleased(Alarm theLonelyAlarm)
            throws Exception;

    /**
     * Define what to do when an alarm which was a lonely alarm is closed.
     *
     * @param theLonelyAlarm the alarm which has changed its state
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenOrphanAlarmIsClosed(Alarm theLonelyAlarm)
            throws Exception;

    /**
     * Allow to define the delay to be used before the creation of the trouble ticket for a group.
     *
     * @deprecated Use refactored method {@link ProblemStateUpdate#computeDelayForTroubleTicketCreation(Event, Group)}
     * @param theTriggerAlarm  the alarm which is the trigger
     * @return the delay before the creation of the trouble ticket
     */
    @Deprecated
    Long computeDelayForTroubleTicketCreation(Alarm theTriggerAlarm);

    /**
     * Allow to define the delay to be used before the creation of the trouble ticket for a group.
     *
     * @deprecated Use refactored method {@link ProblemStateUpdate#computeDelayForTroubleTicketCreation(Event, Group)}
     * @param theTriggerEvent the event which is the trigger
     * @return the delay before the creation of the trouble ticket
     */
    @Deprecated
    Long computeDelayForTroubleTicketCreation(Event theTriggerEvent);

    /**
     * Allow to define the delay to be used before the creation of the trouble ticket for a group.
     *
     * @param theTriggerEvent the event which is the trigger
     * @param theGroup        the group of the trouble ticket
     * @return the delay before the creation of the trouble ticket
     */
    Long computeDelayForTroubleTicketCreation(Event theTriggerEvent, Group theGroup);
}
