/* Stand-in for the UCA Expert engine's AlarmDeletion (com.hp.uca.expert.alarm): the notification that the alarm
 * of the same identifier was deleted. */
package com.hp.uca.expert.alarm;

/**
 * Deletion notification of an alarm.
 */
public class AlarmDeletion extends AlarmCommon {
}
