/*
 * Tests how trouble tickets act on a LinkDown group made of trigger A1, sub-alarm A2 and problem
 * alarm PA-1. A filter classifies events as follows: any non-alarm event is a SubEvent; an alarm
 * whose userText names the problem is the ProblemAlarm; a linkDown alarm is both Trigger and
 * SubAlarm. journal() turns the action journal into plain lines for the assertions. One group of
 * tests sends tickets and checks the HANDLE and CLOSE directives and the group's ticket
 * identifier. The other group enables automatic ticket creation and checks when CREATETT is sent
 * and which alarms it lists.
 */
package com.hp.uca.expert.vp.pd.core.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.instancemapper.MapperUtils;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.state.StateBase;
import com.hp.uca.expert.troubleticket.TroubleTicket;
import com.hp.uca.expert.troubleticket.TroubleTicketStatus;
import com.hp.uca.expert.vp.pd.example.Example;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.jaxws.ActionRequest.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

/**
 * A trouble ticket joins a group and handles or closes its alarms; a ticket directive for a group
 * after its delay.
 */
public class TroubleTicketTest {

	/** Problem LinkDown (as the example's) whose other events, trouble tickets included, are sub-events on the
	 * entity "node a". */
	private static Example.Filter linkDown() {
		return problem("LinkDown");
	}

	private static Example.Filter problem(String name) {
		// Registers the mapper named by ComputeProblemEntityMappers: a ticket, or any other
		// non-alarm event, maps to entity "node a", and an alarm maps to none.
		MapperUtils.addMapper("ttTicketEntity",
				(event, group) -> event instanceof Alarm ? new String[0] : new String[] { "node a" });
		// The returned filter also sets the problem alarm creation delay to 0 and names the
		// ttTicketEntity mapper.
		return new Example.Filter(name, event -> {
			if (!(event instanceof Alarm)) {
				return Set.of("SubEvent");
			}
			Alarm alarm = (Alarm) event;
			String userText = alarm.getCustomFieldValue("userText");
			// For name "LinkDown" the userText must contain "<p>LinkDown</p>"; such an alarm is
			// the group's problem alarm, not a sub-alarm.
			if (userText != null && userText.contains("<p>" + name + "</p>")) {
				return Set.of("ProblemAlarm");
			}
			// A1 (linkDown) is both Trigger and SubAlarm; A2 (lossOfSignal) is only a SubAlarm.
			return "linkDown".equals(alarm.getProbableCause()) ? Set.of("Trigger", "SubAlarm") : Set.of("SubAlarm");
		}).param("ProblemAlarm.Creation.Delay", "0").param("ComputeProblemEntityMappers", "ttTicketEntity");
	}

	/** A group of the trigger A1 and the sub-alarm A2 with its problem alarm PA-1. */
	private static Example group(Example.Filter filter) throws Exception {
		Example host = new Example(filter);
		host.receive(Example.alarm("A1", "NODE A", "linkDown", 1_000L));
		host.receive(Example.alarm("A2", "NODE A", "lossOfSignal", 1_000L));
		// The advance of 50 ms comes before any ticket is sent, so the group and PA-1 already
		// exist when a test starts.
		host.advance(50L);
		return host;
	}

	/**
	 * status must be the exact name of a TroubleTicketStatus constant, or valueOf throws
	 * IllegalArgumentException; related alarms are given as "identifier-source", as in "A2-TeMIP
	 * EMS".
	 */
	private static TroubleTicket ticket(String id, String status, String... relatedAlarms) {
		TroubleTicket tt = new TroubleTicket();
		tt.setIdentifier(id);
		tt.setSourceIdentifier("TT");
		tt.setTimeInMilliseconds(System.currentTimeMillis());
		tt.setStatus(TroubleTicketStatus.valueOf(status));
		tt.getRelatedAlarms().addAll(List.of(relatedAlarms));
		return tt;
	}

	/** @return "directive target[ command=value...]" for each journal action of these directives */
	private static List<String> journal(String... directives) {
		List<String> lines = new ArrayList<String>();
		// Walks the whole journal in order, so the lines cover every matching action sent so far,
		// not just recent ones.
		for (Action action : Action.getJournal()) {
			for (String directive : directives) {
				if (Example.isDirective(action, directive)) {
					StringBuilder line = new StringBuilder(directive);
					for (Command command : action.getCommands()) {
						// Skips directiveName and writes entityName's value bare, so HANDLE on
						// PA-1 with problemInformation TT1 becomes "HANDLE PA-1
						// problemInformation=TT1".
						if (!"directiveName".equals(command.getName())) {
							line.append(' ').append(command.getName().equals("entityName") ? "" : command.getName() + "=")
									.append(command.getValue());
						}
					}
					lines.add(line.toString());
				}
			}
		}
		return lines;
	}

	/**
	 * Takes the first group without checking the count; these tests build only one group.
	 */
	private static Group theGroup(Example host) {
		return host.getScenario().getGroups().getAllGroups().iterator().next();
	}

