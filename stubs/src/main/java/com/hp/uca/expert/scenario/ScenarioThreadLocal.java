/* Stand-in for the UCA Expert engine's ScenarioThreadLocal (com.hp.uca.expert.scenario): the scenario the engine
   is working for on the current thread. */
package com.hp.uca.expert.scenario;

/**
 * The scenario bound to the current thread while the engine fires rules or runs watchdogs.
 */
public final class ScenarioThreadLocal {

	private static final ThreadLocal<Scenario> CURRENT = new ThreadLocal<Scenario>();

	private ScenarioThreadLocal() {
	}

	/** @return the scenario of the current thread, null when none */
	public static Scenario getScenario() {
		return CURRENT.get();
	}

	/** Engine side: binds the scenario to the current thread (null unbinds). */
	public static void setScenario(Scenario scenario) {
		if (scenario == null) {
			CURRENT.remove();
		} else {
			CURRENT.set(scenario);
		}
	}
}
