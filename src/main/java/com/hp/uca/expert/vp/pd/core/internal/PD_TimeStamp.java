package com.hp.uca.expert.vp.pd.core.internal;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.localvariable.VariableAware;
import com.hp.uca.expert.vp.pd.services.PD_Service_Group;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.ProblemState;

/**
 * [PD internal code][managing[caching]]
 * <br>The aim of this class is to manage some information cached in the alarms and groups.
 * <br> The provided information are simply cached local variables.
 */
public class PD_TimeStamp {
	/** Common prefix of all the local variables cached by this class. */
	private static final String PREFIX = "PD-cache-";

	/** <b>{@link #updateGroupTimeStamps(Group,Alarm)}</b>
	 * and related methods creates and use this local variable
	 * holding the <code>theLatestAlarmTime</code>
	 * of the given <code>{@link Group}</code>. */
	private static final String LATEST_ALARM_TIME = PREFIX + "theLatestAlarmTime";

	/** <b>{@link #updateGroupTimeStamps(Group,Alarm)}</b>
	 * and related methods creates and use this local variable
	 * holding the <code>theOldestAlarmTime</code>
	 * of the given <code>{@link Group}</code>. */
	private static final String OLDEST_ALARM_TIME = PREFIX + "theOldestAlarmTime";

	/** <b>{@link #updateGroupTimeStamps(Group,Alarm)}</b>
	 * and related methods creates and use this local variable
	 * holding the <code>lastSubAlarmClearanceTime</code>
	 * of the given <code>{@link Group}</code>. */
	private static final String LAST_SUBALARM_CLEARANCE_TIME = PREFIX + "lastSubAlarmClearanceTime";

	/** <b>{@link #updateGroupTimeStamps(Group,Alarm)}</b>
	 * and related methods creates and use this local variable
	 * holding the <code>TriggerClearanceTime</code>
	 * of the given <code>{@link Group}</code>. */
	private static final String TRIGGER_CLEARANCE_TIME = PREFIX + "TriggerClearanceTime";

	/** <b>{@link #updateGroupTimeStamps(Group,Alarm)}</b>
	 * and related methods creates and use this local variable
	 * holding the <code>LastTriggerClearanceTime</code>
	 * of the given <code>{@link Group}</code>. */
	private static final String LAST_TRIGGER_CLEARANCE_TIME = PREFIX + "LastTriggerClearanceTime";

	/** <b>{@link #updateGroupTimeStamps(Group,Alarm)}</b>
	 * and related methods creates and use this local variable
	 * holding the <code>lastSubAlarmTerminationTime</code>
	 * of the given <code>{@link Group}</code>. */
	private static final String LAST_SUBALARM_TERMINATION_TIME =  PREFIX + "lastSubAlarmTerminationTime";

	/** <b>{@link #updateGroupTimeStamps(Group,Alarm)}</b>
	 * and related methods creates and use this local variable
	 * holding the <code>TriggerTerminationTime</code>
	 * of the given <code>{@link Group}</code>. */
	private static final String TRIGGER_TERMINATION_TIME = PREFIX + "TriggerTerminationTime";

	/** <b>{@link #updateGroupTimeStamps(Group,Alarm)}</b>
	 * and related methods creates and use this local variable
	 * holding the <code>LastTriggerTerminationTime</code>
	 * of the given <code>{@link Group}</code>. */
	private static final String LAST_TRIGGER_TERMINATON_TIME = PREFIX + "LastTriggerTerminationTime";

	/** <b>{@link #getAlarmClearanceTime(Alarm)}</b>
	 * and related methods creates and use this local variable
	 * holding the clearance time of the given <code>{@link Alarm}</code>. */
	private static final String ALARM_CLEARANCE_TIME = PREFIX + "alarm_clearanceTime";

	/** <b>{@link #getAlarmTerminationTime(Alarm)}</b>
	 * and related methods creates and use this local variable
	 * holding the termination time of the given <code>{@link Alarm}</code>. */
	private static final String ALARM_TERMINATE_TIME = PREFIX + "alarm_terminateTime";

	/** <b>{@link #getAlarmAckTime(Alarm)}</b>
	 * 	<br> and related methods creates and use this local variable
	 * holding the acknowledge time of the given <code>{@link Alarm}</code>. */
	private static final String ALARM_ACK_TIME = PREFIX + "alarm_ackTime";

