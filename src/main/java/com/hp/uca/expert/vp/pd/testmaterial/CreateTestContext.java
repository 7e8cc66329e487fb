/*
 * Builds fixed test fixtures for problem-detection unit tests: an alarm, a signed state, an
 * action, a test-only scenario and a "Power" problem context backed by a ProblemDefault and its
 * policy. The usual order is to call prepareDummyScenario, pass its scenario to
 * prepareDummyProblem, and give the returned context to
 * prepareDummyGroupAndTriggerFromProblemDefault. The resulting group then feeds
 * prepareProblemAlarm, which asks the group's problem to compute the alarm's userText. Every
 * method builds new objects, except that prepareDummyProblem installs a new problems registry on
 * the scenario it receives.
 */
package com.hp.uca.expert.vp.pd.testmaterial;

import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.event.signature.Signature;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.state.State;
import com.hp.uca.expert.state.StateBase;
import com.hp.uca.expert.vp.common.actions.temip.TeMIPActionsFactory;
import com.hp.uca.expert.vp.common.interfaces.SupportedActions;
import com.hp.uca.expert.vp.im.config.Booleans;
import com.hp.uca.expert.vp.im.config.Longs;
import com.hp.uca.expert.vp.im.config.Strings;
import com.hp.uca.expert.vp.internal.ActiveValuePack;
import com.hp.uca.expert.vp.pd.config.ProblemAlarm;
import com.hp.uca.expert.vp.pd.config.ProblemPolicy;
import com.hp.uca.expert.vp.pd.config.TimeWindow;
import com.hp.uca.expert.vp.pd.config.TimeWindowMode;
import com.hp.uca.expert.vp.pd.config.TroubleTicket;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.core.ProblemDefault;
import com.hp.uca.expert.vp.pd.core.internal.PD_AlarmRecognition;
import com.hp.uca.expert.vp.pd.core.internal.ProblemInfo;
import com.hp.uca.expert.vp.pd.core.internal.ProblemsImpl;
import com.hp.uca.expert.x733alarm.AlarmType;
import com.hp.uca.expert.x733alarm.ClassInstance;
import com.hp.uca.expert.x733alarm.CustomField;
import com.hp.uca.expert.x733alarm.CustomFields;
import com.hp.uca.expert.x733alarm.NetworkState;
import com.hp.uca.expert.x733alarm.OperatorState;
import com.hp.uca.expert.x733alarm.OriginatingManagedEntityStructure;
import com.hp.uca.expert.x733alarm.PerceivedSeverity;
import com.hp.uca.expert.x733alarm.ProblemState;
import com.hp.uca.mediation.action.client.Action;
import com.hp.uca.mediation.action.exception.UcaActionInitializationException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static factories; the private constructor blocks instantiation.
 */
public final class CreateTestContext {

	private CreateTestContext() {
	}

	public static final String INST_L3 = "Newinst";
	public static final String CLASS_L3 = "newClass";

	/**
	 * 30 * 1000 = 30000, reused for both time-window sides and both problem-alarm delays in
	 * prepareDummyProblem.
	 */
	private static final long TIME_WINDOW_DEFAULT_VALUE = 30 * 1000;
	private static final String DEFAULT_ACTION_REFERENCE = "TeMIP_AO_Directives_localhost";

	// the desired format for the 'originatingManagedEntity'
	private static final String MANAGED_ENTITY_FORMAT = "%s %s %s %s";
	private static final String ADDITIONAL_TEXT = "this is the problem alarm";
	private static final String ALARM_IDENTIFIER = "operation_context .uca_oc alarm_object 100000";

	/**
	 * Second level of the managed entity; unlike the first level, these constants are private.
	 */
	private static final String INST_L2 = "p1";
	private static final String CLASS_L2 = "PIT";

	public static final String INST_L1 = "B1";
	public static final String CLASS_L1 = "BOX";

	private static final String DUMMY_VP_VERSION = "1.0";
	private static final String DUMMY_VP_NAME = "DUMMY";

	private static final String DUMMY_SCENARIO = "DummyScenario";
	
	private static final String DUMMY_PROBLEM_POWER = "Power";

