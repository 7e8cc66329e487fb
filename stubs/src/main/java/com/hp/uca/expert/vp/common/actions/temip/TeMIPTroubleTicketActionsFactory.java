/* Stand-in for the value-pack library's TeMIPTroubleTicketActionsFactory (com.hp.uca.expert.vp.common.actions.temip):
 * adds the trouble-ticket directives as commands of the Action that the caller built and executes. */
package com.hp.uca.expert.vp.common.actions.temip;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.common.actions.ActionsFactory;
import com.hp.uca.expert.vp.common.actions.TroubleTicketActionsFactory;
import com.hp.uca.expert.vp.common.interfaces.CommonActionInterface;
import com.hp.uca.expert.vp.common.services.IM_Service_TroubleTicket;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.jaxws.ActionRequest;

import java.util.List;

/**
 * TeMIP trouble-ticket factory. Command vocabulary:
 * <ul>
 * <li>{@code directiveName}: CREATETT, ASSOCIATETT, DISSOCIATETT, CLOSETT, SETTT;</li>
 * <li>CREATETT: {@code entityName} = the problem alarm, one {@code relatedAlarm} per alarm to attach;</li>
 * <li>ASSOCIATETT, DISSOCIATETT: {@code troubleTicketIdentifier}, one {@code relatedAlarm} per alarm;</li>
 * <li>CLOSETT: {@code troubleTicketIdentifier};</li>
 * <li>SETTT: {@code troubleTicketIdentifier}, {@code entityName} = the alarm (when given), then the attribute.</li>
 * </ul>
 * A {@code relatedAlarm} value is "alarmId-sourceId" ({@link IM_Service_TroubleTicket#computeRelatedAlarms(List)}).
 */
public class TeMIPTroubleTicketActionsFactory extends TroubleTicketActionsFactory {

	public static final String DEFAULT_NAME = "TeMIP TT";
	public static final String TROUBLE_TICKET_IDENTIFIER = "troubleTicketIdentifier";
	public static final String RELATED_ALARM = "relatedAlarm";

	public TeMIPTroubleTicketActionsFactory() {
		super(DEFAULT_NAME, TeMIPActionsFactory.DEFAULT_ACTION_REFERENCE);
	}

	private static void relatedAlarms(Action action, List<Alarm> alarms) {
		if (alarms != null) {
			for (String related : IM_Service_TroubleTicket.computeRelatedAlarms(alarms)) {
				action.addCommand(RELATED_ALARM, related);
			}
		}
	}

	@Override
	public Action createTroubleTicket(Action action, Scenario scenario, Group group, CommonActionInterface problem, Alarm problemAlarm, List<Alarm> alarmsToAssociate) {
		if (problemAlarm == null) {
			return null;
		}
		action.addCommand(ActionsFactory.DIRECTIVE_NAME, "CREATETT");
		action.addCommand(TeMIPActionsFactory.ENTITY_NAME, problemAlarm.getIdentifier());
		relatedAlarms(action, alarmsToAssociate);
		return action;
	}

	@Override
	public Action associateTroubleTicket(Action action, Scenario scenario, Group group, CommonActionInterface problem, List<Alarm> alarmsToAssociate,
			String troubleTicketIdentifier) {
		action.addCommand(ActionsFactory.DIRECTIVE_NAME, "ASSOCIATETT");
		action.addCommand(TROUBLE_TICKET_IDENTIFIER, troubleTicketIdentifier);
		relatedAlarms(action, alarmsToAssociate);
		return action;
	}

	@Override
	public Action dissociateTroubleTicket(Action action, Scenario scenario, Group group, CommonActionInterface problem, List<Alarm> alarmsToDissociate,
			String troubleTicketIdentifier) {
		action.addCommand(ActionsFactory.DIRECTIVE_NAME, "DISSOCIATETT");
		action.addCommand(TROUBLE_TICKET_IDENTIFIER, troubleTicketIdentifier);
		relatedAlarms(action, alarmsToDissociate);
		return action;
	}

	@Override
	public Action closeTroubleTicket(Action action, Scenario scenario, Group group, CommonActionInterface problem, String troubleTicketIdentifier) {
		action.addCommand(ActionsFactory.DIRECTIVE_NAME, "CLOSETT");
		action.addCommand(TROUBLE_TICKET_IDENTIFIER, troubleTicketIdentifier);
		return action;
	}

	@Override
	public Action setTroubleTicketGenericAttribute(Action action, Scenario scenario, String troubleTicketIdentifier, Alarm alarm, ActionRequest.Command command) {
		action.addCommand(ActionsFactory.DIRECTIVE_NAME, "SETTT");
		action.addCommand(TROUBLE_TICKET_IDENTIFIER, troubleTicketIdentifier);
		if (alarm != null) {
			action.addCommand(TeMIPActionsFactory.ENTITY_NAME, alarm.getIdentifier());
		}
		action.addCommand(command.getName(), command.getValue());
		return action;
	}
}
