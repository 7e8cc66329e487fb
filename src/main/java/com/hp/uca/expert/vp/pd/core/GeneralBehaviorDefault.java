package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.instancemapper.MapperUtils;
import com.hp.uca.expert.state.State;
import com.hp.uca.expert.vp.common.core.ScenarioActionsContainer;
import com.hp.uca.expert.vp.common.services.IM_Service_Cache;
import com.hp.uca.expert.vp.pd.config.MainPolicy;
import com.hp.uca.expert.vp.pd.interfaces.GeneralBehaviorInterface;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is the default general behavior. This class contains all the basic functions needed to run a Problem Detection application. <br>
 * <br>
 * It may be extended by using the Objects provided in the Scenario. <br>
 * <br>
 * For Example: scenario.getGroups().... is the group room system. <br>
 * scenario.getProblem().... is the problem room system. <br>
 * <br>
 * getLog()
 * getScenario()
 * getMainPolicy()
 * <br> 
 */

public class GeneralBehaviorDefault extends ScenarioActionsContainer implements GeneralBehaviorInterface {

	// -------------------------------------------------------
	// Members
	// -------------------------------------------------------
	private MainPolicy mainPolicy;
	
	/**
	 * Deprecated, but computeSourceUniqueIdFromMapper looks up the same key as a literal string.
	 * Changing this constant alone does not change which parameter is read.
	 */
	@Deprecated
	public static final String COMPUTE_SOURCE_UNIQUE_ID_MAPPER_TAG = "ComputeSourceUniqueIdMapper";

	// -------------------------------------------------------
	// Constructors
	// -------------------------------------------------------
	/**
	 * Default constructor.
	 */
	public GeneralBehaviorDefault() {
		super(LoggerFactory.getLogger(GeneralBehaviorDefault.class));
	}

	/**
	 * Constructor.
	 * 
	 * @param log Logger
	 */
	public GeneralBehaviorDefault(Logger log) {
		super(log);
	}


	// -------------------------------------------------------
	// Getters and setters
	// -------------------------------------------------------
	/**
	 * Get the main policy.
	 * @return MainPolicy
	 * @see MainPolicy
	 */
	@Override
	public final MainPolicy getMainPolicy() {
		// Stays null until setMainPolicy is called. PD_Initialization reads isEnablePrioritySort
		// from it without a null check, so it must be set before scenario initialization, or that
		// initialization is marked Failed.
		return mainPolicy;
	}

	/**
	 * Set the main policy.
	 * @param policy MainPolicy
	 * @see MainPolicy
	 */
	public final void setMainPolicy(MainPolicy policy) {
		this.mainPolicy = policy;
	}

	// -------------------------------------------------------
	// Interface implementation
	// -------------------------------------------------------

	/**
	 * MANDATORY method<br>
	 * to be defined to this method concerning signature mapping.
	 * 
	 * @param event Event
	 * @return signature String
	 * @throws Exception 
	 */
	@Override
	public String computeSourceUniqueId(Event event) throws Exception {
		// Take sourceUniqueId from cache if possible
		
		String sourceUniqueId = IM_Service_Cache.getDbUniqueId(event);
		// Resolution order is: the cache first, then the State's own reference, then the mapper,
		// then the Alarm's originating managed entity, and finally the empty string.
		if (sourceUniqueId == null) {
			if (event instanceof State){
				sourceUniqueId = ((State)event).getDbUniqueIdReference();
			} else {
				// Compute sourceUniqueId from mapper if possible
				sourceUniqueId = computeSourceUniqueIdFromMapper(event);
				if (sourceUniqueId == null){
					
					if (event instanceof Alarm){
						sourceUniqueId = ((Alarm) event).getOriginatingManagedEntity();	
					}
					else {
						log.warn("Could not compute Source Unique Id From Mapper for event "+event.getIdentifier()+"\n Please define a mapper when EnableTopoAccess policy is set to true.");
						// Any event that is neither a State nor an Alarm, and gets nothing from
						// the mapper, ends here with a non-null empty string. That empty string is
						// also handed to the cache below.
						sourceUniqueId = "";
					}
				}
			}
			
			// Update cache only when valid
			if (sourceUniqueId != null) {
				IM_Service_Cache.setDbUniqueId(event, sourceUniqueId);
			}
			
		} else if (log.isTraceEnabled()){
			log.trace("Retrieved sourceUniqueId from Event");
		}
		
		if (log.isTraceEnabled()) {
			LogHelper.method(log,"computeSourceUniqueId()= ", sourceUniqueId);
		}
		
		return sourceUniqueId;
	}

	
	
