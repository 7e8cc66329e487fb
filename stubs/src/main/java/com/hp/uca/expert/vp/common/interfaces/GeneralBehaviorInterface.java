/* Stand-in for the value-pack library's GeneralBehaviorInterface (com.hp.uca.expert.vp.common.interfaces). */
package com.hp.uca.expert.vp.common.interfaces;

import com.hp.uca.expert.event.Event;

/**
 * Behaviour shared by all problems of a value pack.
 */
public interface GeneralBehaviorInterface {

	/**
	 * @param event the event
	 * @return the topology key of the event's source
	 * @throws Exception on a computation failure
	 */
	String computeSourceUniqueId(Event event) throws Exception;
}
