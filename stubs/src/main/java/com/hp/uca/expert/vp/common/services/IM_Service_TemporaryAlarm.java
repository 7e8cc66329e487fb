/* Stand-in for the value-pack library's IM_Service_TemporaryAlarm (com.hp.uca.expert.vp.common.services): marks the
 * local transient problem alarm, with its expiry time, in its local variables. */
package com.hp.uca.expert.vp.common.services;

import com.hp.uca.expert.alarm.Alarm;

/**
 * Temporary (local, transient) alarms.
 */
public class IM_Service_TemporaryAlarm {

	/** Temporary status of an alarm. */
	public enum Status {
		IS_TEMPORARY, WAS_TEMPORARY, NOT_TEMPORARY
	}

	public static final String TEMPORARY_UNTIL = "TemporaryAlarmUntil";

	protected IM_Service_TemporaryAlarm() {
		// static helpers
	}

	/** @return IS_TEMPORARY while marked and not expired, WAS_TEMPORARY after, else NOT_TEMPORARY; never null */
	public static Status getTemporaryStatus(Alarm alarm) {
		Object until = alarm.getVar().get(TEMPORARY_UNTIL);
		if (!(until instanceof Long)) {
			return Status.NOT_TEMPORARY;
		}
		long u = (Long) until;
		return u < 0 || System.currentTimeMillis() < u ? Status.IS_TEMPORARY : Status.WAS_TEMPORARY;
	}

	public static boolean isTemporary(Alarm alarm) {
		return getTemporaryStatus(alarm) == Status.IS_TEMPORARY;
	}

	/**
	 * @param alarm the alarm
	 * @param transientTime how long it stays temporary, in ms; negative: no expiry
	 */
	public static void setAsTemporary(Alarm alarm, long transientTime) {
		alarm.getVar().put(TEMPORARY_UNTIL, transientTime < 0 ? -1L : System.currentTimeMillis() + transientTime);
	}
}
