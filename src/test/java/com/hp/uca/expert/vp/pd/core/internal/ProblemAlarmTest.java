/*
 * Tests the LinkDown problem alarm from its creation to its refresh, and holds journal helpers
 * that LifecycleTest imports statically. sent filters the Action journal by directive name and an
 * optional entityName, values and value read named command values, and group finds the NODE A
 * LinkDown group. Each test builds an Example with Creation, Refresh or policy settings, feeds
 * members and a trigger, and moves time. It then checks the CREATE, GROUP, SET or TERMINATE
 * directives and the roles of the group's members.
 */
package com.hp.uca.expert.vp.pd.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.EventQualifier;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.state.StateBase;
import com.hp.uca.expert.vp.pd.config.ProblemPolicy;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.example.Example;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.jaxws.ActionRequest.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** The problem alarm's creation, recognition and attachment, then its refresh. */
public class ProblemAlarmTest {

	/**
	 * Expected group name, also embedded in the problem alarm's userText.
	 */
	private static final String GROUP = "<p>LinkDown</p><e>node a</e>";

	/** The directives of the journal with this name, on this entity (any when null). */
	static List<Action> sent(String directive, String entity) {
		List<Action> out = new ArrayList<Action>();
		for (Action action : Action.getJournal()) {
			// A null entity matches any directive; value returns null for a missing entityName,
			// which entity.equals handles.
			if (Example.isDirective(action, directive) && (entity == null || entity.equals(value(action, "entityName")))) {
				out.add(action);
			}
		}
		return out;
	}

	static List<String> values(Action action, String name) {
		List<String> out = new ArrayList<String>();
		for (Command command : action.getCommands()) {
			if (name.equals(command.getName())) {
				// A command name can repeat, as childEntityName does once per child, so every
				// value is kept in command order.
				out.add(command.getValue());
			}
		}
		return out;
	}

	static String value(Action action, String name) {
		List<String> all = values(action, name);
		// Returns the first value, or null when the action has no command of that name.
		return all.isEmpty() ? null : all.get(0);
	}

	static Group group(Example host) {
		// Throws NoSuchElementException when no such group exists; callers use it only after the
		// group has been opened.
		return host.getScenario().getGroups().getGroup(GROUP).iterator().next();
	}

	private static ProblemPolicy policy(Example host) {
		// The tests modify this policy after building the host and before any alarm arrives, and
		// the change takes effect.
		return ((ProblemContext) host.getScenario().getProblems().getMap().get("LinkDown")).getProblem().getProblemPolicy();
	}

	/** Its severity, additional text and time are chosen among the members by the Creation tags. */
	@Test
	public void problemAlarmCreatedAfterDelayThenRecognisedAndAttached() throws Exception {
		Example host = new Example(Example.linkDown().param("ProblemAlarm.Creation.Delay", "0.3")
				.param("ProblemAlarm.Creation.Severity", "Highest").param("ProblemAlarm.Creation.AdditionalText", "Oldest")
				.param("ProblemAlarm.Creation.EventTime", "Latest"));
		// A2 (8 s old, CRITICAL), A3 (1 s old, MINOR) and A1 (age 0) are received. Highest
		// severity gives CRITICAL, from A2. Oldest additional text gives "text of A2". Latest
		// event time gives A1's time.
		Alarm sub = member("A2", 8_000L, PerceivedSeverity.CRITICAL);
		host.receive(sub);
		host.receive(member("A3", 1_000L, PerceivedSeverity.MINOR));
		Alarm trigger = Example.alarm("A1", "NODE A", "linkDown", 0L);
		host.receive(trigger);
		assertTrue("no CREATE before the delay", sent("CREATE", null).isEmpty());

		// 600 ms passes the 0.3 s creation delay.
		host.advance(600L);
		List<Action> creates = sent("CREATE", null);
		assertEquals(1, creates.size());
		// The userText joins the trigger's identifier and the group name, the form the resync test
		// builds by hand.
		assertEquals("<trigger>A1</trigger><group>" + GROUP + "</group>", value(creates.get(0), "userText"));
		assertEquals("CRITICAL", value(creates.get(0), "perceivedSeverity"));
		assertEquals("text of A2", value(creates.get(0), "additionalText"));
		assertEquals(String.valueOf(trigger.getTimeInMilliseconds()), value(creates.get(0), "eventTime"));
		Group group = group(host);
		Alarm problemAlarm = group.getProblemAlarm();
		assertEquals("PA-1", problemAlarm.getIdentifier());
		assertEquals(Qualifier.ProblemAlarm, host.getScenario().getGroups().getSetAs(group, problemAlarm));
		assertEquals(Qualifier.SubAlarm, host.getScenario().getGroups().getSetAs(group, sub));
		// A single GROUP directive on PA-1 names every member as a childEntityName; the list is
		// sorted because its order is not asserted.
		List<Action> grouped = sent("GROUP", "PA-1");
		assertEquals(1, grouped.size());
		List<String> children = values(grouped.get(0), "childEntityName");
		children.sort(null);
		assertEquals(List.of("A1", "A2", "A3"), children);
	}

