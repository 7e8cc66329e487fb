/*
 * Tests that alarms created by TSP, and notifications carrying their identifier, go to the
 * scenario's orchestrated events and never reach the session or the groups. The first test
 * forwards the alarm, an attribute change, an acknowledgement and a clearance. A later attribute
 * change is not forwarded, while the ordinary alarm A1 is processed into one group. The second
 * test shows that forwarding of an identifier ends after its TERMINATED state change or its first
 * deletion.
 */
package com.hp.uca.expert.vp.pd.im.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.alarm.AlarmAttributeValueChange;
import com.hp.uca.expert.alarm.AlarmCommon;
import com.hp.uca.expert.alarm.AlarmDeletion;
import com.hp.uca.expert.alarm.AlarmStateChange;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.event.signature.OrchestrationType;
import com.hp.uca.expert.vp.pd.example.Example;
import com.hp.uca.expert.x733alarm.AttributeChange;

import java.util.List;

import org.junit.Test;

/** Alarms created by TSP and their later notifications are forwarded, not processed. */
public class ForwardingTest {

	private static Alarm tspAlarm(String id) {
		Alarm alarm = Example.alarm(id, "NODE T", "linkDown", 0L);
		alarm.setOrchestrationType(OrchestrationType.ServiceAlarmCreatedByTSP);
		return alarm;
	}

	/**
	 * Sets the identifier on the given notification and returns the same object with its own type,
	 * so a notification is tied to the alarm it names.
	 */
	private static <T extends AlarmCommon> T notification(T event, String id) {
		event.setIdentifier(id);
		return event;
	}

	private static AlarmStateChange stateChange(String id, String name, String value) {
		AlarmStateChange change = notification(new AlarmStateChange(), id);
		change.getAttributeChanges().getAttributeChange().add(new AttributeChange(name, "x", value));
		return change;
	}

	@Test
	public void tspAlarmAndItsNotificationsAreForwardedUntilCleared() throws Exception {
		Example host = new Example(Example.linkDown());
		List<Event> forwarded = List.of(tspAlarm("S1"), notification(new AlarmAttributeValueChange(), "S1"),
				stateChange("S1", "operatorState", "ACKNOWLEDGED"), stateChange("S1", "networkState", "CLEARED"));
		for (Event event : forwarded) {
			host.receive(event);
		}
		// Received after the clearance and left out of forwarded, so the equality below proves it
		// was not forwarded.
		AlarmAttributeValueChange afterClear = notification(new AlarmAttributeValueChange(), "S1");
		host.receive(afterClear);
		host.receive(Example.alarm("A1", "NODE A", "linkDown", 0L));

		// List equality requires the same events in the same order, with nothing extra.
		assertEquals(forwarded, host.getScenario().getOrchestratedEvents());
		assertNull(host.getScenario().getSession().findAlarmInMap("S1"));
		assertNotNull(host.getScenario().getSession().findAlarmInMap("A1"));
		assertEquals(1, host.getScenario().getGroups().getAllGroups().size());
	}

	@Test
	public void terminationAndDeletionEndTheForwarding() throws Exception {
		Example host = new Example(Example.linkDown());
		host.receive(tspAlarm("S1"));
		host.receive(stateChange("S1", "operatorState", "TERMINATED"));
		host.receive(tspAlarm("S2"));
		host.receive(notification(new AlarmDeletion(), "S2"));
		host.receive(notification(new AlarmDeletion(), "S2"));
		host.receive(stateChange("S1", "networkState", "CLEARED"));
		host.receive(stateChange("X", "networkState", "CLEARED"));

		// Four events: S1's alarm, S1's TERMINATED change, S2's alarm and its first deletion; the
		// second deletion, S1's later clearance and the unknown X are not forwarded.
		assertEquals(4, host.getScenario().getOrchestratedEvents().size());
	}
}
