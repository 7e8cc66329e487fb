package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;

/**
 * This interface allows to define the actions to be consumed on changes over an eligibility criterial of an alarm or of
 * a group.
 *
 **/
public interface AlarmEligibilityUpdate {

    /**
     * Allow to define what to do when the problem alarm of a given group is no more eligible.
     *
     * @param theGroup the group to define the behavior
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenProblemAlarmIsNoMoreEligible(Group theGroup)
            throws Exception;

    /**
     * Allow to define what to do when a given alarm is no more eligible on a given group
     * ({@link com.hp.uca.expert.vp.pd.interfaces.AlarmRoleCheck#isMatchingSubAlarmCriteria(Alarm, Group)}).
     *
     * @param theLinkedAlarm the alarm which has been notified as not matching the rules
     * @param theGroup       the supposed attached group
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenSubAlarmIsNoMoreEligible(Alarm theLinkedAlarm, Group theGroup)
            throws Exception;

    /**
     * Allow to define what to do when a given alarm is no more eligible and it isn't attached to any group.
     *
     * @param theLonelyAlarm the alarm which is no more eligible
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenOrphanAlarmIsNoMoreEligible(Alarm theLonelyAlarm)
            throws Exception;
}
