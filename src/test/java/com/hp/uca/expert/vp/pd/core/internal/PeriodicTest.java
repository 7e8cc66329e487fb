/*
 * Drives the periodic tick of a LinkDown group and checks the directives it sends and the members
 * it drops. directives lists each journal action since a given index as its first two command
 * values, so every action must carry at least two commands. Mappers are registered in MapperUtils
 * under a name that a policy tag then refers to. The first test checks the order of work within a
 * tick and that a terminated problem alarm ends the group at the next tick. The second checks the
 * removal of a sub-alarm acknowledged by another user and of one excluded from working memory.
 */
package com.hp.uca.expert.vp.pd.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.instancemapper.MapperUtils;
import com.hp.uca.expert.vp.pd.example.Example;
import com.hp.uca.mediation.action.client.Action;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The periodic ticks of a tick-aware group. */
public class PeriodicTest {

	/** The directives "NAME entity" sent since the journal had {@code from} actions. */
	private static List<String> directives(int from) {
		List<String> out = new ArrayList<String>();
		List<Action> journal = Action.getJournal();
		for (Action action : journal.subList(from, journal.size())) {
			// The first command is read as the directive name and the second as the entity.
			out.add(action.getCommands().get(0).getValue() + " " + action.getCommands().get(1).getValue());
		}
		return out;
	}

	private static Group group(Example host) {
		// Takes any group; each test here builds only one.
		return host.getScenario().getGroups().getAllGroups().iterator().next();
	}

	@Test
	public void tickExcludesAcknowledgesTerminatesAndReleases() throws Exception {
		// Returns a non-null array only for the additional text "exclude"; null means no match.
		MapperUtils.addMapper("tick-exclude", (e, g) -> "exclude".equals(((Alarm) e).getAdditionalText())
				? new String[] { "yes" } : null);
		Example host = new Example(Example.linkDown()
				.param("SubAlarms.Exclude.Match.Mapper", "tick-exclude")
				.param("SubAlarms.Acknowledgement.Delay", "0")
				.param("ProblemAlarm.Termination.AfterCreation.Delay", "0"));
		Alarm trigger = Example.alarm("A1", "NODE A", "linkDown", 1_000L);
		Alarm sub = Example.alarm("A2", "NODE A", "lossOfSignal", 2_000L);
		Alarm excluded = Example.alarm("A3", "NODE A", "lossOfSignal", 2_000L);
		excluded.setAdditionalText("exclude");
		host.receive(trigger);
		host.receive(sub);
		host.receive(excluded);
		Group group = group(host);
		Alarm pa = group.getProblemAlarm();
		// The journal size before the tick, so that only the tick's directives are compared.
		int before = Action.getJournal().size();

		host.tick();
		// exclusion first, then sub-alarms' ack, then the problem alarm's termination; A3 stays out
		assertEquals(List.of("SETHISTORY A3", "ACKNOWLEDGE A1", "ACKNOWLEDGE A2", "TERMINATE PA-1"), directives(before));
		assertEquals(Qualifier.No, host.getScenario().getGroups().getSetAs(group, excluded));
		// After the exclusion, only A1 and A2 remain in the group.
		assertEquals(2, group.getAlarmList().size());

		// end of growth: the problem alarm is terminated
		host.change(pa, "operatorState", "TERMINATED");
		// The terminated problem alarm does not end the group by itself; the next tick removes it.
		assertFalse(host.getScenario().getGroups().getAllGroups().isEmpty());
		host.tick();
		assertTrue(host.getScenario().getGroups().getAllGroups().isEmpty());
	}

	@Test
	public void tickRemovesForeignOwnedSubAlarmAndWmExcludedAlarm() throws Exception {
		// Always returns a one-element array, "true" for the additional text "wm" and "false"
		// otherwise.
		MapperUtils.addMapper("tick-fromwm", (e, g) -> new String[] { String.valueOf("wm".equals(((Alarm) e).getAdditionalText())) });
		Example host = new Example(Example.linkDown()
				.param("SubAlarms.CheckOwnership", "true")
				.param("SubAlarms.Exclude.FromWM.Mapper", "tick-fromwm"));
		Alarm trigger = Example.alarm("A1", "NODE A", "linkDown", 1_000L);
		Alarm foreign = Example.alarm("A2", "NODE A", "lossOfSignal", 2_000L);
		Alarm wm = Example.alarm("A3", "NODE A", "lossOfSignal", 2_000L);
		wm.setAdditionalText("wm");
		host.receive(trigger);
		host.receive(foreign);
		host.receive(wm);
		Group group = group(host);
		// The problem alarm and A2 are acknowledged by different users, so with CheckOwnership A2
		// counts as foreign-owned.
		group.getProblemAlarm().setCustomFieldValue("acknowledgementUserIdentifier", "alice");
		foreign.setCustomFieldValue("acknowledgementUserIdentifier", "bob");
		host.tick();
		// neither comes back at the group update that follows
		assertEquals(List.of(trigger), group.getAlarmList());
		// A2 only leaves the group and stays a session fact, while A3 is removed from working
		// memory.
		assertTrue(host.getScenario().getSession().getFacts().contains(foreign));
		assertFalse(host.getScenario().getSession().getFacts().contains(wm));
	}
}
