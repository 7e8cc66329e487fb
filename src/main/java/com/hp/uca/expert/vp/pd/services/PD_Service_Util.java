package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.EventQualifier;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.common.services.IM_Service_Util;
import com.hp.uca.expert.vp.pd.config.MainPolicy;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.core.internal.ProblemInfo;
import com.hp.uca.expert.vp.pd.core.internal.ProblemsImpl;
import com.hp.uca.expert.vp.pd.interfaces.GeneralBehaviorInterface;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.watchdog.exception.WatchdogItemException;
import com.hp.uca.expert.x733alarm.ClassInstance;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An helper class that manages some useful methods in the VP.
 *
 */
public final class PD_Service_Util {
    
    /**
     * Static String to prepend to the Event local variable for the ProblemInfos.
     */
    public static final String PROBLEM_INFOS_PREPEND = "ProblemInfos_";
    
    /**
     * Filter tag that requests transient filtering for a single event even when it is globally
     * disabled.
     */
    private static final String TRANSIENT_FILTER_TAG="Transient";
	/**
	 * Event variable holding the time the transient wait started.
	 */
	private static final String TRANSIENT_START_TIME="transientStartTime";
    
	private static final Logger LOG = LoggerFactory.getLogger(PD_Service_Util.class);
	
	/** 
	 * Default Constructor.
	 */
	private PD_Service_Util() {
		super();
	}

	/**
	 * Build a string extracting everything between two delimiters.
	 * @param stringToSplit : The string to split.
	 * @param begin : the beginning delimiter
	 * @param end : the ending delimiter
	 * @return The string between the 2 delimiters
	 * 
	 * @deprecated Use IM_Service_Util.extractSubString(stringToSplit,begin,end) instead
	 */
	@Deprecated
	public static String extractSubString(final String stringToSplit, 
  		  								  final String begin, 
  		  								  final String end) {
	  return IM_Service_Util.extractSubString(stringToSplit, begin, end);
	}
	
