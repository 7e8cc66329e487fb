package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.vp.common.services.IM_Service_TroubleTicket;
import com.hp.uca.expert.vp.common.util.AlarmChecker;
import com.hp.uca.expert.vp.common.util.SearchableEnum;
import com.hp.uca.expert.vp.common.util.TagChecker;
import com.hp.uca.expert.vp.im.config.TroubleTicketPropagationPolicy;
import com.hp.uca.expert.vp.pd.config.ProblemProperties;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.expert.x733alarm.ProblemState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An helper class that manages trouble ticket in the VP.
 *
 */
public final class PD_Service_TroubleTicket {

	private static final Logger LOG = LoggerFactory.getLogger(PD_Service_TroubleTicket.class);
	
	/**
	 * Default Constructor
	 */
	private PD_Service_TroubleTicket() {
		super();
	}
	
	/**
	 * Check if the moment to create the trouble ticket is over.
	 * - check if there is a Problem Alarm.
	 * - check the delay of the trouble ticket creation.
	 * - check the severity of the alarm.
	 * - check if the max delay is over.
	 * @param group : The group in witch we check.
	 * @param p : The Problem Interface.
	 * @return True if you can create the trouble ticket
	 */	
	public static boolean isItTimeForTroubleTicketCreation(final Group group, final ProblemInterface p) {		
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG,"isItTimeForTroubleTicketCreation()",group.toString());        
		}
          
        // A missing problem alarm or request time means no ticket, whatever the delays.
        Alarm problemAlarm = group.getProblemAlarm();        
        Long troubleTicketRequestTime = group.getTroubleTicketCreationRequestTime(); 
        
        boolean ret = problemAlarm != null &&
        			  troubleTicketRequestTime != null;
        
        if (!ret) {
        	if (LOG.isDebugEnabled()) {
        		LOG.debug("No PA or No requestTime "+troubleTicketRequestTime+" => No TT");        		
        	}
        } else {           
        	// Converted to epoch milliseconds so it can be compared with
        	// System.currentTimeMillis().
        	final long alarmRaisedTime = problemAlarm.getAlarmRaisedTime().toGregorianCalendar().getTimeInMillis();
            
        	// Order is delay over, then minimum severity, then max delay not expired. Each check
        	// runs only if the previous one passed.
        	ret = isProblemAlarmDelayOver(group, alarmRaisedTime, troubleTicketRequestTime, p) &&
       			  isProblemAlarmMinimumSeverity(problemAlarm.getPerceivedSeverity(), group, p) &&
       			  !isProblemAlarmMaxDelayExpired(group, alarmRaisedTime, p);
        }
        
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG,"isItTimeForTroubleTicketCreation()",String.valueOf(ret));
		}
		
		return ret;
	}
	
    /**
     * Check the Severity of the alarm.
     * @param paSeverity : Severity as Alarm saught to be.
     * @param group : The group in witch we work.
     * @param p : The Problem interface
     * @return True if the severity is at leat to trigger the trouble ticket
     */
    private static boolean isProblemAlarmMinimumSeverity(final PerceivedSeverity paSeverity,
    													 final Group group,
    													 final ProblemInterface p) {
    	
    	final String tagValue = p.getProblemAlarmTroubleTicketMinSeverity(group.getTriggerEvent());
	    final PerceivedSeverity minSeverity = TagChecker.extractSeverity(tagValue);
		
	    // If either the configured minimum or the alarm severity is null, the check passes.
	    // Otherwise the enum order decides, and equal severity is enough.
	    boolean ret = minSeverity != null && paSeverity != null ? paSeverity.compareTo(minSeverity) >= 0 : true;
	    
		if (LOG.isDebugEnabled()) {
			LOG.debug("PA Severity "+paSeverity+" >= "+minSeverity+" ==> "+ret);
		}					
		
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG,"isProblemAlarmMinimumSeverity()",String.valueOf(ret));
		}
		
		return ret;
    }
    
    /**
     * Get the trouble ticket creation delay of the problem, 60000 ms when not set.
     * @param trigger : The trigger event
     * @param p : The problem interface
     * @return The delay in milliseconds
     */
    public static Long computeDelayFromPAForTT(final Event trigger,
    										   final ProblemInterface p) {
    	Long delay;
    	
    	delay = p.getProblemAlarmTroubleTicketDelay(trigger);
        
        if (delay == null) {
            delay = ProblemProperties.DEFAULT_DELAY_TROUBLE_TICKET_CREATION;
      	}
        
        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG,"computeDelayFromPAForTT()",String.valueOf(delay));
        }
        
        return delay;
    }
        
    /**
     * Check if the delay to create the creation trouble ticket is over.
     * @param group : The group in witch we work.
     * @param alarmRaisedTime : Date when the problem Alarm was raised.
     * @param requestTime : The time when the trouble ticket creation was required 
     * @param p : The problem interface
     * @return True if the Delay is over and the trouble Ticket can be created 
     */
	private static boolean isProblemAlarmDelayOver(final Group group,
			                                         final long alarmRaisedTime,
			                                         final Long requestTime,
			                                         final ProblemInterface p) {

	    Long customDelay = null;		
	    
		/* 
		 * Use custom delay value in priority if a provider has been set in the scenario
		 */
		customDelay = p.computeDelayForTroubleTicketCreation(group.getTriggerEvent(),group);
		
		/*
		 * If custom delay is not set, use the default delay value
		 */
		
		if (customDelay == null) {
		    /*
		     * Get the delay of the problem.
		     */
		    customDelay = computeDelayFromPAForTT(group.getTriggerEvent(), p);				    
		}
		
		// The creation delay counts from the request time, not from when the alarm was raised. For
		// example, a request at 10000 with a delay of 60000 allows creation from 70000 on, and
		// equality already counts as over.
		final boolean ret = System.currentTimeMillis() >= requestTime + customDelay.longValue();
		
		if (LOG.isDebugEnabled()) {
			LOG.debug("PA Delay: Current "+System.currentTimeMillis()+" >= "+alarmRaisedTime+" + "+customDelay+" ==> "+ret);
		}					
		
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG,"isProblemAlarmDelayOver()",String.valueOf(ret));
		}
				
		return ret;
	   	
	}
		
	/**
	 * Get if the maximum deadline was reached for a trouble ticket creation.
	 * @param group : The group in witch we work.
	 * @param alarmRaisedTime : Date when the problem Alarm was raised.
	 * @param p : The problem interface
	 * @return True if a max delay is set and has expired since the problem alarm was raised
	 */    
    private static boolean isProblemAlarmMaxDelayExpired(final Group group,
    													final long alarmRaisedTime,
    													final ProblemInterface p) {    	
    	boolean ret; 
    	/**
	     * Get the max delay of the problem.
	     */
    	final Long delay = p.getProblemAlarmTroubleTicketMaxDelay(group.getTriggerEvent());
		
    	// A null, zero or negative max delay means there is no upper limit, so it never expires.
    	ret = delay != null && delay.longValue() > 0L;
    	
    	if (ret) {			
			// The max delay counts from the raise time, unlike the creation delay. For example,
			// raised at 0 with a max of 300000 expires at 300000 inclusive, so with the example
			// above the window runs from 70000 to just before 300000.
			ret = System.currentTimeMillis() >= alarmRaisedTime + delay.longValue();
			if (LOG.isDebugEnabled()) {
				LOG.debug("PAMaxDelay: Current "+System.currentTimeMillis()+" >= "+alarmRaisedTime+" + "+delay+" ==> "+ret);
			}					
    	}
    	
    	if (LOG.isTraceEnabled()) {
    		LogHelper.exit(LOG,"isProblemAlarmMaxDelayExpired()",String.valueOf(ret));
    	}
    	
		return ret;
	}
		
	/**
	 * @deprecated Use IM_Service_TroubleTicket.attachingTroubleTicket(alarm) instead
	 */
	@Deprecated
	public static void attachingTroubleTicket(Alarm alarm) {
	    IM_Service_TroubleTicket.attachingTroubleTicket(alarm);
	}

	/**
	 * Remove the tag and only add the trouble ticket 
	 * 
	 * @deprecated Use IM_Service_TroubleTicket.troubleTicketIsAttached(alarm) instead
	 */
	@Deprecated
    public static void troubleTicketIsAttached(Alarm alarm) {
        IM_Service_TroubleTicket.troubleTicketIsAttached(alarm);
    }

	/**
	 * @deprecated Use IM_Service_TroubleTicket.isAttachingTroubleTicket(alarm) instead
	 */
	@Deprecated
    public static boolean isAttachingTroubleTicket(Alarm alarm) {
        return IM_Service_TroubleTicket.isAttachingTroubleTicket(alarm);
    }

	/**
	 * @deprecated Use IM_Service_TroubleTicket.extractFirstTTIdentifierFromProblemInformation(problemInformation) instead
	 */
	@Deprecated
    public static String extractFirstTTIdentifierFromProblemInformation(String problemInformation) {
        return IM_Service_TroubleTicket.extractFirstTTIdentifierFromProblemInformation(problemInformation);
    }

	/**
	 * Check if we will have to propagate the trouble ticket to the problem alarm.
	 * @param group
	 * @param pb : The problem interface
	 * @return true if you can propagate it
	 */
	public static boolean isPropagateTroubleTicketToProblemAlarm(final Group group,
																 final ProblemInterface pb) {		
		final Alarm pbAlarm = group.getProblemAlarm();
						
		// No propagation without a problem alarm, once it is HANDLED, or while a ticket is already
		// being attached to it.
		boolean ret = pbAlarm != null && 
        			  pbAlarm.getProblemState() != ProblemState.HANDLED &&
        			  !IM_Service_TroubleTicket.isAttachingTroubleTicket(pbAlarm);		
		if (ret) {
		    
		    final String tagValue = pb.getTroubleTicketPropagateFromThisAlarm(group.getTriggerEvent());
			TroubleTicketPropagationPolicy ttPropagationPolicy = SearchableEnum.search(TroubleTicketPropagationPolicy.class, tagValue);
			
			if(LOG.isDebugEnabled()){
			    LOG.debug("Checking ttPropagationPolicy = " + ttPropagationPolicy);
			}		
			
			// A null policy leaves ret as set above, so propagation to the problem alarm still
			// goes ahead.
			if (ttPropagationPolicy != null) {
				
			    switch (ttPropagationPolicy) {
					
					// Both policies put the ticket on the problem alarm itself without checking
					// ticketability.
					case TO_MASTER_ALARM: 
			    	case TO_ALL_SUB_ALARMS_INCLUDING_PROBLEM_ALARM: {
			    	    ret = true;
			    		break;
			    	}					
			    	
					case TO_ALL_TICKETABLE_SUB_ALARMS_INCLUDING_PROBLEM_ALARM : {
			    	    ret = pb.isSubAlarmTicketable(pbAlarm);
					    break;
					}
					
			    	// Every other policy, including TO_ALL_SUB_ALARMS and
			    	// TO_ALL_NON_CLEARED_SUB_ALARMS, keeps the ticket off the problem alarm.
			    	default : {
			    	    ret = false;
				   	}
        		}							   	
			}
		}
		
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG,"isPropagateTroubleTicketToProblemAlarm()",String.valueOf(ret));
		}
		
   		return ret;	   	
	}
	
	/**
	 * Check if we will have to propagate the trouble ticket to the Sub Alarm.
	 * @param group
	 * @param pb : The problem interface
	 * @param subAlarm : The subAlarm to check
	 * @return true if you can propagate it
	 */	
	public static boolean isPropagateTroubleTicketToSubAlarm(final Group group, 
															 final ProblemInterface pb,
															 final Alarm subAlarm) {
		
	    // Sub alarms are considered only after the problem alarm is HANDLED and the group holds a
	    // ticket identifier. The sub alarm must be NOT_HANDLED and not already attaching, and the
	    // policy is checked only when all of these hold.
	    boolean ret = group.getProblemAlarm().getProblemState() == ProblemState.HANDLED &&
        			  !IM_Service_TroubleTicket.isAttachingTroubleTicket(subAlarm) &&
        			  group.getTroubleTicketIdentifier() != null &&
            		  subAlarm.getProblemState() == ProblemState.NOT_HANDLED;
	    
	    if (ret) {
        	ret = checkTTPropagationPolicyOnSubAlarm(group, pb, subAlarm);
	    }
    	
	    if (LOG.isTraceEnabled()) {
	        LogHelper.exit(LOG,"isPropagateTroubleTicketToSubAlarm()",String.valueOf(ret));
	    }
    	
	    return ret;
	}
	
	/**
	 * Check the trouble Ticket Propagation Policy on Sub Alarm.
	 * @param group
	 * @param pb : The problem interface
	 * @param subAlarm : The subAlarm to check
	 * @return true if you can propagate it
	 */	
	public static boolean checkTTPropagationPolicyOnSubAlarm(final Group group, 
		                                                     final ProblemInterface pb,
		                                                     final Alarm subAlarm) {
	    boolean ret = false;
	    
	    final String tagValue = pb.getTroubleTicketPropagateFromProblemAlarm(group.getTriggerEvent());
	    
	    final TroubleTicketPropagationPolicy ttPropagationPolicy = SearchableEnum.search(TroubleTicketPropagationPolicy.class, tagValue);
				
	    if(LOG.isDebugEnabled()){
	        LOG.debug("Checking ttPropagationPolicy = " + ttPropagationPolicy + " on "+subAlarm.getIdentifier());
	    }
	    
	    // Unlike the problem-alarm check, a null policy here means no propagation.
	    if (ttPropagationPolicy != null) {
	    	
    		switch (ttPropagationPolicy) {
    			
    		    // The including-problem-alarm variants also cover every sub alarm.
    		    case TO_ALL_SUB_ALARMS_INCLUDING_PROBLEM_ALARM:
				case TO_ALL_SUB_ALARMS : {
				    ret = true;
					break;
				}
				
    		    case TO_ALL_TICKETABLE_SUB_ALARMS_INCLUDING_PROBLEM_ALARM : 
        		case TO_ALL_TICKETABLE_SUB_ALARMS : {
        	    	ret = pb.isSubAlarmTicketable(subAlarm); 
        	    	break;
        		}

				// Only sub alarms not yet cleared on the network side get the ticket.
				case TO_ALL_NON_CLEARED_SUB_ALARMS: {
					ret = subAlarm.getNetworkState() == NetworkState.NOT_CLEARED;
					break;
				}
				
                // TO_MASTER_ALARM falls here, so it never reaches sub alarms.
                default: {
                    ret =false;
                }
    		}
    		
    	}
    	
	    if (LOG.isTraceEnabled()) {
	        LogHelper.exit(LOG,"checkTTPropagationPolicyOnSubAlarm()",String.valueOf(ret));
	    }
    	
	    return ret;
	}		

	/**
	 * Check if we will have to propagate the trouble ticket to Sub Alarms.
	 * @param group
	 * @param pb : The problem interface
	 */
	public static void propagateTTFromPAToEligibleSA (final Group group, final ProblemInterface pb) {
		// Alarms are collected so associateTroubleTicket runs once for the whole batch.
		final List<Alarm> alarmsToAssociate = new ArrayList<>();
		AlarmChecker.forAlarms(group,
						       new Predicate<Alarm>() {
                               public boolean test(final Alarm alarm) {
                                   return isPropagateTroubleTicketToSubAlarm(group, pb, alarm);
                               }},
						       new Consumer<Alarm>() {	
								// Marking the alarm as attaching makes the predicate reject it on
								// any later pass, so it is not picked twice.
								public void accept(Alarm alarm) {
								    /* Mark Sub Alarm as attaching a trouble ticket */
								    IM_Service_TroubleTicket.attachingTroubleTicket(alarm);
									/* Add Sub Alarm to the list of Sub Alarms to apply TT relation 
									 * with complete information on their original Event.
									 */								    
								    alarmsToAssociate.add(alarm);
								}
							  });
		
		// The action is skipped entirely when no sub alarm qualifies.
		if (!alarmsToAssociate.isEmpty()) {
			/* Apply associateTroubleTicket relation on Sub Alarms to report
			 * Problem alarm trouble ticket identifier in sub alarms info
			 */
			PD_Service_Action.associateTroubleTicket(pb.getScenario(),
													 group,
												    pb,
													 alarmsToAssociate,
													 group.getTroubleTicketIdentifier());			
		}
	}
    
	/**
	 * Dissociate the group trouble ticket from the HANDLED sub-alarms.
	 * @param group
	 * @param p : The problem interface.
	 */
	public static void dissociateTTFromSubAlarms (final Group group, final ProblemInterface p) {
	    final List<Alarm> alarmsToDissociate = new ArrayList<>();
	       
		group.getProblemAlarm().getProblemInformation();
		
	    // The scan holds the lock on the group's alarms map, so code synchronizing on the same map
	    // cannot change it during the loop.
	    synchronized (group.getAlarmsMap()) {
		    for (final Alarm alarm : group.getAlarmList()) {
		        if (alarm.getProblemState() == ProblemState.HANDLED) {
		           alarmsToDissociate.add(alarm);
		        }
		    }
	    }
		
		// The dissociate action runs after the lock is released.
		if (!alarmsToDissociate.isEmpty()){
			PD_Service_Action.dissociateTroubleTicket(p.getScenario(),
                                                    group,
                                                    p,
                                                    alarmsToDissociate,
                                                    group.getTroubleTicketIdentifier());		   
		}
	}
}
