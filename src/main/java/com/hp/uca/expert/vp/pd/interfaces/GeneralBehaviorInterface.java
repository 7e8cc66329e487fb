package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.vp.pd.config.MainPolicy;

/**
 * This interface gives a global view of product behavior
 *
 **/
public interface GeneralBehaviorInterface  extends
        com.hp.uca.expert.vp.common.interfaces.GeneralBehaviorInterface, PeriodicCheck {

    /**
     *
     * @return Main policy parameters
     */
    MainPolicy getMainPolicy();

    /**
     * Define here the processing when a new alarm is inserted into this product.
     *
     * @param theAlarm the inserted alarm
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenNewAlarmIsJustInserted(Alarm theAlarm)
            throws Exception;

    /**
     * Define here the processing when a new event is inserted into this product.
     *
     * @param theEvent the inserted event
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenNewEventIsJustInserted(Event theEvent)
            throws Exception;

    /**
     * Define here the processing when an event has changed in this product.
     *
     * @param theEvent the changed event
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenEventHasChanged(Event theEvent)
            throws Exception;
    
    /**
     * Define here the processing when the product is initialized
     *
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenProblemDetectionIsInitialized()
            throws Exception;
}
