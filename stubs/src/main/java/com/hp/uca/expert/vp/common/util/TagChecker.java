/* Stand-in for the value-pack library's TagChecker (com.hp.uca.expert.vp.common.util): reads tag values (delays,
 * severities, selection modes). */
package com.hp.uca.expert.vp.common.util;

import com.hp.uca.expert.vp.im.config.SelectionMode;
import com.hp.uca.expert.vp.im.config.TagItem;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;

/**
 * Tag value parsing.
 */
public final class TagChecker {

	private TagChecker() {
	}

	/** @return true for null or blank text */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** @return true when the tag has no (or an empty) value: a qualifying tag (Trigger, SubAlarm...), not a parameter */
	public static boolean isSimple(TagItem tag) {
		return isEmpty(tag.getValue());
	}

	/**
	 * @param value a delay in seconds (decimals allowed)
	 * @return the delay in ms
	 * @throws NumberFormatException for a value that is not a number
	 */
	public static long extractDelayFromTagInMs(String value) {
		if (value == null) {
			throw new NumberFormatException("No delay");
		}
		return Math.round(Double.parseDouble(value.trim()) * 1000d);
	}

	/** @return the severity named by the text (case ignored), or null */
	public static PerceivedSeverity extractSeverity(String value) {
		if (isEmpty(value)) {
			return null;
		}
		for (PerceivedSeverity s : PerceivedSeverity.values()) {
			if (s.name().equalsIgnoreCase(value.trim())) {
				return s;
			}
		}
		return null;
	}

	/** @return the selection mode named by the text (case and underscores ignored, e.g. "HighestNonAcknowledgedNonCleared"), or null */
	public static SelectionMode extractSelectionMode(String value) {
		if (isEmpty(value)) {
			return null;
		}
		String v = value.trim().replace("_", "");
		for (SelectionMode m : SelectionMode.values()) {
			if (m.name().replace("_", "").equalsIgnoreCase(v)) {
				return m;
			}
		}
		return null;
	}
}
