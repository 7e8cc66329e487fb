/* Stand-in for the UCA Expert engine's PerceivedSeverity (com.hp.uca.expert.x733alarm): the X.733 severities,
 * declared in increasing order (natural order = severity order). */
package com.hp.uca.expert.x733alarm;

/**
 * Perceived severity of an alarm, from the lowest to the highest.
 */
public enum PerceivedSeverity {
	CLEAR, INDETERMINATE, WARNING, MINOR, MAJOR, CRITICAL
}
