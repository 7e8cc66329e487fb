/*
 * Checks how operator and network state changes on a LinkDown problem alarm and its members turn
 * into directives in the Action journal. start builds a fresh host with a creation delay of 0 plus
 * any policy tags, receives sub-alarm A2 and then trigger A1, and keeps the three alarms in
 * fields. Every test must therefore call start first. targets lists the entityName of each journal
 * directive with a given name, reusing ProblemAlarmTest's journal helpers.
 */
package com.hp.uca.expert.vp.pd.core.internal;

import static com.hp.uca.expert.vp.pd.core.internal.ProblemAlarmTest.group;
import static com.hp.uca.expert.vp.pd.core.internal.ProblemAlarmTest.sent;
import static com.hp.uca.expert.vp.pd.core.internal.ProblemAlarmTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.vp.pd.example.Example;
import com.hp.uca.mediation.action.client.Action;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * State changes of the problem alarm propagated to its members by policy, and its clearance. The
 * LinkDown policy clears the problem alarm 500 ms after the trigger's time; the trigger here is new.
 */
public class LifecycleTest {

	/**
	 * Set by start and null until it runs.
	 */
	private Example host;
	private Alarm trigger;
	private Alarm sub;
	private Alarm problemAlarm;

	/** A LinkDown group of a new trigger A1 and a sub-alarm A2, with its problem alarm PA-1. */
	private void start(String... tagsAndValues) throws Exception {
		Example.Filter filter = Example.linkDown().param("ProblemAlarm.Creation.Delay", "0");
		// Arguments are read as tag and value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last tag.
		for (int i = 0; i < tagsAndValues.length; i += 2) {
			filter.param(tagsAndValues[i], tagsAndValues[i + 1]);
		}
		host = new Example(filter);
		// A2 is 1 s older than A1 and received first, yet it joins the group that A1 opens.
		sub = Example.alarm("A2", "NODE A", "lossOfSignal", 1_000L);
		trigger = Example.alarm("A1", "NODE A", "linkDown", 0L);
		host.receive(sub);
		host.receive(trigger);
		// With a delay of 0, the problem alarm is already attached when receive returns.
		problemAlarm = group(host).getProblemAlarm();
		assertEquals("PA-1", problemAlarm.getIdentifier());
	}

	/** @return the entities that received this directive */
	private static List<String> targets(String directive) {
		List<String> out = new ArrayList<String>();
		// A null entity matches every directive of that name, in journal order.
		for (Action action : sent(directive, null)) {
			out.add(value(action, "entityName"));
		}
		return out;
	}

	@Test
	public void acknowledgementFollowsItsPolicy() throws Exception {
		start("ProblemAlarm.Acknowledgement.Policy", "ToAllNonCleared");
		// A2 is cleared, so the ToAllNonCleared policy sends ACKNOWLEDGE to A1 only.
		host.change(sub, "networkState", "CLEARED");
		host.change(problemAlarm, "operatorState", "ACKNOWLEDGED");
		assertEquals(List.of("A1"), targets("ACKNOWLEDGE"));

		host.change(trigger, "operatorState", "ACKNOWLEDGED");
		host.change(problemAlarm, "operatorState", "NOT_ACKNOWLEDGED");
		assertEquals(List.of("A1"), targets("UNACKNOWLEDGE"));
	}

	@Test
	public void terminationByDefaultTerminatesClearedAndUnacknowledgesOthers() throws Exception {
		start();
		// By default, the cleared A2 is terminated and the acknowledged A1 is unacknowledged
		// instead.
		host.change(sub, "networkState", "CLEARED");
		host.change(trigger, "operatorState", "ACKNOWLEDGED");
		host.change(problemAlarm, "operatorState", "TERMINATED");
		assertEquals(List.of("A2"), targets("TERMINATE"));
		assertEquals(List.of("A1"), targets("UNACKNOWLEDGE"));
	}

	@Test
	public void handledProblemAlarmGivesItsTicketAndTerminatesByTheHandledPolicy() throws Exception {
		start("ProblemAlarm.Termination.Policy.Handled", "ToAll");
		// The problem information set before HANDLED is what the group then reports as its ticket.
		problemAlarm.setProblemInformation("TT-7");
		host.change(problemAlarm, "problemState", "HANDLED");
		assertEquals("TT-7", group(host).getTroubleTicketIdentifier());

		host.change(problemAlarm, "operatorState", "TERMINATED");
		List<String> terminated = targets("TERMINATE");
		// Sorted so that the assertion does not depend on the order of the directives.
		terminated.sort(null);
		assertEquals(List.of("A1", "A2"), terminated);
	}

	@Test
	public void problemAlarmClearedAfterTheDelayOnce() throws Exception {
		start();
		host.change(trigger, "networkState", "CLEARED");
		// A2 is still active, so no CLEAR is sent.
		assertTrue("one member still active", targets("CLEAR").isEmpty());
		host.change(sub, "networkState", "CLEARED");
		assertTrue("before the delay", targets("CLEAR").isEmpty());
		// 800 ms passes the 500 ms clearance delay counted from the trigger's time (age 0).
		host.advance(800L);
		assertEquals(List.of("PA-1"), targets("CLEAR"));

		// Once PA-1 is cleared, a new clear cycle of A2 must not send a second CLEAR.
		host.change(problemAlarm, "networkState", "CLEARED");
		host.change(sub, "networkState", "NOT_CLEARED");
		host.change(sub, "networkState", "CLEARED");
		host.advance(300L);
		assertEquals("already cleared", 1, targets("CLEAR").size());
	}

	@Test
	public void clearanceCancelledWhenASubAlarmIsUnclearedBeforeTheDelay() throws Exception {
		start();
		host.change(trigger, "networkState", "CLEARED");
		host.change(sub, "networkState", "CLEARED");
		// Uncleared before the delay ends, so the pending clearance is cancelled.
		host.change(sub, "networkState", "NOT_CLEARED");
		host.advance(800L);
		assertTrue(targets("CLEAR").isEmpty());

		// The delay has already elapsed, so clearing A2 now sends CLEAR immediately.
		host.change(sub, "networkState", "CLEARED");
		assertEquals("the delay is over: at once", List.of("PA-1"), targets("CLEAR"));
	}

	@Test
	public void clearanceConditionAndDelayTagsOverrideThePolicy() throws Exception {
		// The tag's delay of 1 is one second: 800 ms is not enough, while 1 400 ms is.
		// TriggerIsCleared means A2 never has to be cleared.
		start("ProblemAlarm.Clearance.Condition", "TriggerIsCleared", "ProblemAlarm.Clearance.Delay", "1");
		host.change(trigger, "networkState", "CLEARED");
		host.advance(800L);
		assertTrue("the tag's delay is not over", targets("CLEAR").isEmpty());
		host.advance(600L);
		assertEquals("the trigger alone is cleared", List.of("PA-1"), targets("CLEAR"));
	}
}
