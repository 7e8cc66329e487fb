/* Stand-in for the value-pack library's ScenarioAware (com.hp.uca.expert.vp.common.interfaces). */
package com.hp.uca.expert.vp.common.interfaces;

import com.hp.uca.expert.scenario.Scenario;

/**
 * An object bound to a scenario.
 */
public interface ScenarioAware {

	/** @return the scenario this object works for */
	Scenario getScenario();
}
