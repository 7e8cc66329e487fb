/* Stand-in for the UCA Expert engine's group registry of a scenario (com.hp.uca.expert.group, the type of
   scenario.getGroups()): registered groups, indexes, roles of alarms and events, declared keys, matching caches. */
package com.hp.uca.expert.group;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.problem.BasicProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The groups of a scenario and what the engine knows about them:
 * <ul>
 * <li>the registered groups, by name and by full problem key;</li>
 * <li>for each alarm (event), the groups it is a member of or has a role in;</li>
 * <li>one role per (group, alarm) and per (group, event), the last one set wins;</li>
 * <li>the alarms and events declared as potential members of a full problem key;</li>
 * <li>the tri-state matching caches per (problem, alarm|event, qualifier) and (group, alarm|event, qualifier).</li>
 * </ul>
 * Every set of groups it returns is a fresh mutable set; with sort on priority it iterates by ascending
 * priority (null last), the leader first.
 */
public class Groups {

	private static final Logger LOG = LoggerFactory.getLogger(Groups.class);

	/** Ascending priority (null last), then creation order. */
	private static final Comparator<Group> BY_PRIORITY = new Comparator<Group>() {
		@Override
		public int compare(Group g1, Group g2) {
			Long p1 = g1.getPriority();
			Long p2 = g2.getPriority();
			if (p1 != null && p2 != null) {
				int c = p1.compareTo(p2);
				if (c != 0) {
					return c;
				}
			} else if (p1 != null) {
				return -1;
			} else if (p2 != null) {
				return 1;
			}
			return Long.compare(g1.getSequence(), g2.getSequence());
		}
	};

	/** Candidate, sub-alarm or trigger. */
	public final Set<Qualifier> triggerQualifiers = Collections.unmodifiableSet(EnumSet.of(Qualifier.Candidate,
			Qualifier.SubAlarm, Qualifier.Trigger));
	/** Candidate or sub-alarm. */
	public final Set<Qualifier> subAlarmQualifiers = Collections.unmodifiableSet(EnumSet.of(Qualifier.Candidate,
			Qualifier.SubAlarm));
	/** Candidate. */
	public final Set<Qualifier> candidateQualifiers = Collections.unmodifiableSet(EnumSet.of(Qualifier.Candidate));
	/** Problem alarm. */
	public final Set<Qualifier> problemAlarmQualifiers = Collections.unmodifiableSet(EnumSet.of(Qualifier.ProblemAlarm));

	private boolean sortOnPriority;

	private final Set<Group> groups = new LinkedHashSet<Group>();
	private final Map<String, Set<Group>> groupsByName = new HashMap<String, Set<Group>>();
	private final Map<String, Set<Group>> groupsByKey = new HashMap<String, Set<Group>>();
	private final Map<Alarm, Set<Group>> groupsOfAlarm = new HashMap<Alarm, Set<Group>>();
	private final Map<Event, Set<Group>> groupsOfEvent = new HashMap<Event, Set<Group>>();
	private final Map<Group, Map<Alarm, Qualifier>> alarmRoles = new HashMap<Group, Map<Alarm, Qualifier>>();
	private final Map<Group, Map<Event, EventQualifier>> eventRoles = new HashMap<Group, Map<Event, EventQualifier>>();
	private final Map<String, Set<Alarm>> alarmsOfKey = new HashMap<String, Set<Alarm>>();
	private final Map<String, Set<Event>> eventsOfKey = new HashMap<String, Set<Event>>();
	private final MatchingCache problemMatching = new MatchingCache();
	private final MatchingCache groupMatching = new MatchingCache();

	/** When true, the returned sets of groups iterate by ascending priority. */
	public synchronized void setSortOnPriority(boolean sortOnPriority) {
		this.sortOnPriority = sortOnPriority;
	}

	/** @return a new empty mutable set of groups, priority-ordered when sort on priority is set */
	public synchronized Set<Group> newGroupSet() {
		if (sortOnPriority) {
			return new TreeSet<Group>(BY_PRIORITY);
		}
		return new LinkedHashSet<Group>();
	}