	/** <b>{@link #getAlarmHandleTime(Alarm)}</b>
	 * <br> and related methods creates and use this local variable
	 * holding the handle time of the given <code>{@link Alarm}</code>. */
	private static final String ALARM_HANDLE_TIME = PREFIX + "alarm_handleTime";

	/** <b>{@link #getLastForcedReevaluationTime(Group)}</b>
	 * and related methods creates and use this local variable
	 * holding the time of the last forced reEvaluation of the given <code>{@link Group}</code>. */
	private static final String LAST_FORCED_REEVALUATION_TIME = PREFIX + "theLastForcedReevaluationTime";

	/** <b>{@link #getAlarmMarkedCandidateTimeout(Alarm)}</b>
	 * 	<br> and related methods creates and use this local variable
	 * holding the timeout before checking if
	 * the given <code>{@link Alarm}</code>
	 * disappear (marked as simple candidate).
	 * <br><b>[Warning!]</b>
	 * the timeout is computed relatively to the alarm time
	 * in the setter and not in the getter */
	private static final String ALARM_MARKED_CANDIDATE_TIMEOUT = PREFIX + "alarm_isBeingMarkedCandidate_timeout";

	/**
	 * <b>{@link #getLastValidClearanceConditionTime(Group)}</b>
	 * and related methods creates and use this local variable.
	 */
	private static final String LAST_VALID_CLEARANCE_CONDITION_TIME = PREFIX + "LastValidClearanceConditionTime";

	/**
	 * constructor of the Class.
	 */
	private PD_TimeStamp() {
		// does nothing
	}

	private static long getValue(VariableAware va, String key, long dflt) {
		Object v = va.getVar().get(key);
		return (v == null) ? dflt : (Long) v;
	}

	private static void setValue(VariableAware va, String key, long value) {
		va.getVar().put(key, Long.valueOf(value));
	}

