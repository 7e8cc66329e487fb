/* Stand-in for the UCA Expert engine's TimeStampedAttributeChange (com.hp.uca.expert.alarm): the attribute
 * changes one notification applied to an event, with their time. */
package com.hp.uca.expert.alarm;

import com.hp.uca.expert.x733alarm.AttributeChange;

import java.util.ArrayList;
import java.util.List;

/**
 * Attribute changes applied at one time.
 */
public class TimeStampedAttributeChange {

	private final long timestamp;
	private final List<AttributeChange> attributeChange;

	/**
	 * @param timestamp time of the changes in milliseconds
	 * @param attributeChange the changes
	 */
	public TimeStampedAttributeChange(long timestamp, List<AttributeChange> attributeChange) {
		this.timestamp = timestamp;
		this.attributeChange = attributeChange == null ? new ArrayList<AttributeChange>()
				: new ArrayList<AttributeChange>(attributeChange);
	}

	public long getTimestamp() {
		return timestamp;
	}

	/** @return the changes */
	public List<AttributeChange> getAttributeChange() {
		return attributeChange;
	}

	@Override
	public String toString() {
		return timestamp + ":" + attributeChange;
	}
}
