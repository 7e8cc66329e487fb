/*
 * Decides when a correlation group's problem alarm is created and cleared, and works out the
 * attribute values it is created with. It also recognises, from a configured alarm field, whether
 * an existing alarm carries this group's trigger and group name. Creation and clearance decisions
 * combine settings read from the ProblemInterface for the group's trigger event with the group's
 * alarms, timestamps kept by PD_TimeStamp, and a watchdog item id kept in IM_Service_Cache. Each
 * attribute tries sources in turn: a configured mapper or literal tag, then a selection mode that
 * picks one alarm of the group, then a reference alarm, then a fixed default. Alarm picking goes
 * through checkAlarm, which leaves its result in the static field checked, and the compute helpers
 * read that field straight after the scan.
 */
package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.instancemapper.MapperUtils;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.common.exceptions.InvalidSupportedActions;
import com.hp.uca.expert.vp.common.interfaces.SupportedActions;
import com.hp.uca.expert.vp.common.services.IM_Service_AlarmRecognition;
import com.hp.uca.expert.vp.common.services.IM_Service_Cache;
import com.hp.uca.expert.vp.common.util.AlarmChecker;
import com.hp.uca.expert.vp.common.util.AlarmConsumer;
import com.hp.uca.expert.vp.common.util.SearchableEnum;
import com.hp.uca.expert.vp.common.util.TagChecker;
import com.hp.uca.expert.vp.im.config.KeyValue;
import com.hp.uca.expert.vp.im.config.KeyValues;
import com.hp.uca.expert.vp.im.config.SelectionMode;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.core.internal.PD_TimeStamp;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.watchdog.exception.WatchdogItemException;
import com.hp.uca.expert.x733alarm.AlarmType;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.mediation.action.client.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static members and is never instantiated. It extends IM_Service_AlarmRecognition so
 * that the inherited static helpers extractTrigger and extractGroup can be called without
 * qualification.
 */
public final class PD_Service_ProblemAlarm extends IM_Service_AlarmRecognition {

	private static final Logger LOG = LoggerFactory.getLogger(PD_Service_ProblemAlarm.class);

	/**
	 * The private constructor stops instantiation, because every entry point is static.
	 */
	private PD_Service_ProblemAlarm() {
	}

	/**
	 * A single scratch slot shared by every caller of the selection predicates. checkAlarm resets
	 * it to null, and its consumer then overwrites it with each alarm it receives. Each predicate
	 * compares the candidate against this slot, so the value left at the end of a scan is the
	 * alarm the scan selected.
	 */
	private static Alarm checked = null;

	// HIGHEST_SEV
	private static final Predicate<Alarm> HIGHEST_ALARM =  new Predicate<Alarm>(){

		public boolean test(Alarm t) {
			// Accepts the first alarm seen, then any alarm whose severity comes later in
			// PerceivedSeverity's declaration order than the current pick, because enum compareTo
			// compares ordinals. With equal severities the strict < keeps the earlier pick, so
			// ties go to the first alarm visited.
			return checked == null || (checked.getPerceivedSeverity().compareTo(t.getPerceivedSeverity())< 0) ;
		}

	};

	// OLDEST
	private static final Predicate<Alarm> OLDEST_ALARM =  new Predicate<Alarm>(){

		public boolean test(Alarm t) {
			// Strict < keeps the first-visited alarm on a time tie. For times 200, 100, 100 the
			// pick moves to the first 100 and stays there.
			return checked == null || (t.getTimeInMilliseconds() < checked.getTimeInMilliseconds()) ;
		}

	};

	// LATEST
	private static final Predicate<Alarm> LATEST_ALARM =  new Predicate<Alarm>(){

		public boolean test(Alarm t) {
			// Uses >=, so on a time tie the last alarm visited wins. For times 100, 200, 200 the
			// pick ends on the second 200.
			return checked == null || (t.getTimeInMilliseconds() >= checked.getTimeInMilliseconds()) ;
		}

	};

	//HIGHEST_NON_ACKNOWLEDGED_NON_CLEARED
	private static final Predicate<Alarm> HIGHEST_NACK_NCLEARED =  new Predicate<Alarm>(){

		public boolean test(Alarm t) {
			// Only alarms that are both not acknowledged and not cleared take part. Every other
			// alarm is rejected outright, whatever the current pick.
			if (t.getOperatorState() == OperatorState.NOT_ACKNOWLEDGED && t.getNetworkState() == NetworkState.NOT_CLEARED){
				return checked == null || (checked.getPerceivedSeverity().compareTo(t.getPerceivedSeverity())< 0) ;
			}
			return false;
		}

	};

	// HIGHEST_NON_TERMINATED_NON_CLEARED
	private static final Predicate<Alarm> HIGHEST_NTERMINATED_NCLEARED =  new Predicate<Alarm>(){

		public boolean test(Alarm t) {
			// Unlike the predicate above, acknowledged alarms qualify too; only terminated or
			// cleared alarms are excluded. Among qualifying alarms the highest severity wins, with
			// ties kept by the first one visited.
			if (t.getOperatorState() != OperatorState.TERMINATED && t.getNetworkState() == NetworkState.NOT_CLEARED){
				return checked == null || (checked.getPerceivedSeverity().compareTo(t.getPerceivedSeverity())< 0) ;
			}
			return false;
		}

	};

	/**
	 * Regex that splits the mandatory-alarm tag on '+' and absorbs surrounding blanks. For
	 * example, "A + B+C" becomes [A, B, C].
	 */
	private static final String ALARMID_TAG_SEPARATOR_PATTERN = "\\s*\\+\\s*";
	/**
	 * Regex that splits the other-attributes tag into key/mapper pieces on '.', absorbing blanks.
	 * For example, "k1/m1 . k2/m2" becomes ["k1/m1", "k2/m2"].
	 */
	private static final String INTERNAL_SEPARATOR_PATTERN = "\\s*\\.\\s*";

	//
	// Methods related to Recognition
	//
	/**
	 * <p>Answers if a problem alarm was setup by Problem child of the given group.</p>
	 *
	 * @param scenario, current Scenario
	 * @param a, alarm to check
	 * @param group, current group
	 * @return true if it is the case
	 * @throws Exception, in case of problem
	 */
	public static boolean isMatchingProblemAlarmCreatedByProblemDetectionForGroup(Scenario scenario, Alarm a, Group group) throws Exception {
		if (LOG.isTraceEnabled()) LogHelper.enter(LOG,"isMatchingProblemAlarmCreatedByProblemDetectionForGroup()", String.format(" [%s][%s] ", a.getIdentifier(), group.getName()));
		// Stays false unless both extracted parts are present and equal the group's values.
		boolean isMatching = false;

		// A null result means the configured recognition field holds no key on this alarm, and the
		// method then answers false.
		String fieldContainingKey = extractFieldWithRecognitionKey(scenario, a);
		if (fieldContainingKey!=null){
			String triggerExtracted = extractTrigger(fieldContainingKey);
			String groupExtracted = extractGroup(fieldContainingKey);
			// compareTo()==0 is an exact, case-sensitive string comparison. The trigger part must
			// equal the identifier of the group's trigger event, and the group part must equal the
			// group name, so an alarm raised for another group with the same trigger does not
			// match.
			if ((triggerExtracted!=null)&& (groupExtracted!=null) &&
					(triggerExtracted.compareTo(group.getTriggerEvent().getIdentifier())==0) &&
					(groupExtracted.compareTo(group.getName())==0)
					) isMatching = true;
		}
		// The hash code is appended to the group name so that groups with equal names can be told
		// apart in the debug log.
		if(LOG.isDebugEnabled()) LOG.debug("alarm  ["+a.getIdentifier()+"] is Problem alarm for group ["+group.getName()+group.hashCode()+ "] is "+isMatching);
		if (LOG.isTraceEnabled()) LogHelper.exit(LOG,"isMatchingProblemAlarmCreatedByProblemDetectionForGroup()", String.valueOf(isMatching) );
		return isMatching;
	}

	/**
	 * <p>Answers if a problem alarm was setup by a Problem Detection context.</p>
	 *
	 * @param scenario, current Scenario
	 * @param a, alarm to check
	 * @return true if it is the case
	 * @throws Exception, in case of problem
	 */
	public static boolean isMatchingProblemAlarmCreatedByProblemDetection(Scenario scenario, Alarm a) throws Exception {
		if (LOG.isTraceEnabled()) LogHelper.enter(LOG,"isMatchingProblemAlarmCreatedByProblemDetection()", a.getIdentifier());
		boolean isMatching = false;

		String fieldContainingKey = extractFieldWithRecognitionKey(scenario, a);
		if (fieldContainingKey!=null){
			// String.matches must cover the whole value, and the leading and trailing .* allow any
			// surrounding text. The trigger element has to come directly before the group element:
			// "x<trigger>T1</trigger><group>G</group>" matches, while the group element first does
			// not. Since '.' does not match line terminators by default, a value containing a line
			// break never matches.
			isMatching = fieldContainingKey.matches(".*<trigger>.*</trigger><group>.*</group>.*");
		}
		if (LOG.isTraceEnabled()) LogHelper.exit(LOG,"isMatchingProblemAlarmCreatedByProblemDetection()", String.valueOf(isMatching) );
		return isMatching;
	}

