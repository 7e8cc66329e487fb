package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;

/**
 * This interface allows to define the criteria to be respected by alarm to be linked to a group
 *
 **/
public interface AlarmRoleCheck {


    /**
     * Allow to define if the given alarm can be used as trigger alarm of a group
     * ({@link com.hp.uca.expert.group.Group}).
     *
     * @param theAlarm the alarm inserted
     * @return true if the alarm matches all criteria false otherwise
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    boolean isMatchingTriggerAlarmCriteria(Alarm theAlarm)
            throws Exception;

    /**
     * Allow to define if the given alarm matches all criteria for the problem alarm of a given group.
     *
     * @param theAlarm the alarm to check
     * @param theGroup the group of the problem alarm
     * @return true if the alarm matches all criteria false otherwise
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    boolean isMatchingProblemAlarmCriteria(Alarm theAlarm, Group theGroup)
            throws Exception;

    /**
     * Allow to define if the given alarm matches all criteria for a candidate alarm.
     *
     * @param theAlarm the alarm to check
     * @return true if the alarm is a candidate false otherwise
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    boolean isMatchingCandidateAlarmCriteria(Alarm theAlarm)
            throws Exception;

    /**
     * Allow to define if the given alarm matches all criteria for an sub alarm to be attached to a given
     * group.
     *
     * @param theAlarm the alarm to search link to a {@link com.hp.uca.expert.group.Group} or not
     * @param theGroup the group to link with the alarm or not
     * @return true if the alarm is allowed to be attached false otherwise
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    boolean isMatchingSubAlarmCriteria(Alarm theAlarm, Group theGroup)
            throws Exception;
}
