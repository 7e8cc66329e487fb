/* Stand-in for the UCA Expert engine's AlarmType (com.hp.uca.expert.x733alarm): the X.733 alarm types. */
package com.hp.uca.expert.x733alarm;

/**
 * Alarm type of an alarm.
 */
public enum AlarmType {
	COMMUNICATIONS_ALARM,
	PROCESSING_ERROR_ALARM,
	ENVIRONMENTAL_ALARM,
	QUALITY_OF_SERVICE_ALARM,
	EQUIPMENT_ALARM,
	INTEGRITY_VIOLATION,
	OPERATIONAL_VIOLATION,
	PHYSICAL_VIOLATION,
	SECURITY_VIOLATION,
	TIME_DOMAIN_VIOLATION,
	UNKNOWN_ALARM_TYPE
}
