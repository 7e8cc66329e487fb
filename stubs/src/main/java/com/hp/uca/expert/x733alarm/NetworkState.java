/* Stand-in for the UCA Expert engine's NetworkState (com.hp.uca.expert.x733alarm): whether the network cleared
 * the alarm. */
package com.hp.uca.expert.x733alarm;

/**
 * Network state of an alarm.
 */
public enum NetworkState {
	NOT_CLEARED, CLEARED
}
