/* Stand-in for the value-pack library's IM_Service_TroubleTicket (com.hp.uca.expert.vp.common.services): ticket
 * identifiers in an alarm's problem information, the "attaching" flag, the related-alarm strings. */
package com.hp.uca.expert.vp.common.services;

import com.hp.uca.expert.alarm.Alarm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Trouble-ticket helpers. Problem information holds ticket identifiers separated by ',' or ';'. A related alarm is
 * "alarmId-sourceId" (split on the last '-').
 */
public class IM_Service_TroubleTicket {

	public static final String ATTACHING_TROUBLE_TICKET = "AttachingTroubleTicket";
	public static final String RELATED_ALARM_SEPARATOR = "-";

	protected IM_Service_TroubleTicket() {
		// static helpers
	}

	/** Marks the alarm as having a ticket attachment in progress. */
	public static void attachingTroubleTicket(Alarm alarm) {
		alarm.getVar().put(ATTACHING_TROUBLE_TICKET, Boolean.TRUE);
	}

	public static boolean isAttachingTroubleTicket(Alarm alarm) {
		return alarm.getVar().getBoolean(ATTACHING_TROUBLE_TICKET);
	}

	/** Clears the attachment-in-progress mark. */
	public static void troubleTicketIsAttached(Alarm alarm) {
		alarm.getVar().remove(ATTACHING_TROUBLE_TICKET);
	}

	/** @return the first ticket identifier of a problem information, or null */
	public static String extractFirstTTIdentifierFromProblemInformation(String problemInformation) {
		List<String> ids = getTTIdentifiersAsList(problemInformation);
		return ids.isEmpty() ? null : ids.get(0);
	}

	/** @return the ticket identifiers of a problem information; never null */
	public static List<String> getTTIdentifiersAsList(String problemInformation) {
		List<String> ids = new ArrayList<String>();
		if (problemInformation != null) {
			for (String id : problemInformation.split("[,;]")) {
				if (!id.trim().isEmpty()) {
					ids.add(id.trim());
				}
			}
		}
		return ids;
	}

	/** @return true when an identifier of the first list is in the second */
	public static boolean isAnyTTIdentifierIncluded(List<String> ids, List<String> in) {
		if (ids == null || in == null) {
			return false;
		}
		for (String id : ids) {
			if (in.contains(id)) {
				return true;
			}
		}
		return false;
	}

	/** @return one "alarmId-sourceId" per alarm */
	public static Collection<String> computeRelatedAlarms(List<Alarm> alarms) {
		List<String> related = new ArrayList<String>();
		for (Alarm alarm : alarms) {
			related.add(alarm.getIdentifier() + RELATED_ALARM_SEPARATOR + (alarm.getSourceIdentifier() == null ? "" : alarm.getSourceIdentifier()));
		}
		return related;
	}

	/** @return a new alarm with the identifier and source identifier of a related-alarm string */
	public static Alarm extractIdAndSourceIdFromRelatedAlarm(String relatedAlarm) {
		Alarm alarm = new Alarm();
		int i = relatedAlarm.lastIndexOf(RELATED_ALARM_SEPARATOR);
		if (i < 0) {
			alarm.setIdentifier(relatedAlarm);
		} else {
			alarm.setIdentifier(relatedAlarm.substring(0, i));
			String source = relatedAlarm.substring(i + RELATED_ALARM_SEPARATOR.length());
			alarm.setSourceIdentifier(source.isEmpty() ? null : source);
		}
		return alarm;
	}
}
