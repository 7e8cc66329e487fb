/* Stand-in for the UCA Expert engine's EventQualifier (com.hp.uca.expert.group): the role of an event (not an
   alarm) in a group. The declaration order is the navigation priority (a higher ordinal wins). */
package com.hp.uca.expert.group;

/**
 * Role of an event in a group. {@link #UnknownEvent} is the "not computed" answer of the matching caches of
 * {@link Groups}; {@link #NoEvent} is the role of an event without role (and a cached "no match").
 */
public enum EventQualifier implements QualifierInterface {
	UnknownEvent,
	NoEvent,
	CandidateEvent,
	SubEvent,
	TriggerEvent
}
