/* Stand-in for the value-pack configuration enum SelectionMode (com.hp.uca.expert.vp.im.config): which alarm of a group gives a problem alarm's field;
   value() is the tag text. */
package com.hp.uca.expert.vp.im.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * Which alarm of a group gives a problem alarm's field; {@link #value()} is the text used in tags.
 */
@XmlType(name = "SelectionMode")
@XmlEnum
public enum SelectionMode {

	@XmlEnumValue("Highest")
	HIGHEST("Highest"),
	@XmlEnumValue("Oldest")
	OLDEST("Oldest"),
	@XmlEnumValue("Latest")
	LATEST("Latest"),
	@XmlEnumValue("Trigger")
	TRIGGER("Trigger"),
	@XmlEnumValue("HighestNonAcknowledgedNonCleared")
	HIGHEST_NON_ACKNOWLEDGED_NON_CLEARED("HighestNonAcknowledgedNonCleared"),
	@XmlEnumValue("HighestNonTerminatedNonCleared")
	HIGHEST_NON_TERMINATED_NON_CLEARED("HighestNonTerminatedNonCleared");

	private final String value;

	SelectionMode(String value) {
		this.value = value;
	}

	/** @return the tag text of the constant */
	public String value() {
		return value;
	}
}
