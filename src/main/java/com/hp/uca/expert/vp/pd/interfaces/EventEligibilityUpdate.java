package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;

/**
 * This interface allows to define the actions to be consumed on changes over an eligibility criterial of an event or of
 * a group.
 *
 **/
public interface EventEligibilityUpdate {

    /**
     * Allow to define what to do when a given event has been attached to the group and no more matches criterial of a
     * sub event ({@link com.hp.uca.expert.vp.pd.interfaces.EventRoleCheck#isMatchingSubEventCriteria(Event, Group)}).
     *
     * @param theEvent the event which is no more eligible
     * @param theGroup the group to define the behavior
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenSubEventIsNoMoreEligible(Event theEvent, Group theGroup)
            throws Exception;

    /**
     * Allow to define what to do when a given event is no more eligible and it isn't attached to any group.
     *
     * @param theLonelyEvent the event which is no more eligible
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    void whatToDoWhenOrphanEventIsNoMoreEligible(Event theLonelyEvent)
            throws Exception;
}
