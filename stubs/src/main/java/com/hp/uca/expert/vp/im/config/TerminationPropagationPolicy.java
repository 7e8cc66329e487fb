/* Stand-in for the value-pack configuration enum TerminationPropagationPolicy (com.hp.uca.expert.vp.im.config): how a problem alarm's termination is propagated to its sub-alarms;
   value() is the tag text. */
package com.hp.uca.expert.vp.im.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * How a problem alarm's termination is propagated to its sub-alarms; {@link #value()} is the text used in tags.
 */
@XmlType(name = "TerminationPropagationPolicy")
@XmlEnum
public enum TerminationPropagationPolicy {

	@XmlEnumValue("None")
	NONE("None"),
	@XmlEnumValue("ToAll")
	TO_ALL("ToAll"),
	@XmlEnumValue("ToAllNonCleared")
	TO_ALL_NON_CLEARED("ToAllNonCleared"),
	@XmlEnumValue("ToAllCleared")
	TO_ALL_CLEARED("ToAllCleared"),
	@XmlEnumValue("ToAllHandled")
	TO_ALL_HANDLED("ToAllHandled"),
	@XmlEnumValue("ToAllCleared_UnAckAllNonCleared")
	TO_ALL_CLEARED_UN_ACK_ALL_NON_CLEARED("ToAllCleared_UnAckAllNonCleared"),
	@XmlEnumValue("ToAllWithSameTicket")
	TO_ALL_WITH_SAME_TICKET("ToAllWithSameTicket"),
	@XmlEnumValue("Undefined")
	UNDEFINED("Undefined");

	private final String value;

	TerminationPropagationPolicy(String value) {
		this.value = value;
	}

	/** @return the tag text of the constant */
	public String value() {
		return value;
	}
}