	private static Alarm member(String id, long ageMillis, PerceivedSeverity severity) {
		// The age goes in as Example.alarm's time argument.
		Alarm alarm = Example.alarm(id, "NODE A", "lossOfSignal", ageMillis);
		alarm.setPerceivedSeverity(severity);
		alarm.setAdditionalText("text of " + id);
		return alarm;
	}

	/** Once the problem alarm is attached, the candidates of its group become sub-alarms and sub-events. */
	@Test
	public void problemAlarmAttachedTurnsCandidateEventsIntoSubEvents() throws Exception {
		// Non-alarm events are SubEvent, alarms with a userText are ProblemAlarm, B-T is the
		// trigger and every other alarm is SubAlarm. The entity is computed from sourceIdentifier.
		Example host = new Example(new Example.Filter("LinkDown", e -> !(e instanceof Alarm) ? Set.of("SubEvent")
				: ((Alarm) e).getCustomFieldValue("userText") != null ? Set.of("ProblemAlarm")
				: e.getIdentifier().equals("B-T") ? Set.of("Trigger", "SubAlarm") : Set.of("SubAlarm"))
				.param("ComputeProblemEntityFields", "sourceIdentifier"));
		// Entity computation from fields must be switched on in the policy, in addition to the
		// tag.
		policy(host).setEnableComputeProblemEntityFromFields(Boolean.TRUE);
		host.receive(Example.alarm("B-T", "NODE B", "linkDown", 0L));
		Alarm sub = Example.alarm("B-S1", "NODE B", "lossOfSignal", 0L);
		host.receive(sub);
		StateBase event = new StateBase("EV-1");
		event.setSourceIdentifier("TeMIP EMS");
		host.receive(event);
		// The first group is taken because this test opens only one.
		Group group = host.getScenario().getGroups().getAllGroups().iterator().next();
		assertEquals(EventQualifier.CandidateEvent, host.getScenario().getGroups().getSetAs(group, event));

		// 800 ms lets the problem alarm be created. Its attachment turns Candidate into SubAlarm
		// and CandidateEvent into SubEvent.
		host.advance(800L);
		assertEquals("PA-1", group.getProblemAlarm().getIdentifier());
		assertEquals(Qualifier.SubAlarm, host.getScenario().getGroups().getSetAs(group, sub));
		assertEquals(EventQualifier.SubEvent, host.getScenario().getGroups().getSetAs(group, event));
	}

	/** A problem alarm received during a resynchronization, whose trigger is gone, builds a group where it is
	 * alone: terminated by the policy terminateWhenLonesome. */
	@Test
	public void lonesomeProblemAlarmOfAResyncIsTerminated() throws Exception {
		Example host = new Example(Example.linkDown());
		// Both switches are set before the alarm arrives, so the problem alarm may open a group
		// and is terminated when it is alone.
		policy(host).setProblemAlarmAbleToCreateGroup(true);
		policy(host).getProblemAlarm().setTerminateWhenLonesome(true);
		Alarm problemAlarm = Example.alarm("PA-9", "NODE A", "linkDown", 0L);
		// The userText names trigger A1 and GROUP, but A1 is never received, so the problem alarm
		// ends up alone in its group.
		problemAlarm.setCustomFieldValue("userText", "<trigger>A1</trigger><group>" + GROUP + "</group>");
		problemAlarm.setReceivedDuringResynchronization(true);
		host.receive(problemAlarm);
		assertSame(problemAlarm, group(host).getProblemAlarm());
		assertEquals(1, sent("TERMINATE", "PA-9").size());
	}