	private Set<Group> copyOf(Collection<Group> source) {
		Set<Group> set = newGroupSet();
		if (source != null) {
			set.addAll(source);
		}
		return set;
	}

	// ------------------------------------------------------------------ registration

	/**
	 * Registers the group (by name and full problem keys) and indexes its members; the caller adds the trigger as a
	 * member where it means it.
	 */
	public synchronized void addGroupAndAttachTrigger(Group group) {
		bind(group);
		if (groups.add(group)) {
			groupsByName.computeIfAbsent(group.getName(), k -> new LinkedHashSet<Group>()).add(group);
			for (String key : group.getFullProblemKeys()) {
				groupsByKey.computeIfAbsent(key, k -> new LinkedHashSet<Group>()).add(group);
			}
		}
		for (Alarm alarm : group.getAlarmList()) {
			index(groupsOfAlarm, alarm, group);
		}
		for (Event event : group.getEventList()) {
			index(groupsOfEvent, event, group);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Group registered: " + group);
		}
	}

	/** Unregisters the group and drops its indexes, roles and group matching caches (its members are kept). */
	public synchronized void removeGroup(Group group) {
		if (group.registry != this) {
			return;
		}
		if (groups.remove(group)) {
			unindex(groupsByName, group.getName(), group);
			for (String key : group.getFullProblemKeys()) {
				unindex(groupsByKey, key, group);
			}
		}
		List<Alarm> alarms = group.getAlarmList();
		Map<Alarm, Qualifier> aRoles = alarmRoles.remove(group);
		if (aRoles != null) {
			alarms.addAll(aRoles.keySet());
		}
		for (Alarm alarm : alarms) {
			unindex(groupsOfAlarm, alarm, group);
		}
		List<Event> events = group.getEventList();
		Map<Event, EventQualifier> eRoles = eventRoles.remove(group);
		if (eRoles != null) {
			events.addAll(eRoles.keySet());
		}
		for (Event event : events) {
			unindex(groupsOfEvent, event, group);
		}
		groupMatching.forgetOwner(group);
		group.registry = null;
		if (LOG.isDebugEnabled()) {
			LOG.debug("Group unregistered: " + group);
		}
	}

	/** @return the registered groups of that name (never null) */
	public synchronized Set<Group> getGroup(String name) {
		return copyOf(groupsByName.get(name));
	}

	/** @return the registered groups having that full problem key (never null) */
	public synchronized Collection<Group> getGroupFromFullProblemKey(String fullProblemKey) {
		return copyOf(groupsByKey.get(fullProblemKey));
	}

	/** @return all the registered groups */
	public synchronized Collection<Group> getAllGroups() {
		return copyOf(groups);
	}

	// ------------------------------------------------------------------ membership

	/** Adds the alarm to the group and indexes it. */
	public void addAlarmInGroup(Alarm alarm, Group group) {
		synchronized (this) {
			bind(group);
		}
		group.addAlarm(alarm);
		synchronized (this) {
			index(groupsOfAlarm, alarm, group);
		}
	}

	/** Adds the event to the group and indexes it. */
	public void addEventInGroup(Event event, Group group) {
		synchronized (this) {
			bind(group);
		}
		group.addEvent(event);
		synchronized (this) {
			index(groupsOfEvent, event, group);
		}
	}

	/** Removes the alarm from the group, with its role and index entry. */
	public void removeAlarmFromGroup(Group group, Alarm alarm) {
		group.removeAlarm(alarm);
		alarmRemoved(group, alarm);
	}

	/** @return the groups the alarm is a member of or has a role in (never null) */
	public synchronized Set<Group> getGroupsOfAnAlarm(Alarm alarm) {
		return copyOf(groupsOfAlarm.get(alarm));
	}

	/** @return the groups the event is a member of or has a role in (never null) */
	public synchronized Set<Group> getGroupsOfAnEvent(Event event) {
		return copyOf(groupsOfEvent.get(event));
	}

