/* Stand-in for the UCA Expert engine's AlarmCommon (com.hp.uca.expert.alarm): the common base of an alarm and of
 * the notifications about an alarm (state change, attribute value change, deletion). */
package com.hp.uca.expert.alarm;

import com.hp.uca.expert.event.Event;

/**
 * An alarm or a notification about the alarm of the same identifier.
 */
public abstract class AlarmCommon extends Event {
}
