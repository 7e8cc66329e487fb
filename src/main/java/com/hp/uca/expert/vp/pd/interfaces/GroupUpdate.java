package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;

/**
 * This interface allows to define the actions to be consumed on changes over an group.
 *
 **/
public interface GroupUpdate {

    /**
     * Define what to do when a sub alarm is attached to a given group
     *
     * @param theAlarm the alarm linked to the group
     * @param theGroup the group receiving the attachement
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenSubAlarmIsAttachedToGroup(Alarm theAlarm, Group theGroup)
            throws Exception;

    /**
     * Define what to do when a sub event is attached to a given group
     *
     * @param theEvent the event linked to the group
     * @param theGroup the group receiving the attachement
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenSubEventIsAttachedToGroup(Event theEvent, Group theGroup)
            throws Exception;

    /**
     * Define what to do when a trigger event is attached to a given group
     *
     * @param theEvent the triggering event linked to the group
     * @param theGroup the group receiving the trigger attachement
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenTriggerEventIsAttachedToGroup(Event theEvent, Group theGroup)
            throws Exception;

    /**
     * Define what to do when a problem alarm is attached to a given group
     *
     * @param theGroup the group receiving the attachement
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenProblemAlarmIsAttachedToGroup(Group theGroup)
            throws Exception;

    /**
     * Allow to define what to do periodically for a given group.
     *
     * @param theGroup the group to define the behavior
     * @return true if the group has been updated false otherwise
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    boolean whatToDoPeriodicallyForAGroup(Group theGroup)
            throws Exception;
}
