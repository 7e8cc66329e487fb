/*
 * Loads the Problem Detection configuration from an XML resource, checked against a schema, into a
 * ProblemPolicies tree, and falls back to a built-in default tree when the file is absent or
 * rejected. Whenever the tree is set or reloaded, a name-to-policy map is rebuilt from it so that
 * get can find a policy by problem name, falling back to the policy named after ProblemDefault. On
 * each reload from file, an attached ProblemsImpl is reinitialised with this object, and its
 * ConfigurationException is rethrown as ConfigurationFileException. toString renders the main
 * policy, actions, ticket actions and each problem policy as text.
 */
package com.hp.uca.expert.vp.pd.config;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.properties.exception.ConfigurationFileException;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.common.xml.XmlConfiguration;
import com.hp.uca.expert.engine.exception.ConfigurationException;
import com.hp.uca.expert.vp.im.config.Action;
import com.hp.uca.expert.vp.im.config.Actions;
import com.hp.uca.expert.vp.im.config.Booleans;
import com.hp.uca.expert.vp.im.config.Longs;
import com.hp.uca.expert.vp.im.config.Strings;
import com.hp.uca.expert.vp.im.config.Tags;
import com.hp.uca.expert.vp.im.config.TroubleTicketAction;
import com.hp.uca.expert.vp.im.config.TroubleTicketActions;
import com.hp.uca.expert.vp.pd.core.ProblemDefault;
import com.hp.uca.expert.vp.pd.core.internal.ProblemsImpl;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * XmlConfig for managing initialization of Problem module.
 */
public final class ProblemProperties extends XmlConfiguration {

    // XML properties
    public static final long DEFAULT_TIME_WINDOW_BEFORE_TRIGGER = 30_000L;
    public static final long DEFAULT_TIME_WINDOW_AFTER_TRIGGER = 30_000L;
    /**
     * With mode NONE, the before and after values above are still written into the default
     * TimeWindow by buildDefaultProblemPolicy.
     */
    public static final TimeWindowMode DEFAULT_TIME_WINDOW_MODE = TimeWindowMode.NONE;
    public final static boolean DEFAULT_GROUP_TICK_FLAG_AWARE = false;
    public final static long DEFAULT_CANDIDATE_VISIBILITY_VALUE = 30_000L;
    /**
     * These two candidate visibility defaults are copied into the default MainPolicy's
     * CandidateVisibility by buildDefaultValues.
     */
    public final static CandidateVisibilityTimeMode DEFAULT_CANDIDATE_VISIBILITY_MODE = CandidateVisibilityTimeMode.MAX;
    public final static long DEFAULT_DELAY_TROUBLE_TICKET_CREATION = 60_000L;
    public final static long DEFAULT_MAX_DELAY_TROUBLE_TICKET_CREATION = 60_000L;
    public final static long DEFAULT_DELAY_PROBLEM_ALARM_CREATION = 2_000L;
    public final static long DEFAULT_DELAY_PROBLEM_ALARM_CLEARANCE = 10_000L;

    private static final String INVALID_CONFIGURATION_FILE_SWITCHING_TO_DEFAULT_VALUES = "Invalid configuration file, switching to default values";
    public final static String DEFAULT_OC_NAME = "";
    public final static String DEFAULT_AODIRECTIVE_ACTION_REFERENCE = "TeMIP_AO_Directives_localhost";
    public final static String DEFAULT_SCRIPT_ACTION_REFERENCE = "Exec_localhost";
    /**
     * Applied to the default MainPolicy through setEnableTopoAccess.
     */
    public final static boolean DEFAULT_ENABLE_TOPO_ACCESS = false;

    /**
     * The boolean constructor loads this fixed resource; the String constructor takes the XML name
     * from its caller but validates against the same schema below.
     */
    public final static String RESOURCE_PROBLEM_CONFIG_XML = "ProblemXmlConfig.xml";
    public final static String RESOURCE_PROBLEM_CONFIG_SCHEMA = "ProblemXmlConfig.xsd";
    /**
     * These defaults match the fallbacks in ProblemPolicy's getters when the attribute is null:
     * fields false and mappers true.
     */
    public final static boolean DEFAULT_ENABLE_COMPUTE_PROBLEM_ENTITY_FROM_FIELDS = false;
    public final static boolean DEFAULT_ENABLE_COMPUTE_PROBLEM_ENTITY_FROM_MAPPERS = true;
    public final static boolean DEFAULT_ENABLE_TRIGGER_CONSISTENCY_AFTER_RESYNC = true;
    public final static boolean DEFAULT_PROBLEM_ALARM_ABLE_TO_CREATE_GROUP = true;
    public final static long DEFAULT_TRANSIENT_TIME = 0L;

