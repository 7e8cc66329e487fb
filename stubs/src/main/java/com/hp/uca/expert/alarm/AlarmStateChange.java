/* Stand-in for the UCA Expert engine's AlarmStateChange (com.hp.uca.expert.alarm): the notification that states
 * of the alarm of the same identifier changed, with the changes. */
package com.hp.uca.expert.alarm;

import com.hp.uca.expert.x733alarm.AttributeChanges;

/**
 * State change notification of an alarm.
 */
public class AlarmStateChange extends AlarmCommon {

	private AttributeChanges attributeChanges = new AttributeChanges();

	/** @return the state changes (names operatorState, networkState, problemState) */
	public AttributeChanges getAttributeChanges() {
		return attributeChanges;
	}
}
