/* Stand-in for the UCA Expert engine's QualifierInterface (com.hp.uca.expert.group): the common type of the role
   qualifiers of alarms and events in a group, handed to the history navigation actions. */
package com.hp.uca.expert.group;

/**
 * Marker of a role qualifier ({@link Qualifier}, {@link EventQualifier}); its {@code toString()} is the role name.
 */
public interface QualifierInterface {
}
