package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;

/**
 * This interface allows to define the periodic processing of the product, of alarms and of events
 *
 **/
public interface PeriodicCheck {

    /**
     * Allow to define what to do periodically.
     *
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoPeriodically()
            throws Exception;

    /**
     * Define what to do periodically for a given alarm.
     *
     * @param theAlarm the alarm to check
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     * @return the result of the periodic processing of the alarm
     */
    boolean whatToDoPeriodicallyForAnAlarm(Alarm theAlarm)
            throws Exception;

    /**
     * Define what to do periodically for a given event.
     *
     * @param theEvent the event to check
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     * @return the result of the periodic processing of the event
     */
    boolean whatToDoPeriodicallyForAnEvent(Event theEvent)
            throws Exception;
}
