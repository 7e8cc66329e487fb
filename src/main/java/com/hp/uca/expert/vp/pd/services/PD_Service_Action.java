/*
 * Builds, starts and records mediation Actions on alarms, problem alarms and trouble tickets for a
 * correlation scenario. Each public operation first picks a handler, either SupportedActions or
 * SupportedTroubleTicketActions, from the given ProblemInterface or from the scenario's default
 * problem. It then gets a blank Action for the matching ActionReference, lets the handler fill it
 * in, and passes any non-null result to registerExecuteAsyncAndUpdate, which adds it to the
 * scenario, starts it asynchronously and updates the session. Failures are not thrown to callers:
 * they are logged, the scenario status is set to Degraded, and the method goes on to return
 * whatever Action it holds, often null. createProblemAlarm and createTroubleTicket also write
 * "pending" markers and the action id into the group's variables.
 */
package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.EventQualifier;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.vp.common.actions.temip.TeMIPActionsFactory;
import com.hp.uca.expert.vp.common.exceptions.InvalidSupportedActions;
import com.hp.uca.expert.vp.common.exceptions.InvalidSupportedTroubleTicketActions;
import com.hp.uca.expert.vp.common.interfaces.CommonActions.ActionReference;
import com.hp.uca.expert.vp.common.interfaces.CommonActions.KV;
import com.hp.uca.expert.vp.common.interfaces.SupportedActions;
import com.hp.uca.expert.vp.common.interfaces.SupportedTroubleTicketActions;
import com.hp.uca.expert.vp.common.util.AlarmChecker;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.exception.UcaActionExecutionException;
import com.hp.uca.mediation.action.exception.UcaActionInitializationException;
import com.hp.uca.mediation.action.jaxws.ActionRequest.Command;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static-only helper. It holds no state apart from the logger and the message constants, and the
 * private constructor keeps it from being instantiated.
 */
@SuppressWarnings("squid:S00115")
public final class PD_Service_Action {

	/**
	 * Prefix for log and status text when an Action could not be built or no handler could be
	 * found. Each method appends its own description, e.g. "Exception while initializing Action:
	 * Clear Alarm [A1]".
	 */
	private static final String EXCEPTION_WHILE_INITIALIZING_ACTION = "Exception while initializing Action: ";
	/**
	 * Used only in registerExecuteAsyncAndUpdate, where a failed start is logged but never written
	 * to the scenario status.
	 */
	private static final String EXCEPTION_WHILE_EXECUTING_ACTION = "Exception while executing Action: ";
	/**
	 * Format with two slots, the handler's class name and its getName(), ending in a newline. It
	 * is filled whenever a handler method throws while filling in an Action.
	 */
	private static final String EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION = "Exception while executing SupportedActions [%s][%s]: \n";
	/**
	 * Format with one slot for the group name. associateAlarmsForHistoryNavigation uses it when
	 * the group has neither an Alarm trigger nor a problem alarm from which to pick a handler.
	 */
	private static final String EXCEPTION_WHILE_RETRIEVING_SUPPORTED_ACTION = "Exception while retrieving SupportedActions, group [%s] has no trigger alarm and no problem alarm: \n";

