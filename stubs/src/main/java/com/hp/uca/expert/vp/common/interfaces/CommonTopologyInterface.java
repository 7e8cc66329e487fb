/* Stand-in for the value-pack library's CommonTopologyInterface (com.hp.uca.expert.vp.common.interfaces):
 * the topology query a problem issues for an event. */
package com.hp.uca.expert.vp.common.interfaces;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.topology.query.BasicQuery;

/**
 * Access to the topology records of an event's source.
 */
public interface CommonTopologyInterface {

	/**
	 * @param sourceDbUniqueIdReference the unique id of the event's source in the topology
	 * @param event the event
	 * @return the query holding the matching records
	 * @throws Exception on a query failure
	 */
	BasicQuery computeDbRecords(String sourceDbUniqueIdReference, Event event) throws Exception;
}
