package com.hp.uca.expert.vp.pd.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.core.ProblemDefault;
import com.hp.uca.expert.vp.pd.core.ProblemsFactory;
import com.hp.uca.expert.vp.pd.core.internal.ProblemsImpl;
import com.hp.uca.expert.vp.pd.example.Example;

import java.util.Set;

import org.junit.Test;

/** The configuration: ProblemXmlConfig into the policies, fallbacks, display. */
public class ProblemPropertiesTest {

	/**
	 * Returns the policy of the named problem. That problem must be a ProblemDefault.
	 */
	private static ProblemPolicy policy(Example host, String name) {
		return ((ProblemDefault) ((ProblemContext) host.getScenario().getProblems().getMap().get(name)).getProblem())
				.getProblemPolicy();
	}

	/** The file named on the bean is read (not the resource); an unknown problem gets the ProblemDefault
	 * policy; no priority sort, no groups room; the display shows the policies read. */
	@Test
	public void configurationFileNamedOnTheBeanIsRead() throws Exception {
		// SetupUnknown has no policy of its own in the configured file, so it gets the
		// ProblemDefault policy of that file.
		Example host = new Example("pdsetup-ValuePackContext.xml", Example.linkDown(),
				new Example.Filter("SetupUnknown", e -> null));
		assertEquals(0L, (long) policy(host, "LinkDown").getProblemAlarm().getDelayForProblemAlarmCreation());
		assertEquals(10_000L, (long) policy(host, "LinkDown").getProblemAlarm().getDelayForProblemAlarmClearance());
		assertEquals("ProblemDefault", policy(host, "SetupUnknown").getName());
		// A 3000 ms creation delay from that ProblemDefault policy proves the fallback read the
		// file, not the built-in defaults.
		assertEquals(3_000L, (long) policy(host, "SetupUnknown").getProblemAlarm().getDelayForProblemAlarmCreation());
		assertNull(((ProblemsImpl) host.getScenario().getProblems()).getGroupsRoom());
		ProblemProperties properties = ((ProblemsFactory) host.getScenario().getValuePackImpl().getApplicationContext()
				.getBean("problemsFactory")).getProblemProperties();
		String display = properties.toString();
		assertTrue(display, display.contains("Is Priority Sort Enabled:            false"));
		// The display puts the name and its delay on consecutive lines, and the check pins that
		// exact layout and spacing.
		assertTrue(display, display.contains("ProblemName: LinkDown\nDelayForProblemAlarmCreation:        0"));
	}

	/** Error paths: a malformed file (the scenario still starts) or an absent one gives the built-in
	 * defaults. */
	@Test
	public void malformedOrAbsentFileGivesBuiltInDefaults() throws Exception {
		Example host = new Example("pdsetup-malformed-ValuePackContext.xml", Example.linkDown());
		// A malformed file does not stop the scenario from reaching Running.
		assertEquals(ScenarioStatus.Running, host.getScenario().getStatus());
		assertEquals("ProblemDefault", policy(host, "LinkDown").getName());
		assertEquals(TimeWindowMode.NONE, policy(host, "LinkDown").getTimeWindow().getTimeWindowMode());

		// For a file that does not exist, only the ProblemDefault policy is present, with MAX
		// candidate visibility and no actions.
		ProblemProperties absent = new ProblemProperties("pdsetup-absent.xml");
		assertEquals(Set.of("ProblemDefault"), absent.getHashPolicy().keySet());
		assertEquals(CandidateVisibilityTimeMode.MAX,
				absent.getMainPolicy().getCandidateVisibility().getCandidateVisibilityTimeMode());
		assertTrue(absent.getMainPolicy().getActions().getAction().isEmpty());
	}
}
