/* Stand-in for the value-pack library's AlarmConsumer (com.hp.uca.expert.vp.common.util): a two-argument consumer
 * of the alarms of a group. */
package com.hp.uca.expert.vp.common.util;

import com.hp.uca.expert.alarm.Alarm;

/**
 * Consumer of an alarm with a context value.
 *
 * @param <T> the context type
 */
public interface AlarmConsumer<T> {

	void accept(Alarm alarm, T context);
}