	/**
	 * Common first step of every recognition method. It looks up the alarm's supported actions,
	 * asks them which alarm attribute carries the recognition key, and returns the key value read
	 * from that attribute. If no supported actions can be found for the alarm,
	 * InvalidSupportedActions propagates to the caller.
	 */
	private static String extractFieldWithRecognitionKey(Scenario scenario, Alarm a) throws InvalidSupportedActions {
		SupportedActions supportedActions = PD_Service_Action.retrieveSupportedActions(scenario, a);
		String customField = supportedActions.getAttributeUsedForKeyDuringRecognition();
		return IM_Service_AlarmRecognition.extractValueFromRecognitionKey(a, customField);
	}

	/**
	 * <p>Extract the id of the trigger from the given problem alarm if it was created by this problem detection.</p>
	 *
	 * @param scenario, current Scenario
	 * @param a, problem alarm
	 * @return trigger id if there is one, or null otherwise
	 * @throws Exception, in case of problem
	 */
	public static String extractTriggerFromProblemAlarmCreatedByProblemDetection(Scenario scenario, Alarm a) throws Exception {
		if (LOG.isTraceEnabled()) LogHelper.enter(LOG,"extractTriggerFromProblemAlarmCreatedByProblemDetection()", a.getIdentifier());
		String triggerExtracted = null;

		String fieldContainingKey = extractFieldWithRecognitionKey(scenario, a);
		if (fieldContainingKey!=null){
			// The trigger part is extracted without checking it against any group, so any problem
			// alarm carrying a key yields its trigger id here.
			triggerExtracted = extractTrigger(fieldContainingKey);
		}
		if (LOG.isTraceEnabled()) LogHelper.exit(LOG,"extractTriggerFromProblemAlarmCreatedByProblemDetection()", String.valueOf(triggerExtracted) );
		return triggerExtracted;
	}

	/**
	 * <p>Extract the name of the group from the given problem alarm if it was created by this problem detection.</p>
	 *
	 * @param scenario, current Scenario
	 * @param a, problem alarm
	 * @return group name if there is one, or null otherwise
	 * @throws Exception, in case of problem
	 */
	public static String extractGroupNameFromProblemAlarmCreatedByProblemDetection(Scenario scenario, Alarm a) throws Exception{
		if (LOG.isTraceEnabled()) LogHelper.enter(LOG,"extractGroupNameFromProblemAlarmCreatedByProblemDetection()", a.getIdentifier());
		String groupExtracted = null;

		String fieldContainingKey = extractFieldWithRecognitionKey(scenario, a);
		if (fieldContainingKey!=null){
			// The group part is returned as stored in the key; the caller must match it against a
			// group itself.
			groupExtracted = extractGroup(fieldContainingKey);
		}
		if (LOG.isTraceEnabled()) LogHelper.exit(LOG,"extractGroupNameFromProblemAlarmCreatedByProblemDetection()", groupExtracted );
		return groupExtracted;
	}

	//
	// Methods related to Creation
	//

