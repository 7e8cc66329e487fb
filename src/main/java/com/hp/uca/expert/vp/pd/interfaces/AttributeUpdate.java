package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.x733alarm.AttributeChange;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;

/**
 * This interface gives possibility to define the actions to be performed in regards to changes of attributes of linked
 * alarms or events. Note that if an alarm or an event changes its attribute but keep the matching of criteria (ex:
 * alarm which moves from one status to another like from critical to minor) then this change is notified in this
 * interface and not in {@link com.hp.uca.expert.vp.pd.interfaces.AlarmEligibilityUpdate}
 *
 * @see com.hp.uca.expert.vp.pd.interfaces.AlarmEligibilityUpdate#whatToDoWhenSubAlarmIsNoMoreEligible(Alarm, Group)
 **/
public interface AttributeUpdate {


    /**
     * Define what to do when the severity of the problem alarm is changed.
     *
     * @param theGroup the group to define the behaviour
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenProblemAlarmSeverityHasChanged(Group theGroup)
            throws Exception;

    /**
     * Define what to do when the severity of an alarm is changed and it is linked to a group.
     *
     * @param theAlarm the alarm which has changed its attribute
     * @param theGroup the group parent
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenSubAlarmSeverityHasChanged(Alarm theAlarm, Group theGroup)
            throws Exception;

    /**
     * Define what to do when the severity of an alarm is changed and it isn't attached to any group.
     *
     * @param theLonelyAlarm the alarm which has changed its severity
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenOrphanAlarmSeverityHasChanged(Alarm theLonelyAlarm)
            throws Exception;

    /**
     * Allow to define the severity to update for the problem alarm of a given group
     *
     * @param theGroup the group to change the severity of problem alarm
     * @return the the new severity of the problem alarm to update
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    PerceivedSeverity calculateProblemAlarmSeverity(Group theGroup)
            throws Exception;

    /**
     * Define what to do when an attribute of the problem alarm is changed.
     *
     * @param theGroup the group to define the behaviour
     * @param theAVC   the attribute which is changed
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenProblemAlarmAttributeHasChanged(Group theGroup, AttributeChange theAVC)
            throws Exception;

    /**
     * Define what to do when an attribute of an alarm is changed and it is linked to a group.
     *
     * @param theAlarm the alarm which has changed its attribute
     * @param theGroup the group parent
     * @param theAVC   the attribute which is changed
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenSubAlarmAttributeHasChanged(Alarm theAlarm, Group theGroup, AttributeChange theAVC)
            throws Exception;

    /**
     * Define what to do when an attribute of an alarm is changed and it isn't attached to any group.
     *
     * @param theLonelyAlarm the alarm which has changed its attribute
     * @param theAVC         the attribute which is changed
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenOrphanAlarmAttributeHasChanged(Alarm theLonelyAlarm, AttributeChange theAVC)
            throws Exception;

    /**
     * Define what to do when an attribute of an event is changed and it is linked to a group.
     *
     * @param theEvent the event which has changed its attribute
     * @param theGroup the group parent
     * @param theAVC   the attribute which is changed
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenSubEventHasChanged(Event theEvent, Group theGroup, AttributeChange theAVC)
            throws Exception;

    /**
     * Define what to do when an attribute of an event is changed and it isn't attached to any group.
     *
     * @param theLonelyEvent the event which has changed its attribute
     * @param theAVC         the attribute which is changed
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenOrphanEventHasChanged(Event theLonelyEvent, AttributeChange theAVC)
            throws Exception;
}