	/** Called by a bound group when an alarm joined it. */
	synchronized void alarmAdded(Group group, Alarm alarm) {
		index(groupsOfAlarm, alarm, group);
	}

	/** Called by a bound group when an alarm left it: its role there goes too. */
	synchronized void alarmRemoved(Group group, Alarm alarm) {
		Map<Alarm, Qualifier> roles = alarmRoles.get(group);
		if (roles != null) {
			roles.remove(alarm);
		}
		reindexAlarm(group, alarm);
	}

	/** Called by a bound group when an event joined it. */
	synchronized void eventAdded(Group group, Event event) {
		index(groupsOfEvent, event, group);
	}

	/** Called by a bound group when an event left it: its role there goes too. */
	synchronized void eventRemoved(Group group, Event event) {
		Map<Event, EventQualifier> roles = eventRoles.get(group);
		if (roles != null) {
			roles.remove(event);
		}
		reindexEvent(group, event);
	}

	// ------------------------------------------------------------------ roles

	/** @return the role of the alarm in the group, {@link Qualifier#No} when none */
	public synchronized Qualifier getSetAs(Group group, Alarm alarm) {
		Map<Alarm, Qualifier> roles = alarmRoles.get(group);
		Qualifier q = roles == null ? null : roles.get(alarm);
		return q == null ? Qualifier.No : q;
	}

	/** @return the role of the event in the group, {@link EventQualifier#NoEvent} when none */
	public synchronized EventQualifier getSetAs(Group group, Event event) {
		Map<Event, EventQualifier> roles = eventRoles.get(group);
		EventQualifier q = roles == null ? null : roles.get(event);
		return q == null ? EventQualifier.NoEvent : q;
	}

	/** Sets the single role of the alarm in the group; No (or null, Unknown) removes it. */
	public synchronized void setSetAs(Group group, Alarm alarm, Qualifier qualifier) {
		bind(group);
		if (qualifier == null || qualifier == Qualifier.No || qualifier == Qualifier.Unknown) {
			Map<Alarm, Qualifier> roles = alarmRoles.get(group);
			if (roles != null) {
				roles.remove(alarm);
			}
			reindexAlarm(group, alarm);
		} else {
			alarmRoles.computeIfAbsent(group, g -> new LinkedHashMap<Alarm, Qualifier>()).put(alarm, qualifier);
			index(groupsOfAlarm, alarm, group);
		}
	}

	/** Sets the single role of the event in the group; NoEvent (or null, UnknownEvent) removes it. */
	public synchronized void setSetAs(Group group, Event event, EventQualifier qualifier) {
		bind(group);
		if (qualifier == null || qualifier == EventQualifier.NoEvent || qualifier == EventQualifier.UnknownEvent) {
			Map<Event, EventQualifier> roles = eventRoles.get(group);
			if (roles != null) {
				roles.remove(event);
			}
			reindexEvent(group, event);
		} else {
			eventRoles.computeIfAbsent(group, g -> new LinkedHashMap<Event, EventQualifier>()).put(event, qualifier);
			index(groupsOfEvent, event, group);
		}
	}

	/** @return the groups where the alarm has that role */
	public synchronized Set<Group> getGroupsWhereAlarmSetAs(Alarm alarm, Qualifier qualifier) {
		Set<Group> result = newGroupSet();
		Set<Group> known = groupsOfAlarm.get(alarm);
		if (known != null) {
			for (Group group : known) {
				if (getSetAs(group, alarm) == qualifier) {
					result.add(group);
				}
			}
		}
		return result;
	}

	/** @return the groups, except {@code groupToIgnore} (may be null), where the alarm has one of the roles */
	public synchronized Collection<Group> getGroupsWhereAlarmSetAs(Alarm alarm, Set<Qualifier> qualifiers, Group groupToIgnore) {
		Set<Group> result = newGroupSet();
		Set<Group> known = groupsOfAlarm.get(alarm);
		if (known != null) {
			for (Group group : known) {
				if (group != groupToIgnore && qualifiers.contains(getSetAs(group, alarm))) {
					result.add(group);
				}
			}
		}
		return result;
	}