	/**
	 * <p>Answers if the time has come to create the Problem Alarm</p>
	 *
	 * @param group, current grup
	 * @return true if yes
	 */
	public static boolean isItTimeForProblemAlarmCreation(Group group) {
		// The cast assumes the group's problem context is a ProblemContext, so this method is only
		// meant for groups owned by problem detection.
		ProblemInterface p = ((ProblemContext)group.getProblemContext()).getProblem();
		Long customDelay = p.computeDelayForProblemAlarmCreation(group.getTriggerEvent());
		if (customDelay==null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug( "computeDelayForProblemAlarmCreation() returned null!");
			}
			// The problem's own computed delay takes precedence. The configured creation delay is
			// only consulted when that computation returns null.
			customDelay = p.getCreationDelay(group.getTriggerEvent());
		}
		//In case of no delay defined, Problem Alarm is created at once
		boolean ret;
		// Null from both sources means no delay is configured, so the alarm may be created
		// immediately.
		if (customDelay==null) {
			ret = true;
		} else {
			// The comparison is inclusive. With a reference time of 1000 and a delay of 5000,
			// creation becomes due once the clock reads 6000.
			ret = System.currentTimeMillis()
					>= (group.getRefTimeMillisecond() + customDelay);
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "isItTimeForProblemAlarmCreation()", String.valueOf(ret));
		}
		return ret;
	}

	/**
	 * <p>Replace Alarm set as Problem alarm by given new one. Return true if replacement is OK.</p>
	 * @param group, current Group
	 * @param newProblemAlarm, alarm new Problem Alarm
	 * @return true if replacement is done
	 */
	public static boolean replaceProblemAlarm(Scenario scenario, Group group, Alarm newProblemAlarm ) {
		boolean ret = false;
		// Passing the alarm that is already the problem alarm (same instance, compared by
		// reference) or null changes nothing and returns false. This avoids resetting and
		// re-flagging the current alarm.
		if ((newProblemAlarm != null) && (newProblemAlarm != group.getProblemAlarm())){
			// The old problem alarm is demoted first: its qualifier becomes No, its navigation is
			// refreshed and the group's slot is cleared. Only after that is the new alarm
			// installed, so the group never has two alarms flagged as problem alarm.
			resetProblemAlarm(scenario, group);
			//Set as Problem Alarm
			group.setProblemAlarm(newProblemAlarm);
			// The qualifier is set from group.getProblemAlarm(), which now returns the alarm just
			// installed.
			scenario.getGroups().setSetAs(group, group.getProblemAlarm(), Qualifier.ProblemAlarm);
			PD_Service_Navigation.needProblemAlarmNavigationUpdate(scenario, group);
			ret = true;
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "replaceProblemAlarm()", String.valueOf(ret));
		}
		return ret;
	}



	/**
	 * <p>Cancel possible pending Problem Alarm creation i.e remove WDog item.</p>
	 * <p>Related id is removed from memory Cache</p>
	 *
	 * @param scenario, current Scenario
	 * @param group, current Group
	 * @return watchdog id cancelled or null if none
	 */
	public static Integer cancelPendingProblemAlarmCreation(Scenario scenario, Group group) {
		// The cache holds at most one pending creation watchdog id per group. With none stored the
		// method does nothing and returns null.
		Integer watchdogItemId = IM_Service_Cache.getMasterAlarmWatchdogItem(group);
		if (watchdogItemId != null) {
			scenario.deleteWatchdogItem(watchdogItemId);
			// The cache entry is cleared after deletion, so a second call returns null instead of
			// deleting the same watchdog item again.
			IM_Service_Cache.setMasterAlarmWatchdogItem(group, null);
		}
		return watchdogItemId;
	}

	/**
	 * <p>Reset WatchDog item</p>
	 * @param scenario, current Scenario
	 * @param group, current Group
	 * @param delay, given new delay
	 * @return Integer, id of the created watchdog item
	 * @throws WatchdogItemException, if watchdog item cannot be set
	 */
	public static Integer rescheduleProblemAlarmCreation(Scenario scenario,	Group group, Long delay) throws WatchdogItemException {
		// Cancelling first ensures that only one creation watchdog item is pending for the group.
		// The cancelled id is not needed and is overwritten by the new one.
		Integer watchdogId = cancelPendingProblemAlarmCreation(scenario, group);
		watchdogId = scenario.createWatchdogItem(delay, group, false, "ProblemCreation delay for group "+ group.getName(), true);
		// Storing the new id is what allows a later cancelPendingProblemAlarmCreation to find and
		// delete this item.
		IM_Service_Cache.setMasterAlarmWatchdogItem(group, watchdogId);
		return watchdogId;
	}



	//
	//Methods relayed to clearance
	//
	/**
	 * <p>Calculate if it has to be cleared.</p>
	 * @param group, current Group
	 * @param pb, Problem Instance to be used
	 * @return true if to be cleared.
	 */
	public static boolean calculateIfItHasToBeCleared(Group group, ProblemInterface pb) {
		Alarm pbAlarm = group.getProblemAlarm();
		// Clearance is only considered while a problem alarm exists and is still not cleared. With
		// no problem alarm, or one already cleared, the answer is false and no condition is
		// evaluated.
		boolean ret = pbAlarm != null && pbAlarm.getNetworkState() == NetworkState.NOT_CLEARED ;

		if (ret ){
			Event trigger = group.getTriggerEvent();
			String condition = pb.getClearanceCondition(trigger);
			Long delay = pb.getClearanceDelay(trigger);
			// With no condition text, the default rule applies: every alarm of the group must be
			// cleared. A positive clearance delay is then counted from the group's reference time.
			if ((condition==null) || condition.isEmpty()){
				ret = AlarmChecker.checkAllCleared(group);
				// The plain delay check runs only when the alarms are already cleared, so the
				// delay cannot make an uncleared group clearable.
				if(ret && (delay!=null) && (delay>0)){
					if (LOG.isDebugEnabled()) LOG.debug("Checking for only delay:"+delay+" millisecs");
					ret = checkTime(System.currentTimeMillis(), group.getRefTimeMillisecond(), delay);
				}
			} else {
				// Lower-casing makes the condition case-insensitive. The text is a condition
				// prefix optionally followed by a delay suffix, for example
				// "TriggerIsClearedAfterDelay" becomes "triggerisclearedafterdelay", which matches
				// the triggeriscleared prefix and the afterdelay suffix.
				condition = condition.toLowerCase();//condition is CASE Insensitive
				if(LOG.isDebugEnabled()) LOG.debug("Checking for condition:"+condition);

				// Prefixes are tested longest first. "allareclearedorterminated" also starts with
				// "allarecleared", and the same holds for the other "...orterminated" variants, so
				// swapping any pair would make the shorter rule take over the longer one.
				if (condition.startsWith("allareclearedorterminated")){
					ret = AlarmChecker.checkAlarms(group, AlarmChecker.CLEARED_OR_TERMINATED);

				} else if (condition.startsWith("allarecleared")){
					ret = AlarmChecker.checkAllCleared(group);

				} else if (condition.startsWith("triggerisclearedorterminated")){
					ret = checkTriggerAlarm(group, AlarmChecker.CLEARED_OR_TERMINATED);

				} else if (condition.startsWith("triggeriscleared")){
					ret = checkTriggerAlarm(group, AlarmChecker.CLEARED );

				} else if (condition.startsWith("triggersareclearedorterminated")){
					// testAllTrigger lets every non-trigger alarm pass, so checkAlarms over the
					// whole group reduces to: every potential trigger alarm satisfies the state
					// test.
					ret = AlarmChecker.checkAlarms(group, testAllTrigger(group, AlarmChecker.CLEARED_OR_TERMINATED));

				} else if (condition.startsWith("triggersarecleared")){
					ret = AlarmChecker.checkAlarms(group, testAllTrigger(group, AlarmChecker.CLEARED));

				} else if (condition.startsWith("anytriggerisclearedorterminated")){
					// testOneTrigger rejects every non-trigger alarm, so checkOneAlarm reduces to:
					// at least one potential trigger alarm satisfies the state test.
					ret = AlarmChecker.checkOneAlarm(group, testOneTrigger(group, AlarmChecker.CLEARED_OR_TERMINATED));

				} else if (condition.startsWith("anytriggeriscleared")){
					ret = AlarmChecker.checkOneAlarm(group, testOneTrigger(group, AlarmChecker.CLEARED));

				} else if (condition.startsWith("matchmapper")){
					// A group with no alarms counts as meeting the mapper condition. Otherwise the
					// configured clearance mappers decide.
					ret = true;
					if(!group.getAlarmList().isEmpty()) ret = checkClearanceMappers(group, pb);

				} else if (condition.equals("none")){//NONE to not have to do anything
					ret = false;

				}

				else {
					// An unrecognised condition is treated as met, so clearance then depends only
					// on the delays checked below.
					ret = true;
					if(LOG.isInfoEnabled()) LOG.info("Condition not supported:"+condition+". Consider it is OK");
				}

				//Manage LastValidCondition timestamp

				long now = System.currentTimeMillis();

				// The timestamp records when the condition last became true and is reset to 0
				// while it is false. It therefore marks the start of the current unbroken run of a
				// true condition, which the AfterLastValidCondition delay in checkDetailedDelays
				// counts from.
				if (ret && PD_TimeStamp.getLastValidClearanceConditionTime(group)==0){
					PD_TimeStamp.setLastValidClearanceConditionTime(group, now);

				} else if(!ret && PD_TimeStamp.getLastValidClearanceConditionTime(group)>0){
					PD_TimeStamp.setLastValidClearanceConditionTime(group,0);
				}

				//Check delay

				if(ret && (delay!=null) && (delay>0)){
					// The suffix chooses which timestamp the delay is counted from. A false result
					// stays false, because the suffix checks only run after the condition has
					// held.
					if(LOG.isDebugEnabled()) LOG.debug("Checking for condition delay:"+delay+" millisecs");
					if (condition.endsWith("afterdelay")){
						ret = checkTime(now, group.getRefTimeMillisecond(), delay);
					} else if (condition.endsWith("afterlastclearedorterminated")){
						// For the "...orterminated" suffixes the delay may run from either
						// timestamp; the first one whose delay has elapsed is enough.
						ret = checkTimes(now, PD_TimeStamp.getLastSubAlarmClearedTime(group), PD_TimeStamp.getLastSubAlarmTerminatedTime(group), delay);
					} else if (condition.endsWith("afterlastcleared")){
						ret = checkTime(now, PD_TimeStamp.getLastSubAlarmClearedTime(group), delay);
					} else if (condition.endsWith("aftertriggerisclearedorterminated")){
						ret = checkTimes(now, PD_TimeStamp.getTriggerClearedTime(group), PD_TimeStamp.getTriggerTerminatedTime(group), delay);
					} else if (condition.endsWith("aftertriggeriscleared")){
						ret = checkTime(now, PD_TimeStamp.getTriggerClearedTime(group), delay);
					} else if (condition.endsWith("afterlasttriggerisclearedorterminated")){
						ret = checkTimes(now, PD_TimeStamp.getLastTriggerClearedTime(group), PD_TimeStamp.getLastTriggerTerminatedTime(group), delay);
					} else 	if (condition.endsWith("afterlasttriggeriscleared")){
						ret = checkTime(now, PD_TimeStamp.getLastTriggerClearedTime(group), delay);
					} else {
						// A positive delay with an unrecognised suffix, including
						// "endoftimewindow", leaves the condition result unchanged here.
						if(LOG.isDebugEnabled()) LOG.debug("Condition Delay ignored for "+condition);
					}
				}

				// The end-of-time-window check requires the clearance delay plus the time window
				// after the trigger to have passed since the group's reference time.
				if (ret && (condition.endsWith("endoftimewindow"))){
					// A null delay counts as 0. For example, delay 60000 and window 300000 need
					// now > ref + 360000. If both are absent the limit stays 0 and no time check
					// is made.
					long limit = delay!=null?delay:0;
					Long twa = pb.getTimeWindowAfter(trigger);
					if (twa!=null) {
						limit += twa;
					}
					if (limit>0){
						ret = checkTime(now, group.getRefTimeMillisecond(), limit);
					}
					if (LOG.isDebugEnabled()) LOG.debug("Check EndOfTimeWindow : "+ret);
				}
			}//end of condition != null and not empty

			// The detailed delays apply on both the empty-condition and the explicit-condition
			// paths, and only once the other checks have passed.
			if(ret) ret = checkDetailedDelays(group, pb);
		} else {
			// The problem alarm is absent or already cleared, so there is nothing to clear.
			if (LOG.isDebugEnabled()) LOG.debug("PA already CLEARED");
		}

		if(LOG.isTraceEnabled()) LogHelper.exit(LOG, "calculateIfItHasToBeCleared()", String.valueOf(ret));
		return ret;
	}

	/**
	 * Configured delays are tried in a fixed order, and the first one that has elapsed decides (a
	 * logical OR). If at least one is configured but none has elapsed, the result is false. If
	 * none is configured the result is true. A delay counts as configured only when it is non-null
	 * and greater than 0.
	 */
	private static boolean checkDetailedDelays(Group group, ProblemInterface pb){
		boolean ret = false;
		// Counts the delays actually tested, which separates "none configured" from "configured
		// but not yet elapsed".
		int nbCheckedDelays = 0;
		Event trigger = group.getTriggerEvent();
		long now = System.currentTimeMillis();
		//AfterEventTime
		Long delay = pb.getClearanceDelayAfterEventTime(trigger);
		// The event-time delay is measured from the group's reference time.
		if ((delay!=null) && (delay>0)){
			nbCheckedDelays += 1;
			ret = checkTime(now, group.getRefTimeMillisecond(), delay);
			if (LOG.isDebugEnabled()) LOG.debug("Check ClearanceDelayAfterEventTime : "+ret);
		}
		//AfterEndOfTimeWindow
		if (!ret){
			// Later delays are consulted only while no earlier one has elapsed; once ret is true,
			// every remaining block is skipped.
			delay = pb.getClearanceDelayAfterEndOfTimeWindow(trigger);
			if ((delay!=null) && (delay>0)){
				nbCheckedDelays += 1;
				Long twa = pb.getTimeWindowAfter(trigger);
				if (twa==null) twa = 0L;
				// A missing window counts as 0. For example, window 300000 and delay 60000 require
				// now > ref + 360000.
				ret = checkTime(now, group.getRefTimeMillisecond(), twa+delay);
				if (LOG.isDebugEnabled()) LOG.debug("Check ClearanceDelayAfterEndOfTimeWindow : "+ret);
			}
		}
		//AfterLastCleared
		if (!ret){
			delay = pb.getClearanceDelayAfterLastCleared(trigger);
			if ((delay!=null) && (delay>0)){
				nbCheckedDelays += 1;
				// If the group has no recorded sub-alarm clear time, the timestamp is 0 and
				// checkTime answers false, so this delay cannot pass.
				ret = checkTime(now, PD_TimeStamp.getLastSubAlarmClearedTime(group), delay);
				if (LOG.isDebugEnabled()) LOG.debug("Check ClearanceDelayAfterLastCleared : "+ret);
			}
		}
		//AfterLastTerminated
		if (!ret){
			delay = pb.getClearanceDelayAfterLastTerminated(trigger);
			if ((delay!=null) && (delay>0)){
				nbCheckedDelays += 1;
				ret = checkTime(now, PD_TimeStamp.getLastSubAlarmTerminatedTime(group), delay);
				if (LOG.isDebugEnabled()) LOG.debug("Check ClearanceDelayAfterLastTerminated : "+ret);
			}
		}
		//AfterTriggerIsCleared
		if (!ret){
			delay = pb.getClearanceDelayAfterTriggerIsCleared(trigger);
			if ((delay!=null) && (delay>0)){
				nbCheckedDelays += 1;
				ret = checkTime(now, PD_TimeStamp.getTriggerClearedTime(group), delay);
				if (LOG.isDebugEnabled()) LOG.debug("Check ClearanceDelayAfterTriggerIsCleared : "+ret);
			}
		}
		//AfterTriggerIsTerminated
		if (!ret){
			delay = pb.getClearanceDelayAfterTriggerIsTerminated(trigger);
			if ((delay!=null) && (delay>0)){
				nbCheckedDelays += 1;
				ret = checkTime(now, PD_TimeStamp.getTriggerTerminatedTime(group), delay);
				if (LOG.isDebugEnabled()) LOG.debug("Check ClearanceDelayAfterTriggerIsTerminated : "+ret);
			}
		}
		//AfterLastTriggerIsCleared
		if (!ret){
			delay = pb.getClearanceDelayAfterLastTriggerIsCleared(trigger);
			if ((delay!=null) && (delay>0)){
				nbCheckedDelays += 1;
				ret = checkTime(now, PD_TimeStamp.getLastTriggerClearedTime(group), delay);
				if (LOG.isDebugEnabled()) LOG.debug("Check ClearanceDelayAfterLastTriggerIsCleared : "+ret);
			}
		}
		//AfterLastTriggerIsTerminated
		if (!ret){
			delay = pb.getClearanceDelayAfterLastTriggerIsTerminated(trigger);
			if ((delay!=null) && (delay>0)){
				nbCheckedDelays += 1;
				ret = checkTime(now, PD_TimeStamp.getLastTriggerTerminatedTime(group), delay);
				if (LOG.isDebugEnabled()) LOG.debug("Check ClearanceDelayAfterLastTriggerIsTerminated : "+ret);
			}
		}
		//AfterLastValidCondition
		if (!ret){
			delay = pb.getClearanceDelayAfterLastValidCondition(trigger);
			if ((delay!=null) && (delay>0)){
				nbCheckedDelays += 1;
				// This timestamp is maintained in calculateIfItHasToBeCleared and is 0 while the
				// condition is false. So this delay passes only after the condition has held
				// continuously for longer than the delay.
				ret = checkTime(now, PD_TimeStamp.getLastValidClearanceConditionTime(group), delay);
				if (LOG.isDebugEnabled()) LOG.debug("Check ClearanceDelayAfterLastValidCondition : "+ret);
			}
		}

		//If none has been checked, it is OK to clear
		if (!ret && nbCheckedDelays==0) ret = true;
		if(LOG.isTraceEnabled()) LogHelper.exit(LOG, "checkDetailedDelays()", String.valueOf(ret));
		return ret;
	}

	/**
	 * A time of 0 means the event being measured from never happened or was not recorded, and this
	 * counts as not yet elapsed.
	 */
	private static boolean checkTime(long now, long time, long delay) {
		if (time==0){
			if(LOG.isDebugEnabled()) LOG.debug("Time cannot be retrieved. Consider as not timed out");
			return false;
		}
		// The comparison is strict. With time 1000 and delay 500, now 1500 gives false and now
		// 1501 gives true.
		boolean ret = now>(time+delay);
		if(LOG.isTraceEnabled()) LOG.trace("Check Time : "+now+" >= "+time+" + "+delay + " ? "+ ret);
		return ret;
	}

	/**
	 * Succeeds if the delay has elapsed from either of two timestamps. A timestamp of 0 is
	 * skipped, and with both at 0 the result is false.
	 */
	private static boolean checkTimes(long now, long time1, long time2, long delay) {
		boolean ret = false;
		if (time1==0){
			if(LOG.isDebugEnabled()) LOG.debug("time1 cannot be retrieved. Consider as not timed out");
		}else {
			ret = now>(time1+delay);
			if(LOG.isTraceEnabled()) LOG.trace("Check Time1 : "+now+" >= "+time1+" + "+delay + " ? "+ ret);
		}
		// The second timestamp is only consulted when the first did not already succeed.
		if (!ret) {
			if (time2==0){
				if(LOG.isDebugEnabled()) LOG.debug("time2 cannot be retrieved. Consider as not timed out");
			}else {
				ret = now>(time2+delay);
				if(LOG.isTraceEnabled()) LOG.trace("Check Time2 : "+now+" >= "+time2+" + "+delay + " ? "+ ret);
			}
		}
		return ret;
	}

	/**
	 * Builds a predicate for checkOneAlarm. Alarms that are not potential triggers of the group
	 * answer false, so they can never be the "one" that satisfies the test.
	 */
	private static Predicate<Alarm> testOneTrigger(final Group group, final Predicate<Alarm> tester) {
		return new Predicate<Alarm>() {
			@Override
			public boolean test(Alarm a) {
				// Non-trigger alarms answer false here, the opposite of testAllTrigger.
				return PD_Service_Group.isMatchingPotentialTriggerAlarm(a, group) ? tester.test(a) : false ;
			}
		};
	}

	/**
	 * Builds a predicate for checkAlarms. Alarms that are not potential triggers of the group
	 * answer true, so they never block an "all" check.
	 */
	private static Predicate<Alarm> testAllTrigger(final Group group, final Predicate<Alarm> tester) {
		return new Predicate<Alarm>() {
			@Override
			public boolean test(Alarm a) {
				// Returning true for non-triggers makes them neutral in a universal check.
				return PD_Service_Group.isMatchingPotentialTriggerAlarm(a, group) ? tester.test(a) : true ;
			}
		};
	}

	/**
	 * Every configured clearance criterion must hold (logical AND), checked in order and stopping
	 * at the first failure. Criteria left null or empty are skipped, so with none configured the
	 * result is true.
	 */
	private static boolean checkClearanceMappers(Group group, ProblemInterface pb) {
		Event trigger = group.getTriggerEvent();
		String mapper = pb.getClearanceCriteriaMapper(trigger);
		if ((mapper !=null) && !mapper.isEmpty()){
			// The global clearance mapper is evaluated against the problem alarm itself, whereas
			// the creation mapper in checkCreationMappers uses the trigger event.
			if(!MapperUtils.isMapping(group.getProblemAlarm(), group, mapper)) {
				if (LOG.isDebugEnabled()) LOG.debug("Expression Mapper is false for "+mapper);
				return false;
			}
		}
		// The remaining four criteria test the group's sub-alarms: at least one matches, at least
		// one does not, all match, or none matches.
		mapper = pb.getClearanceAtLeastOneSAMatch(trigger);
		if ((mapper !=null) && !mapper.isEmpty()){
			if(!AlarmChecker.checkOneAlarm(group, testMatch(mapper))) {
				if (LOG.isDebugEnabled()) LOG.debug("None alarm is matching mapper "+mapper);
				return false;
			}
		}
		mapper = pb.getClearanceAtLeastOneSADoesNotMatch(trigger);
		if ((mapper !=null) && !mapper.isEmpty()){
			if(!AlarmChecker.checkOneAlarm(group, testNoMatch(mapper))) {
				if (LOG.isDebugEnabled()) LOG.debug("None alarm is not matching mapper "+mapper);
				return false;
			}
		}
		mapper = pb.getClearanceAllSAMatch(trigger);
		if ((mapper !=null) && !mapper.isEmpty()){
			if(!AlarmChecker.checkAlarms(group, testMatch(mapper))) {
				if (LOG.isDebugEnabled()) LOG.debug("Not all alarms are matching mapper "+mapper);
				return false;
			}
		}
		mapper = pb.getClearanceAllSADoNotMatch(trigger);
		if ((mapper !=null) && !mapper.isEmpty()){
			if(!AlarmChecker.checkAlarms(group, testNoMatch(mapper))) {
				if (LOG.isDebugEnabled()) LOG.debug("Not all alarms are not matching mapper "+mapper);
				return false;
			}
		}
		return true;
	}

	/**
	 * An alarm matches when applying the mapper to it yields a non-empty string; null or empty
	 * output means no match.
	 */
	private static Predicate<Alarm> testMatch(final String mapper) {
		return new Predicate<Alarm>() {
			@Override
			public boolean test(Alarm a) {
				String mapped = MapperUtils.doMapping(a, mapper);
				return mapped!=null && !mapped.isEmpty();
			}
		};
	}

	/**
	 * Exact complement of testMatch: null or empty mapper output counts as not matching.
	 */
	private static Predicate<Alarm> testNoMatch(final String mapper) {
		return new Predicate<Alarm>() {
			@Override
			public boolean test(Alarm a) {
				String mapped = MapperUtils.doMapping(a, mapper);
				return (mapped==null) || mapped.isEmpty();
			}
		};
	}

	/**
	 * If there is no trigger, the trigger is about to be retracted, or the trigger is not an
	 * Alarm, the check passes by default, so trigger-based conditions never block clearance in
	 * those cases.
	 */
	private static boolean checkTriggerAlarm(Group group, Predicate<Alarm> tester) {
		Event trigger = group.getTriggerEvent();
		return ((trigger != null) && !trigger.isAboutToBeRetracted() && (trigger instanceof Alarm)) ?
				tester.test((Alarm) trigger) : true;
	}

	/**
	 * <p>Calculate severity striving sequentially:
	 *  <li>with mapper if defined</li>
	 *  <li>with tag value if defined and containing severity</li>
	 *  <li>with given reference alarm or thanks to pb service</li>
	 * </p>
	 *
	 * @param group, current Group
	 * @param pb, problem instance
	 * @param referenceAlarm, given reference alarm
	 * @return set perceived severity (never null)
	 */
	public static PerceivedSeverity calculateSeverity(Group group, ProblemInterface pb, Alarm referenceAlarm) {
		PerceivedSeverity ret = null;
		// Two settings feed this method: a mapper expression and a tag. The tag may hold either a
		// literal severity or a selection mode.
		String tagMapper = pb.getCreationSeverityMapper(group.getTriggerEvent());
		String tagValue = pb.getCreationSeverity(group.getTriggerEvent());
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG,"calculateSeverity()", group.getName()+", Severity tag="+tagValue+", Mapper ="+tagMapper);
		}

		// With neither setting present, the severity is copied from the reference alarm. If no
		// reference alarm was passed in, it is computed here.
		if(TagChecker.isEmpty(tagValue) && TagChecker.isEmpty(tagMapper)){
			//No tag set, take severity of reference alarm
			if (referenceAlarm == null) {
				try {
					// A failure to compute the reference alarm is logged but not rethrown. ret
					// then stays null, and the method falls back to
					// group.computeHighestSeverity().
					referenceAlarm = pb.calculateReferenceAlarm(group);
				} catch (Exception e) {
					LOG.warn("Cannot calculate ReferenceAlarm:" + e.getMessage());
				}
			}
			if (referenceAlarm != null) {
				ret = referenceAlarm.getPerceivedSeverity();
			}
		} else {
			// The mapper is evaluated on the trigger event and its output is parsed as a severity.
			// Output that does not parse leaves ret null, so the tag is tried next.
			if (!TagChecker.isEmpty(tagMapper)) {
				String sev = MapperUtils.doMapping(group.getTriggerEvent(), group, tagMapper);
				ret = TagChecker.extractSeverity(sev);
				// A CLEAR result is discarded, so a mapper or tag can never create the problem
				// alarm already cleared. The next source is tried instead.
				if (PerceivedSeverity.CLEAR.equals(ret)){
					ret = null;
				}
			}
			if(ret==null && !TagChecker.isEmpty(tagValue)){
				ret = TagChecker.extractSeverity(tagValue);
				if (PerceivedSeverity.CLEAR.equals(ret)){
					ret = null;
				}
				if (ret==null) {
					// The tag did not hold a usable literal severity, so it is read as a selection
					// mode instead. The severity then comes from the alarm the mode picks.
					SelectionMode selectionMode = TagChecker.extractSelectionMode(tagValue);
					if (selectionMode != null) {
						switch (selectionMode) {
						case HIGHEST:
							ret = computeSeverity(group, HIGHEST_ALARM);
							break;
						case OLDEST:
							ret = computeSeverity(group, OLDEST_ALARM);
							break;
						case LATEST:
							ret = computeSeverity(group, LATEST_ALARM);
							break;
						case TRIGGER:
							if (group.getTriggerEvent() instanceof Alarm) {
								ret = ((Alarm)group.getTriggerEvent()).getPerceivedSeverity();
							}
							break;
						case HIGHEST_NON_ACKNOWLEDGED_NON_CLEARED:
							ret = computeSeverity(group, HIGHEST_NACK_NCLEARED);
							break;
						case HIGHEST_NON_TERMINATED_NON_CLEARED:
							// Unlike the other methods in this class, this mode is delegated to
							// the group's own highest-severity computation instead of the
							// HIGHEST_NTERMINATED_NCLEARED predicate.
							ret = group.computeHighestSeverity();
							break;
						default:
							break;
						}
					}//Do not set anything if SelectionMode is not set
				}
			}
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "calculateSeverity()", String.valueOf(ret));
		}

		// Any path that leaves ret null ends with the group's highest severity. Selection modes
		// that find no alarm do not reach this fallback, because computeSeverity returns
		// INDETERMINATE in that case.
		return ret!=null?ret:group.computeHighestSeverity();
	}

	private static  PerceivedSeverity computeSeverity(Group group, Predicate<Alarm> tester){
		checkAlarm(group, tester);
		// If the scan accepted no alarm, INDETERMINATE is returned instead of null, so the caller
		// still gets a severity.
		return checked!=null?checked.getPerceivedSeverity():PerceivedSeverity.INDETERMINATE;
	}

	/**
	 * Runs one selection scan over the group and leaves the selected alarm, or null, in the shared
	 * field checked. Callers must read checked directly after this call, before any other scan
	 * resets it.
	 */
	private static void checkAlarm(final Group group,  Predicate<Alarm> tester) {
		// The reset is required because every selection predicate compares against checked. A
		// value left over from a previous scan would otherwise take part in this scan.
		checked = null;
		// The consumer stores every alarm passed to it. Because each predicate only accepts an
		// alarm that beats the current value, the last one stored is the winner.
		AlarmChecker.forAlarms(group, tester, new Consumer<Alarm>() {
			@Override
			public void accept(Alarm t) {
				checked = t;
			}
		});
	}

	/**
	 * <p>Check if the creation criteria of the given group match the creation criteria of the problem configured.</p>
	 *
	 * @param group, current group
	 * @param pb,	current problem
	 * @return true when Problem Alarm creation is possible
	 */
	public static boolean checkCreationCriteria(Group group, ProblemInterface pb) {
		Event trigger = group.getTriggerEvent();
		// The checks are joined with &&, so each later check runs only if every earlier one
		// passed. A minimum that is null or not positive disables that count check, and an empty
		// mandatory list or mapper passes.
		return
				pb.isProblemAlarmCreation(trigger)
				&& checkMinActiveAlarms(group, pb.getCreationMinNbOfActiveAlarms(trigger))
				&& checkMinAlarms(group, pb.getCreationMinNbOfAllAlarms(trigger))
				&& checkMinManagedEntities(group, pb.getCreationMinNbOfManagedEntities(trigger))
				&& checkMandatoryAlarms(group, pb.getCreationMandatoryAlarms(trigger), pb)
				&& checkCreationMappers(group, pb)
				;
	}

	/**
	 * Same AND-of-optional-criteria scheme as checkClearanceMappers, but driven by the creation
	 * settings.
	 */
	private static boolean checkCreationMappers(Group group, ProblemInterface pb) {
		Event trigger = group.getTriggerEvent();
		String mapper = pb.getCreationCriteriaMapper(trigger);
		if ((mapper !=null) && !mapper.isEmpty()){
			// The global creation mapper is evaluated against the trigger event together with the
			// group.
			if(!MapperUtils.isMapping(trigger, group, mapper)) {
				if (LOG.isDebugEnabled()) LOG.debug("Expression Mapper is false "+mapper);
				return false;
			}
		}
		mapper = pb.getCreationAtLeastOneSAMatch(trigger);
		if ((mapper !=null) && !mapper.isEmpty()){
			if(!AlarmChecker.checkOneAlarm(group, testMatch(mapper))) {
				if (LOG.isDebugEnabled()) LOG.debug("None alarm is matching mapper "+mapper);
				return false;
			}
		}
		mapper = pb.getCreationAtLeastOneSADoesNotMatch(trigger);
		if ((mapper !=null) && !mapper.isEmpty()){
			if(!AlarmChecker.checkOneAlarm(group, testNoMatch(mapper))) {
				if (LOG.isDebugEnabled()) LOG.debug("None alarm is not matching mapper "+mapper);
				return false;
			}
		}
		mapper = pb.getCreationAllSAMatch(trigger);
		if ((mapper !=null) && !mapper.isEmpty()){
			if(!AlarmChecker.checkAlarms(group, testMatch(mapper))) {
				if (LOG.isDebugEnabled()) LOG.debug("Not all alarms are matching mapper "+mapper);
				return false;
			}
		}
		mapper = pb.getCreationAllSADoNotMatch(trigger);
		if ((mapper !=null) && !mapper.isEmpty()){
			if(!AlarmChecker.checkAlarms(group, testNoMatch(mapper))) {
				if (LOG.isDebugEnabled()) LOG.debug("Not all alarms are not matching mapper "+mapper);
				return false;
			}
		}
		return true;
	}

	/**
	 * Passes when every id listed in the tag is found on at least one alarm of the group. Extra
	 * ids present on the group's alarms do not matter. For example, a tag of "A + B" needs one
	 * alarm tagged A and one tagged B.
	 */
	private static boolean checkMandatoryAlarms(final Group group, String s, final ProblemInterface pb) {
		boolean ret = true;
		if ((s!=null) && !s.isEmpty()) {
			// Repeated ids in the tag are harmless, because containsAll only asks whether each
			// listed id is present.
			String[] sarray = s.split(ALARMID_TAG_SEPARATOR_PATTERN);
			final List<String> mandatoryIds = Arrays.asList(sarray);
			final List<String> presentIds = new ArrayList<>();

			//Get the Ids of the present Alarms and compare that with those mandatory.
			AlarmChecker.forAlarms(group, AlarmChecker.TRUE, new Consumer<Alarm>() {
				@Override
				public void accept(Alarm a) {
					// Each alarm's id is read from the filter parameters stored under this problem
					// context's name, using the configured mandatory-id key. Alarms with no such
					// parameters or an empty id add nothing.
					Map<String,String> problemParams = a.getPassingFiltersParams().get(pb.getProblemContext().getName());
					if (problemParams!=null) {
						String id = problemParams.get(pb.getCreationMandatoryAlarmIdTag());
						if ((id!=null) && !id.isEmpty() && !presentIds.contains(id)){
							presentIds.add(id);
						}
					}
				}
			});
			// Because presentIds holds each id only once, several alarms carrying the same id
			// still count as one id.
			ret = presentIds.containsAll(mandatoryIds);
			if (LOG.isDebugEnabled()) LOG.debug("Current Mandatory.Ids:"+presentIds+" contains all mandatory:"+mandatoryIds+" ?");
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "checkMandatoryAlarms()", String.valueOf(ret));
		}
		return ret;
	}

	/**
	 * Counts distinct originating managed entities across all alarms of the group and compares the
	 * count with the minimum. For example, alarms from ME1, ME1 and ME2 give 2.
	 */
	private static boolean checkMinManagedEntities(final Group group, Integer i) {
		boolean ret = true;

		if ((i!=null) && (i > 0)) {
			final List<String> managedEntities = new ArrayList<>();
			AlarmChecker.forAlarms(group, AlarmChecker.TRUE, new Consumer<Alarm>() {
				@Override
				//Build the list of different ME
				public void accept(Alarm a) {
					String me = a.getOriginatingManagedEntity();
					// A null managed entity is added once and then counts as one distinct value,
					// because ArrayList.contains handles null.
					if (!managedEntities.contains(me))	managedEntities.add(me);
				}
			});
			// The check is inclusive: a minimum of 2 is met by exactly 2 entities.
			ret = managedEntities.size() >= i;
			if (LOG.isDebugEnabled()) LOG.debug(managedEntities.size()+" >= "+i+" ?");
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "checkMinManagedEntities()", String.valueOf(ret));
		}
		return ret;
	}

	/**
	 * Counts every alarm in the group's alarm map, cleared ones included, unlike
	 * checkMinActiveAlarms.
	 */
	private static boolean checkMinAlarms(Group group, Integer i) {
		boolean ret = true;
		if ((i!=null) && (i > 0)) {
			// The check is inclusive: a minimum of 3 is met by exactly 3 alarms.
			int current = group.getAlarmsMap().size();
			ret = current >= i;
			if (LOG.isDebugEnabled()) LOG.debug(current+" >= "+i+" ?");
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "checkMinAlarms()", String.valueOf(ret));
		}
		return ret;
	}

	/**
	 * Counts only alarms accepted by AlarmChecker.NCLEARED, that is, alarms still active.
	 */
	private static boolean checkMinActiveAlarms(Group group, Integer i) {
		boolean ret = true;
		if ((i!=null) && (i > 0)) {
			// AtomicInteger serves as a mutable counter handed to the consumer. An anonymous class
			// cannot assign a captured local int, because captured locals must be effectively
			// final.
			final AtomicInteger current = new AtomicInteger(0);
			AlarmChecker.forAlarms(group, AlarmChecker.NCLEARED, new AlarmConsumer<AtomicInteger>() {
				public void accept(Alarm a, AtomicInteger t) {
					t.incrementAndGet();
				}
			} ,current);

			ret = current.intValue() >= i;
			if (LOG.isDebugEnabled()) LOG.debug(current+" >= "+i+" ?");
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG, "checkMinActiveAlarms()", String.valueOf(ret));
		}
		return ret;
	}


	//
	// Common to Creation and Clearance 
	//
	/**
	 * <p>Calculate ProbableCause striving sequentially:
	 *  <li>with tag value if defined</li>
	 *  <li>with given reference alarm or thanks to pb service</li>
	 * </p>
	 * @param group, current group
	 * @param pb, current problem
	 * @param referenceAlarm, provided reference alarm, can be null
	 * @return String calculated
	 */
	public static String  calculateProbableCause(Group group, ProblemInterface pb, Alarm referenceAlarm) {
		String ret = null;

		String tagValue = pb.getCreationProbableCause(group.getTriggerEvent());

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG,"calculateProbableCause()", group.getName()+", ProbableCause tag="+tagValue);
		}

		// With no tag, the reference alarm's probable cause is used, computed here if none was
		// passed in. A failure is only logged.
		if (TagChecker.isEmpty(tagValue)) {
			//No tag set, take probable cause of reference alarm
			if (referenceAlarm == null) {
				try {
					referenceAlarm = pb.calculateReferenceAlarm(group);
				} catch (Exception e) {
					LOG.warn("Cannot calculate ReferenceAlarm:" + e.getMessage());
				}
			}
			if (referenceAlarm != null) {
				ret = referenceAlarm.getProbableCause();
			}
		} else {
			// The tag is used as literal text unless it also parses as a selection mode, in which
			// case the selected alarm's probable cause replaces it.
			ret = tagValue;
			SelectionMode sm = TagChecker.extractSelectionMode(tagValue);
			if (sm!=null) {
				switch (sm) {
				case HIGHEST:
					ret = computeProbableCause(group, HIGHEST_ALARM);
					break;
				case OLDEST:
					ret = computeProbableCause(group, OLDEST_ALARM);
					break;
				case LATEST:
					ret = computeProbableCause(group, LATEST_ALARM);
					break;
				case TRIGGER:
					Event trigger = group.getTriggerEvent();
					if (trigger instanceof Alarm) {
						ret = ((Alarm)trigger).getProbableCause();
					}
					break;
				case HIGHEST_NON_ACKNOWLEDGED_NON_CLEARED:
					ret = computeProbableCause(group, HIGHEST_NACK_NCLEARED);
					break;
				case HIGHEST_NON_TERMINATED_NON_CLEARED:
					// Unlike calculateSeverity, this mode uses the HIGHEST_NTERMINATED_NCLEARED
					// predicate.
					ret = computeProbableCause(group, HIGHEST_NTERMINATED_NCLEARED);
					break;
				default:
					break;
				}
			} 
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "calculateProbableCause()", String.valueOf(ret));
		}
		// The method never returns null. If a selection mode found no alarm, or no reference alarm
		// was available, it returns an empty string.
		return ret!=null?ret:"";
	}

	/**
	 * Returns null when no alarm was selected, so calculateProbableCause falls back to the empty
	 * string.
	 */
	private static  String computeProbableCause(Group group, Predicate<Alarm> tester){
		checkAlarm(group, tester);
		return checked!=null?checked.getProbableCause(): null;
	}

	/**
	 * <p>Calculate ManagedEntity striving sequentially:
	 *   <li>with mapper if defined</li>
	 *   <li>with tag value if defined and containing PE</li>
	 *   <li>with given reference alarm or thanks to pb service</li>
	 * </p>
	 *
	 * @param group, current group
	 * @param pb, current problem
	 * @param referenceAlarm, provided reference alarm, can be null
	 * @return String calculated
	 */
	public static String calculateManagedEntity(Group group, ProblemInterface pb, Alarm referenceAlarm) {
		// The sources are tried in this order: the mapper result, a keyword tag, the reference
		// alarm, and finally the group's problem entity.
		Event trigger = group.getTriggerEvent();
		String mapper = pb.getCreationProblemEntityFromMapper(trigger);
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG,"calculateManagedEntity()", group.getName()+", PE.FromMapper tag="+mapper);
		}
		// A mapper that yields null or empty text does not stop the search; the tag is tried next.
		if (! TagChecker.isEmpty(mapper)) {
			String pe = MapperUtils.doMapping(trigger, group, mapper);
			if ((pe!=null) && ! pe.isEmpty()) {
				return pe;
			} else if(LOG.isDebugEnabled()) {
				LOG.debug("Mapper  "+mapper +" gives no result on "+trigger);
			}
		}
		String tag = pb.getCreationProblemEntity(trigger);
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG,"calculateManagedEntity()", group.getName()+", PE tag="+tag);
		}
		// With no tag, the reference alarm's originating managed entity is used. If none can be
		// obtained, the group's problem entity is returned at the end.
		if (TagChecker.isEmpty(tag)) {
			if (referenceAlarm == null) {
				try {
					referenceAlarm = pb.calculateReferenceAlarm(group);
				} catch (Exception e) {
					LOG.warn("Cannot calculate ReferenceAlarm:" + e.getMessage());
				}
			}
			if (referenceAlarm != null) {
				return referenceAlarm.getOriginatingManagedEntity();
			}
		} else {
			// Keywords are matched case-insensitively. For a trigger that is not an Alarm,
			// "managedEntity" is not honoured: it is logged as unsupported and the method falls
			// through to the problem entity.
			if (tag.equalsIgnoreCase("managedEntity") && (trigger instanceof Alarm)) {
				return ((Alarm) trigger).getOriginatingManagedEntity();
			} else if (tag.equalsIgnoreCase("problemEntity")){
				// "problemEntity" explicitly selects the group's problem entity, the same value
				// used as the final fallback.
				return group.getProblemEntity();
			} else if(LOG.isInfoEnabled()){
				LOG.info("=> Not supported "+pb.getCreationProblemEntityTag()+" tag value:"+tag);
			}
		}

		// Reached when no earlier source produced a value.
		return group.getProblemEntity();
	}

	/**
	 * <p>Calculate Event time striving sequentially:
	 *  <li>with tag value if defined </li>
	 *  <li>with given reference alarm or thanks to pb service</li>
	 * </p>
	 *
	 * @param group, current group
	 * @param pb, current problem
	 * @param referenceAlarm, provided reference alarm, can be null
	 * @return long, epoch time in millisecond, must be non negative
	 */
	public static Long calculateEventTime(Group group, ProblemInterface pb, Alarm referenceAlarm) {
		Long ret = null;
		Event trigger = group.getTriggerEvent();
		String tagValue = pb.getCreationEventTime(trigger);
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG,"calculateEventTime()", group.getName()+", EventTime tag="+tagValue);
		}
		// With no tag, the reference alarm's time is used. A reference alarm that cannot be
		// computed is logged, and the group reference time is used instead.
		if (TagChecker.isEmpty(tagValue)) {
			if (referenceAlarm == null) {
				try {
					referenceAlarm = pb.calculateReferenceAlarm(group);
				} catch (Exception e) {
					LOG.warn("Cannot calculate ReferenceAlarm:" + e.getMessage());
				}
			}
			if (referenceAlarm != null) {
				ret = referenceAlarm.getTimeInMilliseconds();
			}
		} else {
			// A tag that is not a selection mode leaves ret null; no literal time is parsed from
			// it.
			SelectionMode selectionMode = TagChecker.extractSelectionMode(tagValue);
			if (selectionMode!=null) {
				switch (selectionMode) {
				case HIGHEST:
					ret = computeEventTime(group, HIGHEST_ALARM);
					break;
				case OLDEST:
					ret = computeEventTime(group, OLDEST_ALARM);
					break;
				case LATEST:
					ret = computeEventTime(group, LATEST_ALARM);
					break;
				case TRIGGER:
					// TRIGGER reads the time from the Event itself, so any event type works here,
					// not only alarms.
					ret = trigger.getTimeInMilliseconds();
					break;
				case HIGHEST_NON_ACKNOWLEDGED_NON_CLEARED:
					ret = computeEventTime(group, HIGHEST_NACK_NCLEARED);
					break;
				case HIGHEST_NON_TERMINATED_NON_CLEARED:
					ret = computeEventTime(group, HIGHEST_NTERMINATED_NCLEARED);
					break;
				default:
					break;
				}
			}//Do not set anything if SelectionMode is not set
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "calculateEventTime()", String.valueOf(ret));
		}
		// If nothing produced a time, for example a selection mode that found no alarm, the
		// group's reference time is returned.
		return ret!=null?ret.longValue():group.getRefTimeMillisecond();
	}

	/**
	 * Returns null when no alarm was selected, which makes calculateEventTime fall back to the
	 * group's reference time.
	 */
	private static  Long computeEventTime(Group group, Predicate<Alarm> tester){
		checkAlarm(group, tester);
		return checked!=null?checked.getTimeInMilliseconds():null;
	}

	public static Long computeDelayForCreation(Event trigger, ProblemInterface pb){
		Long ret = pb.getCreationDelay(trigger);
		// An unset creation delay is reported as 0 ms, meaning no delay.
		if (ret==null){
			ret = 0L;//No delay to be applied
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG,"computeDelayForCreation()", String.valueOf(ret));
		}
		return ret;
	}

	/**
	 * <p>Calculate Alarm type striving sequentially:
	 *  <li>with tag value if defined </li>
	 *  <li>with given reference alarm or thanks to pb service</li>
	 * </p>
	 *
	 * @param group, current group
	 * @param pb, current problem
	 * @param referenceAlarm, provided reference alarm, can be null
	 * @return AlarmType, alarm type calculated
	 */
	public static AlarmType calculateAlarmType(Group group, ProblemInterface pb, Alarm referenceAlarm) {
		AlarmType ret = null;
		Event trigger = group.getTriggerEvent();
		String tagValue = pb.getCreationAlarmType(trigger);
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG,"calculateAlarmType()", group.getName()+", AlarmType tag="+tagValue);
		}
		if (TagChecker.isEmpty(tagValue)) {
			if (referenceAlarm == null) {
				try {
					referenceAlarm = pb.calculateReferenceAlarm(group);
				} catch (Exception e) {
					LOG.warn("Cannot calculate ReferenceAlarm:" + e.getMessage());
				}
			}
			if (referenceAlarm != null) {
				ret = referenceAlarm.getAlarmType();
			}
		} else {
			// The tag is first looked up as a literal AlarmType value. It is read as a selection
			// mode only when that lookup finds nothing.
			ret = SearchableEnum.search(AlarmType.class, tagValue);
			if (ret==null) {
				SelectionMode selectionMode = TagChecker.extractSelectionMode(tagValue);
				if (selectionMode!=null) {
					switch (selectionMode) {
					case HIGHEST:
						ret = computeAlarmType(group, HIGHEST_ALARM);
						break;
					case OLDEST:
						ret = computeAlarmType(group, OLDEST_ALARM);
						break;
					case LATEST:
						ret = computeAlarmType(group, LATEST_ALARM);
						break;
					case TRIGGER:
						if (trigger instanceof Alarm) {
							ret = ((Alarm)trigger).getAlarmType();
						}
						break;
					case HIGHEST_NON_ACKNOWLEDGED_NON_CLEARED:
						ret = computeAlarmType(group, HIGHEST_NACK_NCLEARED);
						break;
					case HIGHEST_NON_TERMINATED_NON_CLEARED:
						ret = computeAlarmType(group, HIGHEST_NTERMINATED_NCLEARED);
						break;
					default:
						break;
					}
				}//Do not set anything if SelectionMode is not set
			}
			// Both readings of the tag failed, or the selected mode found no alarm. This is logged
			// as a warning before the default is applied.
			if(ret==null) {
				LOG.warn("=> Invalid AlarmType value:"+tagValue);
			}
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG,"calculateAlarmType()", String.valueOf(ret));
		}
		// The method never returns null; UNKNOWN_ALARM_TYPE is the last resort.
		return ret!=null?ret:AlarmType.UNKNOWN_ALARM_TYPE;
	}

	/**
	 * Returns null when no alarm was selected, which leads to the warning and the
	 * UNKNOWN_ALARM_TYPE default in calculateAlarmType.
	 */
	private static AlarmType computeAlarmType(Group group, Predicate<Alarm> tester){
		checkAlarm(group, tester);
		return checked!=null?checked.getAlarmType():null;
	}

	/**
	 * <p>Calculate AdditionalText striving sequentially:
	 *  <li>with given string</li>
	 *  <li>with mapper result when defined</li>
	 *  <li>with given reference alarm or thanks to pb service</li>
	 *  <li>with pd additional text</li>
	 * </p>
	 *
	 * @param group, current group
	 * @param pb, current problem
	 * @param referenceAlarm, provided reference alarm, can be null
	 * @return String, additional text calculated
	 */
	public static String calculateAdditionalText(Group group, ProblemInterface pb, Alarm referenceAlarm) {
		Event trigger = group.getTriggerEvent();
		String atValue = pb.getCreationAdditionalText(trigger);
		String atMapper = pb.getCreationAdditionalTextMapper(trigger);

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG,"calculateAdditionalText()", group.getName()+", AT tag="+atValue+", AT.Mapper tag="+atMapper);
		}

		// An empty mapper is treated the same as an absent one, so the branches below only have to
		// test for null.
		if((atMapper!=null) && atMapper.isEmpty()){
			atMapper = null;
		}

		String ret = null;
		// Unlike the other calculators, this one checks the selection mode first. A literal text
		// value is only used when the tag is not a selection mode.
		SelectionMode selectionMode = TagChecker.extractSelectionMode(atValue);
		if (selectionMode!=null) {
			switch (selectionMode) {
			case HIGHEST:
				ret = computeAdditionalText(group, HIGHEST_ALARM, atMapper);
				break;
			case OLDEST:
				ret = computeAdditionalText(group, OLDEST_ALARM, atMapper);
				break;
			case LATEST:
				ret = computeAdditionalText(group, LATEST_ALARM, atMapper);
				break;
			case TRIGGER:
				if (trigger instanceof Alarm) {
					// Without a mapper the trigger's own additional text is copied; with a mapper,
					// the mapper is applied to the trigger.
					if (atMapper==null) {
						ret = ((Alarm)trigger).getAdditionalText();
					} else {
						ret = MapperUtils.doMapping(trigger, group, atMapper);
					}
				}
				break;
			case HIGHEST_NON_ACKNOWLEDGED_NON_CLEARED:
				ret = computeAdditionalText(group, HIGHEST_NACK_NCLEARED, atMapper);
				break;
			case HIGHEST_NON_TERMINATED_NON_CLEARED:
				ret = computeAdditionalText(group, HIGHEST_NTERMINATED_NCLEARED, atMapper);
				break;
			default:
				break;
			}
			// When a mapper is configured but the selected alarm gave nothing, the configured text
			// value is used. Without a mapper, a null result falls through to the fixed default
			// text.
			if(ret==null && (atMapper!=null) ){
				ret = pb.getCreationAdditionalTextValue(trigger);
			}
		} else {
			// Without a selection mode, a mapper is applied to the reference alarm, or to the
			// trigger event if no reference alarm can be obtained.
			if (atMapper!=null) {
				if (referenceAlarm == null) {
					try {
						referenceAlarm = pb.calculateReferenceAlarm(group);
					} catch (Exception e) {
						LOG.warn("Cannot calculate ReferenceAlarm:" + e.getMessage());
					}
				}
				ret = MapperUtils.doMapping(referenceAlarm!=null?referenceAlarm:trigger, group, atMapper);
			} else {
				// With neither a selection mode nor a mapper, the tag text itself becomes the
				// additional text, and it may be null.
				ret = atValue;
			}
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG,"calculateAdditionalText()", String.valueOf(ret));
		}
		// The fixed default is used whenever every source above produced null.
		return ret!=null?ret:"Problem Default additional text...";
	}

	/**
	 * Selects an alarm with the given predicate. It then returns that alarm's additional text, or
	 * the mapper output for it when a mapper is given.
	 */
	private static String computeAdditionalText(Group group,
			Predicate<Alarm> tester, String mapper) {
		checkAlarm(group, tester);
		// Returns null when no alarm was selected, so the caller can apply its own fallback.
		if (checked==null){
			return null;
		}
		if(mapper==null){
			return checked.getAdditionalText();
		}
		return MapperUtils.doMapping(checked, group, mapper);
	}


	//
	//Interface implementations
	//

	public static Alarm calculateReferenceAlarm(Group group, ProblemInterface pb)  {
		Alarm ret = null;
		Event trigger = group.getTriggerEvent();
		String tagValue = pb.getCreationReferenceAlarm(trigger);
		// The reference alarm is the alarm selected by the configured mode. Each case reads the
		// shared field checked straight after its scan.
		SelectionMode selectionMode = TagChecker.extractSelectionMode(tagValue);
		if (selectionMode!=null) {
			switch (selectionMode) {
			case HIGHEST:
				checkAlarm(group, HIGHEST_ALARM);
				ret = checked;
				break;
			case OLDEST:
				checkAlarm(group, OLDEST_ALARM);
				ret = checked;
				break;
			case LATEST:
				checkAlarm(group, LATEST_ALARM);
				ret = checked;
				break;
			case TRIGGER:
				if (trigger instanceof Alarm) {
					ret = (Alarm)trigger;
				}
				break;
			case HIGHEST_NON_ACKNOWLEDGED_NON_CLEARED:
				checkAlarm(group, HIGHEST_NACK_NCLEARED);
				ret = checked;
				break;
			case HIGHEST_NON_TERMINATED_NON_CLEARED:
				checkAlarm(group, HIGHEST_NTERMINATED_NCLEARED);
				ret = checked;
				break;
			default:
			break;
			}
		}
		// If no mode was set or the mode selected nothing, the trigger itself becomes the
		// reference alarm. A null trigger leaves the result null.
		if((ret==null) && (trigger!=null)) {
			if (trigger instanceof Alarm) {
				ret = (Alarm) trigger;
			} else {
				if(LOG.isDebugEnabled())
					LOG.debug("Creating dummy Alarm with Id and SourceId fields only");
				// A trigger that is not an Alarm is wrapped in a new Alarm that carries only its
				// identifier and source identifier. Other attributes keep whatever defaults a new
				// Alarm has.
				ret = new Alarm();
				ret.setIdentifier(trigger.getIdentifier());
				ret.setSourceIdentifier(trigger.getSourceIdentifier());
			}
		}
		return ret;
	}

	/**
	 * <p>Calculate other attributes and add them as commands to the given action</p>
	 *
	 * @param action, action set
	 * @param group, current Group
	 * @param pb, problem instance
	 */
	public static void calculateOtherAttributes(Action action, Group group, ProblemInterface pb) {
		Event trigger = group.getTriggerEvent();
		KeyValues keyValues = getKeyValues(pb, trigger);
		String value;
		// Each pair becomes one command on the action, named by its key.
		for (KeyValue kv : keyValues.getKv()){
			value = MapperUtils.doMapping(trigger, group, kv.getValue());
			// The stored value is used as a mapper expression on the trigger. If mapping yields
			// null, the raw text is sent, so a plain constant such as "high" passes through
			// unchanged.
			action.addCommand(kv.getKey(), value!=null?value:kv.getValue());
		}

	}

	/**
	 * <p>Return the list of KeyValue, calculated based on other attributes defined for the Problem definition and the given trigger.</p>
	 *
	 * @param pb, current problem Instancec
	 * @param trigger, trigger alarm
	 * @return KeyValues object, containing the list
	 */
	public static KeyValues getKeyValues(ProblemInterface pb,	Event trigger) {
		// Pairs come from two sources. Problem-level settings are added first and trigger-level
		// settings second, so a trigger-level pair replaces a problem-level pair with the same
		// key.
		KeyValues ret = new KeyValues();
		String otherAttributes = pb.getCreationOtherAttributes();
		// The problem-level string is used without a null check, so getCreationOtherAttributes
		// must return a non-null value, which may be empty.
		if (!otherAttributes.isEmpty()) {
			generatePairs(ret, otherAttributes);
		}
		if(trigger!=null) {
			// Trigger-level pairs are read from the trigger's filter parameters stored under the
			// problem's context name, using the configured other-attributes key.
			Map<String,String> problemParams = trigger.getPassingFiltersParams().get(pb.getContextName());
			if (problemParams!=null){
				otherAttributes = problemParams.get(pb.getCreationOtherAttributesTag());
				if ((otherAttributes!=null)&& !otherAttributes.isEmpty()) {
					generatePairs(ret, otherAttributes);
				}
			}
		}
		return ret;
	}

	/**
	 * Parses "key/mapper" pieces separated by dots and merges each into ret. For example, "sev/$x
	 * . owner/team" gives sev→$x and owner→team.
	 */
	private static void generatePairs(KeyValues ret, String s) {
		String[] keyValues = s.split(INTERNAL_SEPARATOR_PATTERN);
		for (String kv : keyValues){
			try {
				// Only the first two '/'-separated parts are used: "a/b/c" gives key a and mapper
				// b.
				String []kvs = kv.split("/");
				String key = kvs[0].trim();
				// A piece with no '/' has no second element. The resulting
				// ArrayIndexOutOfBoundsException is caught below and the piece is skipped.
				String mapper = kvs[1].trim();
				if (LOG.isDebugEnabled()) LOG.debug("Adding Key:"+key+"="+mapper);
				if ((key!=null) && !key.isEmpty() && (mapper!=null) && !mapper.isEmpty()) {
					addKeyValue(ret, key, mapper);
				}
			} catch (Exception e) {
				// A malformed piece is logged at debug level and skipped, and parsing continues
				// with the next piece.
				if (LOG.isDebugEnabled()) LOG.debug("Cannot parse correctly a key/value for part of tag: "+kv);
			}
		}
	}

	/**
	 * Replaces the value of an existing key in place, keeping its original position in the list,
	 * or appends a new pair when the key is new. Keys are compared exactly, so case differences
	 * give separate keys.
	 */
	private static void addKeyValue(KeyValues keyValues, String key, String value) {
		List<KeyValue> kvList = keyValues.getKv();
		for (KeyValue kv : kvList ) {
			if (kv.getKey().equals(key)) {
				kv.setValue(value);
				return;
			}
		}
		KeyValue kv = new KeyValue();
		kv.setKey(key);
		kv.setValue(value);
		kvList.add(kv);
	}

	//
	//Common
	//

	/**
	 * <p>Reset Problem Alarm set on given group</p>
	 *
	 * @param scenario, current Scenario
	 * @param group, current Group
	 */
	public static void resetProblemAlarm(Scenario scenario, Group group ) {
		// Does nothing when the group has no problem alarm.
		Alarm pa = group.getProblemAlarm();
		if (pa!=null) {
			// The old alarm loses the ProblemAlarm qualifier and has its navigation refreshed
			// before the group's slot is cleared, because both steps need the alarm reference.
			scenario.getGroups().setSetAs(group, pa, Qualifier.No);
			PD_Service_Navigation.needNavigationUpdate(scenario, pa);
			group.setProblemAlarm(null);
		}
	}

	/**
	 * <p>Compute The Delay before applying clearance</p>
	 *
	 * @param trigger, current trigger
	 * @param pb, current problem instance
	 * @return Long, delay in millisecond
	 */
	public static Long computeDelayForClearance(Event trigger, ProblemInterface pb) {
		// An unset clearance delay is reported as 0 ms, meaning clearance may be applied without
		// waiting.
		Long ret = pb.getClearanceDelay(trigger);
		if (ret==null){
			ret = 0L;//No delay to be applied
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.method(LOG,"computeDelayForClearance()", String.valueOf(ret));
		}
		return ret;
	}
}