	/**
	 * <b>[PD internal code][managing[caching]]</b> <br> Update the
	 * information stored in the group related to cleared alarms.
	 * <br>
	 * Take the given <code>{@link Alarm}</code> to update the group time
	 * stamp cache variable:<br>
	 * <code>{@link Group}</code> "theLatestAlarmTime":<br>
	 * <code>{@link Group}</code> "theOldestAlarmTime":<br>
	 * <code>{@link Group}</code> "lastSubAlarmClearanceTime":<br>
	 * <code>{@link Group}</code>
	 * "LastTriggerClearanceTime" if it is triggerAlarm or potential
	 * triggerAlarm.
	 * <br><b>[Warning!]</b>
	 * "lastSubAlarmTerminationTime" <br>
	 * "LastTriggerTerminationTime" if it is triggerAlarm or potential
	 * triggerAlarm.
	 * <br><b>[Use alarm time stamps caching]</b>
	 * <br>The alarms time stamps are also cached in
	 * each alarm itself.
	 * See <code>{@link #getAlarmClearanceTime(Alarm)}</code>,
	 * <code>{@link #getAlarmHandleTime(Alarm)}</code>,
	 * <code>{@link #getAlarmTerminationTime(Alarm)}</code> and
	 * <code>{@link #getAlarmAckTime(Alarm)}</code>.
	 * @param group
	 *            the group to update some time stamp infos
	 * @param a
	 *            the alarm used to update the group time stamps
	 */
	public static void updateGroupTimeStamps(Group group, com.hp.uca.expert.alarm.Alarm a) {
		long now = System.currentTimeMillis();
		// Update the latest alarm time for this group
		long latestTime = getValue(group, LATEST_ALARM_TIME, group.getRefTimeMillisecond());
		if (a.getTimeInMilliseconds() > latestTime) {
			setValue(group, LATEST_ALARM_TIME, a.getTimeInMilliseconds());
		}

		// Update the oldest alarm time for this group
		long oldestTime = getValue(group, OLDEST_ALARM_TIME, group.getRefTimeMillisecond());
		if (a.getTimeInMilliseconds() < oldestTime) {
			setValue(group, OLDEST_ALARM_TIME, a.getTimeInMilliseconds());
		}

		if (a.getNetworkState().equals(NetworkState.CLEARED) || a.isAboutToBeRetracted()) {
			// Update the latest alarm CLEARED time for this group
			long alarmClearedTime = getValue(a, ALARM_CLEARANCE_TIME, now);

			// Update the triggerEvent Cleared time for this group
			if (a == group.getTriggerEvent()) {
				setValue(group, TRIGGER_CLEARANCE_TIME, alarmClearedTime);
			}

			long lastClearedTime = getValue(group, LAST_SUBALARM_CLEARANCE_TIME,0);
			if (alarmClearedTime > lastClearedTime) {
				setValue(group, LAST_SUBALARM_CLEARANCE_TIME, alarmClearedTime);
			}

			if (PD_Service_Group.isMatchingPotentialTriggerAlarm(a, group)) {
				long lastTrigClearedTime = getValue(group, LAST_TRIGGER_CLEARANCE_TIME, 0);
				if (alarmClearedTime > lastTrigClearedTime) {
					setValue(group,
						LAST_TRIGGER_CLEARANCE_TIME, alarmClearedTime);
				}
			}

		}
		if (a.getOperatorState().equals(OperatorState.TERMINATED) || a.isAboutToBeRetracted()) {
			long alarmTermTime = getValue(a,ALARM_TERMINATE_TIME, now);
			
			// Update the triggerEvent Terminated time for this group
			if (a == group.getTriggerEvent()) {
				setValue(group, TRIGGER_TERMINATION_TIME, alarmTermTime);
			}

			long lastTermTime = getValue(group,LAST_SUBALARM_TERMINATION_TIME,0);
			if (alarmTermTime > lastTermTime) {
				setValue(group, LAST_SUBALARM_TERMINATION_TIME, alarmTermTime);
			}

			if (PD_Service_Group.isMatchingPotentialTriggerAlarm(a, group)) {
				long lastTrigTermTime = getValue(group, LAST_TRIGGER_TERMINATON_TIME, 0);
				if (alarmTermTime > lastTrigTermTime) {
					setValue(group, LAST_TRIGGER_TERMINATON_TIME, alarmTermTime);
				}
			}

		}
	}
	// ---------------------------------------
	// getters for local cached variables
	/**
	 * (<b>({@link Group} internal-use specific)</b>) <br>
	 * <b>[PD internal code][managing[caching]]</b>
	 * @param group
	 *            the group to compute the information.
	 * @return the "lastSubAlarmClearanceTime".
	 */
	public static long getLastSubAlarmClearedTime(Group group) {
		return getValue(group, LAST_SUBALARM_CLEARANCE_TIME, 0);
	}

	/**
	 * (<b>({@link Group} internal-use specific)</b>) <br>
	 * <b>[PD internal code][managing[caching]]</b>
	 * @param group
	 *            the group to compute the information.
	 * @return the "lastSubAlarmTerminationTime".
	 */
	public static long getLastSubAlarmTerminatedTime(Group group) {
		return getValue(group, LAST_SUBALARM_TERMINATION_TIME, 0);
	}

	/**
	 * (<b>({@link Group} internal-use specific)</b>) <br>
	 * <b>[PD internal code][managing[caching]]</b>
	 * @param group
	 *            the group to compute the information.
	 * @return the "TriggerClearanceTime".
	 */
	public static long getTriggerClearedTime(Group group) {
		return getValue(group,TRIGGER_CLEARANCE_TIME,0);
	}

	/**
	 * (<b>({@link Group} internal-use specific)</b>) <br>
	 * <b>[PD internal code][managing[caching]]</b>
	 * @param group
	 *            the group to compute the information.
	 * @return the "TriggerTerminationTime".
	 */
	public static long getTriggerTerminatedTime(Group group) {
		return getValue(group, TRIGGER_TERMINATION_TIME,0);
	}

	/**
	 * (<b>({@link Group} internal-use specific)</b>) <br>
	 * <b>[PD internal code][managing[caching]]</b>
	 * @param group
	 *            the group to compute the information.
	 * @return the "LastTriggerClearanceTime".
	 */
	public static long getLastTriggerClearedTime(Group group) {
		return getValue(group, LAST_TRIGGER_CLEARANCE_TIME, 0);
	}