    private static final Logger LOG = LoggerFactory.getLogger(ProblemProperties.class);

    // XML properties
    public static final boolean DEFAULT_SAME_GROUP = false;
    public static final boolean PROBLEM_ALARM_CAN_CREATE_GROUP = true;
    public static final boolean ENABLE_TRIGGER_CONSISTENCY_AFTER_RESYNCH = true;

    // And now for hard programmed properties

    public static final boolean PROBLEM_ALARM_CAN_TRIGGER_ANOTHER_GROUP_FOR_SAME_PROBLEM = false;

    // Hash map which binds problem policy names to ProblemPolicy objects
    private final Map<String, ProblemPolicy> hashPolicy = new HashMap<>();

    /**
     * Stays null until setProblemsImpl is called, so the reload done inside either constructor
     * never initialises problems.
     */
    private ProblemsImpl problemsImpl;

    // ##########
    // Constructors
    // ##########
    public ProblemProperties(boolean fileExists) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "ProblemProperties()");
        }
        // Binds the configuration to ProblemPolicies, so getTheObject can later be cast back to
        // that type.
        setObjectClass(ProblemPolicies.class);

        try {
            // construct the XmlConfiguration object from schema
            initialize(RESOURCE_PROBLEM_CONFIG_XML, RESOURCE_PROBLEM_CONFIG_SCHEMA);
            // Read properties from Xml file
            if (fileExists) {
                // Dispatches to the override below, which also rebuilds the name map.
                refreshFromFile();
            } else {
                // properties file does not exist, setting configuration to default values
                setProblemPolicies(buildDefaultValues());
            }
        } catch (ConfigurationFileException e) {
            // Refuse to load malformed file
            LogHelper.logErrorDebug(LOG, INVALID_CONFIGURATION_FILE_SWITCHING_TO_DEFAULT_VALUES, e);
            // Any ConfigurationFileException from initialize or from the reload discards the
            // file's content; setProblemPolicies then rebuilds the map, so get can still resolve
            // ProblemDefault.
            setProblemPolicies(buildDefaultValues());
        }
        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "ProblemProperties()");
        }
    }

    /**
     * Reloads the tree, reindexes it by name, then lets the attached ProblemsImpl rebuild its
     * problems from the new policies.
     */
    @Override
    public void refreshFromFile() throws ConfigurationFileException {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "refreshFromFile()");
        }
        // The parent reload must run first: rebuildHashTables reads the tree through getTheObject,
        // so the reverse order would index the previous policies.
        super.refreshFromFile();

        // Rebuild HashTables
        rebuildHashTables();

        // initialize problems
        if (problemsImpl != null) {
            try {
                problemsImpl.initProblems(this);
            } catch (ConfigurationException e) {
                // Converts the engine's exception so that callers, such as the constructors,
                // handle one exception type and fall back to defaults.
                throw new ConfigurationFileException(e);
            }
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "refreshFromFile()");
        }
    }

    /**
     * Builds a configuration that needs no file: a main policy with empty action containers and
     * one problem policy named after ProblemDefault.
     */
    private static ProblemPolicies buildDefaultValues() {
        ProblemPolicies problemPolicies = new ProblemPolicies();

        // The empty containers must be set before the following lines, which chain through them;
        // for example, the next-but-three line calls getCandidateVisibility() on the object set
        // here.
        problemPolicies.setMainPolicy(new MainPolicy());
        problemPolicies.getMainPolicy().setActions(new Actions());
        problemPolicies.getMainPolicy().setCandidateVisibility(new CandidateVisibility());
        problemPolicies.getMainPolicy().setTransientFiltering(new TransientFiltering());
        problemPolicies.getMainPolicy().setTroubleTicketActions(new TroubleTicketActions());
        problemPolicies.getMainPolicy().getCandidateVisibility().setCandidateVisibilityTimeMode(DEFAULT_CANDIDATE_VISIBILITY_MODE);
        problemPolicies.getMainPolicy().getCandidateVisibility().setCandidateVisibilityTimeValue(DEFAULT_CANDIDATE_VISIBILITY_VALUE);
        problemPolicies.getMainPolicy().setEnableTopoAccess(DEFAULT_ENABLE_TOPO_ACCESS);
        problemPolicies.getMainPolicy().setCounterTotalNumberAlarms(CounterTotalNumberAlarms.CURRENT);

        // ProblemDefault Configuration
        problemPolicies.getProblemPolicy().add(buildDefaultProblemPolicy());

        return problemPolicies;
    }

    /**
     * Creates each nested object before its setters are called through the getters, so every
     * chained call below has a non-null target.
     */
    private static ProblemPolicy buildDefaultProblemPolicy() {
        ProblemPolicy problemPolicyDefault = new ProblemPolicy();
        problemPolicyDefault.setBooleans(new Booleans());
        problemPolicyDefault.setLongs(new Longs());
        problemPolicyDefault.setStrings(new Strings());
        problemPolicyDefault.setTags(new Tags());
        problemPolicyDefault.setProblemAlarm(new ProblemAlarm());
        problemPolicyDefault.setTimeWindow(new TimeWindow());
        problemPolicyDefault.setTroubleTicket(new TroubleTicket());
        problemPolicyDefault.setEnableComputeProblemEntityFromFields(DEFAULT_ENABLE_COMPUTE_PROBLEM_ENTITY_FROM_FIELDS);
        problemPolicyDefault.setEnableComputeProblemEntityFromMappers(DEFAULT_ENABLE_COMPUTE_PROBLEM_ENTITY_FROM_MAPPERS);
        problemPolicyDefault.setEnableTriggerConsistencyAfterResync(DEFAULT_ENABLE_TRIGGER_CONSISTENCY_AFTER_RESYNC);
        problemPolicyDefault.setProblemAlarmAbleToCreateGroup(DEFAULT_PROBLEM_ALARM_ABLE_TO_CREATE_GROUP);
        // Relies on the ProblemAlarm, TimeWindow and TroubleTicket objects created a few lines
        // above.
        problemPolicyDefault.getProblemAlarm().setDelayForProblemAlarmCreation(DEFAULT_DELAY_PROBLEM_ALARM_CREATION);
        problemPolicyDefault.getProblemAlarm().setDelayForProblemAlarmClearance(DEFAULT_DELAY_PROBLEM_ALARM_CLEARANCE);
        problemPolicyDefault.getTroubleTicket().setDelayForTroubleTicketCreation(DEFAULT_DELAY_TROUBLE_TICKET_CREATION);
        problemPolicyDefault.setGroupTickFlagAware(DEFAULT_GROUP_TICK_FLAG_AWARE);
        problemPolicyDefault.setSameGroupForAllProblemEntities(DEFAULT_SAME_GROUP);
        problemPolicyDefault.getTimeWindow().setTimeWindowMode(DEFAULT_TIME_WINDOW_MODE);
        problemPolicyDefault.getTimeWindow().setTimeWindowBeforeTrigger(DEFAULT_TIME_WINDOW_BEFORE_TRIGGER);
        problemPolicyDefault.getTimeWindow().setTimeWindowAfterTrigger(DEFAULT_TIME_WINDOW_AFTER_TRIGGER);
        problemPolicyDefault.getTroubleTicket().setAutomaticTroubleTicketCreation(false);
        problemPolicyDefault.getTroubleTicket().setPropagateTroubleTicketToProblemAlarm(false);
        problemPolicyDefault.getTroubleTicket().setPropagateTroubleTicketToSubAlarms(false);
        // The simple class name of ProblemDefault is the key get() falls back to, so this name
        // must match the lookup there.
        problemPolicyDefault.setName(ProblemDefault.class.getSimpleName());
        return problemPolicyDefault;
    }

    /**
     * Ctor.
     *
     * @param configurationJUnitResourceName is the name of the JUnit XML resoure used to load the file
     */
    public ProblemProperties(String configurationJUnitResourceName) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "ProblemProperties(String)");
        }
        // Unlike the boolean constructor, this one also sets an ObjectFactory.
        setObjectClass(ProblemPolicies.class);
        setObjectFactory(new ObjectFactory());

        // There is no missing-file branch here: the reload is always attempted, and a failure
        // falls back to defaults.
        try {
            // construct the XmlConfiguration object from schema
            initialize(configurationJUnitResourceName, RESOURCE_PROBLEM_CONFIG_SCHEMA);

            // Read properties from Xml file
            refreshFromFile();
        } catch (ConfigurationFileException e) {
            // Refuse to load malformed file
            LogHelper.logErrorDebug(LOG, INVALID_CONFIGURATION_FILE_SWITCHING_TO_DEFAULT_VALUES, e);
            setProblemPolicies(buildDefaultValues());
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "ProblemProperties(String)");
        }
    }

    /**
     * Displays all properties in a String.
     *
     * @return the String containing all properties being set
     */
    @Override
    public String toString() {
        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG, "toString()");
        }

        // Sections follow a fixed order: main policy, default script reference and actions,
        // trouble ticket actions, then problem policies in list order.
        StringBuffer buf = new StringBuffer();
        buf.append(Constants.GROUP_SEPARATOR.val());
        buf.append(Constants.GROUP_NAME_PREPEND.val());
        buf.append("ProblemProperties");
        PropertiesDisplayHelper.displayMainPolicy(buf, this.getMainPolicy());
        buf.append(Constants.GROUP_SEPARATOR.val());

        Actions actions = getProblemPolicies().getMainPolicy().getActions();

        // Actions and ticket actions may be absent from a loaded file, so both are null-checked
        // before their lists are walked.
        if (actions != null) {
            buf.append("\nActionReferenceScript:               ");
            buf.append(actions.getDefaultActionScriptReference());

            for (Action action : actions.getAction()) {
                PropertiesDisplayHelper.displayAction(buf, action);
                PropertiesDisplayHelper.displayBooleans(buf, action.getBooleans());
                PropertiesDisplayHelper.displayStrings(buf, action.getStrings());
                PropertiesDisplayHelper.displayLongs(buf, action.getLongs());
            }
        }

        TroubleTicketActions troubleTicketActions = getProblemPolicies().getMainPolicy().getTroubleTicketActions();

        if (troubleTicketActions != null) {
            for (TroubleTicketAction troubleTicketAction : troubleTicketActions.getTroubleTicketAction()) {
                PropertiesDisplayHelper.displayTroubleTicketAction(buf, troubleTicketAction);
                PropertiesDisplayHelper.displayBooleans(buf, troubleTicketAction.getBooleans());
                PropertiesDisplayHelper.displayStrings(buf, troubleTicketAction.getStrings());
                PropertiesDisplayHelper.displayLongs(buf, troubleTicketAction.getLongs());
            }
        }

        // Problem policies are read from the list rather than from the map, so every entry
        // appears, including entries sharing a name.
        for (ProblemPolicy pol : this.getProblemPolicies().getProblemPolicy()) {
            PropertiesDisplayHelper.displayProblemPolicy(buf, pol);
            PropertiesDisplayHelper.displayBooleans(buf, pol.getBooleans());
            PropertiesDisplayHelper.displayStrings(buf, pol.getStrings());
            PropertiesDisplayHelper.displayLongs(buf, pol.getLongs());
        }

        return buf.toString();
    }

    // #####################
    // Map/HashMap handling
    // #####################

    protected void rebuildHashTables() {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "rebuildHashTables()");
        }
        // Clearing first drops names from a previous load that the new tree no longer contains.
        getHashPolicy().clear();
        // The tree is null until the first load or set, in which case the map is left empty.
        if (getProblemPolicies() != null) {
            for (ProblemPolicy problemPolicy : this.getProblemPolicies().getProblemPolicy()) {
                // Keys come from getName(); with duplicate names the later policy in the list
                // replaces the earlier one, e.g. two policies named P1 leave only the second
                // reachable through get.
                getHashPolicy().put(problemPolicy.getName(), problemPolicy);
            }
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "rebuildHashTables()");
        }
    }

    // #############
    // Getters
    // #############
    public ProblemPolicies getProblemPolicies() {
        // Returns whatever the parent currently holds, which is null before any load or set.
        return (ProblemPolicies) (getTheObject());
    }

    // #############
    // Setters
    // #############
    public void setProblemPolicies(ProblemPolicies problemPolicies) {
        setTheObject(problemPolicies);
        // Reindexing right after the set keeps get consistent with the new tree.
        rebuildHashTables();
    }

    /**
     * On a miss, logs a warning and returns the ProblemDefault policy, e.g. get("X") with only "Y"
     * and "ProblemDefault" loaded yields the default; if the loaded file defines no ProblemDefault
     * entry, the result is null.
     */
    public ProblemPolicy get(String problemName) {
        ProblemPolicy policy = getHashPolicy().get(problemName);

        if (policy == null) {
            LOG.warn(String.format("Configuration not found for Problem [%s] using ProblemDefault Configuration", problemName));
            policy = getHashPolicy().get(ProblemDefault.class.getSimpleName());
        }

        return policy;
    }

    /**
     * Returns the live map, so changes made through it affect get until the next rebuild replaces
     * them.
     */
    public Map<String, ProblemPolicy> getHashPolicy() {
        return hashPolicy;
    }

    /**
     * Dereferences the tree directly, so it requires getProblemPolicies() to be non-null.
     */
    public MainPolicy getMainPolicy() {
        return getProblemPolicies().getMainPolicy();
    }

    public final ProblemsImpl getProblemsImpl() {
        return problemsImpl;
    }

    /**
     * Takes effect only for later calls to refreshFromFile, which then pass this object to
     * initProblems.
     */
    public final void setProblemsImpl(ProblemsImpl problemsImpl) {
        this.problemsImpl = problemsImpl;
    }

}
