/* Stand-in for the value-pack library's CommonActionInterface (com.hp.uca.expert.vp.common.interfaces): what a
 * problem computes for the alarm it raises; the action factories read it when building a CREATE. */
package com.hp.uca.expert.vp.common.interfaces;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.x733alarm.AlarmType;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.mediation.action.client.Action;

/**
 * Attributes of the problem alarm a problem raises for a group, computed from a reference alarm or event.
 */
public interface CommonActionInterface {

	String calculateAlarmManagedEntity(Group group, Alarm referenceAlarm) throws Exception;

	AlarmType calculateAlarmAlarmType(Group group, Alarm referenceAlarm) throws Exception;

	String calculateAlarmProbableCause(Group group, Alarm referenceAlarm) throws Exception;

	String calculateAlarmOperatorNote(Group group, Alarm referenceAlarm) throws Exception;

	String calculateAlarmAdditionalText(Group group, Event reference) throws Exception;

	/**
	 * @return the recognition key of the problem alarm; it carries {@code <trigger>ID</trigger><group>NAME</group>}
	 */
	String calculateAlarmUserText(Group group, Action action, Event reference) throws Exception;

	/** Adds the problem's extra attributes as commands of the action. */
	void calculateAlarmOtherAttribute(Group group, Action action, Alarm referenceAlarm) throws Exception;

	Long calculateAlarmEventTime(Group group, Event reference) throws Exception;

	/**
	 * Severity of the problem alarm; by default the group's highest severity. The Problem Detection problems answer
	 * their own {@code calculateProblemAlarmSeverity(Group)}.
	 *
	 * @param group the group
	 * @param reference the reference alarm or event
	 * @return the severity
	 * @throws Exception on a computation failure
	 */
	default PerceivedSeverity calculateAlarmSeverity(Group group, Event reference) throws Exception {
		return group.computeHighestSeverity();
	}
}
