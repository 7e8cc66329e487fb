/* Stand-in for the UCA Expert engine's AlarmFact (com.hp.uca.expert.rulesession): an alarm of the rule session
   found by its identifier. */
package com.hp.uca.expert.rulesession;

import com.hp.uca.expert.alarm.Alarm;

/**
 * The session entry of an alarm.
 */
public class AlarmFact {

	private final Alarm alarm;

	public AlarmFact(Alarm alarm) {
		this.alarm = alarm;
	}

	public Alarm getAlarm() {
		return alarm;
	}
}