	/**
	 * Shared by all methods. Trace entry and exit calls are guarded by isTraceEnabled, so their
	 * argument strings are only built when tracing is on.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(PD_Service_Action.class);


	private PD_Service_Action() {
		//Private Hide Constructor - This is a utility class
	}
	
	
	/**
	 * Asks the handler to create the group's problem alarm and returns the started Action. It
	 * returns null when no reference alarm could be computed, when the handler gave nothing or
	 * failed, or when no handler or Action could be obtained.
	 */
	public static Action createProblemAlarm(Scenario scenario, Group group, ProblemInterface problem) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "createProblemAlarm()", group.getName()); }

		String message = "ProblemAlarm Creation for " + group.getName();

		// Raised before any work, so the group is already marked while the reference alarm is
		// computed. The failure branches below lower it again, and it stays true once an Action
		// has been dispatched.
		group.setMasterCreationPending(true);

		Alarm referenceAlarm = null;
		// A failure here only degrades the scenario. referenceAlarm then stays null, and the final
		// else branch clears the pending flag.
		try {
			referenceAlarm = problem.calculateReferenceAlarm(group);
		} catch (Exception e1) {
			// The group's hashCode is printed next to its name, so groups that share a name can be
			// told apart in the status text.
			String m = String.format("Exception received when calculating the ProblemAlarm reference of group [%s][%s]", group.getName(), group.hashCode());
			LogHelper.logErrorDebug(LOG, m, e1);
			scenario.setStatus(m, ScenarioStatus.Degraded);
		}

		Action action = null;
		if (referenceAlarm!=null) {
			try {
				Event trigger = group.getTriggerEvent();

				// The handler is chosen from the trigger event when that is an Alarm, and
				// otherwise from the reference alarm. Either way, the handler builds the new alarm
				// from referenceAlarm.
				SupportedActions supportedActions = null;
				if (trigger instanceof Alarm)
					supportedActions = retrieveSupportedActions((Alarm)trigger, problem);
				else
					supportedActions = retrieveSupportedActions(referenceAlarm, problem);

				// Gives a blank CREATE Action for this handler. If building it raises
				// UcaActionInitializationException, that lands in the outer catch, which lowers
				// the pending flag.
				action = supportedActions.newAction(ActionReference.CREATE);

				try {
					// The handler returns the Action to send. A null return means nothing is
					// registered or started below.
					action = supportedActions.createAlarm(action, scenario, group, problem, referenceAlarm);
				} catch (Exception e) {
					String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedActions.getClass().getName(),supportedActions.getName());
					LogHelper.logErrorDebug(LOG, m, e);
					scenario.setStatus(m, ScenarioStatus.Degraded);
					// Clearing action keeps the half-filled CREATE Action from being registered
					// and started, and this method then returns null.
					action = null;
					group.setMasterCreationPending(false);
				}

				if (action!=null) {
					registerExecuteAsyncAndUpdate(scenario, action, message);

					// These variables let later processing see that a problem alarm is awaited and
					// which Action will report it. "actionId" is the same key createTroubleTicket
					// writes, so whichever call runs last owns it.
					group.getVar().put("problemAlarm", "pending");
					group.getVar().put("actionId", action.getActionId());
				}
			} catch (UcaActionInitializationException e) {
				LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
				scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
				group.setMasterCreationPending(false);
			}
			catch (InvalidSupportedActions e) {
				LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
				// The handler-lookup message is added after a newline, so the status shows which
				// alarm, problem, source and tags found no handler.
				scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
				group.setMasterCreationPending(false);
			}
		} else {
			// Either the reference calculation threw or it returned null. In both cases no
			// creation is attempted and the pending flag is dropped.
			group.setMasterCreationPending(false);
			if (LOG.isDebugEnabled()) { LOG.debug("referenceAlarm is null. Ignore ProblemAlarm creation"); }
		}

		// Traces the action id, or null when nothing was dispatched.
		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "createProblemAlarm()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}
	

	/**
	 * Same as the four-argument form with a null user id, so no UserId command is ever added.
	 */
	public static Action terminateAlarm(Scenario scenario, Alarm alarm, ProblemInterface problem) {
		return terminateAlarm(scenario, alarm, problem, null);
	}

	/**
	 * Terminates one alarm and returns the Action handed to registerExecuteAsyncAndUpdate. It
	 * returns null when the alarm is already TERMINATED, when no handler or Action could be
	 * obtained, or when the handler returned none.
	 */
	public static Action terminateAlarm(Scenario scenario, Alarm alarm, ProblemInterface problem, String userId) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "terminateAlarm()", alarm.getIdentifier()); }

		String message = "Terminate Alarm ["+alarm.getIdentifier()+"]";
		if (LOG.isDebugEnabled()) LOG.debug(message);

		Action action = null;
		// An alarm that is already TERMINATED only causes a warning. No handler is looked up, no
		// status is changed, and null is returned.
		if (alarm.getOperatorState()==OperatorState.TERMINATED) {
			if (LOG.isWarnEnabled()) { LOG.warn("You are requesting to terminate an alarm already TERMINATED. This is useless, please check your code!"); }
		} else {
			try {
				SupportedActions supportedActions = retrieveSupportedActions(alarm, problem);

				action = supportedActions.newAction(ActionReference.TERMINATE);
				// The UserId command is added only for a non-null userId, and only when the
				// handler is a TeMIPActionsFactory. It is added before the handler call, so the
				// handler sees it; other handlers get the Action without it.
				if (userId != null && supportedActions instanceof TeMIPActionsFactory) {
					action.addCommand("UserId", userId);
				}

				try {
					action = supportedActions.terminateAlarm(action, scenario, alarm, problem);
				} catch (Exception e) {
					// The status names the handler, e.g. "Exception while executing
					// SupportedActions [MyFactory][default]:" followed by a newline. The method
					// does not stop here.
					String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedActions.getClass().getName(),supportedActions.getName());
					LogHelper.logErrorDebug(LOG, m, e);
					scenario.setStatus(m, ScenarioStatus.Degraded);
				}

				// Only a non-null Action is registered with the scenario, started and pushed to
				// the session.
				if (action!=null) {
					registerExecuteAsyncAndUpdate(scenario, action, message);
				}
			} catch (UcaActionInitializationException e) {
				LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
				scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
			}
			catch (InvalidSupportedActions e) {
				LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
				scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
			}
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "terminateAlarm()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Passes the alarm and a trouble ticket identifier to the handler's HANDLE step. The sequence
	 * is the same as terminateAlarm (look up the handler, build the Action, fill it, dispatch it),
	 * but there is no check on the alarm's state first.
	 */
	public static Action handleAlarm(Scenario scenario, Alarm alarm, ProblemInterface problem, String troubleTicketIdentifer) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "handleAlarm()", alarm.getIdentifier()); }

		String message = "Handle Alarm ["+alarm.getIdentifier()+"]";
		if (LOG.isDebugEnabled()) LOG.debug(message);

		Action action = null;

		try {
			// Throws InvalidSupportedActions when the problem yields no handler for this alarm.
			// The catch below appends that lookup message to the status.
			SupportedActions supportedActions = retrieveSupportedActions(alarm, problem);

			action = supportedActions.newAction(ActionReference.HANDLE);

			try {
				// The ticket identifier goes to the handler as given; this class neither checks
				// nor formats it.
				action = supportedActions.handleAlarm(action, scenario, alarm, problem, troubleTicketIdentifer);
			} catch (Exception e) {
				String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedActions.getClass().getName(),supportedActions.getName());
				LogHelper.logErrorDebug(LOG, m, e);
				scenario.setStatus(m, ScenarioStatus.Degraded);
			}

			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);
			}
		} catch (UcaActionInitializationException e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}
		catch (InvalidSupportedActions e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "handleAlarm()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Same look-up, build, fill and dispatch sequence with a RELEASE Action. The ticket identifier
	 * is passed to the handler unchanged, and the alarm's state is not checked first.
	 */
	public static Action releaseAlarm(Scenario scenario, Alarm alarm, ProblemInterface problem, String troubleTicketIdentifer) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "releaseAlarm()", alarm.getIdentifier()); }

		String message = "Release Alarm ["+alarm.getIdentifier()+"]";
		if (LOG.isDebugEnabled()) LOG.debug(message);

		Action action = null;

		try {
			SupportedActions supportedActions = retrieveSupportedActions(alarm, problem);

			action = supportedActions.newAction(ActionReference.RELEASE);

			try {
				// Whatever the handler returns replaces the blank RELEASE Action. Only a non-null
				// result is dispatched.
				action = supportedActions.releaseAlarm(action, scenario, alarm, problem, troubleTicketIdentifer);
			} catch (Exception e) {
				String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedActions.getClass().getName(),supportedActions.getName());
				LogHelper.logErrorDebug(LOG, m, e);
				scenario.setStatus(m, ScenarioStatus.Degraded);
			}

			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);
			}
		} catch (UcaActionInitializationException e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}
		catch (InvalidSupportedActions e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "releaseAlarm()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Same sequence with a CLOSE Action. Unlike clearAlarm and terminateAlarm, there is no guard
	 * against an alarm that is already in the target state.
	 */
	public static Action closeAlarm(Scenario scenario, Alarm alarm, ProblemInterface problem, String troubleTicketIdentifer) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "closeAlarm()", alarm.getIdentifier()); }

		String message = "Close Alarm ["+alarm.getIdentifier()+"]";
		if (LOG.isDebugEnabled()) LOG.debug(message);

		Action action = null;

		try {
			SupportedActions supportedActions = retrieveSupportedActions(alarm, problem);

			action = supportedActions.newAction(ActionReference.CLOSE);

			try {
				action = supportedActions.closeAlarm(action, scenario, alarm, problem, troubleTicketIdentifer);
			} catch (Exception e) {
				String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedActions.getClass().getName(),supportedActions.getName());
				LogHelper.logErrorDebug(LOG, m, e);
				scenario.setStatus(m, ScenarioStatus.Degraded);
			}

			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);
			}
		} catch (UcaActionInitializationException e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}
		catch (InvalidSupportedActions e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "closeAlarm()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Clears an alarm unless AlarmChecker.CLEARED already matches it. In that case only a warning
	 * is logged and null is returned without touching the scenario status.
	 */
	public static Action clearAlarm(Scenario scenario, Alarm alarm, ProblemInterface problem) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "clearAlarm()", alarm.getIdentifier()); }

		String message = "Clear Alarm ["+alarm.getIdentifier()+"]";
		if (LOG.isDebugEnabled()) LOG.debug(message);


		Action action = null;
		// The CLEARED predicate decides the skip. An alarm it does not match goes through the full
		// look-up and dispatch path.
		if (AlarmChecker.CLEARED.test(alarm)) {
			if (LOG.isWarnEnabled()) { LOG.warn("You are requesting to clear an alarm already CLEARED. This is useless, please check your code!"); }
		} else {
			try {
				SupportedActions supportedActions = retrieveSupportedActions(alarm, problem);

				action = supportedActions.newAction(ActionReference.CLEAR);

				try {
					action = supportedActions.clearAlarm(action, scenario, alarm, problem);
				} catch (Exception e) {
					String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedActions.getClass().getName(),supportedActions.getName());
					LogHelper.logErrorDebug(LOG, m, e);
					scenario.setStatus(m, ScenarioStatus.Degraded);
				}

				if (action!=null) {
					registerExecuteAsyncAndUpdate(scenario, action, message);
				}
			} catch (UcaActionInitializationException e) {
				LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
				scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
			}
			catch (InvalidSupportedActions e) {
				LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
				scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
			}
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "clearAlarm()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Same sequence with a DELETE Action and no state check on the alarm.
	 */
	public static Action deleteAlarm(Scenario scenario, Alarm alarm, ProblemInterface problem) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "deleteAlarm()", alarm.getIdentifier()); }

		String message = "Delete Alarm ["+alarm.getIdentifier()+"]";
		if (LOG.isDebugEnabled()) LOG.debug(message);

		Action action = null;

		try {
			SupportedActions supportedActions = retrieveSupportedActions(alarm, problem);

			action = supportedActions.newAction(ActionReference.DELETE);

			try {
				action = supportedActions.deleteAlarm(action, scenario, alarm, problem);
			} catch (Exception e) {
				String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedActions.getClass().getName(),supportedActions.getName());
				LogHelper.logErrorDebug(LOG, m, e);
				scenario.setStatus(m, ScenarioStatus.Degraded);
			}

			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);
			}
		} catch (UcaActionInitializationException e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}
		catch (InvalidSupportedActions e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "deleteAlarm()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Sends the given key/value attributes through a SETATTR Action, the same reference
	 * setGenericAttribute uses. The list is passed to the handler as it is, so the handler decides
	 * what an empty or null list does.
	 */
	public static Action updateAlarm(Scenario scenario, Alarm alarm, ProblemInterface problem, List<KV> attributes) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "updateAlarm()", alarm.getIdentifier()); }

		String message = "Update Alarm ["+alarm.getIdentifier()+"]";
		if (LOG.isDebugEnabled()) LOG.debug(message);

		Action action = null;

		try {
			SupportedActions supportedActions = retrieveSupportedActions(alarm, problem);

			action = supportedActions.newAction(ActionReference.SETATTR);

			try {
				// The attributes reach the Action only through this handler call. The blank
				// SETATTR Action carries none of them.
				action = supportedActions.updateAlarm(action, scenario, alarm, problem, attributes);
			} catch (Exception e) {
				String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedActions.getClass().getName(),supportedActions.getName());
				LogHelper.logErrorDebug(LOG, m, e);
				scenario.setStatus(m, ScenarioStatus.Degraded);
			}

			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);
			}
		} catch (UcaActionInitializationException e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}
		catch (InvalidSupportedActions e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "updateAlarm()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Same as the four-argument form with a null user id, so no UserId command is added.
	 */
	public static Action acknowledgeAlarm(Scenario scenario, Alarm alarm, ProblemInterface problem) {
		return acknowledgeAlarm(scenario, alarm, problem, null);
	}

	/**
	 * Acknowledges one alarm with an ACK Action. There is no check on whether it is already
	 * acknowledged.
	 */
	public static Action acknowledgeAlarm(Scenario scenario, Alarm alarm, ProblemInterface problem, String userId) {
		// Entry trace includes the user id, e.g. "A1 [userId=null]" when called through the
		// three-argument form.
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "acknowledgeAlarm()", String.format("%s [userId=%s]", alarm.getIdentifier(), userId)); }

		String message = "Acknowledge Alarm ["+alarm.getIdentifier()+"]";
		if (LOG.isDebugEnabled()) LOG.debug(message);

		Action action = null;

		try {
			SupportedActions supportedActions = retrieveSupportedActions(alarm, problem);

			action = supportedActions.newAction(ActionReference.ACK);
			// Same rule as in terminateAlarm: the command is added only for a non-null userId on a
			// TeMIPActionsFactory handler, and before the handler fills the Action.
			if (userId != null && supportedActions instanceof TeMIPActionsFactory) {
				action.addCommand("UserId", userId);
			}

			try {
				action = supportedActions.acknowledgeAlarm(action, scenario, alarm, problem);
			} catch (Exception e) {
				String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedActions.getClass().getName(),supportedActions.getName());
				LogHelper.logErrorDebug(LOG, m, e);
				scenario.setStatus(m, ScenarioStatus.Degraded);
			}

			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);
			}
		} catch (UcaActionInitializationException e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}
		catch (InvalidSupportedActions e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "acknowledgeAlarm()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Reverses an acknowledgement with an UNACK Action. The log message reads "Unacknowledgement
	 * Alarm [A1]" for alarm A1.
	 */
	public static Action unacknowledgeAlarm(Scenario scenario, Alarm alarm, ProblemInterface problem) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "unacknowledgeAlarm()", alarm.getIdentifier()); }

		String message = "Unacknowledgement Alarm ["+alarm.getIdentifier()+"]";
		if (LOG.isDebugEnabled()) LOG.debug(message);

		Action action = null;

		try {
			SupportedActions supportedActions = retrieveSupportedActions(alarm, problem);

			action = supportedActions.newAction(ActionReference.UNACK);

			try {
				action = supportedActions.unacknowledgeAlarm(action, scenario, alarm, problem);
			} catch (Exception e) {
				String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedActions.getClass().getName(),supportedActions.getName());
				LogHelper.logErrorDebug(LOG, m, e);
				scenario.setStatus(m, ScenarioStatus.Degraded);
			}

			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);
			}
		} catch (UcaActionInitializationException e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}
		catch (InvalidSupportedActions e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "unacknowledgeAlarm()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Asks the handler to link the given child alarms to the group for history navigation, using a
	 * GROUP Action. Returns the dispatched Action, or null when no handler could be chosen or the
	 * handler returned none.
	 */
	public static Action associateAlarmsForHistoryNavigation(Scenario scenario, Group group, Collection<Alarm> children, ProblemInterface problem) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "associateAlarmsForHistoryNavigation(Group)", group.getName()); }

		// The label prefers the problem alarm's identifier and falls back to the group name, e.g.
		// "Alarm Association for G1" when no problem alarm exists yet.
		String message = "Alarm Association ";
		if (group.getProblemAlarm()!=null)
			message += "for " + group.getProblemAlarm().getIdentifier();
		else
			message += "for " + group.getName();

		Action action = null;

		SupportedActions supportedActions = null;
		try {
			// The handler comes from the trigger event when that is an Alarm, and otherwise from
			// the problem alarm. If neither applies, supportedActions stays null.
			if (group.getTriggerEvent()!=null && group.getTriggerEvent() instanceof Alarm)
				supportedActions = retrieveSupportedActions((Alarm)group.getTriggerEvent(), problem);
			else if (group.getProblemAlarm()!=null)
				supportedActions = retrieveSupportedActions(group.getProblemAlarm(), problem);

			// With no handler, the status is set here with the group name. The throw is then
			// caught below, which sets the status again with the initialization prefix followed by
			// this same text.
			if (supportedActions==null) {
				String m = String.format(EXCEPTION_WHILE_RETRIEVING_SUPPORTED_ACTION, group.getName());
				LOG.error(m);
				scenario.setStatus(m, ScenarioStatus.Degraded);
				throw new InvalidSupportedActions(m);
			}

			action = supportedActions.newAction(ActionReference.GROUP);

			try {
				// The children collection is passed to the handler unchanged. Its content and
				// order are the handler's concern.
				action = supportedActions.associateAlarmsForHistoryNavigation(action, scenario, group, children, problem);
			} catch (Exception e) {
				String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedActions.getClass().getName(),supportedActions.getName());
				LogHelper.logErrorDebug(LOG, m, e);
				scenario.setStatus(m, ScenarioStatus.Degraded);
			}

			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);
			}
		} catch (UcaActionInitializationException e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}
		catch (InvalidSupportedActions e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "associateAlarmsForHistoryNavigation(Group)", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Removes the history-navigation link between the group and the given children with an UNGROUP
	 * Action. It acts only when the group's trigger event is an Alarm.
	 */
	public static Action dissociateAlarmsForHistoryNavigation(Scenario scenario, Group group, Collection<Alarm> children, ProblemInterface problem) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "dissociateAlarmsForHistoryNavigation(Group)", group.getName()); }

		// The problem alarm's identifier is read before any check, so the group must already have
		// a problem alarm when this is called.
		String message = "Alarm Dissociation for " + group.getProblemAlarm().getIdentifier();

		Action action = null;

		try {
			// There is no else branch. Without an Alarm trigger, no handler is looked up, no
			// status is changed, and null is returned.
			if (group.getTriggerEvent()!=null && group.getTriggerEvent() instanceof Alarm) {
				SupportedActions supportedActions = retrieveSupportedActions((Alarm)group.getTriggerEvent(), problem);

				action = supportedActions.newAction(ActionReference.UNGROUP);

				try {
					action = supportedActions.dissociateAlarmsForHistoryNavigation(action, scenario, group, children, problem);
				} catch (Exception e) {
					String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedActions.getClass().getName(),supportedActions.getName());
					LogHelper.logErrorDebug(LOG, m, e);
					scenario.setStatus(m, ScenarioStatus.Degraded);
				}
			}
			// This check sits outside the trigger test. It runs either way, but action can only be
			// non-null if the branch above ran.
			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);
			}
		} catch (UcaActionInitializationException e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}
		catch (InvalidSupportedActions e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "dissociateAlarmsForHistoryNavigation(Group)", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Sets the history-navigation qualifier on one alarm using a SETHISTORY Action. The handler is
	 * chosen through the scenario's default problem, not a caller-supplied one.
	 */
	public static Action setHistoryNavigation(Scenario scenario, Alarm alarm, Qualifier qualifier) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "setHistoryNavigation()", String.format("%s [%s]", alarm.getIdentifier(), qualifier.toString())); }

		// The label reads "setPbField for A1" for alarm A1, and it is used only in log and status
		// text.
		String message = "setPbField for " + alarm.getIdentifier();

		Action action = null;

		try {
			// Delegates to the overload that fetches the default problem via
			// PD_Service_Util.retrieveProblemDefault and then resolves the handler from it.
			SupportedActions supportedActions = retrieveSupportedActions(scenario, alarm);

			action = supportedActions.newAction(ActionReference.SETHISTORY);

			try {
				action = supportedActions.setHistoryNavigation(action, scenario, alarm, qualifier);
			} catch (Exception e) {
				String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedActions.getClass().getName(),supportedActions.getName());
				LogHelper.logErrorDebug(LOG, m, e);
				scenario.setStatus(m, ScenarioStatus.Degraded);
			}

			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);
			}
		} catch (UcaActionInitializationException e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}
		catch (InvalidSupportedActions e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "setHistoryNavigation()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	public static Action setHistoryNavigation(Scenario scenario, Event event, EventQualifier qualifier) {
		if (LOG.isTraceEnabled()) { 
			LogHelper.enter(LOG, "setHistoryNavigation()", String.format("%s [%s]", event.getIdentifier(), qualifier.toString())); 
			LOG.trace("TODO? -> returns null for the mo.");
		}

		return null;
	}

	/**
	 * Applies one raw Command to an alarm through a SETATTR Action. The handler is resolved from
	 * the scenario's default problem.
	 */
	public static Action setGenericAttribute(Scenario scenario, Alarm alarm, Command command) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "setGenericAttribute()", alarm.getIdentifier()); }

		String message = "setAttribute for " + alarm.getIdentifier();

		Action action = null;

		try {
			SupportedActions supportedActions = retrieveSupportedActions(scenario, alarm);

			action = supportedActions.newAction(ActionReference.SETATTR);

			try {
				// The Command is handed to the handler as it is. This class does not inspect its
				// name or value.
				action = supportedActions.setGenericAttribute(action, scenario, alarm, command);
			} catch (Exception e) {
				String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedActions.getClass().getName(),supportedActions.getName());
				LogHelper.logErrorDebug(LOG, m, e);
				scenario.setStatus(m, ScenarioStatus.Degraded);
			}

			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);
			}
		} catch (UcaActionInitializationException e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}
		catch (InvalidSupportedActions e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "setGenericAttribute()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Sets a generic attribute on a trouble ticket, choosing the ticket handler from the given
	 * problem. Only handler-lookup failures are caught here, because the private overload handles
	 * build and handler failures itself.
	 */
	public static Action setTroubleTicketGenericAttribute(Scenario scenario, ProblemInterface problem, String troubleTicketIdentifier, Alarm alarm, Command command) {
		Action action = null;

		try {
			SupportedTroubleTicketActions supportedTroubleTicketActions = retrieveSupportedTroubleTicketActions(alarm, problem);

			action = setTroubleTicketGenericAttribute(supportedTroubleTicketActions, scenario, troubleTicketIdentifier, alarm, command);
		}
		catch (InvalidSupportedTroubleTicketActions e) {
			// The label is rebuilt here because the private overload's message is local to it. An
			// example is "setAttribute for TT-1".
			String message = "setAttribute for " + troubleTicketIdentifier;
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		return action;
	}

	/**
	 * Same as the overload above, but the ticket handler is resolved from the scenario's default
	 * problem.
	 */
	public static Action setTroubleTicketGenericAttribute(Scenario scenario, String troubleTicketIdentifier, Alarm alarm, Command command) {
		Action action = null;

		try {
			SupportedTroubleTicketActions supportedTroubleTicketActions = retrieveSupportedTroubleTicketActions(scenario, alarm);

			action = setTroubleTicketGenericAttribute(supportedTroubleTicketActions, scenario, troubleTicketIdentifier, alarm, command);
		}
		catch (InvalidSupportedTroubleTicketActions e) {
			String message = "setAttribute for " + troubleTicketIdentifier;
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		return action;
	}

	/**
	 * Shared worker for both public forms. It takes an already resolved ticket handler, builds the
	 * Action, lets the handler fill it and dispatches it.
	 */
	private static Action setTroubleTicketGenericAttribute(SupportedTroubleTicketActions supportedTroubleTicketActions, Scenario scenario, String troubleTicketIdentifier, Alarm alarm, Command command) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "setTroubleTicketGenericAttribute()", troubleTicketIdentifier); }

		String message = "setAttribute for " + troubleTicketIdentifier;

		Action action = null;

		try {
			// Handlers that are not UMB-based use their single action reference. UMB-based ones
			// use their dedicated set-generic-attribute reference.
			if (!supportedTroubleTicketActions.isUmbBased()) {
				action = new Action(supportedTroubleTicketActions.getActionReference());
			} else {
				action = new Action(supportedTroubleTicketActions.getUMBActionReferences().getUMBTroubleTicketActionReferenceSetGenericAttribute());
			}
			// The handler's default synchronization key is stored on the Action.
			// registerExecuteAsyncAndUpdate later reads it back to start the Action.
			action.setSynchronizationKey(supportedTroubleTicketActions.getDefaultSynchronizationKey());

			try {
				action = supportedTroubleTicketActions.setTroubleTicketGenericAttribute(action, scenario, troubleTicketIdentifier, alarm, command);
			}
			catch (Exception e) {
				String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedTroubleTicketActions.getClass().getName(),supportedTroubleTicketActions.getName());
				LogHelper.logErrorDebug(LOG, m, e);
				scenario.setStatus(m, ScenarioStatus.Degraded);
			}

			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);
			}
		} catch (UcaActionInitializationException e) {
			// Only UcaActionInitializationException is caught here, since the handler lookup
			// already happened in the public callers.
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "setTroubleTicketGenericAttribute()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Requests a trouble ticket for the group and the alarms to associate with it. The ticket
	 * handler is chosen from the group's problem alarm, and that alarm is also passed to the
	 * handler as the ticket's main alarm.
	 */
	public static Action createTroubleTicket(Scenario scenario, Group group, ProblemInterface problem, List<Alarm> alarmsToAssociate) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "createTroubleTicket()", group.getName()); }

		// The label includes the group's hashCode, e.g. "Creation TroubleTicket for [G1][12345]".
		String message = String.format("Creation TroubleTicket for [%s][%s]",group.getName(),group.hashCode());

		Action action = null;

		try {
			SupportedTroubleTicketActions supportedTroubleTicketActions = retrieveSupportedTroubleTicketActions(group.getProblemAlarm(), problem);

			// Same reference choice as the generic-attribute worker, except that UMB-based
			// handlers use their create-ticket reference.
			if (!supportedTroubleTicketActions.isUmbBased()) {
				action = new Action(supportedTroubleTicketActions.getActionReference());
			} else {
				action = new Action(supportedTroubleTicketActions.getUMBActionReferences().getUMBTroubleTicketActionReferenceCreateTT());
			}
			action.setSynchronizationKey(supportedTroubleTicketActions.getDefaultSynchronizationKey());

			try {
				// The group's problem alarm is read a second time here for the handler, alongside
				// the caller's list of alarms to associate.
				action = supportedTroubleTicketActions.createTroubleTicket(action, scenario, group, problem, group.getProblemAlarm(), alarmsToAssociate);
			} catch (Exception e) {
				String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedTroubleTicketActions.getClass().getName(),supportedTroubleTicketActions.getName());
				LogHelper.logErrorDebug(LOG, m, e);
				scenario.setStatus(m, ScenarioStatus.Degraded);
			}

			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);

				// Marks the ticket as awaited and records the Action id. This shares the
				// "actionId" key with createProblemAlarm, so the later of the two calls overwrites
				// it.
				group.getVar().put("troubleTicket", "pending");
				group.getVar().put("actionId", action.getActionId());
			}
		} catch (UcaActionInitializationException e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}
		catch (InvalidSupportedTroubleTicketActions e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "createTroubleTicket()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Links an existing ticket to the group and to the listed alarms. The handler is chosen from
	 * the group's problem alarm, and UMB-based handlers use their associate-ticket reference.
	 */
	public static Action associateTroubleTicket(Scenario scenario, Group group, ProblemInterface problem, List<Alarm> alarmsToAssociate, String troubleTicketIdentifer) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "associateTroubleTicket()", group.getName()); }

		// The label reads "Associate TroubleTicket [TT-1] to [G1]" for ticket TT-1 and group G1.
		String message = String.format("Associate TroubleTicket [%s] to [%s]", troubleTicketIdentifer, group.getName());

		Action action = null;

		try {
			SupportedTroubleTicketActions supportedTroubleTicketActions = retrieveSupportedTroubleTicketActions(group.getProblemAlarm(), problem);

			if (!supportedTroubleTicketActions.isUmbBased()) {
				action = new Action(supportedTroubleTicketActions.getActionReference());
			} else {
				action = new Action(supportedTroubleTicketActions.getUMBActionReferences().getUMBTroubleTicketActionReferenceAssociateTT());
			}
			action.setSynchronizationKey(supportedTroubleTicketActions.getDefaultSynchronizationKey());

			try {
				// The ticket identifier and alarm list go to the handler unchanged. Whether an
				// empty list means anything is up to the handler.
				action = supportedTroubleTicketActions.associateTroubleTicket(action, scenario, group, problem, alarmsToAssociate, troubleTicketIdentifer);
			} catch (Exception e) {
				String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedTroubleTicketActions.getClass().getName(),supportedTroubleTicketActions.getName());
				LogHelper.logErrorDebug(LOG, m, e);
				scenario.setStatus(m, ScenarioStatus.Degraded);
			}

			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);
			}
		} catch (UcaActionInitializationException e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}
		catch (InvalidSupportedTroubleTicketActions e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "associateTroubleTicket()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Unlinks the listed alarms from an existing ticket. It resolves the handler the same way as
	 * associateTroubleTicket, but UMB-based handlers use their dissociate-ticket reference.
	 */
	public static Action dissociateTroubleTicket(Scenario scenario, Group group, ProblemInterface problem, List<Alarm> alarmsToDissociate, String troubleTicketIdentifer) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "dissociateTroubleTicket()", group.getName()); }

		// The label keeps the word "to", e.g. "Dissociate TroubleTicket [TT-1] to [G1]".
		String message = String.format("Dissociate TroubleTicket [%s] to [%s]", troubleTicketIdentifer, group.getName());

		Action action = null;

		try {
			SupportedTroubleTicketActions supportedTroubleTicketActions = retrieveSupportedTroubleTicketActions(group.getProblemAlarm(), problem);

			if (!supportedTroubleTicketActions.isUmbBased()) {
				action = new Action(supportedTroubleTicketActions.getActionReference());
			} else {
				action = new Action(supportedTroubleTicketActions.getUMBActionReferences().getUMBTroubleTicketActionReferenceDissociateTT());
			}
			action.setSynchronizationKey(supportedTroubleTicketActions.getDefaultSynchronizationKey());

			try {
				action = supportedTroubleTicketActions.dissociateTroubleTicket(action, scenario, group, problem, alarmsToDissociate, troubleTicketIdentifer);
			} catch (Exception e) {
				String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedTroubleTicketActions.getClass().getName(),supportedTroubleTicketActions.getName());
				LogHelper.logErrorDebug(LOG, m, e);
				scenario.setStatus(m, ScenarioStatus.Degraded);
			}

			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);
			}
		} catch (UcaActionInitializationException e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}
		catch (InvalidSupportedTroubleTicketActions e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "dissociateTroubleTicket()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Closes a ticket. The group serves only to find the handler through its problem alarm and is
	 * passed on to the handler, and the label names only the ticket.
	 */
	public static Action closeTroubleTicket(Scenario scenario, Group group, ProblemInterface problem, String troubleTicketIdentifer) {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "closeTroubleTicket()", group.getName()); }

		String message = String.format("Close TroubleTicket [%s]", troubleTicketIdentifer);

		Action action = null;

		try {
			SupportedTroubleTicketActions supportedTroubleTicketActions = retrieveSupportedTroubleTicketActions(group.getProblemAlarm(), problem);

			if (!supportedTroubleTicketActions.isUmbBased()) {
				action = new Action(supportedTroubleTicketActions.getActionReference());
			} else {
				// UMB-based handlers use their close-ticket reference; other handlers fall back to
				// their single action reference.
				action = new Action(supportedTroubleTicketActions.getUMBActionReferences().getUMBTroubleTicketActionReferenceCloseTT());
			}
			action.setSynchronizationKey(supportedTroubleTicketActions.getDefaultSynchronizationKey());

			try {
				action = supportedTroubleTicketActions.closeTroubleTicket(action, scenario, group, problem, troubleTicketIdentifer);
			} catch (Exception e) {
				String m = String.format(EXCEPTION_WHILE_EXECUTING_SUPPORTED_ACTION,supportedTroubleTicketActions.getClass().getName(),supportedTroubleTicketActions.getName());
				LogHelper.logErrorDebug(LOG, m, e);
				scenario.setStatus(m, ScenarioStatus.Degraded);
			}

			if (action!=null) {
				registerExecuteAsyncAndUpdate(scenario, action, message);
			}
		} catch (UcaActionInitializationException e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message, ScenarioStatus.Degraded);
		}
		catch (InvalidSupportedTroubleTicketActions e) {
			LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_INITIALIZING_ACTION+message, e);
			scenario.setStatus(EXCEPTION_WHILE_INITIALIZING_ACTION+message+"\n"+e.getMessage(), ScenarioStatus.Degraded);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "closeTroubleTicket()", action==null?null:String.valueOf(action.getActionId())); }

		return action;
	}

	/**
	 * Package-private final step shared by every operation. It does nothing for a null Action, so
	 * callers may pass their result unchecked.
	 */
	static void registerExecuteAsyncAndUpdate(Scenario scenario, Action action, String message) {
		if (action!=null) {
			if (LOG.isTraceEnabled()) { LogHelper.method(LOG, "registerExecuteAsyncAndUpdate()", String.valueOf(action.getActionId())); }
			// The Action is added to the scenario before it is started, so the scenario already
			// lists it when execution begins.
			scenario.addAction(action);
			try {
				// The key is read back from the Action itself. That is the handler's default for
				// ticket Actions, and whatever newAction or the handler set for the others.
				action.executeAsync(action.getSynchronizationKey());
			} catch (UcaActionExecutionException e) {
				// A failed start is only logged. The scenario status is not degraded, and the
				// session update below still runs.
				LogHelper.logErrorDebug(LOG, EXCEPTION_WHILE_EXECUTING_ACTION+message, e);
			}
			// The session is updated after the start attempt, whether or not the start succeeded.
			scenario.getSession().update(action);
		}
	}


	/**
	 * Resolves the handler through the scenario's default problem from
	 * PD_Service_Util.retrieveProblemDefault, then applies the usual lookup.
	 */
	public static SupportedActions retrieveSupportedActions(Scenario scenario, Alarm alarm) throws InvalidSupportedActions {
		return retrieveSupportedActions(alarm, PD_Service_Util.retrieveProblemDefault(scenario));
	}

	/**
	 * Asks the problem to choose a handler for the alarm. It never returns null: both a thrown
	 * exception and a null choice become InvalidSupportedActions.
	 */
	public static SupportedActions retrieveSupportedActions(Alarm alarm, ProblemInterface problem) throws InvalidSupportedActions {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "retrieveSupportedActions()", alarm.getIdentifier()); }

		SupportedActions supportedActions;
		try {
			// The problem is both the receiver and the argument, so the choice can depend on the
			// problem's own configuration.
			supportedActions = problem.chooseSupportedActions(alarm, problem);
		}
		catch (Exception e) {
			// The message lists the problem's handler keys, the alarm id, the context name or
			// null, the source and the filter tags, e.g. "Unable to retrieve supportedActions in
			// [[a, b]] for alarm [A1] / Problem [null] / Source [S1] / Tags [[t]]". The original
			// exception is kept as the cause.
			String message = String.format("Unable to retrieve supportedActions in [%s] for alarm [%s] / Problem [%s] / Source [%s] / Tags [%s]", problem.getSupportedActions().keySet(), alarm.getIdentifier(), problem.getProblemContext() == null ? null : problem.getProblemContext().getName(), alarm.getSourceIdentifier(), alarm.getPassingFiltersTags());
			throw new InvalidSupportedActions(message, e);
		}

		if (supportedActions==null) {
			// A null choice gets the same message but no cause, so callers cannot tell the two
			// cases apart by type.
			String message = String.format("Unable to retrieve supportedActions in [%s] for alarm [%s] / Problem [%s] / Source [%s] / Tags [%s]", problem.getSupportedActions().keySet(), alarm.getIdentifier(), problem.getProblemContext() == null ? null : problem.getProblemContext().getName(), alarm.getSourceIdentifier(), alarm.getPassingFiltersTags());
			throw new InvalidSupportedActions(message);
		}

		// Traces the chosen handler's name.
		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "retrieveSupportedActions()", supportedActions.getName()); }

		return supportedActions;
	}

	/**
	 * Ticket counterpart of the default-problem lookup above, also going through
	 * PD_Service_Util.retrieveProblemDefault.
	 */
	public static SupportedTroubleTicketActions retrieveSupportedTroubleTicketActions(Scenario scenario, Alarm alarm) throws InvalidSupportedTroubleTicketActions {
		return retrieveSupportedTroubleTicketActions(alarm, PD_Service_Util.retrieveProblemDefault(scenario));
	}

	/**
	 * Asks the problem to choose a ticket handler for the alarm. It never returns null, turning
	 * both a thrown exception and a null choice into InvalidSupportedTroubleTicketActions.
	 */
	public static SupportedTroubleTicketActions retrieveSupportedTroubleTicketActions(Alarm alarm, ProblemInterface problem) throws InvalidSupportedTroubleTicketActions {
		if (LOG.isTraceEnabled()) { LogHelper.enter(LOG, "retrieveSupportedTroubleTicketActions()", alarm.getIdentifier()); }

		SupportedTroubleTicketActions supportedTroubleTicketActions;
		try {
			supportedTroubleTicketActions = problem.chooseSupportedTroubleTicketActions(alarm, problem);
		}
		catch (Exception e) {
			// Same message layout as the alarm-handler lookup, but it lists the ticket handler
			// keys and omits the alarm's source.
			String message = String.format("Unable to retrieve supportedTroubleTicketActions in [%s] for alarm [%s] / Problem [%s] / Tags [%s]", problem.getSupportedTroubleTicketActions().keySet(), alarm.getIdentifier(), problem.getProblemContext() == null ? null : problem.getProblemContext().getName(), alarm.getPassingFiltersTags());
			throw new InvalidSupportedTroubleTicketActions(message, e);
		}

		if (supportedTroubleTicketActions==null) {
			String message = String.format("Unable to retrieve supportedTroubleTicketActions in [%s] for alarm [%s] / Problem [%s] / Tags [%s]", problem.getSupportedTroubleTicketActions().keySet(), alarm.getIdentifier(), problem.getProblemContext() == null ? null : problem.getProblemContext().getName(), alarm.getPassingFiltersTags());
			// A null choice gets the same text without a cause.
			throw new InvalidSupportedTroubleTicketActions(message);
		}

		if (LOG.isTraceEnabled()) { LogHelper.exit(LOG, "retrieveSupportedTroubleTicketActions()", supportedTroubleTicketActions.getName()); }

		return supportedTroubleTicketActions;
	}

}
