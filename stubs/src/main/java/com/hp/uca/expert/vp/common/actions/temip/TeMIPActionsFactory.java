/* Stand-in for the value-pack library's TeMIPActionsFactory (com.hp.uca.expert.vp.common.actions.temip): prepares
 * the TeMIP alarm-object directives as commands of a mediation Action; the caller executes the action. */
package com.hp.uca.expert.vp.common.actions.temip;

import com.hp.uca.common.callback.Callback;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.QualifierInterface;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.common.actions.ActionsFactory;
import com.hp.uca.expert.vp.common.interfaces.CommonActionInterface;
import com.hp.uca.expert.x733alarm.AlarmType;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.jaxws.ActionRequest;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TeMIP flavour of the alarm action factory. Each operation adds to the action (created by
 * {@link #newAction(ActionReference)}, which already carries the directive) the commands of its directive.
 * <p>
 * Command vocabulary (an alarm source, e.g. the example's, plays them):
 * <ul>
 * <li>{@code directiveName}: CREATE, TERMINATE, ACKNOWLEDGE, UNACKNOWLEDGE, CLEAR, HANDLE, RELEASE, CLOSE, DELETE,
 * SET, SETHISTORY, GROUP, UNGROUP (see {@link ActionReference#directive()});</li>
 * <li>{@code entityName}: the identifier of the target alarm; for CREATE the managed entity of the new alarm;
 * for GROUP/UNGROUP the problem alarm (parent);</li>
 * <li>CREATE: one command per field of the new alarm, named after the Alarm fields: {@code sourceIdentifier}
 * (this factory's name), {@code originatingManagedEntity}, {@code perceivedSeverity} and {@code alarmType}
 * (enum names), {@code probableCause}, {@code additionalText}, {@code operatorNote}, {@code eventTime} (ms), and
 * the recognition attribute {@link #getAttributeUsedForKeyDuringRecognition()} (a custom field, default
 * "userText") holding {@code <trigger>..</trigger><group>..</group>}; then the problem's other attributes
 * (custom fields). A null field gives no command. The alarm source builds the problem alarm back from these;</li>
 * <li>HANDLE, RELEASE, CLOSE: {@code problemInformation} = the trouble-ticket identifier (when given);</li>
 * <li>SET: one command per attribute to set (alarm field name or custom field name, e.g. {@code perceivedSeverity},
 * {@code eventTime}, {@code additionalText});</li>
 * <li>SETHISTORY: {@code qualifier} = the alarm's navigation role (Qualifier name);</li>
 * <li>GROUP, UNGROUP: one {@code childEntityName} per child alarm;</li>
 * <li>commands the pack adds itself: {@code UserId}, and for escalation {@code Perceived_Severity},
 * {@code Event_Time}, {@code Reference_Alarm}, {@code User_Identifier}, {@code State}, {@code Additional_Text}.</li>
 * </ul>
 * Configuration strings: {@value #OC_NAME} (TeMIP operation context), plus those of {@link ActionsFactory}.
 */
public class TeMIPActionsFactory extends ActionsFactory {

	private static final Logger LOG = LoggerFactory.getLogger(TeMIPActionsFactory.class);

	public static final String DEFAULT_NAME = "TeMIP EMS";
	public static final String DEFAULT_ACTION_REFERENCE = "TeMIP_AO_Directives_localhost";
	public static final String OC_NAME = "ocName";

	public static final String ENTITY_NAME = "entityName";
	public static final String SOURCE_IDENTIFIER = "sourceIdentifier";
	public static final String ORIGINATING_MANAGED_ENTITY = "originatingManagedEntity";
	public static final String PERCEIVED_SEVERITY = "perceivedSeverity";
	public static final String ALARM_TYPE = "alarmType";
	public static final String PROBABLE_CAUSE = "probableCause";
	public static final String ADDITIONAL_TEXT = "additionalText";
	public static final String OPERATOR_NOTE = "operatorNote";
	public static final String EVENT_TIME = "eventTime";
	public static final String PROBLEM_INFORMATION = "problemInformation";
	public static final String QUALIFIER = "qualifier";
	public static final String CHILD_ENTITY_NAME = "childEntityName";

	private static final String ENTITY_NAME_FORMAT = "operation_context %s alarm_object %s";

	public TeMIPActionsFactory() {
		super(DEFAULT_NAME, DEFAULT_ACTION_REFERENCE);
	}

	/** @return the TeMIP operation context configured for this factory, or null */
	public String getOcNameFromActionFactoryConfiguration() {
		String oc = getConfigurationStrings().get(OC_NAME);
		return oc == null || oc.isEmpty() ? null : oc;
	}

	/**
	 * @param alarm an alarm of the operation context
	 * @return the format of a TeMIP alarm entity name, with the operation context and the alarm number as arguments
	 */
	public static String getEntityNameFormat(Alarm alarm) {
		return ENTITY_NAME_FORMAT;
	}

	/**
	 * Attaches to the action a callback run when the action completes: the method {@code methodName} of
	 * {@code callbackClass} whose parameters accept {@code args} (static, or called on a new instance).
	 *
	 * @return the callback
	 */
	public Callback createAndSetCallback(Action action, Scenario scenario, Class<?> callbackClass, String methodName, Object[] args) {
		Method method = findMethod(callbackClass, methodName, args);
		Object target = null;
		if (!Modifier.isStatic(method.getModifiers())) {
			try {
				target = callbackClass.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Cannot instantiate " + callbackClass.getName(), e);
			}
		}
		Callback callback = new Callback(method, target, args);
		action.setCallback(callback);
		if (LOG.isDebugEnabled()) {
			LOG.debug("Callback {} set on action {} of scenario {}", callback, action.getActionId(), scenario == null ? null : scenario.getScenarioName());
		}
		return callback;
	}

	private static Method findMethod(Class<?> clazz, String name, Object[] args) {
		int arity = args == null ? 0 : args.length;
		for (Method m : clazz.getMethods()) {
			if (!m.getName().equals(name) || m.getParameterCount() != arity) {
				continue;
			}
			Class<?>[] types = m.getParameterTypes();
			boolean ok = true;
			for (int i = 0; i < arity && ok; i++) {
				ok = args[i] == null ? !types[i].isPrimitive() : types[i].isInstance(args[i]);
			}
			if (ok) {
				return m;
			}
		}
		throw new IllegalArgumentException("No method " + name + " with " + arity + " matching arguments in " + clazz.getName());
	}

	private static void add(Action action, String name, String value) {
		if (value != null) {
			action.addCommand(name, value);
		}
	}

	private static Action target(Action action, Alarm alarm) {
		action.addCommand(ENTITY_NAME, alarm.getIdentifier());
		return action;
	}

	@Override
	public Action createAlarm(Action action, Scenario scenario, Group group, CommonActionInterface problem, Alarm referenceAlarm) throws Exception {
		String managedEntity = problem.calculateAlarmManagedEntity(group, referenceAlarm);
		PerceivedSeverity severity = problem.calculateAlarmSeverity(group, referenceAlarm);
		AlarmType alarmType = problem.calculateAlarmAlarmType(group, referenceAlarm);
		Long eventTime = problem.calculateAlarmEventTime(group, referenceAlarm);
		add(action, ENTITY_NAME, managedEntity);
		add(action, SOURCE_IDENTIFIER, getName());
		add(action, ORIGINATING_MANAGED_ENTITY, managedEntity);
		add(action, PERCEIVED_SEVERITY, severity == null ? null : severity.name());
		add(action, ALARM_TYPE, alarmType == null ? null : alarmType.name());
		add(action, PROBABLE_CAUSE, problem.calculateAlarmProbableCause(group, referenceAlarm));
		add(action, ADDITIONAL_TEXT, problem.calculateAlarmAdditionalText(group, referenceAlarm));
		add(action, OPERATOR_NOTE, problem.calculateAlarmOperatorNote(group, referenceAlarm));
		add(action, EVENT_TIME, eventTime == null ? null : eventTime.toString());
		add(action, getAttributeUsedForKeyDuringRecognition(), problem.calculateAlarmUserText(group, action, referenceAlarm));
		problem.calculateAlarmOtherAttribute(group, action, referenceAlarm);
		return action;
	}

	@Override
	public Action terminateAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem) {
		return target(action, alarm);
	}

	@Override
	public Action handleAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem, String troubleTicketIdentifier) {
		target(action, alarm);
		add(action, PROBLEM_INFORMATION, troubleTicketIdentifier);
		return action;
	}

	@Override
	public Action releaseAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem, String troubleTicketIdentifier) {
		target(action, alarm);
		add(action, PROBLEM_INFORMATION, troubleTicketIdentifier);
		return action;
	}

	@Override
	public Action closeAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem, String troubleTicketIdentifier) {
		target(action, alarm);
		add(action, PROBLEM_INFORMATION, troubleTicketIdentifier);
		return action;
	}

	@Override
	public Action clearAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem) {
		return target(action, alarm);
	}

	@Override
	public Action deleteAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem) {
		return target(action, alarm);
	}

	@Override
	public Action updateAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem, List<KV> attributes) {
		if (attributes == null || attributes.isEmpty()) {
			return null;
		}
		target(action, alarm);
		for (KV kv : attributes) {
			action.addCommand(kv.getKey(), kv.getValue());
		}
		return action;
	}

	@Override
	public Action acknowledgeAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem) {
		return target(action, alarm);
	}

	@Override
	public Action unacknowledgeAlarm(Action action, Scenario scenario, Alarm alarm, CommonActionInterface problem) {
		return target(action, alarm);
	}

	@Override
	public Action associateAlarmsForHistoryNavigation(Action action, Scenario scenario, Group group, Collection<Alarm> children, CommonActionInterface problem) {
		return relation(action, group, children);
	}

	@Override
	public Action dissociateAlarmsForHistoryNavigation(Action action, Scenario scenario, Group group, Collection<Alarm> children, CommonActionInterface problem) {
		return relation(action, group, children);
	}

	private static Action relation(Action action, Group group, Collection<Alarm> children) {
		Alarm parent = group.getProblemAlarm();
		if (parent == null || children == null || children.isEmpty()) {
			return null;
		}
		target(action, parent);
		for (Event child : children) {
			action.addCommand(CHILD_ENTITY_NAME, child.getIdentifier());
		}
		return action;
	}

	@Override
	public Action setHistoryNavigation(Action action, Scenario scenario, Alarm alarm, QualifierInterface qualifier) {
		target(action, alarm);
		action.addCommand(QUALIFIER, String.valueOf(qualifier));
		return action;
	}

	@Override
	public Action setGenericAttribute(Action action, Scenario scenario, Alarm alarm, ActionRequest.Command command) {
		target(action, alarm);
		action.addCommand(command.getName(), command.getValue());
		return action;
	}
}
