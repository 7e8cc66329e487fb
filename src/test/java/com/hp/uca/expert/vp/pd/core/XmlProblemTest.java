/*
 * Checks end to end how an XmlProblem policy groups alarms, using an Example host built from the
 * xml bean context. The filter proposes Trigger and SubAlarm for every alarm, or ProblemAlarm when
 * its userText names the problem, and the policy's expressions then decide. The host receives
 * alarms and advances time, and the assertions read the scenario's groups and the Action journal.
 * One test checks that the expressions choose the trigger, the members, the group name and the
 * CREATE text. The other captures ERROR log lines through a root-logger appender and checks that
 * bad expressions degrade the scenario instead of grouping.
 */
package com.hp.uca.expert.vp.pd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.vp.pd.example.Example;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.jaxws.ActionRequest.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/** XmlProblem, JEXL expressions from the policy's strings (test policies in xml-ProblemXmlConfig.xml). */
public class XmlProblemTest {

	/**
	 * Bean context passed to every Example built in this class.
	 */
	static final String BEANS = "xml-ValuePackContext.xml";

	/** Every alarm passes as a possible trigger and sub-alarm; the problem alarm of the problem comes back as one. */
	static Example.Filter filter(String problem) {
		// The filter only proposes roles, so L3, proposed as a sub-alarm, can still end up in no
		// group. A creation delay of 0 lets the problem alarm be created within the test's short
		// advance.
		return new Example.Filter(problem, event -> {
			String userText = ((Alarm) event).getCustomFieldValue("userText");
			// An alarm whose userText contains <p>name</p> is this problem's own problem alarm.
			// Any other alarm, including one with no userText, gets both Trigger and SubAlarm.
			return userText != null && userText.contains("<p>" + problem + "</p>") ? Set.of("ProblemAlarm")
					: Set.of("Trigger", "SubAlarm");
		}).param("ProblemAlarm.Creation.Delay", "0");
	}

	static Group onlyGroup(Example host) {
		// Fails unless exactly one group exists, so taking the first element of the iterator is
		// unambiguous.
		assertEquals(1, host.getScenario().getGroups().getAllGroups().size());
		return host.getScenario().getGroups().getAllGroups().iterator().next();
	}

	@Test
	public void expressionsDecideRolesEntityAndText() throws Exception {
		Example host = new Example(BEANS, filter("XmlGeneric_Link"));
		Alarm sub = Example.alarm("L2", "NODE A", "lossOfSignal", 1_000L);
		Alarm other = Example.alarm("L3", "NODE A", "other", 1_000L);
		host.receive(sub);
		host.receive(other);
		// L1 is received last with age 0, yet it becomes the trigger; the entity part of the name
		// comes out lower-cased as "site-node a" from NODE A.
		host.receive(Example.alarm("L1", "NODE A", "linkDown", 0L));
		host.advance(100L);

		Group group = onlyGroup(host);
		assertTrue(((ProblemContext) group.getProblemContext()).getProblem() instanceof XmlProblem);
		assertEquals("<p>XmlGeneric_Link</p><e>site-node a</e>", group.getName());
		assertEquals("L1", group.getTriggerEvent().getIdentifier());
		assertEquals(Qualifier.SubAlarm, host.getScenario().getGroups().getSetAs(group, sub));
		assertTrue(host.getScenario().getGroups().getGroupsOfAnAlarm(other).isEmpty());
		// Index 0 expects the CREATE to be the first journal entry of this test.
		Action create = Action.getJournal().get(0);
		assertTrue(Example.isDirective(create, "CREATE"));
		assertTrue(create.getCommands().stream().anyMatch(
				(Command c) -> "additionalText".equals(c.getName()) && "Link problem on site".equals(c.getValue())));
	}

	@Test
	public void badExpressionsAreLogged() throws Exception {
		List<String> errors = new ArrayList<String>();
		// Keeps only the rendered text of ERROR events; requiresLayout returns false because the
		// message is read directly instead of being formatted.
		AppenderSkeleton appender = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				if (event.getLevel().equals(Level.ERROR)) {
					errors.add(event.getRenderedMessage());
				}
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		};
		// Attached to the root logger so it sees every logger's events, and detached in finally so
		// that later tests log normally.
		Logger.getRootLogger().addAppender(appender);
		try {
			// trigger criteria do not parse, the entity expression fails when evaluated
			Example host = new Example(BEANS, filter("XmlGeneric_Bad"));
			host.receive(Example.alarm("B1", "NODE B", "linkDown", 0L));

			assertTrue(host.getScenario().getGroups().getAllGroups().isEmpty());
			// B1 is the only alarm, so the empty group set and the Degraded status both come from
			// the bad expressions.
			assertEquals(ScenarioStatus.Degraded, host.getScenario().getStatus());
			assertTrue(errors.toString(), errors.stream().anyMatch(m -> m.contains("Unable to analyze role of alarm [B1]")));
			assertTrue(errors.toString(), errors.stream().anyMatch(m -> m.contains("alarm.noSuchField")));
		} finally {
			Logger.getRootLogger().removeAppender(appender);
		}
	}
}
