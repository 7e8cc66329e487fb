/* Stand-in for the UCA Expert engine's Group (com.hp.uca.expert.group): a correlation group of one problem, with
   its trigger, member alarms and events, optional problem alarm, keys, priority, flags and local variables. */
package com.hp.uca.expert.group;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.localvariable.LocalVariable;
import com.hp.uca.expert.localvariable.VariableAware;
import com.hp.uca.expert.problem.BasicProblem;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.expert.x733alarm.ProblemState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A correlation group. Members are kept by identifier; equality is object identity. Once a {@link Groups}
 * registry knows the group, adding or removing a member keeps the registry's indexes up to date.
 */
public class Group implements VariableAware {

	private static final AtomicLong SEQUENCE = new AtomicLong();

	private final long sequence = SEQUENCE.incrementAndGet();
	private final BasicProblem problemContext;
	private final String name;
	private final String problemEntity;
	private final List<String> fullProblemKeys;
	private final Map<String, Alarm> alarmsMap = new LinkedHashMap<String, Alarm>();
	private final Map<String, Event> eventsMap = new LinkedHashMap<String, Event>();
	private final LocalVariable var = new LocalVariable();

	private Event trigger;
	private long refTimeMillisecond;
	private Alarm problemAlarm;
	private Long priority;
	private String troubleTicketIdentifier;
	private boolean troubleTicketCreationPending;
	private Long troubleTicketCreationRequestTime;
	private Long troubleTicketCreationDelay;
	private boolean masterClearanceOnGoing;
	private boolean masterCreationPending;
	private boolean tickFlagAware;

	private int nbAlarms;
	private int nbClearedAlarms;
	private int nbAcknowledgedAlarms;
	private int nbTerminatedAlarms;
	private int nbHandledAlarms;

	/** The registry that indexes this group, null while none knows it. */
	Groups registry;

	/**
	 * @param trigger the event or alarm that opens the group; its time is the group's reference time
	 * @param problemContext the problem of the group
	 * @param name the group name
	 * @param problemEntity the problem entity
	 * @param fullProblemKeys the full problem keys of the group (copied)
	 */
	public Group(Event trigger, BasicProblem problemContext, String name, String problemEntity, List<String> fullProblemKeys) {
		this.trigger = trigger;
		this.refTimeMillisecond = trigger == null ? System.currentTimeMillis() : trigger.getTimeInMilliseconds();
		this.problemContext = problemContext;
		this.name = name;
		this.problemEntity = problemEntity;
		this.fullProblemKeys = fullProblemKeys == null ? new ArrayList<String>() : new ArrayList<String>(fullProblemKeys);
	}

	long getSequence() {
		return sequence;
	}

	// ------------------------------------------------------------------ trigger, problem alarm

	/** @return the trigger, alarm or event (may be null) */
	public Event getTriggerEvent() {
		return trigger;
	}

	/** @return the trigger when it is an alarm, else null */
	public Alarm getTrigger() {
		return trigger instanceof Alarm ? (Alarm) trigger : null;
	}

	/** Sets the trigger; a new trigger also gives the group its reference time. */
	public void setTrigger(Event trigger) {
		this.trigger = trigger;
		if (trigger != null) {
			refTimeMillisecond = trigger.getTimeInMilliseconds();
		}
	}

	/** Drops the trigger (its membership is unchanged). */
	public void removeTrigger() {
		this.trigger = null;
	}

	public Alarm getProblemAlarm() {
		return problemAlarm;
	}

	public void setProblemAlarm(Alarm problemAlarm) {
		this.problemAlarm = problemAlarm;
	}

	/** @return the reference time of the group: the time of its trigger */
	public long getRefTimeMillisecond() {
		return refTimeMillisecond;
	}

	// ------------------------------------------------------------------ members

	/** Adds an alarm (replaces another alarm object of the same identifier). */
	public void addAlarm(Alarm alarm) {
		Alarm previous;
		synchronized (alarmsMap) {
			previous = alarmsMap.put(alarm.getIdentifier(), alarm);
		}
		if (registry != null && previous != alarm) {
			if (previous != null) {
				registry.alarmRemoved(this, previous);
			}
			registry.alarmAdded(this, alarm);
		}
	}

