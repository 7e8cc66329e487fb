package com.hp.uca.expert.vp.pd.example;

import com.hp.uca.common.exception.UcaException;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.TimeStampedAttributeChange;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.filter.TopFilterType;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.rulesession.FactChange;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.troubleticket.TroubleTicket;
import com.hp.uca.expert.troubleticket.TroubleTicketStatus;
import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.uca.expert.vp.internal.ValuePackApplicationContext;
import com.hp.uca.expert.vp.pd.core.PD_Initialization;
import com.hp.uca.expert.vp.pd.core.internal.GroupsRoom;
import com.hp.uca.expert.vp.pd.core.internal.ProblemDetection;
import com.hp.uca.expert.vp.pd.im.lifecycle.InferenceMachineLifeCycleExtended;
import com.hp.uca.expert.x733alarm.AlarmType;
import com.hp.uca.expert.x733alarm.AttributeChange;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.expert.x733alarm.ProblemState;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.jaxws.ActionRequest.Command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * The start of the Problem Detection value pack: one short program that does the host's part and no more, over
 * the engine's stand-in. It builds the scenario with its top filters (one filter = one problem) and the pack's bean
 * context, runs {@link PD_Initialization#initializeScenario()}, gives the rule session the rules below, filters and
 * inserts each incoming event, advances the clock, plays the alarm source for CREATE directives, and prints the
 * groups and the action journal.
 * <p>
 * The rules, read off what the pack sets and updates (each calls {@code ProblemDetection.}):
 * <table>
 * <tr><th>fact change</th><th>condition</th><th>call</th></tr>
 * <tr><td>event inserted or updated</td><td>{@code aboutToBeRetracted}; nothing else then</td>
 * <td>{@code alarmRetractedManageLifecycle} / {@code eventRetractedManageLifecycle}</td></tr>
 * <tr><td>event inserted or updated</td><td>{@code justInserted}</td><td>{@code potentialGroupsDeclaration} (alarm),
 * {@code potentialGroupsDeclarationOnNewEvent} (other event)</td></tr>
 * <tr><td>event updated, or its watchdog expired</td><td>{@code justInserted} turned false since it was inserted
 * (potentialGroupsDeclaration's update), or an expired (transient) watchdog</td>
 * <td>{@code newAlarmFindOrCreateGroup} / {@code newEventFindOrCreateGroup}</td></tr>
 * <tr><td>alarm updated</td><td>{@code hasStateChanged} or {@code hasAVCChanged}</td>
 * <td>{@code alarmUpdatedManageLifecycle}</td></tr>
 * <tr><td>other event updated (trouble tickets too)</td><td>{@code hasChanged}</td>
 * <td>{@code eventHasChangedManageLifecycle}</td></tr>
 * <tr><td>event inserted or updated</td><td>var {@code NeedNavigationUpdate} not null</td>
 * <td>{@code updateNavigation}</td></tr>
 * <tr><td>group inserted, updated, or its watchdog expired</td><td>-</td>
 * <td>{@code groupUpdatedFindNewAlarmsAndEvents}</td></tr>
 * <tr><td>{@code GroupsRoom} inserted or updated</td><td>once the other changes are done</td>
 * <td>{@code vacuumGroupsRoom}</td></tr>
 * <tr><td>clock tick ({@link #tick()})</td><td>-</td><td>{@code regularTickProcessing}, then
 * {@code ...ForGroup} for each tick-aware group, {@code ...ForEvent} for each event</td></tr>
 * </table>
 */
public final class Example {

	/** The pack's bean file, on the class path. */
	public static final String BEAN_FILE = "ValuePackContext.xml";

	private static final String DIRECTIVE = "directiveName";

	/**
	 * A top filter: a problem name and, for each event, the simple tags it passes with (null when it does not pass)
	 * and the params it carries.
	 */
	public static final class Filter {
		private final String name;
		private final Function<Event, Set<String>> tags;
		private final Map<String, String> params = new HashMap<String, String>();

		public Filter(String name, Function<Event, Set<String>> tags) {
			this.name = name;
			this.tags = tags;
		}

		public Filter param(String tag, String value) {
			params.put(tag, value);
			return this;
		}
	}

	private final ScenarioImpl scenario = new ScenarioImpl();
	private final List<Filter> filters;
	private final InferenceMachineLifeCycleExtended lifecycle;
	private final Set<Event> awaitingRoleAnalysis = new HashSet<Event>();
	private int played;
	private GroupsRoom roomToVacuum;
	private int problemAlarmCount;

	/**
	 * Builds and initializes the scenario with the pack's bean file.
	 *
	 * @param filters the top filters, one per problem
	 * @throws UcaException when the initialization fails
	 */
	public Example(Filter... filters) throws UcaException {
		this(BEAN_FILE, filters);
	}

	/**
	 * Builds and initializes the scenario; the action journal starts empty.
	 *
	 * @param beanFile the bean file, on the class path
	 * @param filters the top filters, one per problem
	 * @throws UcaException when the initialization fails
	 */
	public Example(String beanFile, Filter... filters) throws UcaException {
		this.filters = List.of(filters);
		Action.clearJournal();
		scenario.setScenarioName("ProblemDetectionExample");
		ActiveValuePack valuePack = new ActiveValuePack("PD", "1.0");
		ValuePackApplicationContext ctx = new ValuePackApplicationContext(beanFile);
		valuePack.setApplicationContext(ctx);
		scenario.setValuePack(valuePack);
		for (Filter filter : filters) {
			scenario.getFilters().getTopFilter().add(new TopFilterType(filter.name));
		}
		scenario.setInjector(this::receive);
		scenario.getSession().addRule(this::rules);
		ScenarioThreadLocal.setScenario(scenario);
		new PD_Initialization(scenario, ctx).initializeScenario();
		lifecycle = new InferenceMachineLifeCycleExtended(scenario);
		settle();
	}

	public ScenarioImpl getScenario() {
		return scenario;
	}

	/**
	 * An incoming event: enriched (and maybe forwarded), then filtered and inserted when it passes a filter.
	 *
	 * @param event the event
	 */
	public void receive(Event event) {
		Event enriched = lifecycle.enrichmentBeforeFilter(event);
		if (enriched == null) {
			return;
		}
		for (Filter filter : filters) {
			Set<String> tags = filter.tags.apply(enriched);
			if (tags != null) {
				enriched.getPassingFilters().add(filter.name);
				enriched.getPassingFiltersTags().put(filter.name, new HashSet<String>(tags));
				enriched.getPassingFiltersParams().put(filter.name, new HashMap<String, String>(filter.params));
			}
		}
		if (!enriched.getPassingFilters().isEmpty()) {
			enriched.setJustInserted(true);
			scenario.getSession().insert(enriched);
			settle();
		}
	}

	/**
	 * A state change (operatorState, networkState, problemState) or attribute change (perceivedSeverity,
	 * additionalText; status of a trouble ticket) notified by the source, applied to the event as the engine does.
	 *
	 * @param event the alarm or trouble ticket
	 * @param name the attribute
	 * @param value its new value
	 */
	public void change(Event event, String name, String value) {
		String old = event instanceof TroubleTicket ? String.valueOf(((TroubleTicket) event).getStatus())
				: event.getStringField(name);
		boolean state = name.endsWith("State");
		switch (name) {
		case "operatorState":
			((Alarm) event).setOperatorState(OperatorState.valueOf(value));
			break;
		case "networkState":
			((Alarm) event).setNetworkState(NetworkState.valueOf(value));
			break;
		case "problemState":
			((Alarm) event).setProblemState(ProblemState.valueOf(value));
			break;
		case "perceivedSeverity":
			((Alarm) event).setPerceivedSeverity(PerceivedSeverity.valueOf(value));
			break;
		case "status":
			((TroubleTicket) event).setStatus(TroubleTicketStatus.valueOf(value));
			break;
		default:
			((Alarm) event).setAdditionalText(value);
		}
		TimeStampedAttributeChange change = new TimeStampedAttributeChange(System.currentTimeMillis(),
				Collections.singletonList(new AttributeChange(name, old, value)));
		(state ? event.getStateChanges() : event.getAttributeValueChanges()).add(change);
		event.setHasChanged(!(event instanceof Alarm));
		scenario.getSession().update(event);
		settle();
	}

	/**
	 * The source deleted the event: the rules are asked to retract it.
	 *
	 * @param event the event
	 */
	public void delete(Event event) {
		event.setAboutToBeRetracted(true);
		scenario.getSession().update(event);
		settle();
	}

	/**
	 * Advances the clock: due watchdogs run, then the rules.
	 *
	 * @param millis the time to let pass
	 */
	public void advance(long millis) {
		scenario.advanceClock(millis);
		settle();
	}

	/** A clock tick: the periodic processing of the scenario, its tick-aware groups and its events. */
	public void tick() {
		ScenarioThreadLocal.setScenario(scenario);
		ProblemDetection.regularTickProcessing();
		for (Object fact : scenario.getSession().getFacts()) {
			if (fact instanceof Group && ((Group) fact).isTickFlagAware()) {
				ProblemDetection.regularTickProcessingForGroup((Group) fact);
			} else if (fact instanceof Event) {
				ProblemDetection.regularTickProcessingForEvent((Event) fact);
			}
		}
		settle();
	}

	private void rules(FactChange change) {
		Object fact = change.getFact();
		if (fact instanceof Event) {
			eventRules((Event) fact, change.getKind());
		} else if (fact instanceof Group && change.getKind() != FactChange.Kind.RETRACTED) {
			ProblemDetection.groupUpdatedFindNewAlarmsAndEvents((Group) fact);
		} else if (fact instanceof GroupsRoom && change.getKind() != FactChange.Kind.RETRACTED) {
			roomToVacuum = (GroupsRoom) fact;
		}
	}

	private void eventRules(Event event, FactChange.Kind kind) {
		if (kind == FactChange.Kind.RETRACTED) {
			awaitingRoleAnalysis.remove(event);
			return;
		}
		if (event.isAboutToBeRetracted()) {
			ProblemDetection.eventRetractedManageLifecycle(event);
			return;
		}
		if (event.isJustInserted()) {
			awaitingRoleAnalysis.add(event);
			if (event instanceof Alarm) {
				ProblemDetection.potentialGroupsDeclaration((Alarm) event);
			} else {
				ProblemDetection.potentialGroupsDeclarationOnNewEvent(event);
			}
		} else if (awaitingRoleAnalysis.remove(event) || kind == FactChange.Kind.EXPIRED) {
			if (event instanceof Alarm) {
				ProblemDetection.newAlarmFindOrCreateGroup((Alarm) event);
			} else {
				ProblemDetection.newEventFindOrCreateGroup(event);
			}
		}
		if (event instanceof Alarm && (event.isHasStateChanged() || event.isHasAVCChanged())) {
			ProblemDetection.alarmUpdatedManageLifecycle((Alarm) event);
		} else if (!(event instanceof Alarm) && event.isHasChanged()) {
			ProblemDetection.eventHasChangedManageLifecycle(event);
		}
		if (event.getVar().get("NeedNavigationUpdate") != null) {
			ProblemDetection.updateNavigation(event);
		}
	}

	/** Fires the rules until nothing is left to do: the groups room last, the alarm source answering CREATEs. */
	private void settle() {
		while (true) {
			scenario.getSession().fireAllRules();
			if (roomToVacuum != null) {
				GroupsRoom room = roomToVacuum;
				roomToVacuum = null;
				ScenarioThreadLocal.setScenario(scenario);
				ProblemDetection.vacuumGroupsRoom(room);
			} else if (!playAlarmSource()) {
				return;
			}
		}
	}

	/**
	 * The alarm source: the problem alarm that a CREATE directive describes comes back in.
	 *
	 * @return true when an alarm came back
	 */
	private boolean playAlarmSource() {
		List<Alarm> created = new ArrayList<Alarm>();
		List<Action> journal = Action.getJournal();
		for (Action action : journal.subList(played, journal.size())) {
			if (isDirective(action, "CREATE")) {
				created.add(alarmOf(action));
			}
		}
		played = journal.size();
		for (Alarm alarm : created) {
			receive(alarm);
		}
		return !created.isEmpty();
	}

	/**
	 * @param action an action of the journal
	 * @param directive a directive name
	 * @return true when the action carries this directive
	 */
	public static boolean isDirective(Action action, String directive) {
		for (Command command : action.getCommands()) {
			if (DIRECTIVE.equals(command.getName())) {
				return directive.equals(command.getValue());
			}
		}
		return false;
	}

	private Alarm alarmOf(Action create) {
		Alarm alarm = new Alarm();
		alarm.setIdentifier("PA-" + (++problemAlarmCount));
		for (Command command : create.getCommands()) {
			String value = command.getValue();
			switch (command.getName()) {
			case DIRECTIVE:
			case "entityName":
			case "operatorNote":
				break;
			case "sourceIdentifier":
				alarm.setSourceIdentifier(value);
				break;
			case "originatingManagedEntity":
				alarm.setOriginatingManagedEntity(value);
				break;
			case "perceivedSeverity":
				alarm.setPerceivedSeverity(PerceivedSeverity.valueOf(value));
				break;
			case "alarmType":
				alarm.setAlarmType(AlarmType.valueOf(value));
				break;
			case "probableCause":
				alarm.setProbableCause(value);
				break;
			case "additionalText":
				alarm.setAdditionalText(value);
				break;
			case "eventTime":
				alarm.setTimeInMilliseconds(Long.parseLong(value));
				break;
			default:
				alarm.setCustomFieldValue(command.getName(), value);
			}
		}
		return alarm;
	}

	/**
	 * @return the groups, their trigger and problem alarm, their members with their roles, then the action journal
	 */
	public String report() {
		StringBuilder buf = new StringBuilder();
		for (Group group : scenario.getGroups().getAllGroups()) {
			buf.append("Group ").append(group.getName())
					.append("\n  trigger: ").append(id(group.getTriggerEvent()))
					.append("\n  problem alarm: ").append(id(group.getProblemAlarm()));
			for (Alarm alarm : group.getAlarmList()) {
				buf.append("\n  ").append(alarm.getIdentifier()).append(": ")
						.append(scenario.getGroups().getSetAs(group, alarm));
			}
			for (Event event : group.getEventList()) {
				buf.append("\n  ").append(event.getIdentifier()).append(": ")
						.append(scenario.getGroups().getSetAs(group, event));
			}
			buf.append('\n');
		}
		buf.append("Actions:\n");
		for (Action action : Action.getJournal()) {
			buf.append(action).append('\n');
		}
		return buf.toString();
	}

	private static String id(Event event) {
		return event == null ? "none" : event.getIdentifier();
	}

	/**
	 * @param id identifier
	 * @param managedEntity managed entity, null for an alarm missing information
	 * @param probableCause probable cause, which the example's filter reads
	 * @param ageMillis how long ago the alarm was raised
	 * @return a new alarm from TeMIP
	 */
	public static Alarm alarm(String id, String managedEntity, String probableCause, long ageMillis) {
		Alarm alarm = new Alarm();
		alarm.setIdentifier(id);
		alarm.setSourceIdentifier("TeMIP EMS");
		alarm.setOriginatingManagedEntity(managedEntity);
		alarm.setProbableCause(probableCause);
		alarm.setPerceivedSeverity(PerceivedSeverity.MAJOR);
		alarm.setAlarmType(AlarmType.COMMUNICATIONS_ALARM);
		alarm.setTimeInMilliseconds(System.currentTimeMillis() - ageMillis);
		return alarm;
	}

	/**
	 * The example's problem LinkDown: a linkDown alarm is a trigger, a lossOfSignal alarm a sub-alarm, and the
	 * problem alarm of a LinkDown group comes back as its problem alarm.
	 *
	 * @return the filter
	 */
	public static Filter linkDown() {
		return new Filter("LinkDown", event -> {
			if (!(event instanceof Alarm)) {
				return null;
			}
			Alarm alarm = (Alarm) event;
			String userText = alarm.getCustomFieldValue("userText");
			if (userText != null && userText.contains("<p>LinkDown</p>")) {
				return Set.of("ProblemAlarm");
			}
			if ("linkDown".equals(alarm.getProbableCause())) {
				return Set.of("Trigger", "SubAlarm");
			}
			return "lossOfSignal".equals(alarm.getProbableCause()) ? Set.of("SubAlarm") : null;
		});
	}

	public static void main(String[] args) throws Exception {
		Example host = new Example(linkDown());
		Alarm trigger = alarm("A1", "NODE A", "linkDown", 5_000L);
		Alarm inside = alarm("A2", "NODE A", "lossOfSignal", 10_000L);
		Alarm outside = alarm("A3", "NODE A", "lossOfSignal", 120_000L);
		Alarm missing = alarm("A4", null, "lossOfSignal", 1_000L);
		host.receive(inside);
		host.receive(outside);
		host.receive(missing);
		host.receive(trigger);
		host.advance(600L);
		Alarm problemAlarm = host.getScenario().getSession().findAlarmInMap("PA-1").getAlarm();
		host.change(problemAlarm, "operatorState", OperatorState.ACKNOWLEDGED.name());
		host.change(inside, "perceivedSeverity", PerceivedSeverity.CRITICAL.name());
		host.change(trigger, "networkState", NetworkState.CLEARED.name());
		host.change(inside, "networkState", NetworkState.CLEARED.name());
		host.advance(600L);
		host.delete(outside);
		System.out.print(host.report());
		System.out.println("Scenario status: " + host.getScenario().getStatus() + " "
				+ host.getScenario().getStatusMessage());
	}
}