	/** @return the groups where the event has that role */
	public synchronized Set<Group> getGroupsWhereEventSetAs(Event event, EventQualifier qualifier) {
		Set<Group> result = newGroupSet();
		Set<Group> known = groupsOfEvent.get(event);
		if (known != null) {
			for (Group group : known) {
				if (getSetAs(group, event) == qualifier) {
					result.add(group);
				}
			}
		}
		return result;
	}

	// ------------------------------------------------------------------ declared potential members

	/** Remembers the alarm as a potential member of the full problem key. */
	public synchronized void declareAlarmForFullProblemKey(Alarm alarm, String fullProblemKey) {
		alarmsOfKey.computeIfAbsent(fullProblemKey, k -> new LinkedHashSet<Alarm>()).add(alarm);
	}

	/** Remembers the event as a potential member of the full problem key. */
	public synchronized void declareEventForFullProblemKey(Event event, String fullProblemKey) {
		eventsOfKey.computeIfAbsent(fullProblemKey, k -> new LinkedHashSet<Event>()).add(event);
	}

	/** @return the alarms declared for the key and not retracted since (never null) */
	public synchronized Collection<Alarm> getAlarmsOfFullProblemKey(String fullProblemKey) {
		Set<Alarm> alarms = alarmsOfKey.get(fullProblemKey);
		return alarms == null ? new ArrayList<Alarm>() : new ArrayList<Alarm>(alarms);
	}

	/** @return the events declared for the key and not retracted since (never null) */
	public synchronized Collection<Event> getEventsOfFullProblemKey(String fullProblemKey) {
		Set<Event> events = eventsOfKey.get(fullProblemKey);
		return events == null ? new ArrayList<Event>() : new ArrayList<Event>(events);
	}

	// ------------------------------------------------------------------ matching caches

	/** @return {@code qualifier} if cached as matching, NoEvent if cached as not matching, UnknownEvent if not computed */
	public synchronized EventQualifier isProblemMatching(BasicProblem problem, Event event, EventQualifier qualifier) {
		Boolean cached = problemMatching.get(problem, event, qualifier);
		return cached == null ? EventQualifier.UnknownEvent : cached ? qualifier : EventQualifier.NoEvent;
	}

	/** Caches whether the event matches the problem for that role. */
	public synchronized void setProblemMatching(BasicProblem problem, Event event, EventQualifier qualifier, boolean matching) {
		problemMatching.put(problem, event, qualifier, matching);
	}

	/** @return {@code qualifier} if cached as matching, No if cached as not matching, Unknown if not computed */
	public synchronized Qualifier isProblemMatching(BasicProblem problem, Alarm alarm, Qualifier qualifier) {
		Boolean cached = problemMatching.get(problem, alarm, qualifier);
		return cached == null ? Qualifier.Unknown : cached ? qualifier : Qualifier.No;
	}

	/** Caches whether the alarm matches the problem for that role. */
	public synchronized void setProblemMatching(BasicProblem problem, Alarm alarm, Qualifier qualifier, boolean matching) {
		problemMatching.put(problem, alarm, qualifier, matching);
	}

	/** @return {@code qualifier} if cached as matching, NoEvent if cached as not matching, UnknownEvent if not computed */
	public synchronized EventQualifier isGroupMatching(Group group, Event event, EventQualifier qualifier) {
		Boolean cached = groupMatching.get(group, event, qualifier);
		return cached == null ? EventQualifier.UnknownEvent : cached ? qualifier : EventQualifier.NoEvent;
	}

	/** Caches whether the event matches the group for that role. */
	public synchronized void setGroupMatching(Group group, Event event, EventQualifier qualifier, boolean matching) {
		groupMatching.put(group, event, qualifier, matching);
	}

	/** @return {@code qualifier} if cached as matching, No if cached as not matching, Unknown if not computed */
	public synchronized Qualifier isGroupMatching(Group group, Alarm alarm, Qualifier qualifier) {
		Boolean cached = groupMatching.get(group, alarm, qualifier);
		return cached == null ? Qualifier.Unknown : cached ? qualifier : Qualifier.No;
	}

