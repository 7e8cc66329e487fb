/* Stand-in for the UCA Expert engine's AlarmAttributeValueChange (com.hp.uca.expert.alarm): the notification that
 * attributes of the alarm of the same identifier changed. */
package com.hp.uca.expert.alarm;

/**
 * Attribute value change notification of an alarm.
 */
public class AlarmAttributeValueChange extends AlarmCommon {
}
