package com.hp.uca.expert.vp.pd.interfaces;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;

/**
 * This interface allows to define the criteria to be respected by event to be linked to a group
 *
 **/
public interface EventRoleCheck {

    /**
     * Allow to define if the given event can be used as trigger event of a group.
     *
     * @param theEvent the event inserted
     * @return true if the event matches all criteria false otherwise
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    boolean isMatchingTriggerEventCriteria(Event theEvent)
            throws Exception;

    /**
     * Allow to define if the given event matches all criteria for an event to be linked to a given group.
     *
     * @param theEvent the event to search link to a {@link com.hp.uca.expert.group.Group} or not
     * @param theGroup the group to link with the event or not
     * @return true if the event is allowed to be attached false otherwise
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    boolean isMatchingSubEventCriteria(Event theEvent, Group theGroup)
            throws Exception;

    /**
     * Allow to define if the given event matches all criteria for to be an Event PD candidate.
     *
     * @param theEvent the event to calculate if it can be a candidate for group
     * @return true if the event is a candidate false otherwise
     * @throws Exception when an error occurs when processing. Normally the cause is logged were happen and then the
     *                   processing is aborted and the code of the application invoking this method must not catch the
     *                   exception.
     */
    boolean isMatchingCandidateEventCriteria(Event theEvent)
            throws Exception;
}