	@Test
	public void problemAlarmWaitsForItsCreationCriteria() throws Exception {
		Example host = new Example(Example.linkDown().param("ProblemAlarm.Creation.Delay", "0")
				.param("ProblemAlarm.Creation.MinNbOfAllAlarms", "3"));
		host.receive(Example.alarm("A1", "NODE A", "linkDown", 0L));
		host.receive(Example.alarm("A2", "NODE A", "lossOfSignal", 1_000L));
		host.advance(300L);
		assertTrue("two alarms of three", sent("CREATE", null).isEmpty());

		// The third alarm meets the criterion, and the CREATE follows at once without any advance.
		host.receive(Example.alarm("A3", "NODE A", "lossOfSignal", 0L));
		assertEquals(1, sent("CREATE", null).size());
		assertEquals("PA-1", group(host).getProblemAlarm().getIdentifier());
	}

	/** A member joining (or changing state) refreshes the problem alarm: one SET with what must follow. */
	@Test
	public void problemAlarmFollowsSeverityAndTimeOfMembers() throws Exception {
		Example host = new Example(Example.linkDown().param("ProblemAlarm.Creation.Delay", "0")
				.param("ProblemAlarm.Refresh.EventTime", "true").param("ProblemAlarm.Creation.EventTime", "Latest"));
		// A2 is 1 s old and A1 2 s old. The CREATE is sent at once, and no SET follows it.
		host.receive(Example.alarm("A2", "NODE A", "lossOfSignal", 1_000L));
		host.receive(Example.alarm("A1", "NODE A", "linkDown", 2_000L));
		assertEquals(1, sent("CREATE", null).size());
		assertTrue(sent("SET", "PA-1").isEmpty());

		// A3 has age 0, so it is the latest member, and it is CRITICAL. One SET carries both its
		// severity and its time.
		Alarm later = Example.alarm("A3", "NODE A", "lossOfSignal", 0L);
		later.setPerceivedSeverity(PerceivedSeverity.CRITICAL);
		host.receive(later);
		List<Action> sets = sent("SET", "PA-1");
		assertEquals(1, sets.size());
		assertEquals("CRITICAL", value(sets.get(0), "perceivedSeverity"));
		assertEquals(String.valueOf(later.getTimeInMilliseconds()), value(sets.get(0), "eventTime"));

		// a member's severity changes, each SET applied by the source
		Alarm problemAlarm = group(host).getProblemAlarm();
		// The SET is applied to the problem alarm, as the source would apply it. A3 then drops to
		// WARNING, and the last SET carries MAJOR, the highest severity left among the members.
		host.change(problemAlarm, "perceivedSeverity", "CRITICAL");
		host.change(later, "perceivedSeverity", "WARNING");
		sets = sent("SET", "PA-1");
		assertEquals("MAJOR", value(sets.get(sets.size() - 1), "perceivedSeverity"));
		host.change(problemAlarm, "perceivedSeverity", "MAJOR");
		// A2 is taken from the session's alarm map and raised to CRITICAL, so the refresh sets
		// CRITICAL again.
		host.change(host.getScenario().getSession().findAlarmInMap("A2").getAlarm(), "perceivedSeverity", "CRITICAL");
		sets = sent("SET", "PA-1");
		assertEquals("CRITICAL", value(sets.get(sets.size() - 1), "perceivedSeverity"));
	}

	@Test
	public void problemAlarmNotRefreshedWhenTheTagSaysNo() throws Exception {
		Example host = new Example(Example.linkDown().param("ProblemAlarm.Creation.Delay", "0")
				.param("ProblemAlarm.Refresh.Severity", "false"));
		host.receive(Example.alarm("A1", "NODE A", "linkDown", 0L));
		Alarm critical = Example.alarm("A2", "NODE A", "lossOfSignal", 0L);
		critical.setPerceivedSeverity(PerceivedSeverity.CRITICAL);
		host.receive(critical);
		// A CRITICAL member joins as SubAlarm, yet no SET is sent to PA-1.
		assertEquals(Qualifier.SubAlarm, host.getScenario().getGroups().getSetAs(group(host), critical));
		assertTrue(sent("SET", "PA-1").isEmpty());
	}
}