	/**
	 * Returns a critical, unacknowledged, uncleared communications alarm with two custom fields
	 * ("userText" and "servers"), a signature and one passing-filter entry.
	 */
	public static Alarm prepareDummyAlarm() {

		Alarm alarm = new Alarm();

		// 1) build the originatingManagedEntityStructure
		buildOriginatingManagedEntityStructure(alarm);

		// 2) build the originatingManagedEntity
		alarm.setOriginatingManagedEntity(String.format(MANAGED_ENTITY_FORMAT,
				CLASS_L1, INST_L1, CLASS_L2, INST_L2));

		// This source identifier matches the supported-actions key registered in
		// prepareDummyProblem.
		alarm.setSourceIdentifier("TeMIP EMS");
		alarm.setPerceivedSeverity(PerceivedSeverity.CRITICAL);

		alarm.setOperatorState(OperatorState.NOT_ACKNOWLEDGED);
		alarm.setNetworkState(NetworkState.NOT_CLEARED);
		alarm.setProblemState(ProblemState.NOT_HANDLED);

		alarm.setIdentifier(ALARM_IDENTIFIER);
		alarm.setAdditionalText(ADDITIONAL_TEXT);

		alarm.setProbableCause("CommunicationsSubsystemFailure");

		alarm.setAlarmType(AlarmType.COMMUNICATIONS_ALARM);

		CustomFields customFields = new CustomFields();

		CustomField customField = new CustomField();
		customField.setName("userText");
		customField.setValue("toto:titi");
		customFields.getCustomField().add(customField);

		customField = new CustomField();
		customField.setName("servers");
		customField.setValue("Server1, Server2, Server3");
		customFields.getCustomField().add(customField);

		alarm.setCustomFields(customFields);

		// Signing happens after all alarm fields are set; it only adds a signature and an
		// inherited parameter.
		sign(alarm);

		// Give the Signature the info it needs to compute cypher queries
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("CypherQuery", "GetNodeIdFromBtsOrNodeB");
		// The map is stored under the filter name "test" in the alarm's passing-filter parameters.
		alarm.getPassingFiltersParams().put("test", map);

		return alarm;
	}

	/**
	 * Shared by alarms and states, which are both Events: attaches a fresh Signature and maps the
	 * "ComputeSourceUniqueIdMapper" inherited parameter to "computeSourceUniqueId".
	 */
	private static void sign(Event event) {
		event.setSignature(new Signature());
		event.getInheritedParameters().put("ComputeSourceUniqueIdMapper",
				"computeSourceUniqueId");

	}

	/**
	 * Builds a state named "XYZ" with fixed database domain, id and unique-id reference, signed
	 * and given the same "test" filter parameter as the dummy alarm.
	 */
	public static State prepareDummyState() {

		State state = new StateBase("XYZ");

		state.setDbDomain("DBDom");
		state.setDbId(Long.valueOf(111));
		state.setDbUniqueIdReference("aaaaaaa");
		sign(state);

		// Give the Signature the info it needs to compute cypher queries
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("CypherQuery", "GetNodeIdFromBtsOrNodeB");
		state.getPassingFiltersParams().put("test", map);

		return state;

	}

	/**
	 * Any UcaActionInitializationException from the Action constructor is passed on to the caller.
	 */
	public static Action prepareDummyAction()
			throws UcaActionInitializationException {

		return new Action(DEFAULT_ACTION_REFERENCE);

	}

	/**
	 * Precondition: the group's problem context must be a ProblemContext, because the cast inside
	 * the loop fails otherwise.
	 */
	public static Alarm prepareProblemAlarm(Group group) throws Exception {

		Alarm problemAlarm = CreateTestContext.prepareDummyAlarm();

		List<CustomField> customFieldList = problemAlarm.getCustomFields()
				.getCustomField();
		for (CustomField customField : customFieldList) {

			// Only the "userText" field is rewritten; "servers" keeps its dummy value.
			if (customField.getName().compareTo("userText") == 0) {
				// Calling ProblemDefault expert-method, to compute user-text
				customField
						.setValue(((ProblemContext) group.getProblemContext())
								.getProblem().calculateAlarmUserText(group,
										prepareDummyAction(),
										group.getTriggerEvent()));
			}
		}

		return problemAlarm;
	}

	/**
	 * Builds a group whose trigger is a fresh dummy alarm, named and keyed from the first
	 * ProblemInfo computed for that alarm.
	 */
	public static Group prepareDummyGroupAndTriggerFromProblemDefault(
			ScenarioImpl scenario, ProblemContext problemContext)
			throws Exception {

		Alarm alarm = CreateTestContext.prepareDummyAlarm();
		// get(0) throws if recognition returns no ProblemInfo for the alarm.
		ProblemInfo problemInfo = PD_AlarmRecognition.computeProblemInfos(
				problemContext, alarm).get(0);
		List<String> fullProblemKeys = new ArrayList<String>();
		fullProblemKeys.add(problemInfo.getFullProblemKey());

		Group group = new Group(alarm, problemContext,
				problemInfo.getGroupName(), problemInfo.getProblemEntity(),
				fullProblemKeys);

		// The trigger alarm passed to the constructor is also added explicitly as a group member.
		group.addAlarm(alarm);

		return group;
	}


	
	/**
	 * Returns a scenario named "DummyScenario" with a "DUMMY" value pack, version "1.0".
	 */
	public static ScenarioImpl prepareDummyScenario() {

		ScenarioImpl dummyScenario = new ScenarioImpl();

		dummyScenario.setScenarioName(DUMMY_SCENARIO);

		ActiveValuePack valuePackImpl = new ActiveValuePack(DUMMY_VP_NAME,
				DUMMY_VP_VERSION);
		dummyScenario.setValuePack(valuePackImpl);

		// Device test is done out of a real scenario computation
		dummyScenario.setTestOnly(true);

		return dummyScenario;
	}

