/* Stand-in for the value-pack library's IM_Service_AlarmRecognition (com.hp.uca.expert.vp.common.services): reads
 * the recognition key <trigger>..</trigger><group>..</group> that a problem alarm carries. */
package com.hp.uca.expert.vp.common.services;

import com.hp.uca.expert.alarm.Alarm;

/**
 * Recognition of the problem alarms created by a value pack.
 */
public class IM_Service_AlarmRecognition {

	public static final String TRIGGER_BEGIN = "<trigger>";
	public static final String TRIGGER_END = "</trigger>";
	public static final String GROUP_BEGIN = "<group>";
	public static final String GROUP_END = "</group>";

	protected IM_Service_AlarmRecognition() {
		// static helpers; extended by the pack's services
	}

	/**
	 * @param alarm the alarm
	 * @param customField the custom field carrying the recognition key
	 * @return its value, or null
	 */
	public static String extractValueFromRecognitionKey(Alarm alarm, String customField) {
		if (alarm == null || customField == null) {
			return null;
		}
		return alarm.getCustomFieldValue(customField);
	}

	/** @return the trigger identifier of a recognition key, or null */
	public static String extractTrigger(String key) {
		return IM_Service_Util.extractSubString(key, TRIGGER_BEGIN, TRIGGER_END);
	}

	/** @return the group name of a recognition key, or null */
	public static String extractGroup(String key) {
		return IM_Service_Util.extractSubString(key, GROUP_BEGIN, GROUP_END);
	}
}
