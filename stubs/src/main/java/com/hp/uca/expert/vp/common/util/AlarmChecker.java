/* Stand-in for the value-pack library's AlarmChecker (com.hp.uca.expert.vp.common.util): state predicates and
 * iteration over the alarms of a group. */
package com.hp.uca.expert.vp.common.util;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.instancemapper.MapperUtils;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Checks over the alarms of a group. Iteration works on a snapshot of the group's alarm list, taken under the lock
 * of its alarm map, without the group's problem alarm; a null predicate accepts every alarm.
 */
public final class AlarmChecker {

	public static final Predicate<Alarm> TRUE = a -> true;
	public static final Predicate<Alarm> CLEARED = a -> a.getNetworkState() == NetworkState.CLEARED;
	public static final Predicate<Alarm> NCLEARED = a -> a.getNetworkState() == NetworkState.NOT_CLEARED;
	public static final Predicate<Alarm> NACKNOWLEDGED = a -> a.getOperatorState() == OperatorState.NOT_ACKNOWLEDGED;
	public static final Predicate<Alarm> CLEARED_OR_TERMINATED = a -> a.getNetworkState() == NetworkState.CLEARED
			|| a.getOperatorState() == OperatorState.TERMINATED;

	private AlarmChecker() {
	}

	private static List<Alarm> snapshot(Group group, Predicate<Alarm> predicate) {
		List<Alarm> alarms;
		synchronized (group.getAlarmsMap()) {
			alarms = new ArrayList<Alarm>(group.getAlarmList());
		}
		Alarm problemAlarm = group.getProblemAlarm();
		List<Alarm> selected = new ArrayList<Alarm>(alarms.size());
		for (Alarm a : alarms) {
			if (a != problemAlarm && (predicate == null || predicate.test(a))) {
				selected.add(a);
			}
		}
		return selected;
	}

	/**
	 * Runs the consumer on each alarm of the group matching the predicate, tested alarm by alarm as the consumer
	 * runs (a predicate may compare with what the consumer kept).
	 */
	public static void forAlarms(Group group, Predicate<Alarm> predicate, Consumer<Alarm> consumer) {
		forAlarms(group, predicate, (a, context) -> consumer.accept(a), null);
	}

	/** Runs the consumer, with the context, on each alarm of the group matching the predicate, as above. */
	public static <T> void forAlarms(Group group, Predicate<Alarm> predicate, AlarmConsumer<T> consumer, T context) {
		for (Alarm a : snapshot(group, null)) {
			if (predicate == null || predicate.test(a)) {
				consumer.accept(a, context);
			}
		}
	}

	/** @return true when every alarm of the group matches (true for none) */
	public static boolean checkAlarms(Group group, Predicate<Alarm> predicate) {
		return snapshot(group, predicate == null ? null : predicate.negate()).isEmpty();
	}

	/** @return true when at least one alarm of the group matches */
	public static boolean checkOneAlarm(Group group, Predicate<Alarm> predicate) {
		return !snapshot(group, predicate).isEmpty();
	}

	/** @return true when every alarm of the group is cleared */
	public static boolean checkAllCleared(Group group) {
		return checkAlarms(group, CLEARED);
	}

	/** @return null for an empty mapper, else "the mapping of the alarm is not empty" */
	public static Predicate<Alarm> testMatch(final String mapper) {
		if (TagChecker.isEmpty(mapper)) {
			return null;
		}
		return a -> {
			String mapped = MapperUtils.doMapping(a, mapper);
			return mapped != null && !mapped.isEmpty();
		};
	}

	/** @return null for an empty mapper, else "the mapping of the alarm is null or empty" */
	public static Predicate<Alarm> testNoMatch(final String mapper) {
		if (TagChecker.isEmpty(mapper)) {
			return null;
		}
		return a -> {
			String mapped = MapperUtils.doMapping(a, mapper);
			return mapped == null || mapped.isEmpty();
		};
	}

	/** @return null for an empty mapper, else "the boolean expression mapper holds for the alarm in the group" */
	public static Predicate<Alarm> testIsMapping(final String mapper, final Group group) {
		if (TagChecker.isEmpty(mapper)) {
			return null;
		}
		return a -> MapperUtils.isMapping(a, group, mapper);
	}
}
