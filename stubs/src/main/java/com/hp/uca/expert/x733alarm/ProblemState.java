/* Stand-in for the UCA Expert engine's ProblemState (com.hp.uca.expert.x733alarm): the trouble ticket handling
 * state of the alarm. */
package com.hp.uca.expert.x733alarm;

/**
 * Problem state of an alarm.
 */
public enum ProblemState {
	NOT_HANDLED, HANDLED, CLOSED
}
