package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;

/**
 * This interface allows to define the actions to be consumed on changes over the network state of the problem alarm,
 * sub alarms and orphan alarms.
 *
 **/
public interface NetworkStateUpdate {

    /**
     * Define the calculation of the state of the problem alarm of a group when a subLinkedAlarm is changed
     *
     * @param theGroup the group to define the behavior
     * @return true if the problem alarm has to be cleared, false otherwise
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    boolean calculateIfProblemAlarmhasToBeCleared(Group theGroup)
            throws Exception;

    /**
     * Define what to do when the problem alarm of a group has to be cleared
     *
     * @param theGroup the group to be impacted from the subLinkedAlarm change
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenProblemAlarmIsCleared(Group theGroup)
            throws Exception;

    /**
     * Define what to do when a sub alarm is cleared and it is attached to a group
     *
     * @param theAlarm the alarm which has changed its state
     * @param theGroup the group parent
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenSubAlarmIsCleared(Alarm theAlarm, Group theGroup)
            throws Exception;

    /**
     * Define what to do when an alarm which isn't attached to any group is cleared.
     *
     * @param theLonelyAlarm the alarm which has change its state
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenOrphanAlarmIsCleared(Alarm theLonelyAlarm)
            throws Exception;

    /**
     * Define what to do when the problem alarm of a group has to be uncleared
     *
     * @param theGroup the group to be impacted from the subLinkedAlarm change
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenProblemAlarmIsUncleared(Group theGroup)
            throws Exception;

    /**
     * Define what to do when a sub alarm is uncleared and it is attached to a group
     *
     * @param theAlarm the alarm which has changed its state
     * @param theGroup the group parent
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenSubAlarmIsUncleared(Alarm theAlarm, Group theGroup)
            throws Exception;

    /**
     * Define what to do when an alarm which isn't attached to any group is uncleared.
     *
     * @param theLonelyAlarm the alarm which has change its state
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenOrphanAlarmIsUncleared(Alarm theLonelyAlarm)
            throws Exception;
}
