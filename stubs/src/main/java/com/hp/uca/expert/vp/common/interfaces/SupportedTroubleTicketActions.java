/* Stand-in for the value-pack library's SupportedTroubleTicketActions (com.hp.uca.expert.vp.common.interfaces):
 * a factory preparing trouble-ticket directives. The caller builds and executes the action. */
package com.hp.uca.expert.vp.common.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.common.actions.UMBActionReferences;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.jaxws.ActionRequest;

import java.util.List;

/**
 * Factory of trouble-ticket actions. Each operation adds its commands to the given action and returns it.
 */
public interface SupportedTroubleTicketActions {

	String getName();

	/** @return true when each operation has its own mediation reference ({@link #getUMBActionReferences()}) */
	boolean isUmbBased();

	/** @return the single mediation reference (not UMB based) */
	String getActionReference();

	String getDefaultSynchronizationKey();

	/** @return the per-operation mediation references */
	UMBActionReferences getUMBActionReferences();

	Action createTroubleTicket(Action action, Scenario scenario, Group group, CommonActionInterface problem, Alarm problemAlarm, List<Alarm> alarmsToAssociate) throws Exception;

	Action associateTroubleTicket(Action action, Scenario scenario, Group group, CommonActionInterface problem, List<Alarm> alarmsToAssociate, String troubleTicketIdentifier) throws Exception;

	Action dissociateTroubleTicket(Action action, Scenario scenario, Group group, CommonActionInterface problem, List<Alarm> alarmsToDissociate, String troubleTicketIdentifier) throws Exception;

	Action closeTroubleTicket(Action action, Scenario scenario, Group group, CommonActionInterface problem, String troubleTicketIdentifier) throws Exception;

	Action setTroubleTicketGenericAttribute(Action action, Scenario scenario, String troubleTicketIdentifier, Alarm alarm, ActionRequest.Command command) throws Exception;
}
