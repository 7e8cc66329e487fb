/* Stand-in for the value-pack library's TeMIPActionsFactoryCallbacks (com.hp.uca.expert.vp.common.actions.temip):
 * the methods run when an escalation action completes (looked up by name through createAndSetCallback). */
package com.hp.uca.expert.vp.common.actions.temip;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.mediation.action.client.Action;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Completion callbacks of the escalation actions. They report the outcome; the resulting alarm changes come back
 * from the alarm source as ordinary notifications.
 */
public class TeMIPActionsFactoryCallbacks {

	private static final Logger LOG = LoggerFactory.getLogger(TeMIPActionsFactoryCallbacks.class);

	public TeMIPActionsFactoryCallbacks() {
		// instantiated reflectively
	}

	/** After the SET marking an escalated alarm. */
	public void updateAlarmCallback(Scenario scenario, Action action, Alarm alarm, TeMIPActionsFactory factory) {
		LOG.info("[{}] Alarm [{}] updated by action {} of factory [{}]", name(scenario), alarm.getIdentifier(), action.getActionId(), factory.getName());
	}

	/** After the CREATE regenerating or duplicating an escalated alarm. */
	public void createAlarmCallback(Scenario scenario, Object problem, Action action, Alarm original, String ocName, TeMIPActionsFactory factory) {
		LOG.info("[{}] Alarm created from [{}] in operation context [{}] by action {} of factory [{}]", name(scenario), original.getIdentifier(), ocName,
				action.getActionId(), factory.getName());
	}

	/** After the DELETE of an escalated alarm. */
	public void deleteAlarmCallback(Scenario scenario, Action action, Alarm alarm) {
		LOG.info("[{}] Alarm [{}] deleted by action {}", name(scenario), alarm.getIdentifier(), action.getActionId());
	}

	/** After the ACKNOWLEDGE of an escalated alarm. */
	public void acknowledgeAlarmCallback(Scenario scenario, Action action, Alarm alarm) {
		LOG.info("[{}] Alarm [{}] acknowledged by action {}", name(scenario), alarm.getIdentifier(), action.getActionId());
	}

	private static String name(Scenario scenario) {
		return scenario == null ? null : scenario.getScenarioName();
	}
}
