/*
 * Exercises how alarms and other events are placed in groups, through an Example host with the
 * LinkDown filter or with custom Example.Filter lambdas. Each test feeds events with receive,
 * moves time with advance and removes them with delete. It then reads roles with getSetAs on a
 * group looked up by its name. The helpers match group names exactly, as the problem tag followed
 * by the lower-cased entity, so any change to how names are built breaks them. The cases cover
 * candidate-to-sub-alarm promotion, the time window, missing information, non-alarm events and the
 * transient delay.
 */
package com.hp.uca.expert.vp.pd.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.EventQualifier;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.state.StateBase;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.example.Example;
import com.hp.uca.expert.vp.pd.services.PD_Service_Enrichment;

import java.util.Set;

import org.junit.Test;

/** Grouping (events included), transient filtering and group update through the example's host. */
public class GroupingTest {

	/**
	 * Name of the LinkDown group for NODE A; the entity is lower-cased inside <e>.
	 */
	private static final String NODE_A = "<p>LinkDown</p><e>node a</e>";

	private static Group group(Example host, String name) {
		Set<Group> groups = host.getScenario().getGroups().getGroup(name);
		// Returns null when no group has that name, which lets callers use assertNull; when
		// several groups share the name, the iterator decides which one comes back.
		return groups.isEmpty() ? null : groups.iterator().next();
	}

	private static Qualifier role(Example host, Alarm alarm) {
		// Always reads the role within the NODE A group, so it only gives meaningful answers once
		// that group exists.
		return host.getScenario().getGroups().getSetAs(group(host, NODE_A), alarm);
	}

	@Test
	public void triggerOpensGroupWhereMembersAreCandidatesThenSubAlarms() throws Exception {
		Example host = new Example(Example.linkDown());
		Alarm trigger = Example.alarm("T", "NODE A", "linkDown", 0L);
		Alarm member = Example.alarm("S", "NODE A", "lossOfSignal", 0L);
		Alarm elsewhere = Example.alarm("X", "NODE B", "lossOfSignal", 0L);
		host.receive(trigger);
		host.receive(member);
		host.receive(elsewhere);

		assertEquals(1, host.getScenario().getGroups().getAllGroups().size());
		assertSame(trigger, group(host, NODE_A).getTriggerEvent());
		// Members stay Candidate until the problem alarm exists; X is on NODE B, shares no entity
		// with the trigger, and stays No.
		assertEquals(Qualifier.Candidate, role(host, member));
		assertEquals(Qualifier.No, role(host, elsewhere));

		host.advance(800L); // the creation delay of the problem alarm (500 ms) and its 200 ms margin
		// Once the problem alarm is attached, the candidate is promoted to SubAlarm.
		assertEquals(Qualifier.SubAlarm, role(host, member));
	}

	@Test
	public void earlierAndLaterMembersJoinOnlyWithinTheTimeWindow() throws Exception {
		Example host = new Example(Example.linkDown());
		// LinkDown's window: 30 s before and after the trigger, raised 5 s ago
		Alarm earlyIn = Example.alarm("EI", "NODE A", "lossOfSignal", 5_000L + 29_000L);
		// Ages are milliseconds before now. The trigger is 5 s old and earlyIn is 34 s old, so
		// earlyIn lies 29 s before the trigger, inside the 30 s window. earlyOut is 36 s old, 31 s
		// before the trigger, and lies outside.
		Alarm earlyOut = Example.alarm("EO", "NODE A", "lossOfSignal", 5_000L + 31_000L);
		host.receive(earlyIn);
		host.receive(earlyOut);
		host.receive(Example.alarm("T", "NODE A", "linkDown", 5_000L));
		// A negative age puts the event time in the future: 5 000 − 29 000 = −24 000 ms, which is
		// 29 s after the trigger and inside the window. lateOut lies 31 s after the trigger and is
		// outside.
		Alarm lateIn = Example.alarm("LI", "NODE A", "lossOfSignal", 5_000L - 29_000L);
		Alarm lateOut = Example.alarm("LO", "NODE A", "lossOfSignal", 5_000L - 31_000L);
		host.receive(lateIn);
		host.receive(lateOut);

		assertEquals(Qualifier.SubAlarm, role(host, earlyIn));
		assertEquals(Qualifier.SubAlarm, role(host, lateIn));
		assertEquals(Qualifier.No, role(host, earlyOut));
		assertEquals(Qualifier.No, role(host, lateOut));

		// LinkDown's own policy has no window, though ProblemDefault's has one
		host = new Example("pdsetup-ValuePackContext.xml", Example.linkDown());
		// 60 s before the trigger would fall outside a 30 s window, so SubAlarm here shows that
		// ProblemDefault's window is not applied to LinkDown.
		Alarm old = Example.alarm("OLD", "NODE A", "lossOfSignal", 60_000L);
		host.receive(old);
		host.receive(Example.alarm("T", "NODE A", "linkDown", 0L));
		assertEquals(Qualifier.SubAlarm, role(host, old));
	}

