/* Stand-in for the UCA Expert engine's DefaultScenarioInitialization (com.hp.uca.expert.lifecycle): the base of a
   value pack's scenario initialization class, called by the engine at start, per-flow resync and stop. */
package com.hp.uca.expert.lifecycle;

import com.hp.uca.common.exception.UcaException;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.internal.ValuePackApplicationContext;

import java.util.List;

/**
 * Scenario initialization: holds the scenario and the value pack's bean context; the lifecycle calls do nothing
 * unless a value pack overrides them.
 */
public class DefaultScenarioInitialization {

	private final Scenario scenario;
	private final ValuePackApplicationContext applicationContext;

	/**
	 * @param scenario the scenario to initialize
	 * @param applicationContext the value pack's bean context
	 */
	public DefaultScenarioInitialization(Scenario scenario, ValuePackApplicationContext applicationContext) {
		this.scenario = scenario;
		this.applicationContext = applicationContext;
	}

	public Scenario getScenario() {
		return scenario;
	}

	public ValuePackApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/** Called by the engine when the scenario starts. */
	public void initializeScenario() throws UcaException {
		// nothing by default
	}

	/**
	 * Called by the engine after a resynchronization of one flow.
	 *
	 * @param vpId the value pack id
	 * @param flowRemovedItems the facts the resynchronization removed
	 */
	public void resynchPerFlow(String vpId, List<Object> flowRemovedItems) throws UcaException {
		// nothing by default
	}

	/** Called by the engine when the scenario stops. */
	public void disposeScenario() throws UcaException {
		// nothing by default
	}
}