	/** Caches whether the alarm matches the group for that role. */
	public synchronized void setGroupMatching(Group group, Alarm alarm, Qualifier qualifier, boolean matching) {
		groupMatching.put(group, alarm, qualifier, matching);
	}

	// ------------------------------------------------------------------ engine side

	/**
	 * Engine side, called by the rule session when a fact is retracted: a group is unregistered; an alarm or event
	 * loses its key declarations and matching cache entries (its memberships and roles stay for the value pack
	 * to handle).
	 */
	public synchronized void factRetracted(Object fact) {
		if (fact instanceof Group) {
			removeGroup((Group) fact);
		} else if (fact instanceof Event) {
			Map<String, ? extends Set<?>> declared = fact instanceof Alarm ? alarmsOfKey : eventsOfKey;
			for (Iterator<? extends Set<?>> it = declared.values().iterator(); it.hasNext();) {
				Set<?> facts = it.next();
				facts.remove(fact);
				if (facts.isEmpty()) {
					it.remove();
				}
			}
			problemMatching.forgetFact(fact);
			groupMatching.forgetFact(fact);
		}
	}

	// ------------------------------------------------------------------ internals

	private void bind(Group group) {
		if (group.registry != this) {
			if (group.registry != null) {
				LOG.warn("Group " + group + " moves to another registry");
			}
			group.registry = this;
		}
	}

	private void reindexAlarm(Group group, Alarm alarm) {
		Map<Alarm, Qualifier> roles = alarmRoles.get(group);
		boolean known = (roles != null && roles.containsKey(alarm)) || group.getAlarmsMap().get(alarm.getIdentifier()) == alarm;
		if (known) {
			index(groupsOfAlarm, alarm, group);
		} else {
			unindex(groupsOfAlarm, alarm, group);
		}
	}

	private void reindexEvent(Group group, Event event) {
		Map<Event, EventQualifier> roles = eventRoles.get(group);
		boolean known = (roles != null && roles.containsKey(event)) || group.getEventsMap().get(event.getIdentifier()) == event;
		if (known) {
			index(groupsOfEvent, event, group);
		} else {
			unindex(groupsOfEvent, event, group);
		}
	}

	private static <K> void index(Map<K, Set<Group>> index, K key, Group group) {
		index.computeIfAbsent(key, k -> new LinkedHashSet<Group>()).add(group);
	}

	private static <K> void unindex(Map<K, Set<Group>> index, K key, Group group) {
		Set<Group> set = index.get(key);
		if (set != null) {
			set.remove(group);
			if (set.isEmpty()) {
				index.remove(key);
			}
		}
	}

	/** Tri-state cache: owner (problem or group) -> fact -> qualifier -> matching. */
	private static final class MatchingCache {

		private final Map<Object, Map<Object, Map<Object, Boolean>>> entries = new HashMap<Object, Map<Object, Map<Object, Boolean>>>();

		Boolean get(Object owner, Object fact, Object qualifier) {
			Map<Object, Map<Object, Boolean>> byFact = entries.get(owner);
			Map<Object, Boolean> byQualifier = byFact == null ? null : byFact.get(fact);
			return byQualifier == null ? null : byQualifier.get(qualifier);
		}

		void put(Object owner, Object fact, Object qualifier, boolean matching) {
			entries.computeIfAbsent(owner, o -> new HashMap<Object, Map<Object, Boolean>>())
					.computeIfAbsent(fact, f -> new HashMap<Object, Boolean>()).put(qualifier, matching);
		}

		void forgetOwner(Object owner) {
			entries.remove(owner);
		}

		void forgetFact(Object fact) {
			for (Iterator<Map<Object, Map<Object, Boolean>>> it = entries.values().iterator(); it.hasNext();) {
				Map<Object, Map<Object, Boolean>> byFact = it.next();
				byFact.remove(fact);
				if (byFact.isEmpty()) {
					it.remove();
				}
			}
		}
	}
}