	/** Removes this alarm object. */
	public void removeAlarm(Alarm alarm) {
		boolean removed;
		synchronized (alarmsMap) {
			removed = alarmsMap.remove(alarm.getIdentifier(), alarm);
		}
		if (removed && registry != null) {
			registry.alarmRemoved(this, alarm);
		}
	}

	/** Removes the alarm of that identifier. */
	public void removeAlarm(String identifier) {
		Alarm removed;
		synchronized (alarmsMap) {
			removed = alarmsMap.remove(identifier);
		}
		if (removed != null && registry != null) {
			registry.alarmRemoved(this, removed);
		}
	}

	/** Adds an event (replaces another event object of the same identifier). */
	public void addEvent(Event event) {
		Event previous;
		synchronized (eventsMap) {
			previous = eventsMap.put(event.getIdentifier(), event);
		}
		if (registry != null && previous != event) {
			if (previous != null) {
				registry.eventRemoved(this, previous);
			}
			registry.eventAdded(this, event);
		}
	}

	/** Removes this event object. */
	public void removeEvent(Event event) {
		boolean removed;
		synchronized (eventsMap) {
			removed = eventsMap.remove(event.getIdentifier(), event);
		}
		if (removed && registry != null) {
			registry.eventRemoved(this, event);
		}
	}

	/** Removes the event of that identifier. */
	public void removeEvent(String identifier) {
		Event removed;
		synchronized (eventsMap) {
			removed = eventsMap.remove(identifier);
		}
		if (removed != null && registry != null) {
			registry.eventRemoved(this, removed);
		}
	}

	/** @return a snapshot of the member alarms, in joining order */
	public List<Alarm> getAlarmList() {
		synchronized (alarmsMap) {
			return new ArrayList<Alarm>(alarmsMap.values());
		}
	}

	/** @return a snapshot of the member events, in joining order */
	public List<Event> getEventList() {
		synchronized (eventsMap) {
			return new ArrayList<Event>(eventsMap.values());
		}
	}

	/** @return the live map identifier to member alarm (also the lock of the alarm members) */
	public Map<String, Alarm> getAlarmsMap() {
		return alarmsMap;
	}

	/** @return the live map identifier to member event (also the lock of the event members) */
	public Map<String, Event> getEventsMap() {
		return eventsMap;
	}

	/** @return true when the group has neither alarms nor events */
	public boolean isEmpty() {
		synchronized (alarmsMap) {
			if (!alarmsMap.isEmpty()) {
				return false;
			}
		}
		synchronized (eventsMap) {
			return eventsMap.isEmpty();
		}
	}

	// ------------------------------------------------------------------ identity, keys, priority

	public String getName() {
		return name;
	}

	public BasicProblem getProblemContext() {
		return problemContext;
	}

	public String getProblemEntity() {
		return problemEntity;
	}

	/** @return the full problem keys of the group (read-only) */
	public List<String> getFullProblemKeys() {
		return Collections.unmodifiableList(fullProblemKeys);
	}

	/** @return the priority, the lowest value leads (may be null) */
	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	@Override
	public LocalVariable getVar() {
		return var;
	}

	// ------------------------------------------------------------------ trouble ticket, flags

	public String getTroubleTicketIdentifier() {
		return troubleTicketIdentifier;
	}

	public void setTroubleTicketIdentifier(String troubleTicketIdentifier) {
		this.troubleTicketIdentifier = troubleTicketIdentifier;
	}

	public boolean isTroubleTicketCreationPending() {
		return troubleTicketCreationPending;
	}

	public void setTroubleTicketCreationPending(boolean troubleTicketCreationPending) {
		this.troubleTicketCreationPending = troubleTicketCreationPending;
	}

	/** Records that a trouble ticket is requested now, to be created after {@code delay} ms. */
	public void initTroubleTicketCreationTimeAndDelay(Long delay) {
		this.troubleTicketCreationRequestTime = System.currentTimeMillis();
		this.troubleTicketCreationDelay = delay;
	}

