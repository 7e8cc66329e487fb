/* Stand-in for the value-pack library's ActionsFactoriesSelection (com.hp.uca.expert.vp.common.interfaces):
 * picks the action factory that applies to an alarm. */
package com.hp.uca.expert.vp.common.interfaces;

import com.hp.uca.expert.alarm.Alarm;

/**
 * Choice of the action factories that apply to an alarm.
 */
public interface ActionsFactoriesSelection {

	/**
	 * @param alarm the alarm to act on
	 * @param actionsAware the holder of the factories to choose from
	 * @return the factory, or null when none applies
	 * @throws Exception on a selection failure
	 */
	SupportedActions chooseSupportedActions(Alarm alarm, ActionsAware actionsAware) throws Exception;

	/**
	 * @param alarm the alarm the ticket is about
	 * @param actionsAware the holder of the factories to choose from
	 * @return the trouble-ticket factory, or null when none applies
	 * @throws Exception on a selection failure
	 */
	SupportedTroubleTicketActions chooseSupportedTroubleTicketActions(Alarm alarm, ActionsAware actionsAware) throws Exception;
}
