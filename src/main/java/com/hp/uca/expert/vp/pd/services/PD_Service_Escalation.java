package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.instancemapper.MapperUtils;
import com.hp.uca.expert.vp.common.actions.temip.TeMIPActionsFactory;
import com.hp.uca.expert.vp.common.actions.temip.TeMIPActionsFactoryCallbacks;
import com.hp.uca.expert.vp.common.exceptions.InvalidSupportedActions;
import com.hp.uca.expert.vp.common.interfaces.CommonActions;
import com.hp.uca.expert.vp.common.interfaces.SupportedActions;
import com.hp.uca.expert.vp.common.util.AlarmChecker;
import com.hp.uca.expert.vp.common.util.TagChecker;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.exception.UcaActionInitializationException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides a generic stateless class to help manage a PD
 * escalations.
 *
 */
public class PD_Service_Escalation {
	/**
	 * The Logger
	 */
	private static final Logger LOG = LoggerFactory
			.getLogger(PD_Service_Escalation.class);
	/**
	 * The maximum tries number that this escalation should be done before
	 * giving up
	 */
	private static final int MAX_NB_ESCALATE = 2;

	/**
	 * private Constructor necessary
	 */
	private PD_Service_Escalation() {
	}

	/**
	 * check if alarm like ProblemInterface need escalation and do it if
	 * necessary
	 * 
	 * @param group
	 *            the Group of Alarms
	 * @param p
	 *            the ProblemInterface of the Problem
	 */
	public static void escalateAlarms(Group group, ProblemInterface p) {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "escalateAlarms()", group.getName());
		}

		// need to work on a copy to avoid WM_ADD and WM_RETRACT on same alarms
		final ArrayList<Alarm> eligibleAlarms = new ArrayList<Alarm>();
		// Eligible alarms are collected before any action is triggered, so escalation runs over
		// this list rather than over the group itself.
		AlarmChecker.forAlarms(group,
				AlarmChecker.NCLEARED,
				new Consumer<Alarm>() {
					@Override
					public void accept(Alarm a) {
						eligibleAlarms.add(a);
					}
				});

		for (Alarm a : eligibleAlarms) {
			if (LOG.isTraceEnabled()) {
				LOG.trace("Checking escalation tags for " + a);
			}

			// check alarm against tags & condition if necessary
			if (checkEscalationCondition(a, p) && checkEscalateDelay(a, p)) {
				// escalate Alarm
				escalateAlarm(a, p);
			}
		}
	}

	/**
	 * check escalation condition Tag
	 * 
	 * @param a
	 * @param p
	 * @return true if this Alarm is to be escalated
	 */
	private static boolean checkEscalationCondition(Alarm a, ProblemInterface p) {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "checkEscalationCondition()",
					a.getIdentifier());
		}

		String cond = p.getEscalationCondition(a);
		// A null, empty or "none" condition disables escalation for this alarm.
		if ((cond == null) || cond.isEmpty()
				|| "none".equalsIgnoreCase(cond)) {
			// no condition or 'none' condition
			// => nothing more to check
			if (LOG.isDebugEnabled()) {
				LOG.debug("Condition is empty or set to None -> No escalation");
			}
			return false;
		}

		boolean conditionOK = false;
		if ("notAcknowledgedWithinDelay".equalsIgnoreCase(cond)) {
			// This condition escalates only alarms that no operator has acknowledged yet.
			conditionOK = (a.getOperatorState() == OperatorState.NOT_ACKNOWLEDGED);
		} else if ("afterDelay".equalsIgnoreCase(cond)) {
			conditionOK = true;
		} else if (LOG.isDebugEnabled()) {
			LOG.debug("Condition not supported yet! " + cond);
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Escalate Condition for " + a.getIdentifier() + " : "
					+ cond + " is OK? : " + conditionOK);
		}

		return conditionOK;
	}

	/**
	 * check escalation delay optional Tag t
	 * 
	 * @param a
	 * @param p
	 * @return true if this Alarm is to be escalated
	 */
	public static boolean checkEscalateDelay(Alarm a, ProblemInterface p) {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "checkEscalateDelay()", a.getIdentifier());
		}

		Long delay = p.getEscalationDelay(a);
		// With no delay configured, only the condition decides.
		if (delay == null) {
			// no info : no problem
			return true;
		}

		long now = System.currentTimeMillis();
		// The check is strict and relative to the alarm's own time. With an alarm time of 1000 and
		// a delay of 60000, escalation is allowed only once now exceeds 61000.
		boolean ret = now > (a.getTimeInMilliseconds() + delay);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Escalate Delay for " + a.getIdentifier() + " : " + now
					+ " > " + a.getTimeInMilliseconds() + " + " + delay
					+ " ? " + ret);
		}
		return ret;
	}

	/**
	 * This will lauch a (maybe) series of actions to escalate the Alarm
	 * 
	 * @param a
	 * @param p
	 */
	public static void escalateAlarm(Alarm a, ProblemInterface p) {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "escalateAlarm()", a.getIdentifier());
		}

		try {
			// get the number of escalate already done in Event variable
			Integer escalationTryNumber = ((Integer) a.getVar().get(
					"escalationTryNumber"));
			if (escalationTryNumber == null) {
				// first try
				escalationTryNumber = 1;
			}

			// The counter starts at 1 and rises by one only after a full pass, so with
			// MAX_NB_ESCALATE = 2 an alarm is escalated at most twice: values 1 and 2 pass, 3
			// stops here. Early returns and caught exceptions leave the counter unchanged.
			if (escalationTryNumber > MAX_NB_ESCALATE) {
				// we already tried multiple times
				// we need to stop trying
				if (LOG.isDebugEnabled()) {
					LOG.debug("Alarm has been escalated multiple times already!");
				}
				return;
			}

			SupportedActions supportedActions = PD_Service_Action
					.retrieveSupportedActions(a, p);
			// Only TeMIP factories are handled. Anything else returns without counting a try.
			if (!(supportedActions instanceof TeMIPActionsFactory)) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("Non TeMIP factory not supported yet!");
				}
				return;
			}
			TeMIPActionsFactory factory = (TeMIPActionsFactory) supportedActions;

			String ocName = factory.getOcNameFromActionFactoryConfiguration();

			// get the escalation options
			boolean isToBeRegenerated = p.isEscalationRegenerate(a);
			boolean isToBeDuplicated = p.isEscalationDuplicate(a);
			PerceivedSeverity targetSeverity = TagChecker.extractSeverity(p
					.getEscalationSeverity(a));
			boolean autoAck = p.isEscalationAutoAcknowledgement(a);
			boolean refreshEventTime = p.isEscalationRefreshTime(a);
			Long escalationDelay = p.getEscalationDelay(a);
			// A null delay counts as 0 here, while checkEscalateDelay treats null as "no delay
			// constraint".
			long delay = (escalationDelay != null) ? escalationDelay : 0L;

			boolean isMarking = p.isEscalationMark(a);
			String markingAttr;
			String markingVal;
			String val = p.getEscalationMarkAttribute(a);
			// These defaults make sure markingAttr and markingVal are never empty when marking is
			// enabled.
			if (val == null || val.isEmpty()) {
				markingAttr = "Additional_Text";
			} else {
				markingAttr = val;
			}
			val = p.getEscalationMarkValue(a);
			if (val == null || val.isEmpty()) {
				markingVal = "<isEscalated>";
			} else {
				markingVal = val;
			}

			String mapper = p.getEscalationMarkMapper(a);
			String userId = "uca";
			String syncKey = "escalation";

			// prepare changes
			CommonActions.KV severity = null;
			if (targetSeverity != null) {
				// CLEAR is never used as a target, and an unchanged severity adds no KV, leaving
				// the other changes to decide whether anything is sent.
				if (targetSeverity != PerceivedSeverity.CLEAR
						&& targetSeverity != a.getPerceivedSeverity()) {
					severity = new CommonActions.KV("Perceived_Severity",
							targetSeverity.name());
				} else if (LOG.isDebugEnabled()) {
					LOG.debug("Alarm " + a.getIdentifier()
							+ " has same severity than " + targetSeverity
							+ " (or CLEAR not allowed) -> no need to escalate");
				}
			}

			CommonActions.KV eventTime = null;
			// A null delay was mapped to 0, so the event time is refreshed only when a positive
			// delay is configured.
			if (refreshEventTime && (delay > 0)) {
				// The new event time is the alarm time plus the delay, not the current time. With
				// 1000 + 60000, Event_Time becomes "61000".
				Long refreshTime = a.getTimeInMilliseconds() + delay;
				eventTime = new CommonActions.KV("Event_Time", refreshTime
						.toString());
			}

			String newValue;
			CommonActions.KV markingCopyOf = null;
			CommonActions.KV markingSame = null;
			if (isMarking) {
				newValue = null;
				// A non-empty mapper replaces the attribute/value logic. Its result is used as the
				// whole new value, and no check is made that the marking is already present.
				if ((mapper != null) && !mapper.isEmpty()) {
					// use mapper instead of marking attr & val
					newValue = MapperUtils.doMapping(a, mapper);
				} else {
					String currentValue = getAttributeValueFromArgumentName(a,
							markingAttr);
					if (currentValue == null) {
						newValue = markingVal;
					} else if (!currentValue.contains(markingVal)) {
						// The marking is appended on its own line only when absent. If it is
						// already contained, newValue stays null and no marking KV is produced, so
						// repeated escalations do not stack markings.
						newValue = currentValue + "\n" + markingVal;
					}
				}
				// else val already exist => do nothing

				if ((newValue != null) && (newValue.length() > 0)) {
					// The copyOf variant tags alarms created by regenerate or duplicate with the
					// source identifier. The plain variant is used for the in-place SET.
					markingCopyOf = new CommonActions.KV(markingAttr, newValue + "\n"
							+ "<copyOf>" + a.getIdentifier()
							+ "</copyOf>");
					markingSame = new CommonActions.KV(markingAttr, newValue);
				}
			}

			// Returning here does not bump escalationTryNumber, so the alarm is checked again on
			// the next call without using up a try.
			if ((severity == null) && (eventTime == null)
					&& (markingCopyOf == null) && (markingSame == null)) {
				// there is nothing to do!
				if (LOG.isDebugEnabled()) {
					LOG.debug("There is nothing to do!");
				}
				return;
			}

			List<CommonActions.KV> commands = new ArrayList<CommonActions.KV>();

			// Without regeneration the existing alarm is modified in place, and the result is
			// later passed to updateAlarmCallback.
			if (!isToBeRegenerated) {
				// set 'directiveName' to SET = SET attribute(s) of current
				// alarm
				commands.add(new CommonActions.KV("directiveName",
						"SET"));
				commands.add(new CommonActions.KV("entityName", a
						.getIdentifier()));

				// marking
				addKVs(commands, severity, eventTime, markingSame);

				// create the action
				Action action = supportedActions.newAction(
						CommonActions.ActionReference.SETATTR, syncKey,
						commands);
				factory.createAndSetCallback(
						action,
						p.getScenario(),
						TeMIPActionsFactoryCallbacks.class,
						"updateAlarmCallback",
						new Object[] { p.getScenario(), action, a, factory });
				PD_Service_Action
						.registerExecuteAsyncAndUpdate(
								p.getScenario(),
								action,
								"SetEscalationKVs for " + a.getIdentifier());
			} else {
				// set 'directiveName' to CREATE = REGENERATE on first tick
				// create new alarm
				commands.add(new CommonActions.KV("directiveName",
						"CREATE"));
				commands.add(new CommonActions.KV("entityName", a
						.getIdentifier()));
				commands.add(new CommonActions.KV(
						"Reference_Alarm", a.getIdentifier()));
				commands.add(new CommonActions.KV(
						"User_Identifier",
						userId));

				addKVs(commands, severity, eventTime, markingCopyOf);

				Action actionCreate = supportedActions.newAction(
						CommonActions.ActionReference.CREATE,
						syncKey, commands);
				factory.createAndSetCallback(
						actionCreate,
						p.getScenario(),
						TeMIPActionsFactoryCallbacks.class,
						"createAlarmCallback",
						new Object[] { p.getScenario(), p, actionCreate, a,
								ocName, factory });
				PD_Service_Action.registerExecuteAsyncAndUpdate(p
						.getScenario(), actionCreate,
						"Regenerate Alarm for escalating " + a.getIdentifier());
			}

			// duplicate alarm
			if (isToBeDuplicated && (ocName != null)) {
				// The duplicate targets an entity built from the alarm's name format with the OC
				// name and "0", rather than the original identifier.
				String entity = String.format(TeMIPActionsFactory
						.getEntityNameFormat(a), ocName, "0");

				// The same list is reused for each directive, so it is cleared first to keep the
				// previous directive's KVs out of the next one.
				commands.clear();
				commands.add(new CommonActions.KV("directiveName",
						"CREATE"));
				commands.add(new CommonActions.KV("entityName",
						entity));
				commands.add(new CommonActions.KV(
						"Reference_Alarm", a.getIdentifier()));
				commands
						.add(new CommonActions.KV("User_Identifier",
								userId));

				addKVs(commands, severity, eventTime, markingCopyOf);

				Action actionDuplicate = supportedActions.newAction(
						CommonActions.ActionReference.CREATE,
						syncKey, commands);
				factory.createAndSetCallback(
						actionDuplicate,
						p.getScenario(),
						TeMIPActionsFactoryCallbacks.class,
						"createAlarmCallback",
						new Object[] { p.getScenario(), p, actionDuplicate, a,
								ocName, factory });
				PD_Service_Action.registerExecuteAsyncAndUpdate(p
						.getScenario(), actionDuplicate,
						"Duplicate Alarm for escalating " + a.getIdentifier());
			}

			// delete original alarm if necessary
			if (isToBeRegenerated) {
				commands.clear();
				// set 'directiveName' to DELETE = delete previous alarm
				commands.add(new CommonActions.KV("directiveName",
						"DELETE"));
				commands.add(new CommonActions.KV("entityName", a
						.getIdentifier()));
				// AnyState lets the delete apply whatever state the original alarm is in.
				commands.add(new CommonActions.KV("State", "AnyState"));

				Action actionDelete = supportedActions.newAction(
						CommonActions.ActionReference.CLEAR, syncKey,
						commands);
				factory.createAndSetCallback(actionDelete, p.getScenario(),
						TeMIPActionsFactoryCallbacks.class,
						"deleteAlarmCallback",
						new Object[] { p.getScenario(), actionDelete, a });
				PD_Service_Action.registerExecuteAsyncAndUpdate(p
						.getScenario(), actionDelete,
						"Deleting original Alarm after escalating "
								+ a.getIdentifier());
			}

			// acknowledge alarm if necessary
			if (autoAck) {
				commands.clear();
				// set 'directiveName' to ACKNOWLEDGE on current alarm
				commands.add(new CommonActions.KV("directiveName",
						"ACKNOWLEDGE"));
				commands.add(new CommonActions.KV("entityName", a
						.getIdentifier()));
				commands.add(new CommonActions.KV("UserId", "uca"));

				Action actionAck = supportedActions.newAction(
						CommonActions.ActionReference.ACK, syncKey,
						commands);
				factory.createAndSetCallback(
						actionAck,
						p.getScenario(),
						TeMIPActionsFactoryCallbacks.class,
						"acknowledgeAlarmCallback",
						new Object[] { p.getScenario(), actionAck, a });
				PD_Service_Action
						.registerExecuteAsyncAndUpdate(
								p.getScenario(),
								actionAck,
								"Acknowledge Alarm during escalating "
										+ a.getIdentifier());
			}

			// increase the number of escalate already done in Event Variable
			// Map
			a.getVar().put("escalationTryNumber",
					escalationTryNumber + 1);

		} catch (UcaActionInitializationException | SecurityException
				| InvalidSupportedActions e) {
			// Only these exceptions are caught. The try counter is not increased, so a failed
			// escalation is retried on the next call.
			LogHelper.logErrorDebug(LOG, "Cannot escalate Alarm", e);
		}
		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "escalateAlarm()", a.getIdentifier());
		}
	}

	/**
	 * This method adds the defined KVs to the other KVs if they are not null
	 * 
	 * @param commands
	 * @param severity
	 * @param eventTime
	 * @param marking
	 */
	private static void addKVs(List<CommonActions.KV> commands,
			CommonActions.KV severity, CommonActions.KV eventTime, CommonActions.KV marking) {
		if (severity != null) {
			commands.add(severity);
		}
		if (eventTime != null) {
			commands.add(eventTime);
		}
		if (marking != null) {
			commands.add(marking);
		}

	}

	/**
	 * Retrieve the attribute from alarm by its native name
	 * 
	 * @param a
	 * @param arg
	 * @return the attribute value
	 */
	private static String getAttributeValueFromArgumentName(Alarm a, String arg) {
		// Additional_Text is read through its own accessor. Other names are turned into custom
		// field names: "Managed_Object" becomes "managedObject".
		if ("Additional_Text".equals(arg)) {
			return a.getAdditionalText();
		}

		String attName = arg;
		attName = attName.replaceAll("_", "");
		String firstLetter = attName.substring(0, 1).toLowerCase();
		String remaining = attName.substring(1, attName.length());
		String attrName = firstLetter + remaining;
		return a.getCustomFieldValue(attrName);
	}
}
