package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;

/**
 * This interface allows to define the actions to be consumed on changes over the operator state of the problem alarm,
 * sub alarms and orphan alarms.
 *
 **/
public interface OperatorStateUpdate {


    /**
     * Define what to do when the problem alarm of a group has to be terminated
     *
     * @param theGroup the group to be impacted from the subLinkedAlarm change
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenProblemAlarmIsTerminated(Group theGroup)
            throws Exception;

    /**
     * Define what to do when the problem alarm of a group has to be acknowledged
     *
     * @param theGroup the group to be impacted from the subLinkedAlarm change
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenProblemAlarmIsAcknowledged(Group theGroup)
            throws Exception;

    /**
     * Define what to do when the problem alarm of a group has to be unacknowledged
     *
     * @param theGroup the group to be impacted from the subLinkedAlarm change
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenProblemAlarmIsUnacknowledged(Group theGroup)
            throws Exception;

    /**
     * Define what to do when a sub alarm is terminated and it is attached to a group
     *
     * @param theAlarm the alarm which has changed its state
     * @param theGroup the group parent
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenSubAlarmIsTerminated(Alarm theAlarm, Group theGroup)
            throws Exception;

    /**
     * Define what to do when a sub alarm is acknowledged and it is attached to a group
     *
     * @param theAlarm the alarm which has changed its state
     * @param theGroup the group parent
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenSubAlarmIsAcknowledged(Alarm theAlarm, Group theGroup)
            throws Exception;

    /**
     * Define what to do when a sub alarm is unacknowledged and it is attached to a group
     *
     * @param theAlarm the alarm which has changed its state
     * @param theGroup the group parent
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenSubAlarmIsUnacknowledged(Alarm theAlarm, Group theGroup)
            throws Exception;

    /**
     * Define what to do when an alarm which isn't attached to any group is terminated.
     *
     * @param theLonelyAlarm the alarm which has change its state
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenOrphanAlarmIsTerminated(Alarm theLonelyAlarm)
            throws Exception;

    /**
     * Define what to do when an alarm which isn't attached to any group is acknowledged.
     *
     * @param theLonelyAlarm the alarm which has change its state
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenOrphanAlarmIsAcknowledged(Alarm theLonelyAlarm)
            throws Exception;

    /**
     * Define what to do when an alarm which isn't attached to any group is unacknowledged.
     *
     * @param theLonelyAlarm the alarm which has change its state
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenOrphanAlarmIsUnacknowledged(Alarm theLonelyAlarm)
            throws Exception;
}