	/**
	 * (<b>({@link Group} internal-use specific)</b>) <br>
	 * <b>[PD internal code][managing[caching]]</b>
	 * @param group
	 *            the group to compute the information.
	 * @return the "LastTriggerTerminationTime".
	 */
	public static long getLastTriggerTerminatedTime(Group group) {
		return getValue(group, LAST_TRIGGER_TERMINATON_TIME, 0);
	}

	/**
	 * <b>[PD internal code][managing[caching]]</b>
	 * Get the "LastForcedReevaluationTime"; <b>if not already cached</b>
	 * it defaults to the initial point
	 * (<code>{@link Group#getRefTimeMillisecond()}</code>).
	 * @param group
	 *            the group to get the information from.
	 * @return the cached time, or the time given by <code>refTimeMillisecond</code>.
	 */
	public static long getLastForcedReevaluationTime(Group group) {
		return getValue(group, LAST_FORCED_REEVALUATION_TIME, group.getRefTimeMillisecond());
	}

	/**
	 * <b>[PD internal code][managing[caching]]</b>
	 * Define the last forced Re-Evaluation Time in the Group Instance.
	 * @param group
	 *            the group to set the information.
	 * @param time
	 *            a long giving the ForcedReEvaluationTime time of the
	 *            <code>Group</code> <b>in ms</b>.
	 */
	public static void setLastForcedReevaluationTime(Group group, long time) {
		setValue(group, LAST_FORCED_REEVALUATION_TIME, time);
	}

	/**
	 * <b>[PD internal code][managing[caching]]</b>
	 * Get "LastValidClearanceConditionTime", if not already cached,
	 * initialised to zero ms
	 * @param group
	 *            the group to get the information from.
	 * @return the cached time, or 0 if not cached.
	 */
	public static long getLastValidClearanceConditionTime(Group group) {
		return getValue(group, LAST_VALID_CLEARANCE_CONDITION_TIME, 0);
	}

	/**
	 * <b>[PD internal code][managing[caching]]</b> <br>
	 * Set "LastValidClearanceConditionTime" for the given <code>{@link Group}</code>.
	 * @param group
	 *            the group to set the information.
	 * @param time
	 *            a long giving the LastValidClearanceConditionTime time of the
	 *            <code>Group</code> <b>in ms</b>.
	 */
	public static void setLastValidClearanceConditionTime(Group group, long time) {
		setValue(group, LAST_VALID_CLEARANCE_CONDITION_TIME, time);
	}
	// ---------------------------------------
	// getters/setter for local cached variables

	/**
	 * (<b>({@link com.hp.uca.expert.alarm.Alarm} internal-use specific)</b>)
	 * <b>[PD internal code][managing[caching]]</b>
	 * Set the current time as the clearance time of the alarm.
	 * @param a
	 *            the alarm to manage.
	 * @return the time set <b>(ms)</b>.
	 */
	static long setAlarmClearanceTime(Alarm a) {
		long now = System.currentTimeMillis();
		setValue(a, ALARM_CLEARANCE_TIME, now);
		return now;
	}

	/**
	 * (<b>({@link com.hp.uca.expert.alarm.Alarm} internal-use specific)</b>)
	 * <b>[PD internal code][managing[caching]]</b>
	 * <br> Set the current time as the termination time of the alarm.
	 * @param a
	 *            the alarm to manage.
	 * @return the time set <b>(ms)</b>.
	 */
	static long setAlarmTerminationTime(Alarm a) {
		long now = System.currentTimeMillis();
		setValue(a, ALARM_TERMINATE_TIME, now);
		return now;

	}

	/**
	 * (<b>({@link com.hp.uca.expert.alarm.Alarm} internal-use specific)</b>)
	 * <b>[PD internal code][managing[caching]]</b>
	 * @param a
	 *            the alarm to manage.
	 * @return the clearance time
	 *         <b>(ms)</b>.
	 *         <br>
	 *         -1 for not cleared.
	 */
	public static long getAlarmClearanceTime(Alarm a) {
		long val = getValue(a, ALARM_CLEARANCE_TIME, -1);
		if (val == -1 && a.getNetworkState() == NetworkState.CLEARED) {
			val = setAlarmClearanceTime(a);
		}
		return val;
	}

