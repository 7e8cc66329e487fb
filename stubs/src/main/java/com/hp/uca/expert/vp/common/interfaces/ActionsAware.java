/* Stand-in for the value-pack library's ActionsAware (com.hp.uca.expert.vp.common.interfaces):
 * an object holding the action factories it may use, keyed by action name. */
package com.hp.uca.expert.vp.common.interfaces;

import java.util.Map;

/**
 * Holder of the alarm action factories and trouble-ticket action factories.
 */
public interface ActionsAware {

	/** @return the alarm action factories by name (= alarm source, e.g. "TeMIP EMS") */
	Map<String, SupportedActions> getSupportedActions();

	/** @return the trouble-ticket action factories by name */
	Map<String, SupportedTroubleTicketActions> getSupportedTroubleTicketActions();
}
