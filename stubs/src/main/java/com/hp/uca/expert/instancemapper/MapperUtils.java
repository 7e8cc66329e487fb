/* Stand-in for the UCA Expert engine's MapperUtils (com.hp.uca.expert.instancemapper): runs the instance mappers,
 * here named mappers that the host registers (none by default). */
package com.hp.uca.expert.instancemapper;

import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Named instance mappers: a mapper computes values from an event (and a group, when given).
 */
public final class MapperUtils {

	private static final Logger LOG = LoggerFactory.getLogger(MapperUtils.class);

	private static final Map<String, Mapper> MAPPERS = new ConcurrentHashMap<String, Mapper>();

	/**
	 * A mapper: the values it computes for an event, in a group or not.
	 */
	@FunctionalInterface
	public interface Mapper {

		/**
		 * @param event the event
		 * @param group the group, or null
		 * @return the values, possibly null or empty
		 */
		String[] map(Event event, Group group);
	}

	private MapperUtils() {
	}

	/** Host side: registers (or replaces) the mapper of that name. */
	public static void addMapper(String name, Mapper mapper) {
		MAPPERS.put(name, mapper);
	}

	/** @return the first value of the named mapper on the event, null when none or the mapper is unknown */
	public static String doMapping(Event event, String mapper) {
		return doMapping(event, null, mapper);
	}

	/** @return the first value of the named mapper on the event in the group, null when none or unknown */
	public static String doMapping(Event event, Group group, String mapper) {
		String[] values = run(event, group, mapper);
		return values == null || values.length == 0 ? null : values[0];
	}

	/** @return all values of the named mapper on the event, null when the mapper is unknown */
	public static String[] doMappings(Event event, String mapper) {
		return run(event, null, mapper);
	}

	/** @return true when the first value of the named (boolean expression) mapper is "true" */
	public static boolean isMapping(Event event, Group group, String mapper) {
		return "true".equals(doMapping(event, group, mapper));
	}

	private static String[] run(Event event, Group group, String name) {
		Mapper mapper = name == null ? null : MAPPERS.get(name);
		if (mapper == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Unknown mapper [" + name + "]");
			}
			return null;
		}
		String[] values = mapper.map(event, group);
		return values == null ? new String[0] : values;
	}
}
