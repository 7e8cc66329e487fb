/* Stand-in for the value-pack library's IM_Service_Cache (com.hp.uca.expert.vp.common.services): per-object cache
 * kept in the object's local variables. */
package com.hp.uca.expert.vp.common.services;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.topology.query.result.DbRecord;

import java.util.List;

/**
 * Cached values of events and groups, stored in their {@code getVar()}.
 */
public class IM_Service_Cache {

	public static final String DB_UNIQUE_ID = "Cache_DbUniqueId";
	public static final String DB_RECORDS = "Cache_DbRecords_";
	public static final String MASTER_ALARM_WATCHDOG_ITEM = "Cache_MasterAlarmWatchdogItem";
	public static final String TROUBLE_TICKET_WATCHDOG_ITEM = "Cache_TroubleTicketWatchdogItem";

	protected IM_Service_Cache() {
		// static helpers
	}

	/** @return the source unique id cached on the event, or null */
	public static String getDbUniqueId(Event event) {
		return (String) event.getVar().get(DB_UNIQUE_ID);
	}

	public static void setDbUniqueId(Event event, String dbUniqueId) {
		event.getVar().put(DB_UNIQUE_ID, dbUniqueId);
	}

	/** @return the topology records cached on the event for that problem, or null */
	@SuppressWarnings("unchecked")
	public static List<DbRecord> getDbRecords(Event event, String problemName) {
		return (List<DbRecord>) event.getVar().get(DB_RECORDS + problemName);
	}

	public static void setDbRecords(Event event, String problemName, List<DbRecord> records) {
		event.getVar().put(DB_RECORDS + problemName, records);
	}

	/** @return the id of the watchdog of the pending problem-alarm creation, or null */
	public static Integer getMasterAlarmWatchdogItem(Group group) {
		return (Integer) group.getVar().get(MASTER_ALARM_WATCHDOG_ITEM);
	}

	/** Stores the id, null clears it. */
	public static void setMasterAlarmWatchdogItem(Group group, Integer id) {
		if (id == null) {
			group.getVar().remove(MASTER_ALARM_WATCHDOG_ITEM);
		} else {
			group.getVar().put(MASTER_ALARM_WATCHDOG_ITEM, id);
		}
	}

	/** Stores the id of the watchdog of the trouble-ticket creation, null clears it. */
	public static void setTroubleTicketWatchdogItem(Group group, Integer id) {
		if (id == null) {
			group.getVar().remove(TROUBLE_TICKET_WATCHDOG_ITEM);
		} else {
			group.getVar().put(TROUBLE_TICKET_WATCHDOG_ITEM, id);
		}
	}
}
