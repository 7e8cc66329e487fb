package com.hp.uca.expert.vp.pd.im.lifecycle;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.AlarmAttributeValueChange;
import com.hp.uca.expert.alarm.AlarmCommon;
import com.hp.uca.expert.alarm.AlarmDeletion;
import com.hp.uca.expert.alarm.AlarmStateChange;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.event.signature.OrchestrationType;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.common.lifecycle.MixEventsAndStateLifeCycleExtended;
import com.hp.uca.expert.x733alarm.AttributeChange;
import com.hp.uca.expert.x733alarm.AttributeChanges;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Life cycle which forwards the service alarms created by TSP, and the later notifications about these alarms, to TSP
 * only instead of letting the scenario process them.
 * 
 */
public class InferenceMachineLifeCycleExtended extends MixEventsAndStateLifeCycleExtended {

    static private Logger log = LoggerFactory.getLogger(InferenceMachineLifeCycleExtended.class);



    /**
     * Identifiers of the service alarms which have been forwarded to TSP
     */
    private final List<String> serviceAlarmsId = Collections.synchronizedList(new ArrayList<String>(1));

    /**
     * Constructor of the Life Cycle for PD
     *
     * @param scenario the scenario which deals with this problem
     */
    public InferenceMachineLifeCycleExtended(final Scenario scenario) {
        super(scenario);
    }

    /**
     * Enriches the event, then forwards to TSP only the service alarms created by TSP as well as the attribute value
     * changes, state changes and deletions of the service alarms already forwarded.
     *
     * @param theEvent the event which has been inserted into the problem detection manager
     * @return the enriched event, or null when the event has been forwarded to TSP only
     */
    @Override
    public Event enrichmentBeforeFilter(final Event theEvent) {

        if (log.isTraceEnabled()) {
            LogHelper.enter(log, "enrichmentBeforeFilter()", theEvent.getIdentifier());
        }
        boolean toBeOrchestrated = false;
        Event theEnrichedEvent = super.enrichmentBeforeFilter(theEvent);

        if (theEnrichedEvent instanceof AlarmCommon) {
            if (theEnrichedEvent instanceof Alarm && OrchestrationType.ServiceAlarmCreatedByTSP.equals(theEnrichedEvent.getOrchestrationType())) {
                /* if it is a new Service Alarm created by TSP
                 * forward it to TSP and add it to the list
                 */
                serviceAlarmsId.add(theEvent.getIdentifier());
                toBeOrchestrated = true;
            } else if (theEnrichedEvent instanceof AlarmAttributeValueChange && serviceAlarmsId.contains(theEvent.getIdentifier())) {
                /* if it is a new AttributeValueChange AND this alarm already in list
                 * forward it to TSP
                 */
                toBeOrchestrated = true;
            } else if (theEnrichedEvent instanceof AlarmStateChange && serviceAlarmsId.contains(theEvent.getIdentifier())) {
                /* if it is a cleared/terminated StateChange 
                 * remove it from id list; any StateChange is forwarded to TSP
                 */
                AttributeChanges attributeChanges = ((AlarmStateChange)theEvent).getAttributeChanges();
                if (attributeChanges != null && attributeChanges.getAttributeChange()!= null) {
                    for (AttributeChange attributeChange : attributeChanges.getAttributeChange()) {
                        if ("networkState".equals(attributeChange.getName()) && "CLEARED".equals(attributeChange.getNewValue())
                                || "operatorState".equals(attributeChange.getName()) && "TERMINATED".equals(attributeChange.getNewValue())) {
                            serviceAlarmsId.remove(theEvent.getIdentifier());
                            break;
                        }
                    }
                }
                toBeOrchestrated = true;

            } else if (theEnrichedEvent instanceof AlarmDeletion && serviceAlarmsId.contains(theEvent.getIdentifier())) {
                /* if it is the deletion of an alarm in list
                 * remove it from id list and forward it to TSP
                 */
                serviceAlarmsId.remove(theEvent.getIdentifier());
                toBeOrchestrated = true;
            }
        }
        /*
         * Alarms matching the rules above are orchestrated (forwarded to TSP only) and not returned to the scenario.
         */
        if (toBeOrchestrated) { // bypass any inference
            if (log.isTraceEnabled()) {
                LogHelper.exit(log, "enrichmentBeforeFilter() -> Ignored Event (Forwarding Event to TSP only)" + theEvent.getIdentifier());
            }
            getScenario().applyOrchestration(theEnrichedEvent);
            return null;
        } else {
            if (log.isTraceEnabled()) {
                LogHelper.exit(log, "enrichmentBeforeFilter()", theEvent.getIdentifier());
            }
            return theEnrichedEvent;
        }

    }
}
