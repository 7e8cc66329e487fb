/* Stand-in for the value-pack configuration enum TroubleTicketPropagationPolicy (com.hp.uca.expert.vp.im.config): how a trouble ticket is propagated between the alarms of a group;
   value() is the tag text. */
package com.hp.uca.expert.vp.im.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * How a trouble ticket is propagated between the alarms of a group; {@link #value()} is the text used in tags.
 */
@XmlType(name = "TroubleTicketPropagationPolicy")
@XmlEnum
public enum TroubleTicketPropagationPolicy {

	@XmlEnumValue("None")
	NONE("None"),
	@XmlEnumValue("ToMasterAlarm")
	TO_MASTER_ALARM("ToMasterAlarm"),
	@XmlEnumValue("ToAllNonClearedSubAlarms")
	TO_ALL_NON_CLEARED_SUB_ALARMS("ToAllNonClearedSubAlarms"),
	@XmlEnumValue("ToAllSubAlarms")
	TO_ALL_SUB_ALARMS("ToAllSubAlarms"),
	@XmlEnumValue("ToAllSubAlarmsIncludingProblemAlarm")
	TO_ALL_SUB_ALARMS_INCLUDING_PROBLEM_ALARM("ToAllSubAlarmsIncludingProblemAlarm"),
	@XmlEnumValue("ToAllTicketableSubAlarms")
	TO_ALL_TICKETABLE_SUB_ALARMS("ToAllTicketableSubAlarms"),
	@XmlEnumValue("ToAllTicketableSubAlarmsIncludingProblemAlarm")
	TO_ALL_TICKETABLE_SUB_ALARMS_INCLUDING_PROBLEM_ALARM("ToAllTicketableSubAlarmsIncludingProblemAlarm");

	private final String value;

	TroubleTicketPropagationPolicy(String value) {
		this.value = value;
	}

	/** @return the tag text of the constant */
	public String value() {
		return value;
	}
}
