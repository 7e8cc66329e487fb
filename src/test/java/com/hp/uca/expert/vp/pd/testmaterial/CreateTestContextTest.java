/*
 * Tests the CreateTestContext helpers and a context that uses the deprecated action factory names.
 * The first test chains the helpers in order: scenario, then problem, then group with its trigger,
 * then problem alarm, each built from the one before. It checks the group name, that the trigger
 * is the only member, and the problem alarm's userText. The second test loads the pdsetup context
 * and checks the factory classes of LinkDown. It then checks that one linkDown alarm still sends a
 * CREATE and gives the group problem alarm PA-1.
 */
package com.hp.uca.expert.vp.pd.testmaterial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.core.ProblemDefault;
import com.hp.uca.expert.vp.pd.example.Example;
import com.hp.uca.mediation.action.client.Action;

import java.util.List;

import org.junit.Test;

/** Material for customizers' tests. */
public class CreateTestContextTest {

	/** The dummy scenario and problem give a group around the dummy trigger, and the problem alarm of that
	 * group carries its recognition key. */
	@Test
	public void dummyContextGivesAGroupAndItsProblemAlarm() throws Exception {
		ScenarioImpl scenario = CreateTestContext.prepareDummyScenario();
		ProblemContext power = CreateTestContext.prepareDummyProblem(scenario);
		// The group needs the scenario and the problem context made just before, so these calls
		// must keep this order.
		Group group = CreateTestContext.prepareDummyGroupAndTriggerFromProblemDefault(scenario, power);
		Alarm trigger = (Alarm) group.getTriggerEvent();
		// The group name has the form "<p>problem</p><e>entity</e>", here for the problem Power.
		assertEquals("<p>Power</p><e>box b1 pit p1</e>", group.getName());
		assertEquals(List.of(trigger), group.getAlarmList());
		// The problem alarm's userText wraps the trigger identifier and the group name, e.g.
		// "<trigger>id</trigger><group><p>Power</p>…</group>".
		assertEquals("<trigger>" + trigger.getIdentifier() + "</trigger><group>" + group.getName() + "</group>",
				CreateTestContext.prepareProblemAlarm(group).getCustomFieldValue("userText"));
	}

	/** The deprecated pd.actions factory names (in pdsetup-ProblemXmlConfig.xml) still create problem
	 * alarms. */
	@Test
	public void deprecatedActionFactoriesStillWork() throws Exception {
		Example host = new Example("pdsetup-ValuePackContext.xml", Example.linkDown());
		// The problems map is keyed by problem name; its value is a ProblemContext wrapping the
		// problem.
		ProblemDefault linkDown = (ProblemDefault) ((ProblemContext) host.getScenario().getProblems().getMap()
				.get("LinkDown")).getProblem();
		assertEquals(com.hp.uca.expert.vp.pd.actions.TeMIPActionsFactory.class,
				linkDown.getSupportedActions().get("TeMIP EMS").getClass());
		assertEquals(com.hp.uca.expert.vp.pd.actions.TeMIPTroubleTicketActionsFactory.class,
				linkDown.getSupportedTroubleTicketActions().get("TeMIP TT").getClass());
		host.receive(Example.alarm("A1", "NODE A", "linkDown", 1_000L));
		// Any CREATE directive in the journal proves the deprecated factories produced an action.
		assertTrue(Action.getJournal().stream().anyMatch(a -> Example.isDirective(a, "CREATE")));
		assertEquals("PA-1", host.getScenario().getGroups().getAllGroups().iterator().next().getProblemAlarm()
				.getIdentifier());
	}
}
