/*
 * Tests how alarms leave the single LinkDown group that an Example host builds, and when that
 * group itself goes away. The first test re-evaluates a member's role, which leaves a new session
 * instance for it. It then deletes members one at a time: the group lives while a Candidate
 * remains and is removed from both the groups and the session facts after the last one goes. The
 * second test shows that a group with no members left lasts until its problem alarm PA-1 is
 * deleted.
 */
package com.hp.uca.expert.vp.pd.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Groups;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.vp.pd.example.Example;
import com.hp.uca.expert.vp.pd.services.PD_Service_Lifecycle;

import org.junit.Test;

/** Retraction of alarms, members removed, groups retracted once useless, re-evaluation. */
public class RetractionTest {

	/**
	 * Asserts that exactly one group exists, so the group returned is the only possible one and
	 * not an arbitrary pick.
	 */
	private static Group onlyGroup(Example host) {
		assertEquals(1, host.getScenario().getGroups().getAllGroups().size());
		return host.getScenario().getGroups().getAllGroups().iterator().next();
	}

	/**
	 * Reads the session's own object for the identifier, which after a re-evaluation can differ
	 * from the instance that was received.
	 */
	private static Alarm inSession(Example host, String id) {
		return host.getScenario().getSession().findAlarmInMap(id).getAlarm();
	}

	@Test
	public void deletedMembersLeaveAndTheEmptyGroupIsRetracted() throws Exception {
		Example host = new Example(Example.linkDown());
		Alarm trigger = Example.alarm("T", "NODE A", "linkDown", 0L);
		Alarm first = Example.alarm("S1", "NODE A", "lossOfSignal", 0L);
		Alarm second = Example.alarm("S2", "NODE A", "lossOfSignal", 0L);
		host.receive(trigger);
		host.receive(first);
		host.receive(second);
		Group group = onlyGroup(host);
		Groups groups = host.getScenario().getGroups();

		PD_Service_Lifecycle.reEvaluateRoleOfAlarm(host.getScenario(), second);
		host.advance(0L);
		// After re-evaluation the group still qualifies the old S2 instance as No and the new one
		// as Candidate, so every later step must use secondAgain.
		Alarm secondAgain = inSession(host, "S2");
		assertNotSame(second, secondAgain);
		assertEquals(Qualifier.No, groups.getSetAs(group, second));
		assertEquals(Qualifier.Candidate, groups.getSetAs(group, secondAgain));

		// Deleting S1 and the trigger leaves the group in place because secondAgain is still a
		// Candidate; onlyGroup checks again that exactly one group remains.
		host.delete(first);
		host.delete(trigger);
		assertFalse(group.getAlarmList().contains(first));
		assertFalse(host.getScenario().getSession().getFacts().contains(first));
		assertEquals(Qualifier.Candidate, groups.getSetAs(onlyGroup(host), secondAgain));

		// Deleting the last member empties the groups and removes the group fact from the session.
		host.delete(secondAgain);
		assertTrue(groups.getAllGroups().isEmpty());
		assertFalse(host.getScenario().getSession().getFacts().contains(group));
	}

	@Test
	public void groupWithoutMembersLastsUntilItsProblemAlarmIsDeleted() throws Exception {
		Example host = new Example(Example.linkDown());
		Alarm trigger = Example.alarm("T", "NODE A", "linkDown", 5_000L); // past the creation delay
		Alarm member = Example.alarm("S", "NODE A", "lossOfSignal", 0L);
		host.receive(trigger);
		host.receive(member);
		Group group = onlyGroup(host);
		// PA-1 is the problem alarm created for the group, fetched from the session by its
		// identifier.
		Alarm problemAlarm = inSession(host, "PA-1");

		host.delete(member);
		host.delete(trigger);
		// The member list is empty, yet the group remains, with PA-1 still qualified as
		// ProblemAlarm.
		assertTrue(group.getAlarmList().isEmpty());
		assertEquals(Qualifier.ProblemAlarm, host.getScenario().getGroups().getSetAs(onlyGroup(host), problemAlarm));

		host.delete(problemAlarm);
		assertTrue(host.getScenario().getGroups().getAllGroups().isEmpty());
	}
}
