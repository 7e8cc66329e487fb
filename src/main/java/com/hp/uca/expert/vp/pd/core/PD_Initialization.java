/*
 * Sets up and repairs the problem detection state of a scenario. On initialization it installs a
 * ProblemsImpl as the scenario's problem room and hands it to the problemsFactory bean's
 * ProblemProperties. It then applies the general behavior's priority-sort policy and calls its
 * initialization callback; any exception there marks the scenario Failed instead of propagating.
 * On resynchronization it detaches the alarms and events removed from a flow from the groups that
 * reference them. It then updates groups that still hold members, retracts groups that lost their
 * trigger or became empty, and finally requests navigation for the sub-alarms left behind.
 */
package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.common.exception.UcaException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.lifecycle.DefaultScenarioInitialization;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.common.services.IM_Service_Navigation;
import com.hp.uca.expert.vp.internal.ValuePackApplicationContext;
import com.hp.uca.expert.vp.pd.core.internal.GroupsRoom;
import com.hp.uca.expert.vp.pd.core.internal.PD_AlarmRecognition;
import com.hp.uca.expert.vp.pd.core.internal.ProblemsImpl;
import com.hp.uca.expert.vp.pd.interfaces.GeneralBehaviorInterface;
import com.hp.uca.expert.vp.pd.services.PD_Service_Navigation;
import com.hp.uca.expert.vp.pd.services.PD_Service_Util;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PD_Initialization extends DefaultScenarioInitialization {
    private static final Logger LOG = LoggerFactory.getLogger(PD_Initialization.class);
    
    
	// ------------------------------------------------------
    // Constructors
    // ------------------------------------------------------
    /**
     * Constructor.
     * 
     * @param scenario the scenario to initialize.
     * @param ctx the value pack application context.
     */
    public PD_Initialization(Scenario scenario, ValuePackApplicationContext ctx) {
        super(scenario, ctx);

    }
	
    // ---------------------------------------------
    // LifeCycleItf implementation
    // ---------------------------------------------
    /** {@inheritDoc} */
    public void disposeScenario() throws UcaException {
        // NOP
    }

    /** {@inheritDoc} */
    @Override
    public void initializeScenario() throws UcaException {
    	// Create the problem room
        ProblemsImpl problemsImpl = new ProblemsImpl((ScenarioImpl)getScenario());
        // The problem room must be set before the bean lookup below, because that lookup reaches
        // the application context through getScenario().getProblems().
        getScenario().setProblems(problemsImpl);
        
        // Define which problem instance will be used
        ProblemsFactory factory = (ProblemsFactory) getScenario().getProblems().getMyApplicationContext().getBean("problemsFactory");
        
        // With no factory bean the problem properties are neither refreshed nor registered, but
        // the user behavior below is still initialized.
        if (factory != null) {
        	factory.getProblemProperties().setProblemsImpl(problemsImpl);
        	factory.getProblemProperties().refreshFromFile();
        	getScenario().addSpecificConfiguration(factory.getProblemProperties());
        }
        
        
        // Call user behavior
        try {
        	// Ensure here that user behavior instance is initialized
        	GeneralBehaviorInterface gbInstance = PD_Service_Util.retrieveGeneralBehaviorDefault(getScenario());
        	// A null main policy throws here, and the catch below turns that into a Failed
        	// scenario status like any other exception.
        	getScenario().getGroups().setSortOnPriority(gbInstance.getMainPolicy().isEnablePrioritySort());
        	// Only when priority sorting is enabled does the problem room get its own GroupsRoom.
        	if (gbInstance.getMainPolicy().isEnablePrioritySort()) {
                problemsImpl.setGroupsRoom(new GroupsRoom(getScenario()));
            }
        	// The user callback runs last, after the problem room and sort settings are in place.
        	gbInstance.whatToDoWhenProblemDetectionIsInitialized();
        } catch (Exception e) {
            // Errors are not rethrown: the status text is this message followed by the exception's
            // own message.
            String message = "Exception during whatToDoWhenProblemDetectionIsInitialized() ";
            LogHelper.logErrorDebug(LOG, message, e);
            getScenario().setStatus(message + e.getMessage(), ScenarioStatus.Failed);
        }
    }

    
    /**
     * Works in two passes: first every removed item is detached from its groups while the affected
     * groups are sorted into an update set and a retract set, then the session is changed. Items
     * that are neither Alarm nor Event are ignored, and because the Alarm test comes first, an
     * item of both types takes only the alarm branch.
     */
    @Override
    public void resynchPerFlow(String vpId, List<Object> flowRemovedItems) throws UcaException { 
    	if (LOG.isTraceEnabled()){
    		LogHelper.enter(LOG, "resynchPerFlow", vpId);
    	}
    	
    
    	Alarm alarm = null;
    	Event event = null;
    	
    	// Reused for each item and filled with a copy, so removing alarms or events from groups
    	// inside the loop does not disturb iteration over the scenario's own collection.
    	Set<Group> linkedGroups = new HashSet<Group>();
    	
    	// A group can end up in both sets; retraction wins, because groupsToUpdate drops every
    	// retracted group before any update is made.
    	Set<Group> groupsToRetract = new HashSet<Group>();
    	Set<Group> groupsToUpdate = new HashSet<Group>();
    	
    	// A set, so each alarm gets at most one navigation request even when several groups hold
    	// it.
    	Set<Alarm> alarmsToNavigate = new HashSet<Alarm>();
    	
    	for (Object flowRemovedItem : flowRemovedItems){
    		
    		if (flowRemovedItem instanceof Alarm){
    		// --------------    alarm
    			alarm = (Alarm) flowRemovedItem;
    			
    			linkedGroups.clear();
    			linkedGroups.addAll(getScenario().getGroups().getGroupsOfAnAlarm(alarm));

    			for (Group linkedGroup : linkedGroups){
        			// Alarm was group problem, reset it
    				if (linkedGroup.getProblemAlarm() == alarm){
    					if (LOG.isDebugEnabled()){
    						LOG.debug(String.format("resynchPerFlow - Reset PbAlarm [%s] of group [%s][%s]", alarm.getIdentifier(), linkedGroup.getName(), linkedGroup.hashCode()));
    					}
    					linkedGroup.setProblemAlarm(null);
    					groupsToUpdate.add(linkedGroup);
        			}
        			
    				// check if alarm was problem trigger
        			Event groupTrigger = linkedGroup.getTriggerEvent();
        			if (groupTrigger instanceof Alarm){
        				
        				// A removed trigger alarm is taken out of the group, the trigger reference
        				// is cleared and the whole group is scheduled for retraction.
        				if (alarm == groupTrigger){
        					if (LOG.isDebugEnabled()){
        						LOG.debug(String.format("resynchPerFlow - Alarm is trigger [%s], preparing group retraction[%s][%s]", alarm.getIdentifier(), linkedGroup.getName(), linkedGroup.hashCode()));
        					}
        					groupsToRetract.add(linkedGroup);
        					linkedGroup.removeAlarm(alarm);
        					linkedGroup.setTrigger(null);
        				}
        				
        			}// end if trigger  
        			
        			// check if alarm is in group subalarm list
        			if (linkedGroup.getAlarmList().contains(alarm)){
        				if (LOG.isDebugEnabled()){
        					LOG.debug(String.format("resynchPerFlow - Alarm is subalarm [%s], removing from group [%s][%s]", alarm.getIdentifier(), linkedGroup.getName(), linkedGroup.hashCode()));
        				}
        				// A plain sub-alarm only shrinks the group, which is kept for an update
        				// unless it later turns out empty.
        				linkedGroup.removeAlarm(alarm);
        				groupsToUpdate.add(linkedGroup);
        			}
        			
    			}// end for linked group
    			
    		} else if (flowRemovedItem instanceof Event) {
    		// --------------    event
    			
    			event = (Event)flowRemovedItem;
    			
    			linkedGroups.clear();
    			linkedGroups.addAll(getScenario().getGroups().getGroupsOfAnEvent(event));
    			
    			// delete the pb room entity too if is trigger of the group   
    			if (!linkedGroups.isEmpty()){

    				for (Group linkedGroup : linkedGroups){
    					// The trigger event is removed from the group's events and the group
    					// marked for retraction; the trigger reference itself stays set, so the
    					// sub-alarm check further down is skipped for this group.
    					if (linkedGroup.getTriggerEvent() == event){
    						if (LOG.isDebugEnabled()){
    							LOG.debug(String.format("resynchPerFlow - Event is trigger [%s], preparing group retraction[%s][%s]", event.getIdentifier(), linkedGroup.getName(), linkedGroup.hashCode()));
    						}
    						groupsToRetract.add(linkedGroup);
    						linkedGroup.removeEvent(event);			
    					}// end if trigger

    					// check if event is subevent of the group
    					if (linkedGroup.getEventList().contains(event)){
    						if (LOG.isDebugEnabled()){
    							LOG.debug(String.format("resynchPerFlow - Event is subevent [%s], removing from group [%s][%s]", event.getIdentifier(), linkedGroup.getName(), linkedGroup.hashCode()));
    						}
    						linkedGroup.removeEvent(event);
    						groupsToUpdate.add(linkedGroup);
    					}	

    				}// end for linked group

    			}// end if group list not empty 
    		
    		} // end else if
    		
    	} // end for all flow removed items
    	
    	// Update remaining groups (without retracted ones)
    	groupsToUpdate.removeAll(groupsToRetract);
    	// Only groups that still hold members are updated in the session and have their sub-alarms
    	// queued; an empty group joins the retract set instead.
    	for (Group group : groupsToUpdate){
    		if (!group.isEmpty()){
    			if (LOG.isDebugEnabled()){
    				LOG.debug(String.format("resynchPerFlow - Updating group [%s][%s]", group.getName(), group.hashCode()));
    			}
    			// update group in pd session
    			getScenario().getSession().update(group);
    			
    			// add subalarms to navigate
    			alarmsToNavigate.addAll(group.getAlarmList());
    		} else {
    			// no need to update an empty group, delete it instead !
    			groupsToRetract.add(group);
    		}
    		
    	}
    	
    	
    	// Now retract groups to retract
    	for (Group group : groupsToRetract){
    		
    		// navigate subalarm of retracted groups
    		for (Alarm alarmToNavigate : group.getAlarmList()){
    			// Sub-alarms of a retracted group lose that group, so they are queued for
    			// navigation.
    			alarmsToNavigate.add(alarmToNavigate);
    		}
    		
			// A surviving problem alarm is flagged as just inserted and updated in the session so
			// its problem is computed again; its navigation state is cleared and it is dropped
			// from the navigation queue.
			if (group.getProblemAlarm() != null){
				if (LOG.isDebugEnabled()){
					LOG.debug(String.format("resynchPerFlow - Request computation of PbAlarm [%s]", group.getProblemAlarm().getIdentifier()));
				}
				group.getProblemAlarm().setJustInserted(true);
				getScenario().getSession().update(group.getProblemAlarm());
				IM_Service_Navigation.clearNavigationUpdate(group.getProblemAlarm());
				alarmsToNavigate.remove(group.getProblemAlarm());
			}
			
			// Sub-alarms are tested against the problem context only when the group has neither a
			// problem alarm nor a trigger, e.g. an alarm-triggered group whose trigger was cleared
			// above. Each match is re-flagged, updated and dropped from the navigation queue, and
			// an exception for one sub-alarm is swallowed so the rest are still checked.
			if (group.getProblemAlarm() == null && group.getTriggerEvent() == null){
				for (Alarm subalarmToCheck : group.getAlarmList()){
					try {
						if (PD_AlarmRecognition.isMatchingTriggerAlarm(subalarmToCheck, (ProblemContext) group.getProblemContext())){
							if (LOG.isDebugEnabled()){
								LOG.debug(String.format("resynchPerFlow - Request computation of potential Trigger Alarm [%s]", subalarmToCheck.getIdentifier()));
							}
							subalarmToCheck.setJustInserted(true);
							getScenario().getSession().update(subalarmToCheck);
							IM_Service_Navigation.clearNavigationUpdate(subalarmToCheck);
							alarmsToNavigate.remove(subalarmToCheck);
						}
					} catch (Exception e){
						//ignore
					}
					
				}				
			}
			
    		if (LOG.isDebugEnabled()){
				// Logged at info level but guarded by the debug check, so the message appears only
				// when debug is enabled.
				LOG.info(String.format("resynchPerFlow - Retracting group [%s][%s]", group.getName(), group.hashCode()));
			}
    		
    		// Retraction comes only after the group's alarm list and problem alarm have been read
    		// above.
    		getScenario().getSession().retract(group);
    	}
    	
    	// Ask for navigation of the collected subalarms
		for (Alarm alarmToNavigate : alarmsToNavigate){
			if (LOG.isDebugEnabled()){
				LOG.debug(String.format("resynchPerFlow - Request navigation of Alarm [%s]", alarmToNavigate.getIdentifier()));
			}
    		// Requested after all retractions, once per distinct alarm still in the queue.
    		PD_Service_Navigation.needNavigationUpdate(getScenario(), alarmToNavigate);
    	}
    	
    	// exit Trace
    	if (LOG.isTraceEnabled()){
    		LogHelper.exit(LOG, "resynchPerFlow", vpId);
    	}

    } // end resynchPerFlow

}
