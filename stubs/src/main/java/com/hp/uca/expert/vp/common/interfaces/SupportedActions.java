/* Stand-in for the value-pack library's SupportedActions (com.hp.uca.expert.vp.common.interfaces): an action
 * factory preparing the alarm-source directives on alarms. The caller executes the action. */
package com.hp.uca.expert.vp.common.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.QualifierInterface;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.exception.UcaActionInitializationException;
import com.hp.uca.mediation.action.jaxws.ActionRequest;

import java.util.Collection;
import java.util.List;

/**
 * Factory of actions on alarms. Each operation adds its commands to the given action and returns it (null cancels);
 * none executes it.
 */
public interface SupportedActions extends CommonActions {

	/** @return the factory name (the alarm source it serves) */
	String getName();

	/** @return the mediation action reference */
	String getActionReference();

	/** @return the alarm attribute carrying the recognition key of the problem alarms */
	String getAttributeUsedForKeyDuringRecognition();

	/**
	 * @param actionReference the kind of action
	 * @return a new action on this factory's reference, with the default synchronization key and its directive
	 * @throws UcaActionInitializationException when the action cannot be built
	 */
	Action newAction(ActionReference actionReference) throws UcaActionInitializationException;

	/**
	 * @param actionReference the kind of action
	 * @param synchronizationKey the synchronization key
	 * @param commands the commands, directive included
	 * @return a new action carrying exactly these commands
	 * @throws UcaActionInitializationException when the action cannot be built
	 */
	Action newAction(ActionReference actionReference, String synchronizationKey, List<KV> commands) throws UcaActionInitializationException;

	Action createAlarm(Action action, Scenario scenario, Group group, CommonActionInterface problem, Alarm referenceAlarm) throws Exception;

	Action terminateAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem) throws Exception;

	Action handleAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem, String troubleTicketIdentifier) throws Exception;

	Action releaseAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem, String troubleTicketIdentifier) throws Exception;

	Action closeAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem, String troubleTicketIdentifier) throws Exception;

	Action clearAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem) throws Exception;

	Action deleteAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem) throws Exception;

	Action updateAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem, List<KV> attributes) throws Exception;

	Action acknowledgeAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem) throws Exception;

	Action unacknowledgeAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem) throws Exception;

	Action associateAlarmsForHistoryNavigation(Action action, Scenario scenario, Group group, Collection<Alarm> children, CommonActionInterface problem) throws Exception;

	Action dissociateAlarmsForHistoryNavigation(Action action, Scenario scenario, Group group, Collection<Alarm> children, CommonActionInterface problem) throws Exception;

	Action setHistoryNavigation(Action action, Scenario scenario, Alarm alarm, QualifierInterface qualifier) throws Exception;

	Action setGenericAttribute(Action action, Scenario scenario, Alarm alarm, ActionRequest.Command command) throws Exception;
}
