/* Stand-in for the UCA Expert engine's rule session of a scenario (com.hp.uca.expert.rulesession, the type of
   scenario.getSession()): the working memory of facts and the queue of their changes, fired to the host's rules. */
package com.hp.uca.expert.rulesession;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Working memory of a scenario. {@link #insert}, {@link #update} and {@link #retract} only record the fact and queue
 * a {@link FactChange}; nothing fires inside them. {@link #fireAllRules()} hands each queued change, in order, to
 * every rule until the queue is empty. A change of a fact that has left the session meanwhile is dropped
 * (except its RETRACTED change).
 */
public class RuleSession {

	private static final Logger LOG = LoggerFactory.getLogger(RuleSession.class);

	private final Scenario scenario;
	private final List<Object> facts = new ArrayList<Object>();
	private final Set<Object> factSet = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	private final List<Rule> rules = new CopyOnWriteArrayList<Rule>();
	private final Deque<FactChange> agenda = new ArrayDeque<FactChange>();
	private boolean firing;

	/**
	 * @param scenario the scenario of the session (bound to {@link ScenarioThreadLocal} while firing; its groups
	 *            forget retracted facts)
	 */
	public RuleSession(Scenario scenario) {
		this.scenario = scenario;
	}

	// ------------------------------------------------------------------ working memory

	/** Adds the fact and queues an INSERTED change (a fact already in the session is left as is). */
	public synchronized void insert(Object fact) {
		if (fact == null) {
			throw new IllegalArgumentException("Cannot insert null in the rule session");
		}
		if (!factSet.add(fact)) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("insert: already in the session: " + fact);
			}
			return;
		}
		facts.add(fact);
		agenda.add(new FactChange(FactChange.Kind.INSERTED, fact));
	}

	/** Queues an UPDATED change of the fact (ignored when the fact is not in the session). */
	public synchronized void update(Object fact) {
		queueUpdate(fact, FactChange.Kind.UPDATED);
	}

	/** Engine side: an object watchdog of the fact became due; queues an EXPIRED change of the fact. */
	public synchronized void expire(Object fact) {
		queueUpdate(fact, FactChange.Kind.EXPIRED);
	}

	private void queueUpdate(Object fact, FactChange.Kind kind) {
		if (fact == null || !factSet.contains(fact)) {
			if (LOG.isDebugEnabled()) {
				LOG.debug(kind + " ignored, not in the session: " + fact);
			}
			return;
		}
		agenda.add(new FactChange(kind, fact));
	}

	/** Removes the fact and queues a RETRACTED change; the scenario's groups forget it. */
	public void retract(Object fact) {
		synchronized (this) {
			if (fact == null || !factSet.remove(fact)) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("retract ignored, not in the session: " + fact);
				}
				return;
			}
			for (ListIterator<Object> it = facts.listIterator(); it.hasNext();) {
				if (it.next() == fact) {
					it.remove();
					break;
				}
			}
			agenda.add(new FactChange(FactChange.Kind.RETRACTED, fact));
		}
		if (scenario != null && scenario.getGroups() != null) {
			scenario.getGroups().factRetracted(fact);
		}
	}

	/** @return the alarm of the session with that identifier, null if none */
	public synchronized AlarmFact findAlarmInMap(String alarmId) {
		for (ListIterator<Object> it = facts.listIterator(facts.size()); it.hasPrevious();) {
			Object fact = it.previous();
			if (fact instanceof Alarm && alarmId != null && alarmId.equals(((Alarm) fact).getIdentifier())) {
				return new AlarmFact((Alarm) fact);
			}
		}
		return null;
	}

	/** @return the event (not an alarm) of the session with that identifier, null if none */
	public synchronized EventFact findEventInMap(String eventId) {
		for (ListIterator<Object> it = facts.listIterator(facts.size()); it.hasPrevious();) {
			Object fact = it.previous();
			if (fact instanceof Event && !(fact instanceof Alarm) && eventId != null
					&& eventId.equals(((Event) fact).getIdentifier())) {
				return new EventFact((Event) fact);
			}
		}
		return null;
	}

	/** @return a snapshot of the facts, in insertion order */
	public synchronized Collection<Object> getFacts() {
		return new ArrayList<Object>(facts);
	}

	// ------------------------------------------------------------------ rules

	/** Host side: adds a rule; rules see the changes in the order they were added. */
	public void addRule(Rule rule) {
		rules.add(rule);
	}

	/**
	 * Host side: hands each queued change, in order, to every rule, until the queue is empty, with
	 * {@link ScenarioThreadLocal} set to the session's scenario. A call from inside a rule returns at once (the
	 * running loop drains the queue). A rule's exception is logged and rethrown as an IllegalStateException.
	 */
	public void fireAllRules() {
		synchronized (this) {
			if (firing) {
				return;
			}
			firing = true;
		}
		Scenario previous = ScenarioThreadLocal.getScenario();
		ScenarioThreadLocal.setScenario(scenario);
		try {
			FactChange change;
			while ((change = nextChange()) != null) {
				for (Rule rule : rules) {
					try {
						rule.fire(change);
					} catch (Exception e) {
						LOG.error("Rule " + rule + " failed on " + change, e);
						throw new IllegalStateException("Rule failed on " + change + ": " + e, e);
					}
				}
			}
		} finally {
			ScenarioThreadLocal.setScenario(previous);
			synchronized (this) {
				firing = false;
			}
		}
	}

	private synchronized FactChange nextChange() {
		FactChange change;
		while ((change = agenda.poll()) != null) {
			if (change.getKind() == FactChange.Kind.RETRACTED || factSet.contains(change.getFact())) {
				return change;
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("Dropped, the fact has left the session: " + change);
			}
		}
		return null;
	}
}