	@Test
	public void ticketHandlesThenClosesItsAlarms() throws Exception {
		Example host = group(linkDown());
		// Only A2 is related, yet both A2 and PA-1 receive a HANDLE.
		TroubleTicket tt = ticket("TT1", "New", "A2-TeMIP EMS");
		host.receive(tt);
		Group group = theGroup(host);
		assertEquals("TT1", group.getTroubleTicketIdentifier());
		// Compared as sets, so the order of the two HANDLE actions is not asserted.
		assertEquals(Set.of("HANDLE A2 problemInformation=TT1", "HANDLE PA-1 problemInformation=TT1"),
				Set.copyOf(journal("HANDLE", "CLOSE")));

		// another event changed without attribute changes, logged at TRACE: its hook runs as at INFO
		StateBase event = new StateBase("EV-1");
		host.receive(event);
		Logger lifecycleLog = Logger.getLogger(PD_Lifecycle.class);
		lifecycleLog.setLevel(Level.TRACE);
		try {
			event.setHasChanged(true);
			host.getScenario().getSession().update(event);
			host.advance(0L);
		} finally {
			// A null level makes the logger inherit its parent's level again, and the finally
			// block keeps TRACE from leaking into other tests.
			lifecycleLog.setLevel(null);
		}
		assertEquals(ScenarioStatus.Running, host.getScenario().getStatus());

		// the status change closes the ticket's related alarms and retracts it
		host.change(tt, "status", "Closed");
		// Only the related alarm A2 is closed, and this is the first CLOSE in the journal; PA-1
		// gets none.
		assertEquals(List.of("CLOSE A2 problemInformation=TT1"), journal("CLOSE"));
		assertNull(group.getTroubleTicketIdentifier());
		assertFalse(host.getScenario().getSession().getFacts().contains(tt));
	}

	@Test
	public void closedTicketClosesTheProblemAlarm() throws Exception {
		Example host = group(linkDown());
		// A ticket that arrives already Closed, with no related alarms, closes PA-1 and sends no
		// HANDLE.
		host.receive(ticket("TT2", "Closed"));
		assertEquals(List.of("CLOSE PA-1 problemInformation=TT2"), journal("HANDLE", "CLOSE"));
		assertNull(theGroup(host).getTroubleTicketIdentifier());
	}

	/** Automatic ticket after 0.2 s, propagated to the ticketable sub-alarms. */
	private static Example.Filter autoTicket() {
		// The delay is in seconds: 0.2 means 200 ms.
		return linkDown().param("Ticket.OnProblemAlarm.AutoCreation", "true").param("Ticket.OnProblemAlarm.Delay", "0.2")
				.param("Ticket.Propagation.FromProblemAlarm", "ToAllTicketableSubAlarms")
				.param("Ticket.ThisAlarm.IsTicketable", "true");
	}

	@Test
	public void ticketForTheGroupAfterItsDelay() throws Exception {
		Example.Filter filter = autoTicket();
		Example host = new Example(filter);
		host.receive(Example.alarm("A1", "NODE A", "linkDown", 1_000L));
		host.receive(Example.alarm("A2", "NODE A", "lossOfSignal", 1_000L));
		// The filter changes after A1 and A2 arrive, so only A3 is not ticketable and the CREATETT
		// lists just A1 and A2.
		filter.param("Ticket.ThisAlarm.IsTicketable", "false");
		host.receive(Example.alarm("A3", "NODE A", "lossOfSignal", 1_000L));
		host.advance(50L);
		// At 50 ms the 200 ms delay has not run out, so nothing has been created yet.
		assertEquals(List.of(), journal("CREATETT"));

		host.advance(250L);
		assertEquals(List.of("CREATETT PA-1 relatedAlarm=A1-TeMIP EMS relatedAlarm=A2-TeMIP EMS"), journal("CREATETT"));
		// The group still marks creation as pending after the CREATETT is sent.
		assertTrue(theGroup(host).isTroubleTicketCreationPending());
	}

	@Test
	public void noTicketBelowItsMinSeverity() throws Exception {
		// With MinSeverity Critical, no CREATETT is sent even 250 ms past the group's alarms.
		Example host = group(autoTicket().param("Ticket.OnProblemAlarm.MinSeverity", "Critical"));
		host.advance(250L);
		assertEquals(List.of(), journal("CREATETT"));
	}

	@Test
	public void ticketByThePolicyTroubleTicketElement() throws Exception {
		// tt-ProblemXmlConfig.xml: automatic creation, 200 ms, propagated to the sub-alarms
		Example host = new Example("tt-ValuePackContext.xml", problem("Ticketed"));
		host.receive(Example.alarm("A1", "NODE A", "linkDown", 1_000L));
		host.receive(Example.alarm("A2", "NODE A", "lossOfSignal", 1_000L));
		host.advance(50L);
		// The ticket policy from the XML delays creation as the parameters do: nothing at 50 ms,
		// and a CREATETT after 250 ms more.
		assertEquals(List.of(), journal("CREATETT"));
		host.advance(250L);
		assertEquals(List.of("CREATETT PA-1 relatedAlarm=A1-TeMIP EMS relatedAlarm=A2-TeMIP EMS"), journal("CREATETT"));
	}
}
