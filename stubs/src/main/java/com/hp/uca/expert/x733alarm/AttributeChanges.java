/* Stand-in for the UCA Expert engine's AttributeChanges (com.hp.uca.expert.x733alarm): a list of attribute
 * changes carried by a notification. */
package com.hp.uca.expert.x733alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Attribute changes of a notification.
 */
public class AttributeChanges {

	private final List<AttributeChange> attributeChange = new ArrayList<AttributeChange>();

	/** @return the live list of changes */
	public List<AttributeChange> getAttributeChange() {
		return attributeChange;
	}
}
