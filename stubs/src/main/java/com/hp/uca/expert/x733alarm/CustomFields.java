/* Stand-in for the UCA Expert engine's CustomFields (com.hp.uca.expert.x733alarm): the custom fields of an
 * alarm. */
package com.hp.uca.expert.x733alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom fields of an alarm.
 */
public class CustomFields {

	private final List<CustomField> customField = new ArrayList<CustomField>();

	/** @return the live list of fields */
	public List<CustomField> getCustomField() {
		return customField;
	}
}
