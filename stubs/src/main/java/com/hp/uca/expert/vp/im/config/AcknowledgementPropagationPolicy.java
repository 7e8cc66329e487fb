/* Stand-in for the value-pack configuration enum AcknowledgementPropagationPolicy (com.hp.uca.expert.vp.im.config): how a problem alarm's acknowledgement is propagated to its sub-alarms;
   value() is the tag text. */
package com.hp.uca.expert.vp.im.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * How a problem alarm's acknowledgement is propagated to its sub-alarms; {@link #value()} is the text used in tags.
 */
@XmlType(name = "AcknowledgementPropagationPolicy")
@XmlEnum
public enum AcknowledgementPropagationPolicy {

	@XmlEnumValue("None")
	NONE("None"),
	@XmlEnumValue("ToAll")
	TO_ALL("ToAll"),
	@XmlEnumValue("ToAllNonCleared")
	TO_ALL_NON_CLEARED("ToAllNonCleared"),
	@XmlEnumValue("Undefined")
	UNDEFINED("Undefined");

	private final String value;

	AcknowledgementPropagationPolicy(String value) {
		this.value = value;
	}

	/** @return the tag text of the constant */
	public String value() {
		return value;
	}
}
