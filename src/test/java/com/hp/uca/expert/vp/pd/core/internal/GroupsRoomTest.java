/*
 * Tests priority handling among the groups of one family, using two problems, TickHi and TickLo,
 * from the tick bean context. Each problem gets a filter made by problem(), and groups() finds
 * groups by the problem name taken from the <p> part of the group name. The first test checks that
 * only the priority-1 group raises a problem alarm. It also checks that a GroupsRoom given both
 * INSERT and UPDATE for one group produces no UPDATED fact change. The second test checks that a
 * higher-priority problem alarm arriving later clears the lower one.
 */
package com.hp.uca.expert.vp.pd.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.rulesession.FactChange;
import com.hp.uca.expert.vp.pd.example.Example;
import com.hp.uca.mediation.action.client.Action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * Priority order. tick-ProblemXmlConfig.xml puts TickHi (Problem.Priority 1) and TickLo (2) in the family
 * Fam, with one problem alarm per family.
 */
public class GroupsRoomTest {

	/** trigger: trigger and sub-alarm; lossOfSignal: sub-alarm; the problem's own problem alarm. */
	private static Example.Filter problem(String name, String trigger) {
		// An alarm with a userText is either this problem's problem alarm or gets no role; any
		// other alarm is classified by probable cause, and null means no role.
		return new Example.Filter(name, event -> {
			String userText = ((Alarm) event).getCustomFieldValue("userText");
			if (userText != null) {
				return userText.contains("<p>" + name + "</p>") ? Set.of("ProblemAlarm") : null;
			}
			String cause = ((Alarm) event).getProbableCause();
			return trigger.equals(cause) ? Set.of("Trigger", "SubAlarm")
					: "lossOfSignal".equals(cause) ? Set.of("SubAlarm") : null;
		});
	}

	private static Map<String, Group> groups(Example host) {
		Map<String, Group> byProblem = new HashMap<String, Group>();
		for (Group group : host.getScenario().getGroups().getAllGroups()) {
			// Keys each group by its problem name, the text between <p> and </p>. A later group of
			// the same problem replaces an earlier one in the map.
			byProblem.put(group.getName().replaceAll("<p>(.*)</p>.*", "$1"), group);
		}
		return byProblem;
	}

	@Test
	public void onlyTheHighestGroupOfAFamilyGetsAProblemAlarm() throws Exception {
		Example host = new Example("tick-ValuePackContext.xml", problem("TickLo", "linkDown"),
				problem("TickHi", "linkDown"));
		host.receive(Example.alarm("A1", "NODE A", "linkDown", 0L));
		host.receive(Example.alarm("A2", "NODE A", "lossOfSignal", 0L));
		host.advance(600L);
		// both groups went through the groups room; TickLo holds back while TickHi may raise its problem alarm
		Map<String, Group> groups = groups(host);
		assertEquals(1L, (long) groups.get("TickHi").getPriority());
		assertEquals(2L, (long) groups.get("TickLo").getPriority());
		// Only TickHi got PA-1; the journal holds a single CREATE, so TickLo raised none.
		assertEquals("PA-1", groups.get("TickHi").getProblemAlarm().getIdentifier());
		assertNull(groups.get("TickLo").getProblemAlarm());
		assertEquals(1, Action.getJournal().stream().filter(a -> Example.isDirective(a, "CREATE")).count());

		// three groups of one priority, the first of them queued for both insert and update: the insert alone counts
		host.receive(Example.alarm("B1", "NODE B", "linkDown", 0L));
		host.receive(Example.alarm("C1", "NODE C", "linkDown", 0L));
		List<Group> sameLow = new ArrayList<Group>(host.getScenario().getGroups().getAllGroups());
		sameLow.removeIf(group -> group.getPriority() != 2L);
		assertEquals(3, sameLow.size());
		List<Object> updated = new ArrayList<Object>();
		// Records only UPDATED changes on those three groups.
		host.getScenario().getSession().addRule(change -> {
			if (change.getKind() == FactChange.Kind.UPDATED && sameLow.contains(change.getFact())) {
				updated.add(change.getFact());
			}
		});
		GroupsRoom room = ((ProblemsImpl) host.getScenario().getProblems()).getGroupsRoom();
		// INSERT is queued for all three groups, then UPDATE for the first; advance(0) lets the
		// room process the queue.
		sameLow.forEach(group -> room.addGroupAaction(group, GroupsRoom.ActionWM.INSERT));
		room.addGroupAaction(sameLow.get(0), GroupsRoom.ActionWM.UPDATE);
		host.advance(0L);
		// The empty list shows that the UPDATE queued behind an INSERT for the same group caused
		// no update.
		assertEquals(List.of(), updated);
	}

	@Test
	public void aHigherProblemAlarmClearsTheLowerOneOfItsFamily() throws Exception {
		Example host = new Example("tick-ValuePackContext.xml", problem("TickLo", "linkDown"),
				problem("TickHi", "nodeDown"));
		// Here only TickLo triggers on linkDown, so A1 and A2 open TickLo alone and its problem
		// alarm is created during the advance.
		host.receive(Example.alarm("A1", "NODE A", "linkDown", 0L));
		host.receive(Example.alarm("A2", "NODE A", "lossOfSignal", 0L));
		host.advance(600L);
		Alarm lower = groups(host).get("TickLo").getProblemAlarm();
		// A3 (nodeDown) on the same node then opens TickHi, the higher-priority group.
		host.receive(Example.alarm("A3", "NODE A", "nodeDown", 0L));
		host.advance(600L);
		// TickHi's problem alarm, attached, clears TickLo's, which loses its role
		Group low = groups(host).get("TickLo");
		Group high = groups(host).get("TickHi");
		// After the clear, the lower problem alarm has no role in TickLo.
		assertEquals(Qualifier.No, host.getScenario().getGroups().getSetAs(low, lower));
		// The clear is identified by a CLEAR directive whose second command holds the lower
		// alarm's identifier.
		assertTrue(Action.getJournal().stream().anyMatch(a -> Example.isDirective(a, "CLEAR")
				&& a.getCommands().get(1).getValue().equals(lower.getIdentifier())));
		assertEquals(Qualifier.ProblemAlarm, host.getScenario().getGroups().getSetAs(high, high.getProblemAlarm()));
	}
}
