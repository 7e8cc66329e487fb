/* Stand-in for the UCA Expert engine's ScenarioImpl (com.hp.uca.expert.scenario.internal): a scenario with its
   status, value pack, problems, top filters, tag declarations, groups, rule session and stand-in watchdog clock. */
package com.hp.uca.expert.scenario.internal;

import com.hp.uca.common.callback.Callback;
import com.hp.uca.common.xml.XmlConfiguration;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.filter.Filters;
import com.hp.uca.expert.group.Groups;
import com.hp.uca.expert.problem.Problems;
import com.hp.uca.expert.rulesession.RuleSession;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.uca.expert.watchdog.exception.WatchdogItemException;
import com.hp.uca.mediation.action.client.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The scenario of a value pack. Host side: {@link #advanceClock(long)} runs the due watchdogs,
 * {@link #setInjector(Consumer)} routes {@link #inject(Event)}, {@link #getOrchestratedEvents()},
 * {@link #getStatus()} and {@link #getStatusMessage()} report.
 */
public class ScenarioImpl implements Scenario {

	private static final Logger LOG = LoggerFactory.getLogger(ScenarioImpl.class);

	private String scenarioName;
	private ActiveValuePack valuePack;
	private boolean testOnly;
	private ScenarioStatus status = ScenarioStatus.Running;
	private String statusMessage;
	private Problems problems;
	private final Filters filters = new Filters();
	private final Groups groups = new Groups();
	private final RuleSession session = new RuleSession(this);
	private final Map<String, Object> annotatedFilters = new HashMap<String, Object>();
	private final List<XmlConfiguration> specificConfigurations = new ArrayList<XmlConfiguration>();
	private final List<Action> actions = new ArrayList<Action>();
	private final List<Event> orchestratedEvents = new ArrayList<Event>();
	private Consumer<Event> injector;
	private final Map<Integer, Watchdog> watchdogs = new LinkedHashMap<Integer, Watchdog>();
	private int lastWatchdogId;

	// ------------------------------------------------------------------ identity, value pack

	@Override
	public String getScenarioName() {
		return scenarioName;
	}

	public void setScenarioName(String scenarioName) {
		this.scenarioName = scenarioName;
	}

	/** @return the value pack of the scenario */
	public ActiveValuePack getValuePackImpl() {
		return valuePack;
	}

	public void setValuePack(ActiveValuePack valuePack) {
		this.valuePack = valuePack;
	}

	/** @return true when the scenario runs for tests only (no connection to the mediation) */
	public boolean isTestOnly() {
		return testOnly;
	}

	public void setTestOnly(boolean testOnly) {
		this.testOnly = testOnly;
	}

	// ------------------------------------------------------------------ status

	/** Keeps the worst status given so far, with its latest message. */
	@Override
	public synchronized void setStatus(String message, ScenarioStatus newStatus) {
		LOG.warn("Scenario [" + scenarioName + "] status " + newStatus + ": " + message);
		if (newStatus != null && newStatus.compareTo(status) >= 0) {
			status = newStatus;
			statusMessage = message;
		}
	}

	/** Host side: @return the worst status reported */
	public synchronized ScenarioStatus getStatus() {
		return status;
	}

	/** Host side: @return the message of that status, null while Running */
	public synchronized String getStatusMessage() {
		return statusMessage;
	}

	// ------------------------------------------------------------------ problems, filters, configuration

	@Override
	public Problems getProblems() {
		return problems;
	}

	@Override
	public void setProblems(Problems problems) {
		this.problems = problems;
	}

	/** @return the filters of the scenario; the host adds the top filters (one per problem) to the live list */
	public Filters getFilters() {
		return filters;
	}

	@Override
	public synchronized void addSpecificConfiguration(XmlConfiguration configuration) {
		specificConfigurations.add(configuration);
	}

	/** Binds the filter to the object whose class declares its tags ({@code @SimpleTags}, {@code @ParamTags}). */
	public synchronized void registerAnnotatedFilter(String filterName, Object annotated) {
		annotatedFilters.put(filterName, annotated);
	}

	// ------------------------------------------------------------------ groups, session, events

	@Override
	public Groups getGroups() {
		return groups;
	}

	@Override
	public RuleSession getSession() {
		return session;
	}

	/** Hands the event to the host's injector, or inserts it into the session when none is set. */
	@Override
	public void inject(Event event) {
		Consumer<Event> target;
		synchronized (this) {
			target = injector;
		}
		if (target != null) {
			target.accept(event);
		} else {
			session.insert(event);
		}
	}

	/** Host side: where {@link #inject(Event)} sends events (null: straight into the session). */
	public synchronized void setInjector(Consumer<Event> injector) {
		this.injector = injector;
	}

	@Override
	public synchronized void addAction(Action action) {
		actions.add(action);
	}

	/** Records the event as forwarded to the orchestration. */
	@Override
	public synchronized void applyOrchestration(Event event) {
		orchestratedEvents.add(event);
	}

	/** Host side: @return the events forwarded by {@link #applyOrchestration(Event)}, in order */
	public synchronized List<Event> getOrchestratedEvents() {
		return Collections.unmodifiableList(new ArrayList<Event>(orchestratedEvents));
	}

	// ------------------------------------------------------------------ watchdogs

	@Override
	public synchronized Integer createWatchdogItem(long delay, Object item, boolean option1, String description,
			boolean option2) throws WatchdogItemException {
		if (item == null) {
			throw new WatchdogItemException("No object for watchdog [" + description + "]");
		}
		return addWatchdog(delay, item, null, description);
	}

	@Override
	public synchronized void createCallbackWatchdogItem(long delay, Callback callback, boolean option1,
			String description, boolean option2, Object relatedEvent) throws WatchdogItemException {
		if (callback == null) {
			throw new WatchdogItemException("No callback for watchdog [" + description + "]");
		}
		addWatchdog(delay, null, callback, description);
	}

	private Integer addWatchdog(long delay, Object item, Callback callback, String description)
			throws WatchdogItemException {
		if (delay < 0) {
			throw new WatchdogItemException("Negative delay [" + delay + "] for watchdog [" + description + "]");
		}
		Integer id = ++lastWatchdogId;
		watchdogs.put(id, new Watchdog(id, System.currentTimeMillis() + delay, item, callback, description));
		if (LOG.isDebugEnabled()) {
			LOG.debug("Watchdog " + id + " [" + description + "] due in " + delay + " ms");
		}
		return id;
	}

	@Override
	public synchronized void deleteWatchdogItem(Integer watchdogItemId) {
		if (watchdogItemId != null && watchdogs.remove(watchdogItemId) != null && LOG.isDebugEnabled()) {
			LOG.debug("Watchdog " + watchdogItemId + " cancelled");
		}
	}

	/**
	 * Host side, the stand-in clock (it follows wall time): sleeps {@code millis}, then runs every due watchdog,
	 * earliest first (also those that become due meanwhile), each followed by {@code fireAllRules()}: an object
	 * watchdog updates its object in the session as EXPIRED, a callback watchdog invokes its callback with
	 * {@link ScenarioThreadLocal} set (a failing callback is logged and rethrown as IllegalStateException).
	 * Ends with {@code fireAllRules()}.
	 */
	public void advanceClock(long millis) {
		if (millis > 0) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException("Interrupted while advancing the clock", e);
			}
		}
		Watchdog due;
		while ((due = nextDueWatchdog()) != null) {
			runWatchdog(due);
			session.fireAllRules();
		}
		session.fireAllRules();
	}

	private synchronized Watchdog nextDueWatchdog() {
		long now = System.currentTimeMillis();
		Watchdog next = null;
		for (Watchdog w : watchdogs.values()) {
			if (w.due <= now && (next == null || w.due < next.due)) {
				next = w;
			}
		}
		if (next != null) {
			watchdogs.remove(next.id);
		}
		return next;
	}

	private void runWatchdog(Watchdog w) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Watchdog " + w.id + " [" + w.description + "] expired");
		}
		if (w.callback == null) {
			session.expire(w.item);
			return;
		}
		Scenario previous = ScenarioThreadLocal.getScenario();
		ScenarioThreadLocal.setScenario(this);
		try {
			w.callback.invoke();
		} catch (Exception e) {
			LOG.error("Watchdog " + w.id + " [" + w.description + "]: callback failed", e);
			throw new IllegalStateException("Callback of watchdog [" + w.description + "] failed: " + e, e);
		} finally {
			ScenarioThreadLocal.setScenario(previous);
		}
	}

	@Override
	public String toString() {
		return "Scenario[" + scenarioName + "]";
	}

	/** A pending watchdog: an object to expire or a callback to invoke at {@code due}. */
	private static final class Watchdog {
		final Integer id;
		final long due;
		final Object item;
		final Callback callback;
		final String description;

		Watchdog(Integer id, long due, Object item, Callback callback, String description) {
			this.id = id;
			this.due = due;
			this.item = item;
			this.callback = callback;
			this.description = description;
		}
	}
}
