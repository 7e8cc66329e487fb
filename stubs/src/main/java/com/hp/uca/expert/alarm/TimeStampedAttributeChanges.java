/* Stand-in for the UCA Expert engine's holder of pending changes (com.hp.uca.expert.alarm): what
 * Event.getStateChanges()/getAttributeValueChanges() return, with the matching "has changed" flag. */
package com.hp.uca.expert.alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Pending changes of an event and the flag telling the rules there are some.
 */
public class TimeStampedAttributeChanges {

	private final List<TimeStampedAttributeChange> changes = new ArrayList<TimeStampedAttributeChange>();
	private boolean flag;

	public TimeStampedAttributeChanges() {
		super();
	}

	/** Independent copy of the given holder (pending changes and flag). */
	public TimeStampedAttributeChanges(TimeStampedAttributeChanges other) {
		synchronized (other) {
			changes.addAll(other.changes);
			flag = other.flag;
		}
	}

	/** Host side: appends a change and sets the flag. */
	public synchronized void add(TimeStampedAttributeChange change) {
		changes.add(change);
		flag = true;
	}

	/** @return the pending changes, in arrival order; the holder is emptied and its flag reset */
	public synchronized List<TimeStampedAttributeChange> getChangesAndClear() {
		List<TimeStampedAttributeChange> result = new ArrayList<TimeStampedAttributeChange>(changes);
		clearAndResetFlag();
		return result;
	}

	/** Drops the pending changes and resets the flag. */
	public synchronized void clearAndResetFlag() {
		changes.clear();
		flag = false;
	}

	/** @return true while changes are pending */
	public synchronized boolean isFlagSet() {
		return flag;
	}
}
