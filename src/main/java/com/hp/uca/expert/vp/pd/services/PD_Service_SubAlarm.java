package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.common.util.TagChecker;
import com.hp.uca.expert.vp.pd.config.TimeWindow;
import com.hp.uca.expert.vp.pd.config.TimeWindowMode;
import com.hp.uca.expert.vp.pd.core.internal.PD_Navigation;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PD_Service_SubAlarm {

    private static final String TEMIP_USER = "temip";
    private static final String UCA_EBC_USER = "uca";
    /**
     * Logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(PD_Service_SubAlarm.class);

    // Custom fields holding the user owning an alarm
    public static final String TERMINATION_USER_IDENTIFIER = "terminationUserIdentifier";
    public static final String ACK_USER_IDENTIFIER = "acknowledgementUserIdentifier";
    public static final String HANDLED_USER_IDENTIFIER = "handledUserIdentifier";

    
    // ==============================================================================
    // Prevent directly access to constructor from other classes
    // ==============================================================================
    private PD_Service_SubAlarm() {
        // empty constructor
    }
    
    /**
     * Verify the automatic sub-alarm criteria
     * <ul>
     * <li> 1) Check if <b>maxNbOfAllAlarms</b> is not reached
     * <li> 2) Check SubAlarm Ownership: the sub-alarm and the problem alarm must have the same owner
     * <li> 3) Check SubAlarm Similarity: the alarm is entering to a group and the following similarity criteria are set, it must check:
     * <ul>
     *    <li> 3.1) similaritySameProbableCause
     *    <li> 3.2) similaritySameAlarmType
     *    <li> 3.3) similaritySameSeverity
     *    <li> 3.4) similaritySameSpecificProblem
     *    <li> 3.5) similaritySameAdditionalText
     * </ul>
     * @param subAlarm to check subalarm criteria
     * @param group to check subalarm criteria
     * @param problem to check subalarm criteria
     * 
     * @return true if all the criteria are ok. False otherwise
     */
    public static boolean checkSubAlarmCriteria(Alarm subAlarm, Group group, ProblemInterface problem) {
        Alarm pbAlarm = group.getProblemAlarm();

        boolean ret = true;
        Alarm trigger = group.getTrigger();
        
        //1) Check if maxNbOfAllAlarms is not reached
        Integer maxNbOfAlarmsAllowed = problem.getCreationMaxNbOfAllAlarms(trigger);
        // Only a positive limit is enforced. The count covers alarms already in the group, so with
        // a limit of 5 a group holding 5 alarms rejects the new one.
        if(maxNbOfAlarmsAllowed != null && maxNbOfAlarmsAllowed > 0){
            int groupAlarmsNb = group.getAlarmsMap().size();
            ret = groupAlarmsNb < maxNbOfAlarmsAllowed;
            if (LOG.isDebugEnabled()) LOG.debug("Check MaxNbOfAllAlarms: " + groupAlarmsNb + " < " + maxNbOfAlarmsAllowed + " ? " + ret);
        }
         
        //2) Check SubAlarm Owner
        if(ret && problem.isSubAlarmsCheckOwnership(trigger)){
            ret = checkSubAlarmOwnership(subAlarm, pbAlarm);
        }
        //3) Check SubAlarm Similarity =>
        //3.1) Check similaritySameProbableCause
        if (ret && problem.isSimilaritySameProbableCause(subAlarm)) {
            // Similarity is compared against the group trigger, not the problem alarm. A group
            // without a trigger fails every enabled similarity check.
            ret = trigger != null && subAlarm.getProbableCause().equals(trigger.getProbableCause());
            if (LOG.isDebugEnabled()) LOG.debug("Check SameProbableCause: ? " + ret);
        }
        //3.2) Check similaritySameAlarmType
        if (ret && problem.isSimilaritySameAlarmType(subAlarm)) {
            ret = trigger != null && subAlarm.getAlarmType().equals(trigger.getAlarmType());
            if (LOG.isDebugEnabled()) LOG.debug("Check SameAlarmType: ? " + ret);
        }
        //3.3) Check similaritySameSeverity
        if (ret && problem.isSimilaritySameSeverity(subAlarm)) {
            ret = trigger != null && subAlarm.getPerceivedSeverity().equals(trigger.getPerceivedSeverity());
            if (LOG.isDebugEnabled()) LOG.debug("Check SameSeverity: ? " + ret);
        }
        //3.4) Check similaritySameSpecificProblem
        if (ret && problem.isSimilaritySameSpecificProblem(subAlarm)) {
            ret = trigger != null && subAlarm.getSpecificProblem().equals(trigger.getSpecificProblem());
            if (LOG.isDebugEnabled()) LOG.debug("Check SameSpecificProblem: ? " + ret);
        }
        //3.5) Check similaritySameAdditionalText
        if (ret && problem.isSimilaritySameAdditionalText(subAlarm)) {
            String at1 = subAlarm.getAdditionalText();
            String at2 = trigger != null ? trigger.getAdditionalText() : null;
            // An empty or missing text on either side fails the check. Otherwise only the first
            // lines are compared, so "Link down\nport 3" matches "Link down".
            ret = !(TagChecker.isEmpty(at1) || TagChecker.isEmpty(at2)); 
            if(ret){
                int ind1 =  at1.indexOf("\n");
                String firstLine1 = ind1 != -1 ? at1.substring(0, ind1) : at1;
                int ind2 =  at2.indexOf("\n");
                String firstLine2 = ind2 != -1 ? at2.substring(0, ind2) : at2;
                ret = firstLine1.equals(firstLine2);
                if (LOG.isDebugEnabled()) LOG.debug("Check SameAdditionalText: ? " + ret);
            }
        }
        
        return ret;
    }
    
    /**
     * Check if the sub-alarm and problem alarm are owned by the same user 
     * The rules are the following
     * <ul>
     * <li> if the sub-alarm has no owner or is owned by UCA or Temip the ownership is not verified
     * <li> otherwise both must belong to the same user
     * @param subAlarm
     * @param pbAlarm
     * @return true if subAlarm and problem alarm belong to the same user 
     */
    public static boolean checkSubAlarmOwnership(Alarm subAlarm, Alarm pbAlarm) {
        // Ownership cannot be compared without both alarms, so it is accepted.
        if(pbAlarm == null || subAlarm == null){
            return true;
        }
        
        String problemAlarmUserId = getAlarmOwner(pbAlarm);
        String subAlarmUserId = getAlarmOwner(subAlarm);
        boolean ret;
        // A sub-alarm with no owner, or owned by the uca or temip user (case-insensitive), passes.
        // Otherwise the owners must match exactly, so an unowned problem alarm fails.
        if (subAlarmUserId != null && !UCA_EBC_USER.equalsIgnoreCase(subAlarmUserId) && !TEMIP_USER.equalsIgnoreCase(subAlarmUserId)) {
            ret = subAlarmUserId.equals(problemAlarmUserId);
        } else {
            ret = true;
        }
        if(LOG.isDebugEnabled()) LOG.debug("SAuserId="+ subAlarmUserId  + ", PAuserId=" + problemAlarmUserId + " : OK ? " + ret);
        return ret;
    }
    
    /**
     * Remove the alarm from the group and recompute the default history navigation.
     * 
     * @param group a group
     * @param alarm an alarm
     */
    public static void removeAlarmAndRecomputeNavigation(Group group, Scenario scenario, Alarm alarm){
        // The alarm is removed and its SubAlarm matching is cleared before the new qualifier is
        // computed, so navigation reflects the alarm outside this group.
        PD_Service_Group.removeAlarmFromGroup(scenario, alarm, group);
        scenario.getGroups().setGroupMatching(group, alarm, Qualifier.SubAlarm, false);
        
        Qualifier newQual = PD_Navigation.computeNewNavigationQualifier(alarm);
        PD_Service_Action.setHistoryNavigation(scenario, alarm, newQual);
    }
    
    /**
     * Retrieve the user ID of the alarm owner
     * @param alarm the alarm to retrieve the username
     * @return the User ID of the acknowledge, clear or handle if it exists. Another way, null
     */
    private static String getAlarmOwner(Alarm alarm){
        String result = null;
        if(alarm != null){
            // Owner precedence is acknowledgement, then termination, then handled user. An empty
            // value counts as absent.
            result = alarm.getCustomFieldValue(ACK_USER_IDENTIFIER);
            if(result == null || result.isEmpty()){
                result = alarm.getCustomFieldValue(TERMINATION_USER_IDENTIFIER);
            }
            if(result == null || result.isEmpty()){
                result = alarm.getCustomFieldValue(HANDLED_USER_IDENTIFIER);
            }
        }
        return result;
    }
    
    /**
     *  Check if the automatic ACK delay is expired
     *  <ul>
     *  <li>1) The ACK is due when the current time reaches the sub-alarm time plus the sub-alarms acknowledgement delay
     *  <li>2) Otherwise, if the group has a problem alarm, the ACK is due when the current time reaches the problem alarm time
     *      plus the sub-alarms acknowledgement after problem alarm creation delay
     *  </ul>
     * @param subAlarm to retrieve the delays and time
     * @param problem to retrive the delays and time
     * @param group to retrieve the problem alarm
     * @return if alarm acknowledgment delay time expired or not
     */
    public static boolean isAutomaticAckDelayExpired(Alarm subAlarm, ProblemInterface problem, Group group){
    	boolean ack = false;
    	long now = System.currentTimeMillis();
    	//1) Check the time of the subalarm: waiting time
    	Long delay  = problem.getSubAlarmsAcknowledgementDelay(subAlarm);
    	// A null delay disables this rule. With alarm time 1000 and delay 5000, the ACK is due
    	// from 6000 onward.
    	if(delay != null ){
    		long t = subAlarm.getTimeInMilliseconds();
    		ack = now >= t + delay;
    		if(LOG.isTraceEnabled()) LOG.trace("Time1 to ACK " + subAlarm.getIdentifier() + " ? " + now + " >= " + t + " + " + delay + " ? " + ack);
    	}
    	//2)  Check the waiting time after the problem alarm creation
		if(!ack && group.getProblemAlarm() != null){
			delay = problem.getSubAlarmsAcknowledgementAfterProblemAlarmCreationDelay(subAlarm);
			if(delay != null ){
	    		long t = group.getProblemAlarm().getTimeInMilliseconds();
	    		ack = now >= t + delay;
	    		if(LOG.isTraceEnabled()) LOG.trace("Time2 to ACK " + subAlarm.getIdentifier() + " ? " + now + " >= " + t + " + " + delay + " ? " + ack);
		    }
		}
		return ack;
    }
    
    /**
     * Check if the automatic clear delay is expired
     * 
     * @param subAlarm Sub-alarm to clear
     * @param problem to retrieve the sub-alarms clear delay settings
     * @return if alarm clear delay time expired or not
     */
    public static boolean isAutomaticClearDelayExpired(Alarm subAlarm, ProblemInterface problem){
    	boolean clear = false;
    	long now = System.currentTimeMillis();
    	//1) Check the clear delay from the sub-alarm time
    	Long delay  = problem.getSubAlarmsClearDelay(subAlarm);
    	// A null delay means the sub-alarm is never due for automatic clear.
    	if(delay != null ){
    		long t = subAlarm.getTimeInMilliseconds();
    		clear = now >= t + delay;
    		if(LOG.isTraceEnabled()) LOG.trace("Time to Clear " + subAlarm.getIdentifier() + " ? " + now + " >= " + t + " + " + delay + " ? " + clear);
    	}
		return clear;
    }
    
    /**
     * Verify if the sub-alarm time is in the group time window 
     * 
     * @param subAlarm the sub-alarm
     * @param group the group to get the trigger time
     * @param problem the problem to get the time window
     * @return true if the sub-alarm time is within the time window
     */
    public static boolean checkSubAlarmTimeWindow(Alarm subAlarm, Group group, ProblemInterface problem){
        boolean ret = true;
        TimeWindow tw = problem.computeTimeWindow( group.getTriggerEvent());
        
        //Only checks if the time window is in trigger mode 
        if(tw.getTimeWindowMode() == TimeWindowMode.TRIGGER){
            long refTime = group.getRefTimeMillisecond();
            long alarmTime = subAlarm.getTimeInMilliseconds();
            long beforeTime = tw.getTimeWindowBeforeTrigger();
            long afterTime = tw.getTimeWindowAfterTrigger();
            // A negative bound leaves that side of the window open, and both ends are inclusive.
            // With reference 10000, before 2000 and after 3000, the window is 8000 to 13000.
            ret = beforeTime < 0 || alarmTime >= (refTime - beforeTime);
            ret = ret && (afterTime < 0 || alarmTime <= (refTime + afterTime));
            if(LOG.isTraceEnabled()){
                LOG.trace("SA: " + subAlarm.getIdentifier() + " in time ? " + refTime + " - " + beforeTime + " <= " + alarmTime + " <= " + refTime + " + " + afterTime + " ? " + ret);
            }
        }
        
        return ret;
    }
}