	/**
	 * Returns null when the inherited parameters are null or empty, or when they lack the
	 * ComputeSourceUniqueIdMapper key. Otherwise it returns whatever MapperUtils.doMapping gives,
	 * which may also be null. A null result sends computeSourceUniqueId to its Alarm or
	 * empty-string fallback.
	 */
	public String computeSourceUniqueIdFromMapper(Event event) {
		String res = null;
		
        Map<String, String> params = event.getInheritedParameters();
        if (params == null || params.isEmpty()) {
        	if (log.isDebugEnabled()) {
        		log.debug("No params defined for signature filter");
        	}
            return null;
        }
        
        String computeMapper = params.get("ComputeSourceUniqueIdMapper");
        if (computeMapper == null) {
        	if (log.isDebugEnabled()) {
        		log.debug("No param ComputeSourceUniqueIdMapper defined for signature filter");
        	}
            return null;
        }
        
        // do signature mapping with computeMapper
        res = MapperUtils.doMapping(event,computeMapper);
        if (log.isDebugEnabled()) {
        	log.debug("Used computeMapper:" + computeMapper + " -> sourceUniqueId:" + res );
        }
        
        if (getLog().isTraceEnabled()) {
        	LogHelper.method(getLog(), "computeSourceUniqueIdFromMapper()= ", res);
        }
        return res;
	}
	
	
	
	/**
	 * MANDATORY method<br>
	 * Define what to do when a new ALARM is added in the working memory.<br>
	 * The scope is limited to the perimetre depending of the search policy (IN_GROUP).<br>
	 * @param alarm Alarm. The alarm in new.
	 * @throws Exception 
	 * 
	 */
	@Override
	public void whatToDoWhenNewAlarmIsJustInserted(Alarm alarm) throws Exception {
		// Default only traces entry and exit. The identifier is read only when trace is enabled.
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "whatToDoWhenNewAlarmIsJustInserted()", alarm.getIdentifier());
		}
		
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "whatToDoWhenNewAlarmIsJustInserted()");
		}
	}
	
	/**
	 * MANDATORY method<br>
	 * Define what to do when a new EVENT is added in the working memory.<br>
	 * The scope is limited to the perimetre depending of the search policy (IN_GROUP).<br>
	 * @param event Event. The event is new.
	 * @throws Exception 
	 * 
	 */
	@Override
	public void whatToDoWhenNewEventIsJustInserted(Event event) throws Exception {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "whatToDoWhenNewEventIsJustInserted()", event.getIdentifier());
		}
		
		
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "whatToDoWhenNewEventIsJustInserted()");
		}
	}

	/**
	 * MANDATORY method<br>
	 * Define what to do after the load of configuration.
	 * @throws Exception 
	 */
	@Override
	public void whatToDoWhenProblemDetectionIsInitialized() throws Exception {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "whatToDoWhenProblemDetectionIsInitialized()");
		}
	}


	/**
	 * Periodic notification.
	 * @throws Exception 
	 */
	@Override
	public void whatToDoPeriodically() throws Exception{
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "whatToDoPeriodically()");
		}
	}


	/**
	 * Callback on demand on Alarm.
	 * 
	 * @param alarm Alarm.
	 * @return boolean. always false here.
	 * @throws Exception 
	 */
	@Override
	public boolean whatToDoPeriodicallyForAnAlarm(Alarm alarm) throws Exception {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "whatToDoPeriodicallyForAnAlarm()", alarm.getIdentifier());
		}
		// Default answer for every alarm, whatever its state. Subclasses override this to act per
		// alarm.
		return false;
	}


	/**
	 * Callback on demand.
	 * @param event event to treat
	 * @return boolean. always false here.
	 * @throws Exception 
	 */
	@Override
	public boolean whatToDoPeriodicallyForAnEvent(Event event) throws Exception {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "whatToDoPeriodicallyForAnEvent()", event.getIdentifier());
		}
		return false;
	}


	/**
	 * calback on the change of an identified entity.
	 * 
	 * @param event Event. changed.
	 * @throws Exception 
	 */
	@Override
	public void whatToDoWhenEventHasChanged(Event event) throws Exception {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "whatToDoWhenEventHasChanged()", event.getIdentifier());
		}
	}


	
}