	/**
	 * Creating dummy and minimal parameters required for UNITARY TEST from a
	 * ProblemContext
	 * 
	 * @param scenario the scenario the dummy problems are registered in
	 * @return the dummy "Power" problem context
	 */
	public static ProblemContext prepareDummyProblem(ScenarioImpl scenario) {

		ProblemDefault problemDefault = new ProblemDefault();

		// This context is the ProblemDefault's own context, separate from the "Power" context that
		// gets registered and returned.
		ProblemContext problemContextDefault = new ProblemContext(
				// For test use problem group name written statically
				"ProblemDefault", problemDefault, ProblemDefault.class);

		// Encapsulates the problem's own context
		problemDefault.setProblemContext(problemContextDefault);

		Map<String, SupportedActions> supportedActions = new HashMap<String, SupportedActions>();
		// Keyed by "TeMIP EMS" so that actions resolve for the dummy alarm's source identifier.
		supportedActions.put("TeMIP EMS", new TeMIPActionsFactory());

		problemDefault.setSupportedActions(supportedActions);
		problemDefault.setScenario(scenario);

		// Each sub-config below is created empty so that the getters used afterwards return
		// non-null objects.
		ProblemPolicy problemPolicy = new ProblemPolicy();

		problemPolicy.setBooleans(new Booleans());
		problemPolicy.setLongs(new Longs());
		problemPolicy.setStrings(new Strings());
		problemPolicy.setProblemAlarm(new ProblemAlarm());
		problemPolicy.setTimeWindow(new TimeWindow());
		problemPolicy.setTroubleTicket(new TroubleTicket());

		problemPolicy.setName(ProblemDefault.class.getSimpleName());

		// TRIGGER mode with 30000 on each side of the trigger event.
		problemPolicy.getTimeWindow().setTimeWindowMode(TimeWindowMode.TRIGGER);
		problemPolicy.getTimeWindow().setTimeWindowBeforeTrigger(
				TIME_WINDOW_DEFAULT_VALUE);
		problemPolicy.getTimeWindow().setTimeWindowAfterTrigger(
				TIME_WINDOW_DEFAULT_VALUE);

		problemPolicy.getProblemAlarm().setDelayForProblemAlarmCreation(
				TIME_WINDOW_DEFAULT_VALUE);
		problemPolicy.getProblemAlarm().setDelayForProblemAlarmClearance(
				TIME_WINDOW_DEFAULT_VALUE);

		problemDefault.setProblemPolicy(problemPolicy);
		
		// Still takes effect after setProblemPolicy, because the policy object is changed in
		// place.
		problemPolicy.setSameGroupForAllProblemEntities(false);

		// Create the default problem for identification relative to ProblemDefault

		ProblemContext problemContext = new ProblemContext(DUMMY_PROBLEM_POWER,
				problemDefault, ProblemDefault.class);

		// create and affect the 'problems' list

		ProblemsImpl problems = new ProblemsImpl(scenario);

		// Replaces any problems registry already on the scenario, so calling this twice on one
		// scenario drops the earlier registration.
		scenario.setProblems(problems);

		// Registered under "Power", the name the returned context carries.
		scenario.getProblems().getMap().put(problemContext.getName(),
				problemContext);

		problems.setProblemDefault(problemDefault);

		return problemContext;
	}

	/**
	 * Adds BOX/B1 first and PIT/p1 second, so list order matches the managed-entity string built
	 * in prepareDummyAlarm.
	 */
	private static void buildOriginatingManagedEntityStructure(Alarm alarm) {

		// building the structure
		ClassInstance classInst;
		alarm.setOriginatingManagedEntityStructure(new OriginatingManagedEntityStructure());
		List<ClassInstance> classInstanceList = alarm
				.getOriginatingManagedEntityStructure().getClassInstance();

		// first level
		classInst = new ClassInstance();
		classInst.setClazz(CLASS_L1);
		classInst.setInstance(INST_L1);
		classInstanceList.add(classInst);

		// second level
		classInst = new ClassInstance();
		classInst.setClazz(CLASS_L2);
		classInst.setInstance(INST_L2);
		classInstanceList.add(classInst);

	}

}
