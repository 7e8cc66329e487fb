/* Stand-in for the UCA Expert engine's Scenario (com.hp.uca.expert.scenario): what a value pack sees of the
   scenario it runs in: rule session, groups, problems, status, watchdogs, actions, injection, orchestration. */
package com.hp.uca.expert.scenario;

import com.hp.uca.common.callback.Callback;
import com.hp.uca.common.xml.XmlConfiguration;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Groups;
import com.hp.uca.expert.problem.Problems;
import com.hp.uca.expert.rulesession.RuleSession;
import com.hp.uca.expert.watchdog.exception.WatchdogItemException;
import com.hp.uca.mediation.action.client.Action;

/**
 * A scenario of the engine, as its value pack uses it.
 */
public interface Scenario {

	/** @return the scenario name */
	String getScenarioName();

	/** @return the rule session (working memory) */
	RuleSession getSession();

	/** @return the group registry */
	Groups getGroups();

	Problems getProblems();

	void setProblems(Problems problems);

	/** Registers a configuration of the value pack. */
	void addSpecificConfiguration(XmlConfiguration configuration);

	/** Reports the scenario status with a message. */
	void setStatus(String message, ScenarioStatus status);

	/**
	 * Starts a watchdog: after {@code delay} ms the object is updated in the session as EXPIRED.
	 *
	 * @return the watchdog id
	 * @throws WatchdogItemException when the delay is negative or the object null
	 */
	Integer createWatchdogItem(long delay, Object item, boolean option1, String description, boolean option2)
			throws WatchdogItemException;

	/**
	 * Starts a watchdog that invokes the callback after {@code delay} ms.
	 *
	 * @throws WatchdogItemException when the delay is negative or the callback null
	 */
	void createCallbackWatchdogItem(long delay, Callback callback, boolean option1, String description,
			boolean option2, Object relatedEvent) throws WatchdogItemException;

	/** Cancels a watchdog (unknown ids are ignored). */
	void deleteWatchdogItem(Integer watchdogItemId);

	/** Feeds an event into the scenario as if it was received. */
	void inject(Event event);

	/** Registers an action about to be executed for this scenario. */
	void addAction(Action action);

	/** Forwards the event to the orchestration. */
	void applyOrchestration(Event event);
}
