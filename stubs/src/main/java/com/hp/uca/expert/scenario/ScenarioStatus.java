/* Stand-in for the UCA Expert engine's ScenarioStatus (com.hp.uca.expert.scenario): the health of a scenario,
   from the best to the worst. */
package com.hp.uca.expert.scenario;

/**
 * Status of a scenario; a scenario keeps the worst status it was given.
 */
public enum ScenarioStatus {
	/** Initial status: no problem reported. */
	Running,
	Degraded,
	Failed
}