	/** @return when a trouble ticket was requested, null if never */
	public Long getTroubleTicketCreationRequestTime() {
		return troubleTicketCreationRequestTime;
	}

	public boolean isMasterClearanceOnGoing() {
		return masterClearanceOnGoing;
	}

	public void setMasterClearanceOnGoing(boolean masterClearanceOnGoing) {
		this.masterClearanceOnGoing = masterClearanceOnGoing;
	}

	public boolean isMasterCreationPending() {
		return masterCreationPending;
	}

	public void setMasterCreationPending(boolean masterCreationPending) {
		this.masterCreationPending = masterCreationPending;
	}

	/** @return true when the group takes part in the periodic ticks */
	public boolean isTickFlagAware() {
		return tickFlagAware;
	}

	public void setTickFlagAware(boolean tickFlagAware) {
		this.tickFlagAware = tickFlagAware;
	}

	// ------------------------------------------------------------------ counters, severity

	/** Recomputes the per-state counters of the member alarms. */
	public void computeCounters() {
		int all = 0;
		int cleared = 0;
		int acknowledged = 0;
		int terminated = 0;
		int handled = 0;
		for (Alarm alarm : getAlarmList()) {
			all++;
			if (alarm.getNetworkState() == NetworkState.CLEARED) {
				cleared++;
			}
			if (alarm.getOperatorState() == OperatorState.ACKNOWLEDGED) {
				acknowledged++;
			} else if (alarm.getOperatorState() == OperatorState.TERMINATED) {
				terminated++;
			}
			if (alarm.getProblemState() == ProblemState.HANDLED) {
				handled++;
			}
		}
		nbAlarms = all;
		nbClearedAlarms = cleared;
		nbAcknowledgedAlarms = acknowledged;
		nbTerminatedAlarms = terminated;
		nbHandledAlarms = handled;
	}

	/**
	 * @return the highest severity among the member alarms neither terminated nor cleared; INDETERMINATE when
	 *         there is none (never null)
	 */
	public PerceivedSeverity computeHighestSeverity() {
		PerceivedSeverity highest = null;
		for (Alarm alarm : getAlarmList()) {
			PerceivedSeverity severity = alarm.getPerceivedSeverity();
			if (severity == null || alarm.getOperatorState() == OperatorState.TERMINATED
					|| alarm.getNetworkState() == NetworkState.CLEARED) {
				continue;
			}
			if (highest == null || severity.compareTo(highest) > 0) {
				highest = severity;
			}
		}
		return highest == null ? PerceivedSeverity.INDETERMINATE : highest;
	}

	// ------------------------------------------------------------------ display

	/** @return a multi-line description of the group */
	public String toFormattedString() {
		StringBuilder buf = new StringBuilder();
		buf.append("Group [").append(name).append("][").append(hashCode()).append(']');
		buf.append("\n  problem:        ").append(problemContext == null ? null : problemContext.getName());
		buf.append("\n  problem entity: ").append(problemEntity);
		buf.append("\n  keys:           ").append(fullProblemKeys);
		buf.append("\n  priority:       ").append(priority);
		buf.append("\n  trigger:        ").append(trigger == null ? null : trigger.getIdentifier());
		buf.append("\n  problem alarm:  ").append(problemAlarm == null ? null : problemAlarm.getIdentifier());
		synchronized (alarmsMap) {
			buf.append("\n  alarms:         ").append(alarmsMap.keySet());
		}
		synchronized (eventsMap) {
			buf.append("\n  events:         ").append(eventsMap.keySet());
		}
		buf.append("\n  troubleTicket:  ").append(troubleTicketIdentifier);
		buf.append("\n  counters:       ").append(nbAlarms).append(" alarms, ").append(nbClearedAlarms).append(" cleared, ")
				.append(nbAcknowledgedAlarms).append(" acknowledged, ").append(nbTerminatedAlarms).append(" terminated, ")
				.append(nbHandledAlarms).append(" handled");
		return buf.toString();
	}

	@Override
	public String toString() {
		return "Group[" + name + "][" + hashCode() + "]";
	}
}
