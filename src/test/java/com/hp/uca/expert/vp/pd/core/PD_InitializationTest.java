package com.hp.uca.expert.vp.pd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.state.StateBase;
import com.hp.uca.expert.vp.common.actions.temip.TeMIPActionsFactory;
import com.hp.uca.expert.vp.pd.core.internal.ProblemsImpl;
import com.hp.uca.expert.vp.pd.example.Example;
import com.hp.uca.expert.vp.pd.problem.SetupCustom;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/** Setting up a scenario and the resync per flow. */
public class PD_InitializationTest {

	/**
	 * Returns the problem registered under the name. It must be a ProblemDefault.
	 */
	static ProblemDefault problem(Example host, String name) {
		return (ProblemDefault) ((ProblemContext) host.getScenario().getProblems().getMap().get(name)).getProblem();
	}

	/** One problem per top filter (customized class, XmlProblem, ProblemDefault), its policy, the action
	 * factories, the general behaviour and, enablePrioritySort being set, a groups room. */
	@Test
	public void initializeScenarioSetsUpProblemsFactoriesAndRoom() throws Exception {
		// The three filters each yield a different problem class: ProblemDefault for LinkDown, a
		// customized class, and XmlProblem.
		Example host = new Example(Example.linkDown(), new Example.Filter("SetupCustom", e -> null),
				new Example.Filter("XmlGeneric_Setup", e -> null));
		ProblemsImpl problems = (ProblemsImpl) host.getScenario().getProblems();
		assertEquals(ProblemDefault.class, problem(host, "LinkDown").getClass());
		assertEquals(SetupCustom.class, problem(host, "SetupCustom").getClass());
		assertEquals(XmlProblem.class, problem(host, "XmlGeneric_Setup").getClass());
		// The default context configures a 500 ms creation delay. The resync test below relies on
		// that value.
		assertEquals(500L, (long) problem(host, "LinkDown").getProblemPolicy().getProblemAlarm()
				.getDelayForProblemAlarmCreation());
		assertTrue(problem(host, "LinkDown").getSupportedActions().get("TeMIP EMS") instanceof TeMIPActionsFactory);
		assertEquals(GeneralBehaviorDefault.class, problems.getGeneralBehavior().getClass());
		assertNotNull(problems.getGroupsRoom());
		assertEquals(ScenarioStatus.Running, host.getScenario().getStatus());
	}

	/** A resync removes a sub-alarm (its group is kept without it), then the trigger (its group is
	 * retracted; the problem alarm, recomputed, gathers the remaining sub-alarm again), and a sub-alarm of a group
	 * under an event. */
	@Test
	public void resynchPerFlowUpdatesOrRetractsTheGroupsOfRemovedAlarms() throws Exception {
		Example host = new Example(Example.linkDown());
		Alarm trigger = Example.alarm("A1", "NODE A", "linkDown", 1_000L);
		Alarm sub = Example.alarm("A2", "NODE A", "lossOfSignal", 2_000L);
		Alarm removedSub = Example.alarm("A3", "NODE A", "lossOfSignal", 3_000L);
		// Both sub-alarms arrive before the trigger, so they join the group the trigger creates.
		// advance(600L) passes the 500 ms creation delay, so a problem alarm exists below.
		host.receive(sub);
		host.receive(removedSub);
		host.receive(trigger);
		host.advance(600L);
		Group group = host.getScenario().getGroups().getAllGroups().iterator().next();
		Alarm problemAlarm = group.getProblemAlarm();
		assertNotNull(problemAlarm);

		// Removing one sub-alarm keeps the same group, now without that alarm.
		resync(host, removedSub);
		assertEquals(List.of(group), List.copyOf(host.getScenario().getGroups().getAllGroups()));
		assertFalse(group.getAlarmList().contains(removedSub));
		assertTrue(group.getAlarmList().contains(sub));

		// Removing the trigger retracts the group. A new group forms around the same problem alarm
		// object and takes back the remaining sub-alarm.
		resync(host, trigger);
		assertFalse(host.getScenario().getSession().getFacts().contains(group));
		Collection<Group> groups = host.getScenario().getGroups().getAllGroups();
		assertEquals(1, groups.size());
		Group regrouped = groups.iterator().next();
		assertNotSame(group, regrouped);
		assertSame(problemAlarm, regrouped.getProblemAlarm());
		assertFalse(regrouped.getAlarmList().contains(trigger));
		// In the new group, the remaining alarm holds the SubAlarm role again.
		assertEquals(Qualifier.SubAlarm, host.getScenario().getGroups().getSetAs(regrouped, sub));

		// a group under a trigger that is no alarm: a removed sub-alarm leaves it all the same
		host = new Example(new Example.Filter("States", event -> event instanceof StateBase ? Set.of("TriggerEvent")
				: Set.of("SubAlarm")).param("ComputeProblemEntityFields", "sourceIdentifier"));
		// Entities are computed from the sourceIdentifier field, so the state and the alarm land
		// on the same entity.
		problem(host, "States").getProblemPolicy().setEnableComputeProblemEntityFromFields(Boolean.TRUE);
		StateBase state = new StateBase("T1");
		state.setSourceIdentifier("node B");
		state.setTimeInMilliseconds(System.currentTimeMillis());
		host.receive(state);
		Alarm member = Example.alarm("A1", "NODE B", "lossOfSignal", 0L);
		// The source identifier is set to the same value as the state's, so both compute the same
		// problem entity.
		member.setSourceIdentifier("node B");
		host.receive(member);
		Group eventGroup = host.getScenario().getGroups().getAllGroups().iterator().next();
		assertTrue(eventGroup.getAlarmList().contains(member));
		resync(host, member);
		assertFalse(eventGroup.getAlarmList().contains(member));
	}

	/** The host removes the flow's items from the session, then hands them to the pack. */
	private static void resync(Example host, Alarm removed) throws Exception {
		ScenarioImpl scenario = host.getScenario();
		// As the host does, the alarm is retracted from the session before the pack's resync
		// receives it.
		scenario.getSession().retract(removed);
		new PD_Initialization(scenario, scenario.getValuePackImpl().getApplicationContext()).resynchPerFlow("PD",
				List.of(removed));
		host.advance(0L);
	}
}
