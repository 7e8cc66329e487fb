package com.hp.uca.expert.vp.pd.core.internal;

import static org.junit.Assert.assertEquals;

import com.hp.uca.expert.vp.pd.example.Example;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.jaxws.ActionRequest.Command;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Navigation (SETHISTORY with each alarm's role), candidate visibility ended by its callback. */
public class NavigationTest {

	/** @return the qualifiers of the SETHISTORY directives on that alarm, in journal order */
	private static List<String> history(String alarmId) {
		List<String> qualifiers = new ArrayList<String>();
		for (Action action : Action.getJournal()) {
			// Journal actions are matched on their entityName command.
			if (Example.isDirective(action, "SETHISTORY") && command(action, "entityName").equals(alarmId)) {
				qualifiers.add(command(action, "qualifier"));
			}
		}
		return qualifiers;
	}

	private static String command(Action action, String name) {
		for (Command command : action.getCommands()) {
			if (name.equals(command.getName())) {
				return command.getValue();
			}
		}
		// Null when the action has no command of that name.
		return null;
	}

	@Test
	public void eachAlarmIsNavigatedWithItsRole() throws Exception {
		Example host = new Example(Example.linkDown().param("ProblemAlarm.Creation.Delay", "0"));
		// A2 is received before any trigger, so its history starts with No before SubAlarm.
		host.receive(Example.alarm("A2", "NODE A", "lossOfSignal", 10_000L));
		host.receive(Example.alarm("A1", "NODE A", "linkDown", 5_000L));
		host.advance(50L);

		assertEquals(List.of("No", "SubAlarm"), history("A2"));
		assertEquals(List.of("SubAlarm"), history("A1"));
		assertEquals(List.of("ProblemAlarm"), history("PA-1"));
	}

	@Test
	public void candidateVisibilityEndsByCallback() throws Exception {
		// main policy: markCandidate, visibility 1000 ms from the alarm's event time
		Example host = new Example(Example.linkDown());
		// The alarm is 400 ms old and visibility lasts 1000 ms from its event time, so it ends 600
		// ms later. advance(700) passes that point.
		host.receive(Example.alarm("A2", "NODE A", "lossOfSignal", 400L));
		assertEquals(List.of("Candidate"), history("A2"));

		host.advance(700L);
		assertEquals(List.of("Candidate", "No"), history("A2"));
	}

	@Test
	public void expiredCandidateCallbackKeepsTheSubAlarmRole() throws Exception {
		// A2 marked Candidate for 0.6 s, a sub-alarm before its callbacks (mark duration, visibility) run
		Example host = new Example(Example.linkDown().param("ProblemAlarm.Creation.Delay", "0")
				.param("SubAlarms.Mark.Candidate.Duration", "0.6"));
		host.receive(Example.alarm("A2", "NODE A", "lossOfSignal", 0L));
		host.receive(Example.alarm("A1", "NODE A", "linkDown", 0L));
		// Both callbacks are due within 1 s. Neither adds a No after SubAlarm.
		host.advance(1_000L);
		assertEquals(List.of("Candidate", "SubAlarm"), history("A2"));
	}
}
