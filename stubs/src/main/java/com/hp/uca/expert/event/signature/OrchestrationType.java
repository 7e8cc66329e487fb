/* Stand-in for the UCA Expert engine's OrchestrationType (com.hp.uca.expert.event.signature): how an event relates
 * to the orchestration (TSP). */
package com.hp.uca.expert.event.signature;

/**
 * Orchestration type of an event (null when none).
 */
public enum OrchestrationType {
	/** a service alarm created by TSP */
	ServiceAlarmCreatedByTSP
}
