/*
 * Offers static entry points that flag events for navigation recalculation and compute navigation
 * qualifiers, with trace and debug logging. Setting and clearing the flag is passed to
 * IM_Service_Navigation, and qualifier computation to PD_Navigation.
 * needProblemAlarmNavigationUpdate sends a group's problem alarm through needNavigationUpdate only
 * when that alarm carries a "NeedNavigationUpdate" variable.
 */
package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.EventQualifier;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.common.services.IM_Service_Navigation;
import com.hp.uca.expert.vp.pd.core.internal.PD_Navigation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PD_Service_Navigation {

    private static final Logger LOG = LoggerFactory.getLogger(PD_Service_Navigation.class);

    
    // ==============================================================================
    // Prevent directly access to constructor from other classes
    // ==============================================================================
    private PD_Service_Navigation() {
    }

    /**
     * The event is dereferenced here only when trace or debug logging is on; otherwise it is
     * passed unchecked to IM_Service_Navigation.
     */
    public static void needNavigationUpdate(Scenario scenario, Event event) {
        if(LOG.isTraceEnabled()) LogHelper.method(LOG, "needNavigationUpdate()",event.getIdentifier());
        if (LOG.isDebugEnabled()){
            LOG.debug(String.format("Requesting Event navigation [%s]",event.getIdentifier()));
        }
        
        IM_Service_Navigation.setNavigationUpdate(scenario, event);
    }
    
    public static void resetNavigationUpdate(Scenario scenario, Event event) {
        if(LOG.isTraceEnabled()) LogHelper.method(LOG, "resetNavigationUpdate()",event.getIdentifier());
        
        IM_Service_Navigation.resetNavigationUpdate(scenario, event);
    }

    public static void needProblemAlarmNavigationUpdate(Scenario scenario, Group group){
        if (LOG.isTraceEnabled()) LogHelper.enter(LOG, "requestProblemAlarmNavigationUpdate()",group.getName());

        // The null check on the problem alarm must come first, or the variable lookup would throw.
        // Only the key's presence counts: any non-null value under "NeedNavigationUpdate" triggers
        // the request.
        if (group.getProblemAlarm() != null && group.getProblemAlarm().getVar().get("NeedNavigationUpdate")!= null){
            needNavigationUpdate(scenario, group.getProblemAlarm());
        }

        if (LOG.isTraceEnabled()) LogHelper.exit(LOG, "requestProblemAlarmNavigationUpdate()");
    }
 
    /**
     * Java picks this overload or the Event one at compile time, from the argument's declared
     * type.
     */
    public static Qualifier computeNavigationQualifier(Alarm alarm) {
        return PD_Navigation.computeNewNavigationQualifier(alarm);
    }

    public static EventQualifier computeNavigationQualifier(Event event) {
        return PD_Navigation.computeNewNavigationQualifier(event);
    }
}
