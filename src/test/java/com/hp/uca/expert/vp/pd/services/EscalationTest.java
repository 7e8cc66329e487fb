package com.hp.uca.expert.vp.pd.services;

import static org.junit.Assert.assertEquals;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.vp.pd.example.Example;
import com.hp.uca.mediation.action.client.Action;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Escalation of long-standing alarms. tick-ProblemXmlConfig.xml enables it on LinkDown: a sub-alarm not
 * acknowledged 5 s after its time is raised to CRITICAL.
 */
public class EscalationTest {

	/** The escalation SETs sent since the journal had {@code from} actions, as "entity severity". */
	private static List<String> escalations(int from) {
		// Starting at from keeps out the actions sent before the first tick. Commands 1 and 2 are
		// read by position as entity and severity, so this depends on the command order of the
		// escalation action.
		List<String> out = new ArrayList<String>();
		List<Action> journal = Action.getJournal();
		for (Action action : journal.subList(from, journal.size())) {
			if ("escalation".equals(action.getSynchronizationKey())) {
				out.add(action.getCommands().get(1).getValue() + " " + action.getCommands().get(2).getValue());
			}
		}
		return out;
	}

	@Test
	public void tickEscalatesOldNotAcknowledgedAlarmsTwiceAtMost() throws Exception {
		Example host = new Example("tick-ValuePackContext.xml", Example.linkDown());
		Alarm young = Example.alarm("A1", "NODE A", "linkDown", 1_000L);
		Alarm old = Example.alarm("A2", "NODE A", "lossOfSignal", 10_000L);
		Alarm acknowledged = Example.alarm("A3", "NODE A", "lossOfSignal", 10_000L);
		host.receive(young);
		host.receive(old);
		host.receive(acknowledged);
		// A3 is acknowledged before the first tick, so only A2 is escalated.
		host.change(acknowledged, "operatorState", "ACKNOWLEDGED");
		int before = Action.getJournal().size();
		host.tick();
		assertEquals(List.of("A2 CRITICAL"), escalations(before));
		// Three ticks give A2 only two escalations, the most this configuration sends.
		host.tick();
		host.tick();
		assertEquals(List.of("A2 CRITICAL", "A2 CRITICAL"), escalations(before));
	}
}
