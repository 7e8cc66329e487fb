/* Stand-in for the UCA Expert engine's Qualifier (com.hp.uca.expert.group): the role of an alarm in a group.
   The declaration order is the navigation priority (a higher ordinal wins). */
package com.hp.uca.expert.group;

/**
 * Role of an alarm in a group. {@link #Unknown} is only the "not computed" answer of the matching caches of
 * {@link Groups}; {@link #No} is the role of an alarm without role.
 */
public enum Qualifier implements QualifierInterface {
	/** Matching cache: not computed yet. */
	Unknown,
	No,
	Candidate,
	SubAlarm,
	Trigger,
	ProblemAlarm,
	SubProblemAlarm
}
