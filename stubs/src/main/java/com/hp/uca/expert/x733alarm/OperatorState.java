/* Stand-in for the UCA Expert engine's OperatorState (com.hp.uca.expert.x733alarm): what the operator did with
 * the alarm. */
package com.hp.uca.expert.x733alarm;

/**
 * Operator state of an alarm.
 */
public enum OperatorState {
	NOT_ACKNOWLEDGED, ACKNOWLEDGED, TERMINATED
}