	/**
	 * (<b>({@link com.hp.uca.expert.alarm.Alarm} internal-use specific)</b>)
	 * <b>[PD internal code][managing[caching]]</b>
	 * @param a
	 *            the alarm to manage.
	 * @return the termination time
	 *         <b>(ms)</b>
	 *         <br>
	 *         -1 for not terminated.
	 */
	public static long getAlarmTerminationTime(Alarm a) {
		long val = getValue(a, ALARM_TERMINATE_TIME, -1);
		if (val == -1 && a.getOperatorState() == OperatorState.TERMINATED) {
			val = setAlarmTerminationTime(a);
		}
		return val;
	}

	/**
	 * (<b>({@link com.hp.uca.expert.alarm.Alarm} internal-use specific)</b>)
	 * <b>[PD internal code][managing[caching]]</b>
	 * @param a
	 *            the alarm to manage.
	 * @return the time of handle
	 *         <b>(ms)</b>
	 *         <br>
	 *         -1 for not handled.
	 */
	public static long getAlarmHandleTime(Alarm a) {
		long val = getValue(a, ALARM_HANDLE_TIME, -1);
		if (val == -1 && a.getProblemState() == ProblemState.HANDLED) {
			val = setAlarmHandleTime(a);
		}
		return val;
	}

	/**
	 * <b>[PD internal code][managing[caching]]</b>
	 * @param a
	 *            the alarm to manage.
	 * @return the time
	 *         <b>(ms)</b>.
	 */
	static long setAlarmHandleTime(Alarm a) {
		long now = System.currentTimeMillis();
		setValue(a, ALARM_HANDLE_TIME, now);
		return now;
	}

	/**
	 * (<b>({@link com.hp.uca.expert.alarm.Alarm} internal-use specific)</b>)
	 * <b>[PD internal code][managing[caching]]</b>
	 * @param a
	 *            the alarm to manage.
	 * @return the time of acknowledgment
	 *         <b>(ms)</b>.
	 *         <br>
	 *         -1 for not acknowledged.
	 */
	public static long getAlarmAckTime(Alarm a) {
		long val = getValue(a, ALARM_ACK_TIME, -1);
		if (val == -1 && a.getOperatorState() == OperatorState.ACKNOWLEDGED) {
			val = setAlarmAckTime(a);
		}
		return val;
	}

	/**
	 * <b>[PD internal code][managing[caching]]</b>
	 * @param a
	 *            the alarm to manage.
	 * @return the time of acknowledgment
	 *         <b>(ms)</b>.
	 */
	static long setAlarmAckTime(Alarm a) {
		long now = System.currentTimeMillis();
		setValue(a, ALARM_ACK_TIME, now);
		return now;
	}

	/**
	 * <b>[PD internal code][managing[caching]]</b>
	 * Mark <code>{@link Alarm}</code> as being
	 * marked as a candidate for a trigger.
	 * @param a
	 *            the alarm to manage.
	 * @param duration
	 *            the timeout duration, added to the alarm time <b>(ms)</b>.
	 */
	public static void setAlarmMarkedCandidateTimeout(Alarm a, long duration) {
		long refTime = a.getTimeInMilliseconds();
		setValue(a, ALARM_MARKED_CANDIDATE_TIMEOUT, refTime + duration);
	}

	/**
	 * <b>[PD internal code][managing[caching]]</b>
	 * @param a
	 *            the alarm to manage.
	 * @return
	 *         the cached candidate timeout <b>(ms)</b>, or 0 if not set.
	 */
	public static long getAlarmMarkedCandidateTimeout(Alarm a) {
		return getValue(a, ALARM_MARKED_CANDIDATE_TIMEOUT, 0);
	}

	/**
	 * Reset
	 * the acknowledge time (used for end clearance condition
	 * detection).
	 * @param a
	 *            the alarm to update
	 */
	public static void unsetAlarmAckTime(Alarm a) {
		setValue(a,ALARM_ACK_TIME,0);
	}

	/**
	 * Reset
	 * the clearance time (used for end clearance condition
	 * detection).
	 * @param a
	 *            the alarm to update
	 */
	public static void unsetAlarmClearanceTime(Alarm a) {
		setValue(a, ALARM_CLEARANCE_TIME, 0);
	}
}