	/**
	 * Method returning the complete originatingManagedEntity to the given classLevel.
	 * 
	 * @param upToClassLevel : level up to which it should be completed. 1 for classI & instanceI, 2 for class2 & instance2 ...
	 * @param a : the alarm among which class & instance information can be found
	 * @return a full string. 
	 */
	public static String computeSubOriginatingManagedEntity(final int upToClassLevel, final Alarm a) {		
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG,"computeSubOriginatingManagedEntity()",String.format(" [%s][%s] ",a.getIdentifier(),upToClassLevel));
		}
		
		String ret = null;			
		
		if (a.getOriginatingManagedEntityStructure() != null) {
			
			final List< ClassInstance > classes = a.getOriginatingManagedEntityStructure().getClassInstance();
			// With fewer class levels than requested, ret stays null and the plain
			// originatingManagedEntity is returned. For example, (A,1),(B,2),(C,3) at level 2
			// gives "A 1 B 2", and a level of 1 or below keeps only the first pair.
			if (classes != null && classes.size() >= upToClassLevel) {
				
				int index=0;
				
			    ret = "";
				
				for(ClassInstance classInstance : classes) {
			
    				index++;
    				
  					// The space goes only between pairs, never leading.
  					if (index > 1) {
    					ret+=" ";
    				}
    				
    				ret += classInstance.getClazz()+" "+classInstance.getInstance();
    				
    				if (index >= upToClassLevel) {
    					break;
    				}
				}
			}
		}	
		
		if (ret == null) {
		    ret = a.getOriginatingManagedEntity();
		}
		
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG,"computeSubOriginatingManagedEntity()",ret);
		}
		
		return ret;
	}
	
	/**
	 * @param scenario : the current scenario where the problemContext is taking place
	 * @return the generalBehavior registered in the default Problem
	 */
	public static GeneralBehaviorInterface retrieveGeneralBehaviorDefault(final Scenario scenario) {
	    
	    if (LOG.isTraceEnabled()) {
	        LogHelper.method(LOG,"retrieveGeneralBehaviorDefault()");
	    }
		
		// Throws ClassCastException if the scenario's problems are not a ProblemsImpl.
		return ((ProblemsImpl)scenario.getProblems()).getGeneralBehavior();
	}
	
	/**
	 * @param scenario : the current scenario where the problemContext is taking place
	 * @return the problem default from the problems element
	 */
	public static ProblemInterface retrieveProblemDefault(final Scenario scenario) {
	    
	 	if (LOG.isTraceEnabled()) {
	 		LogHelper.method(LOG,"retrieveProblemDefault()");
	 	}
	 	
	 	return ((ProblemsImpl)scenario.getProblems()).getProblemDefault();
	}	 
  	
	/**
	 * Tells if the passed Event should wait for a transient delay
	 * @param scenario : The current scenario
	 * @param eventFromExpert : the Event to check
	 * @return the status of the request
	 */
	public static boolean isWaitingForTransient(final Scenario scenario, final Event eventFromExpert) {
	    boolean ret = false;
	    
	    // Once this variable is set, the event is never delayed again, and this method returns
	    // false for it.
	    Long previousTime = (Long)eventFromExpert.getVar().get(TRANSIENT_START_TIME);
	    
	    if (previousTime == null) {
	    
	        final MainPolicy mainPolicy = retrieveGeneralBehaviorDefault(scenario).getMainPolicy();
	        
	        boolean transientRequest = false;
	        
	        // A Transient tag in any one filter's tag set is enough.
	        for(Set<String> tags : eventFromExpert.getPassingFiltersTags().values()){
    	            if(tags.contains(TRANSIENT_FILTER_TAG)){
    	                    transientRequest=true;
    	                    break;
    	            }
    	        }
	        
	        // Either the global setting or a Transient tag on the event turns filtering on.
	        if (mainPolicy.getTransientFiltering().isTransientFilteringEnabled() || transientRequest) {		
	
                    final Long transientDelay = mainPolicy.getTransientFiltering().getTransientFilteringDelay();  
	            
		    final Long currentTime = System.currentTimeMillis();  
		    
		    // The wait applies only while the event's own timestamp plus the delay is still ahead,
		    // and a non-positive delay disables it. For example, event time 1000, delay 5000 and
		    // now 3000 give a 3000 ms watchdog, but from now 6000 on there is no wait.
		    if (transientDelay > 0L && currentTime < (transientDelay + eventFromExpert.getTimeInMilliseconds())) {
			
				previousTime = currentTime;
		    
		    	// Stored before the watchdog is created, so any later call for this event skips
		    	// the wait.
		    	eventFromExpert.getVar().put(TRANSIENT_START_TIME, previousTime);
		    			
		    	final long timeTowait = transientDelay  + eventFromExpert.getTimeInMilliseconds() - currentTime;
		    			
		    	try {
		    		scenario.createWatchdogItem(timeTowait, eventFromExpert, false, "Transient Delay for event: " + eventFromExpert.getIdentifier(), true);
		    		} catch (WatchdogItemException wie) {
		    			if (LOG.isWarnEnabled()) {
		    			  LOG.warn(wie.getMessage());
		    			}
	    			}
		    			
		    	PD_Service_Action.setHistoryNavigation(scenario, eventFromExpert, EventQualifier.CandidateEvent);
		    	ret = true;	
	    	}  			
		}							
	}
				
    	if (LOG.isTraceEnabled()) {
    		LogHelper.method(LOG,"isWaitingForTransient()",String.valueOf(ret));
    	}
    	return ret;
	}		
	
  	/**
  	 * Returns the Bean we are looking for using the application context.
  	 * 
     * @param scenario : The current scenario
	 * @param beanName : bean reference (name)
	 * @return the corresponding bean
     * @deprecated Use scenario.getProblems().getMyApplicationContext().getBean(beanName) instead
	 */
	@Deprecated
    public static Object retrieveBeanFromContextXml(final Scenario scenario, final String beanName) {
    	return scenario.getProblems().getMyApplicationContext().getBean(beanName);
    }
	
    /**
     * Method used to retrieve a file from a specific path name.
     * 
     * @param resourceName : The path to the resource file to retrieve
     * @return File object on the resource
     * 
     * @deprecated Use IM_Service_Util.fileFromResourceName(resourceName) instead
     */
    @Deprecated
    public static File fileFromResourceName (final String resourceName) {
        return IM_Service_Util.fileFromResourceName(resourceName);
    }

	/**
	 * Method to record the result of the last run to reuse it in next run.
	 * 
	 * @param problemContext : The problem context to which the last run stat is attached.
	 * @param alarm : The master alarm of the correlation session
	 * @param problemInfos : List of Problem Infos.
	 * 
	 * @deprecated use {@link #storeProblemInfosInEventLocalVariable(ProblemContext, Event, List)} instead.
	 */
	@Deprecated
	public static void  storeProblemInfosInAlarmLocalVariable(final ProblemContext problemContext,
															  final Alarm alarm,
															  final List<ProblemInfo> problemInfos) {
	    storeProblemInfosInEventLocalVariable(problemContext, alarm, problemInfos);
	}

	/**
	 * Method to record the result of the last run to reuse it in next run of the same problemContext.
	 * 
	 * @param problemContext : The problem context to which the last run stat is attached.
	 * 
	 * @param event : The master alarm/event of the correlation session
	 * 
	 * @param problemInfos : The problemInfos to store in the event local variable
	 */
	public static void  storeProblemInfosInEventLocalVariable(final ProblemContext problemContext,
															  final Event event,
															  final List<ProblemInfo> problemInfos) {
	    // The key combines the prefix with the context name, so each problem context keeps its own
	    // entry on the same event. Storing again replaces that context's entry.
	    event.getVar().put(PROBLEM_INFOS_PREPEND+problemContext.getName(),problemInfos);
	}
	
	/**
	 * Method to retrieve the result of the last run to reuse it in current run.
	 * 
	 * @param problemContext : The problem context to which the last run stat could be attached.	
	 * @param alarm : The master alarm of the correlation session from which the last run stat could be retrieved.
	 * @return problemInfos : List of Problem Infos. NULL if the Alarm was not managed before.
 	 * 
	 * @deprecated use {@link #retrieveProblemInfosFromEventLocalVariable(ProblemContext, Event)} instead.
	 */
	@Deprecated
	public static List<ProblemInfo> retrieveProblemInfosFromAlarmLocalVariable(final ProblemContext problemContext,
																			   final Alarm alarm) {
	    return retrieveProblemInfosFromEventLocalVariable(problemContext, alarm);
	}
	
	/**
	 * Method to retrieve the result of the last run to reuse it in current run on the same problemContext.
	 * 
	 * @param problemContext : The problem context to which the last run stat could be attached.	
	 * @param event : The master alarm/event of the correlation session from which the last run stat could be retrieved.
	 * @return problemInfos : List of Problem Infos. NULL if the Alarm was not managed before.
	 */
	public static List<ProblemInfo> retrieveProblemInfosFromEventLocalVariable(final ProblemContext problemContext,
																			   final Event event) {
	    List<ProblemInfo> ret = null;
	    
	    final Object object = event.getVar().get(PROBLEM_INFOS_PREPEND+problemContext.getName());
	    
	    // A value under the key that is not a List gives null. The element type is not checked by
	    // the cast.
	    if (object != null && object instanceof List) {
	     
	        ret = (List<ProblemInfo>)object;
	    }	    
		return ret;
	}
}