	@Test
	public void alarmMissingInformationIsFlaggedThenGroupedOnceReEvaluated() throws Exception {
		Example host = new Example(Example.linkDown());
		host.receive(Example.alarm("T", "NODE A", "linkDown", 0L));
		// A null managed entity leaves the alarm without the information LinkDown needs, so it is
		// flagged and gets no role.
		Alarm missing = Example.alarm("M", null, "lossOfSignal", 0L);
		host.receive(missing);
		assertTrue(PD_Service_Enrichment.isEventMissingInformation(missing, "LinkDown"));
		assertEquals(Qualifier.No, role(host, missing));

		// the information comes (an enrichment, an attribute change hook): marked so, the alarm is re-evaluated
		missing.setOriginatingManagedEntity("NODE A");
		// The entity is set and the flag is cleared before the re-evaluation is requested;
		// advance(0) then lets the requested computation happen without moving time.
		PD_Service_Enrichment.setEventIsNoMoreMissingInformation(missing, "LinkDown");
		PD_Service_Enrichment.requestEventComputation(host.getScenario(), missing);
		host.advance(0L);

		// The alarm becomes Candidate, not SubAlarm, because no time was allowed for the problem
		// alarm to be created.
		assertEquals(Qualifier.Candidate, role(host, missing));
	}

	@Test
	public void eventsThatAreNotAlarmsGroupUnderAnEventTriggerAndLeaveWhenDeleted() throws Exception {
		// StateBase events whose identifier starts with T become trigger events and all other
		// states become sub-events, while any non-state event is proposed as SubAlarm. The entity
		// comes from sourceIdentifier, and similarity requires the same additional text.
		Example host = new Example(new Example.Filter("States", event -> event instanceof StateBase
				? Set.of(event.getIdentifier().startsWith("T") ? "TriggerEvent" : "SubEvent") : Set.of("SubAlarm"))
				.param("ComputeProblemEntityFields", "sourceIdentifier").param("Similarity.SameAdditionalText", "true"));
		((ProblemContext) host.getScenario().getProblems().getMap().get("States")).getProblem().getProblemPolicy()
				.setEnableComputeProblemEntityFromFields(Boolean.TRUE);
		// The first letter of the identifier decides each state's role in the filter.
		Event sub = state("S1");
		Event trigger = state("T1");
		host.receive(sub); // before its trigger
		host.receive(trigger);

		// The entity is built from the sourceIdentifier field and lower-cased, so "node B" gives
		// "sourceidentifier=node b".
		Group group = group(host, "<p>States</p><e>sourceidentifier=node b</e>");
		assertSame(trigger, group.getTriggerEvent());
		// S1 was received before its trigger, yet it becomes a CandidateEvent once T1 opens the
		// group.
		assertEquals(EventQualifier.CandidateEvent, host.getScenario().getGroups().getSetAs(group, sub));

		// the same additional text as a trigger that is no alarm: an alarm is not a sub-alarm there
		Alarm alarm = Example.alarm("A1", "NODE B", "lossOfSignal", 0L);
		// The alarm is given the same source identifier and additional text. It still stays No
		// under a trigger that is not an alarm, and the scenario keeps Running with no error.
		alarm.setSourceIdentifier("node B");
		alarm.setAdditionalText("link down");
		host.receive(alarm);
		assertEquals(Qualifier.No, host.getScenario().getGroups().getSetAs(group, alarm));
		assertEquals(ScenarioStatus.Running, host.getScenario().getStatus());

		// Deleting a member only removes it from the group's event list.
		host.delete(sub);
		assertFalse(group.getEventList().contains(sub));
		// Deleting the trigger removes the whole group, both from the scenario and from the
		// session facts.
		host.delete(trigger);
		assertTrue(host.getScenario().getGroups().getAllGroups().isEmpty());
		assertFalse(host.getScenario().getSession().getFacts().contains(group));
	}

	private static Event state(String id) {
		// Source "node B" and the current time as event time, so every state built here has age 0.
		StateBase state = new StateBase(id);
		state.setSourceIdentifier("node B");
		state.setTimeInMilliseconds(System.currentTimeMillis());
		return state;
	}

	@Test
	public void transientTagDelaysRoleAnalysisUntilTheTransientDelay() throws Exception {
		// main policy transientFilteringDelay: 300 ms from the event time
		Example host = new Example(new Example.Filter("LinkDown", event -> "linkDown"
				.equals(((Alarm) event).getProbableCause()) ? Set.of("Trigger", "SubAlarm", "Transient") : null));
		// The filter gives every linkDown alarm Trigger, SubAlarm and Transient together, so only
		// the age decides whether analysis waits for the 300 ms delay.
		Alarm trigger = Example.alarm("T", "NODE A", "linkDown", 0L);
		Alarm transientOne = Example.alarm("B", "NODE B", "linkDown", 0L);
		host.receive(trigger);
		host.receive(transientOne);
		host.receive(Example.alarm("O", "NODE C", "linkDown", 1_000L)); // older than the delay: analysed at once
		// T and B have age 0 and are still within the 300 ms delay, so no group exists for NODE A
		// yet, while O already has one.
		assertNull(group(host, NODE_A));
		assertEquals(1, host.getScenario().getGroups().getGroup("<p>LinkDown</p><e>node c</e>").size());

		host.delete(transientOne); // gone within the delay: never grouped
		// 350 ms is past the 300 ms delay: T is analysed and gets its group, and B, deleted before
		// then, never gets one.
		host.advance(350L);
		assertSame(trigger, group(host, NODE_A).getTriggerEvent());
		assertNull(group(host, "<p>LinkDown</p><e>node b</e>"));
	}
}
