/*
 * Builds and configures the problem objects of a scenario from its ProblemProperties configuration
 * and a ProblemsFactory bean looked up in the value pack's application context. initProblems
 * drives a fixed sequence: it loads the supported actions, creates a default problem from the
 * ProblemDefault policy, then creates one problem per non-signature top filter and finally a
 * general behavior object. Each filter's problem starts from copies of the default's policy items
 * and is then overlaid with the policy configured under the filter's own name. Customized classes
 * are created from class names the factory supplies, with a fallback to the standard class when
 * creation fails.
 */
package com.hp.uca.expert.vp.pd.core.internal;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.engine.exception.ConfigurationException;
import com.hp.uca.expert.filter.TopFilterType;
import com.hp.uca.expert.problem.BasicProblem;
import com.hp.uca.expert.scenario.ScenarioStatus;
import com.hp.uca.expert.scenario.internal.ScenarioImpl;
import com.hp.uca.expert.vp.common.core.SignatureTags;
import com.hp.uca.expert.vp.common.interfaces.SignatureChecker;
import com.hp.uca.expert.vp.im.config.Actions;
import com.hp.uca.expert.vp.im.config.BooleanItem;
import com.hp.uca.expert.vp.im.config.Booleans;
import com.hp.uca.expert.vp.im.config.DisplayHelper;
import com.hp.uca.expert.vp.im.config.LongItem;
import com.hp.uca.expert.vp.im.config.Longs;
import com.hp.uca.expert.vp.im.config.StringItem;
import com.hp.uca.expert.vp.im.config.Strings;
import com.hp.uca.expert.vp.im.config.TagItem;
import com.hp.uca.expert.vp.im.config.Tags;
import com.hp.uca.expert.vp.im.config.TroubleTicketActions;
import com.hp.uca.expert.vp.pd.config.FieldChooser;
import com.hp.uca.expert.vp.pd.config.FieldsChooser;
import com.hp.uca.expert.vp.pd.config.ProblemAlarm;
import com.hp.uca.expert.vp.pd.config.ProblemPolicy;
import com.hp.uca.expert.vp.pd.config.ProblemProperties;
import com.hp.uca.expert.vp.pd.config.PropertiesDisplayHelper;
import com.hp.uca.expert.vp.pd.config.TimeWindow;
import com.hp.uca.expert.vp.pd.config.TroubleTicket;
import com.hp.uca.expert.vp.pd.core.GeneralBehaviorDefault;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.core.ProblemDefault;
import com.hp.uca.expert.vp.pd.core.ProblemsFactory;
import com.hp.uca.expert.vp.pd.core.XmlProblem;
import com.hp.uca.expert.vp.pd.interfaces.GeneralBehaviorInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the per-filter ProblemContext entries in the inherited map and the general behavior in the
 * inherited common-problem slot; problemDefault is the template whose policy every filter problem
 * is copied from.
 */
public final class ProblemsImpl extends ExtendedProblems {

	// Constants
	private static final String UNABLE_TO_RETRIEVE_PROBLEMS_FACTORY_CONFIGURATION = "Unable to retrieve ProblemsFactory configuration";
	/**
	 * Error text thrown by getActionsFromProblemProperties when the main policy carries no
	 * actions.
	 */
	private static final String NO_SUPPORTED_ACTIONS_FOUND_IN_CONFIGURATION_FILE = "No SupportedActions found in ConfigurationFile";
	/**
	 * Error text thrown by getTroubleTicketActionsFromProblemProperties when the main policy
	 * carries no trouble ticket actions.
	 */
	private static final String NO_SUPPORTED_TROUBLE_TICKET_ACTIONS_FOUND_IN_CONFIGURATION_FILE = "No SupportedTroubleTicketActions found in ConfigurationFile";
	// Bean name
	public static final String PROBLEMS_FACTORY_BEAN = "problemsFactory";
	// Logger
	private static Logger log = LoggerFactory.getLogger(ProblemsImpl.class);
	// Properties
	private ProblemsFactory problemsFactory;
	/**
	 * Template problem built from the policy stored under the ProblemDefault class name; its
	 * policy supplies the starting values copied into each filter problem and the containers
	 * handed to the general behavior.
	 */
	private ProblemDefault problemDefault;
	/**
	 * Set by initProblems and null before that, in which case the two action getters below throw a
	 * ConfigurationException.
	 */
	private ProblemProperties problemProperties;
	/**
	 * Only stored and returned here; nothing else in this class reads it.
	 */
	private GroupsRoom groupsRoom;

	// Constructor
	public ProblemsImpl(ScenarioImpl scenario) {
		super(scenario);
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "ProblemsImpl()");
		}
		try {
			// A NullPointerException anywhere along this lookup chain leaves problemsFactory null;
			// the failure only surfaces later, when initProblems rejects the null factory with a
			// ConfigurationException.
			problemsFactory = (ProblemsFactory) getScenario().getValuePackImpl().getApplicationContext().getBean(PROBLEMS_FACTORY_BEAN);
		} catch (NullPointerException e) {
			if (log.isDebugEnabled()) {
				log.debug(UNABLE_TO_RETRIEVE_PROBLEMS_FACTORY_CONFIGURATION);
			}
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "ProblemsImpl()");
		}
	}

	// initialize Problems
	public void initProblems(ProblemProperties problemProperties) throws ConfigurationException {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "initProblems()");
		}
		// Fails fast here, because every instantiate method below reads its class and package
		// names from the factory.
		if (getProblemsFactory() == null) {
			throw new ConfigurationException(UNABLE_TO_RETRIEVE_PROBLEMS_FACTORY_CONFIGURATION);
		}
		// Must be set before the action maps are built and before any assignProperties call, since
		// those read the main policy and the named policies from it.
		setProblemProperties(problemProperties);
		// Actions are loaded before any problem is configured because assignProperties passes
		// getSupportedActionsMap(), getDefaultAction() and their trouble ticket counterparts to
		// each problem it sets up.
		instantiateSupportedActions();
		instantiateSupportedTroubleTicketActions();
		// The default problem has to exist before instantiateProblems and
		// instantiateGeneralBehavior, which copy from or hand over its policy.
		setProblemDefault(instantiateProblemDefault());
		// Link Problem and its context ProblemDefault
		ProblemContext problemContext = new ProblemContext(ProblemDefault.class.getSimpleName(), getProblemDefault(), getProblemDefault().getClass());
		getProblemDefault().setProblemContext(problemContext);
		// The true flag takes the branch that fills missing policy values in place with defaults,
		// so the later copies made for filter problems can dereference and unbox them without null
		// checks.
		assignProperties(getProblemDefault(), ProblemDefault.class.getSimpleName(), true);
		// Assign the scenario to the problem default before its customized initialization
		getProblemDefault().setScenario(getScenario());
		try {
			// A failing customization hook does not abort setup: the error is logged, the scenario
			// is marked Degraded with the exception message appended, and the filter problems are
			// still created.
			getProblemDefault().whatToDoWhenProblemIsInitialized();
		} catch (Exception e) {
			String message = String.format("Exception during whatToDoWhenProblemIsInitialized(). Unable to apply customized initialization of Problem [%s]", getProblemDefault().getProblemPolicy().getName());
			LogHelper.logErrorDebug(log, message, e);
			getProblemDefault().getScenario().setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
		}
		// Runs only after the default is fully configured, because each filter problem's
		// assignProperties(false) copies from getProblemDefault().getProblemPolicy().
		instantiateProblems();
		// Comes last, so the general behavior receives the default policy's containers after the
		// default's initialization hook has run.
		instantiateGeneralBehavior();
		if (log.isDebugEnabled()) {
			// The dump walks every action, the default, the general behavior and each problem
			// context, so it is built only when debug logging is on.
			log.debug(toFormattedString());
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "initProblems()");
		}
	}

	/**
	 * Visits the scenario's top filters in order and registers each filter name with an annotated
	 * object: the shared SignatureTags instance for signature filters, which get no problem and no
	 * map entry, and a newly built problem for every other filter, whose context is stored in the
	 * map under the filter name.
	 */
	private void instantiateProblems() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "instanciateProblems()");
		}
		for (TopFilterType filter : getScenario().getFilters().getTopFilter()) {
			if (SignatureChecker.isSignature(filter.getName())) {
				if (log.isDebugEnabled()) {
					log.debug("Do not instantiate problem for signature:" + filter.getName());
				}
				getScenario().registerAnnotatedFilter(filter.getName(), SignatureTags.instance());
			} else {
				ProblemContext problemContext = instantiateProblemContext(filter.getName());
				// The map key is the same filter name passed to registerAnnotatedFilter on the
				// next line, so each map entry matches one registration.
				getMap().put(filter.getName(), problemContext);
				// Registration passes the problem object itself, while the map holds its context.
				getScenario().registerAnnotatedFilter(filter.getName(), problemContext.getProblem());

				if (log.isDebugEnabled()) {
					log.debug(String.format("Problem [%s][%s] instantiated", problemContext.getName(), problemContext.getProblem().getClass().getName()));
				}
			}
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "instanciateProblems()");
		}

	}

	/**
	 * Picks the problem class for one filter: a name containing the factory's XML generic prefix
	 * gets an XmlProblem; otherwise a class named after the problem package plus the filter name
	 * is tried, with a fresh instance of the default problem class as fallback.
	 */
	private ProblemContext instantiateProblemContext(String filterName) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "instantiateProblemContext()", filterName);
		}
		ProblemDefault instantiatedProblem;
		// contains rather than startsWith, so the prefix may appear anywhere in the filter name.
		if (filterName.contains(getProblemsFactory().getXmlGenericDefaultPrefix())) {
			instantiatedProblem = instantiateXmlProblem();
		} else {
			// The filter name is appended with no separator, so any dot between package and class
			// must already end the configured package name.
			String className = getProblemsFactory().getProblemPackageName() + filterName;
			try {
				instantiatedProblem = (ProblemDefault) invokeNewInstance(className);
			} catch (ConfigurationException e) {
				if (log.isInfoEnabled()) {
					log.info(String.format("Unable to retrieve customized Problem [%s]:%s, using [%s]", className, e.toString(), getProblemDefault().getClass().getSimpleName()));
				}
				// This is a new object, not the shared problemDefault, so the filter's settings
				// never reach the template.
				instantiatedProblem = instantiateProblemDefault();
			}
		}
		ProblemContext problemContext = new ProblemContext(filterName, instantiatedProblem, instantiatedProblem.getClass());
		instantiatedProblem.setProblemContext(problemContext);
		// Order matters: the copy of the default's settings is made first and the filter's own
		// policy is merged over it second, so filter values win on every key they set.
		assignProperties(instantiatedProblem, ProblemDefault.class.getSimpleName(), false);
		assignCustomProperties(instantiatedProblem, filterName);
		// Assign the scenario to the instantiated problem before its customized initialization
		instantiatedProblem.setScenario(getScenario());
		try {
			// As for the default, a failing hook only degrades the scenario; the context is still
			// returned and registered.
			instantiatedProblem.whatToDoWhenProblemIsInitialized();
		} catch (Exception e) {
			String message = String.format("Exception during whatToDoWhenProblemIsInitialized(). Unable to apply customized initialization of Problem [%s]", instantiatedProblem.getProblemPolicy().getName());
			LogHelper.logErrorDebug(log, message, e);
			instantiatedProblem.getScenario().setStatus(message + e.getMessage(), ScenarioStatus.Degraded);
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "instantiateProblemContext()");
		}
		return problemContext;
	}

	// get configured properties and assign them to problems
	private void assignProperties(ProblemDefault currentProblem, String name, boolean defaultProblem) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "assignProperties()", name);
		}
		// With defaultProblem true the policy stored under the given name is used and its unset
		// values are filled in place; with false a fresh policy is built from copies of the
		// ProblemDefault's already filled policy.
		if (defaultProblem) {
			ProblemPolicy problemPolicy = getProblemProperties().get(name);
			// When no entry exists, the default problem's current policy is used instead.
			if (problemPolicy == null) {
				if (log.isWarnEnabled()) {
					log.warn(String.format("Configuration not found for Problem [%s] using ProblemDefault Configuration", name));
				}
				problemPolicy = getProblemDefault().getProblemPolicy();
			}
			// Empty containers are stored back into the policy itself, so the copying branch can
			// call getBooleans(), getLongs() and getStrings() on it without null checks.
			if (problemPolicy.getBooleans() == null) {
				problemPolicy.setBooleans(new Booleans());
			}
			currentProblem.setBooleans(problemPolicy.getBooleans());
			if (problemPolicy.getLongs() == null) {
				problemPolicy.setLongs(new Longs());
			}
			currentProblem.setLongs(problemPolicy.getLongs());
			if (problemPolicy.getStrings() == null) {
				problemPolicy.setStrings(new Strings());
			}
			currentProblem.setStrings(problemPolicy.getStrings());
			// Unlike the three containers above, a missing Tags container is given to the problem
			// but not stored in the policy, so the policy's tags may stay null; the copying branch
			// checks for that.
			currentProblem.setTags((problemPolicy.getTags() == null ? new Tags() : problemPolicy.getTags()));
			// Boolean defaults are written into the policy so the copying branch can unbox them
			// with new Boolean(...) without meeting null.
			if (problemPolicy.isEnableTriggerConsistencyAfterResync() == null) {
				problemPolicy.setEnableTriggerConsistencyAfterResync(new Boolean(true));
			}
			// The alarm, time window and trouble ticket sections are dereferenced directly, so the
			// policy must carry all three; only their inner values receive defaults.
			ProblemAlarm pa = problemPolicy.getProblemAlarm();
			fillNullProblemAlarmPolicies(pa);
			problemPolicy.setProblemAlarm(pa);
			if (problemPolicy.isProblemAlarmAbleToCreateGroup() == null) {
				problemPolicy.setProblemAlarmAbleToCreateGroup(new Boolean(true));
			}
			if (problemPolicy.isSameGroupForAllProblemEntities() == null) {
				problemPolicy.setSameGroupForAllProblemEntities(new Boolean(false));
			}
			TimeWindow timeWindow = problemPolicy.getTimeWindow();
			if (timeWindow.getTimeWindowAfterTrigger() == null) {
				timeWindow.setTimeWindowAfterTrigger(ProblemProperties.DEFAULT_TIME_WINDOW_AFTER_TRIGGER);
			}
			if (timeWindow.getTimeWindowBeforeTrigger() == null) {
				timeWindow.setTimeWindowBeforeTrigger(ProblemProperties.DEFAULT_TIME_WINDOW_BEFORE_TRIGGER);
			}
			problemPolicy.setTimeWindow(timeWindow);
			TroubleTicket tt = problemPolicy.getTroubleTicket();
			if (tt.getDelayForTroubleTicketCreation() == null) {
				tt.setDelayForTroubleTicketCreation(ProblemProperties.DEFAULT_DELAY_TROUBLE_TICKET_CREATION);
			}
			problemPolicy.setTroubleTicket(tt);
			currentProblem.setProblemPolicy(problemPolicy);
			// The main policy and the action maps are the same objects for every problem, not
			// copies.
			currentProblem.setMainPolicy(getProblemProperties().getMainPolicy());
			currentProblem.setSupportedActions(getSupportedActionsMap());
			currentProblem.setDefaultActionName(getDefaultAction());
			currentProblem.setSupportedTroubleTicketActions(getSupportedTroubleTicketActionsMap());
			currentProblem.setDefaultTroubleTicketAction(getDefaultTroubleTicketAction());
			// Called only after all four containers and the policy are assigned to the problem.
			currentProblem.computeBooleans();
			currentProblem.computeLongs();
			currentProblem.computeStrings();
			currentProblem.computeTags();
		} else {
			/*
			 * Put the basic Beans like Strings, Tags, Booleans, Longs into new containers so that problems do not share the Beans of class ProblemDefault
			 */
			ProblemPolicy problemPolicy = getProblemDefault().getProblemPolicy();
			// A new policy per filter problem: assignCustomProperties later removes and appends
			// items in these lists in place, so sharing the default's lists would leak one
			// filter's overrides into the template and into every other filter.
			ProblemPolicy newProbPolicy = new ProblemPolicy();

			Booleans b = new Booleans();

			// getBooleans() is non-null here because the default branch filled it; an empty source
			// list leaves the new container empty.
			if (!problemPolicy.getBooleans().getBoolean().isEmpty()) {
				// Each item is recreated from its key and value rather than referenced, so the
				// filter's list holds no item objects of the template.
				List<BooleanItem> li = Collections.synchronizedList(new ArrayList<BooleanItem>(problemPolicy.getBooleans().getBoolean().size()));
				for (BooleanItem bI : problemPolicy.getBooleans().getBoolean()) {
					BooleanItem bCl = new BooleanItem();
					bCl.setKey(bI.getKey());
					bCl.setValue(bI.isValue());
					li.add(bCl);
				}
				b.getBoolean().addAll(li);
			}
			newProbPolicy.setBooleans(b);
			currentProblem.setBooleans(newProbPolicy.getBooleans());
			Longs ll = new Longs();
			if (!problemPolicy.getLongs().getLong().isEmpty()) {
				List<LongItem> lg = Collections.synchronizedList(new ArrayList<LongItem>(problemPolicy.getLongs().getLong().size()));
				for (LongItem lI : problemPolicy.getLongs().getLong()) {
					LongItem lCl = new LongItem();
					lCl.setKey(lI.getKey());
					lCl.setValue(lI.getValue());
					lg.add(lCl);
				}
				ll.getLong().addAll(lg);
			}
			newProbPolicy.setLongs(ll);
			currentProblem.setLongs(newProbPolicy.getLongs());
			Strings s = new Strings();
			if (!problemPolicy.getStrings().getString().isEmpty()) {
				List<StringItem> si = Collections.synchronizedList(new ArrayList<StringItem>(problemPolicy.getStrings().getString().size()));
				for (StringItem ss : problemPolicy.getStrings().getString()) {
					StringItem sI = new StringItem();
					sI.setKey(ss.getKey());
					sI.setValue(ss.getValue());
					si.add(sI);
				}
				s.getString().addAll(si);
			}
			newProbPolicy.setStrings(s);
			currentProblem.setStrings(newProbPolicy.getStrings());
			Tags t = new Tags();
			// Tags may be null in the default policy, as noted in the default branch, so a missing
			// or empty tag list yields an empty Tags container.
			if (problemPolicy.getTags() != null && !problemPolicy.getTags().getTag().isEmpty()) {
				List<TagItem> tg = Collections.synchronizedList(new ArrayList<TagItem>());
				for (TagItem tI : problemPolicy.getTags().getTag()) {
					TagItem tCl = new TagItem();
					tCl.setName(tI.getName());
					tCl.setValue(tI.getValue());
					tg.add(tCl);
				}
				t.getTag().addAll(tg);
			}
			newProbPolicy.setTags(t);
			currentProblem.setTags(newProbPolicy.getTags());

			// The name copied here is replaced by the filter policy's name when a policy is
			// configured for the filter.
			newProbPolicy.setName(new String(problemPolicy.getName()));
			newProbPolicy.setEnableComputeProblemEntityFromFields(problemPolicy.isEnableComputeProblemEntityFromFields());
			// The field chooser list is copied only when field-based entity computation is enabled
			// in the default and a chooser is configured; otherwise the new policy gets none.
			if (newProbPolicy.isEnableComputeProblemEntityFromFields()) {
				if (problemPolicy.getComputeProblemEntityFromFields() != null) {
					FieldsChooser fch = new FieldsChooser();
					List<FieldChooser> fList = Collections.synchronizedList(new ArrayList<FieldChooser>(problemPolicy.getComputeProblemEntityFromFields().getField().size() + 1));
					for (FieldChooser field : problemPolicy.getComputeProblemEntityFromFields().getField()) {
						FieldChooser f = new FieldChooser();
						f.setKey(field.getKey());
						f.setValueIgnored(field.getValueIgnored());
						fList.add(f);
					}
					fch.setKeyValueSeparator(new String(problemPolicy.getComputeProblemEntityFromFields().getKeyValueSeparator()));
					fch.getField().addAll(fList);
					newProbPolicy.setComputeProblemEntityFromFields(fch);
				}
			}
			newProbPolicy.setEnableComputeProblemEntityFromMappers(problemPolicy.isEnableComputeProblemEntityFromMappers());
			newProbPolicy.setEnableComputeProblemEntityFromSourceUniqueIdMapper(problemPolicy.isEnableComputeProblemEntityFromSourceUniqueIdMapper());
			// These Boolean values were filled in by the default branch, so unboxing them here
			// does not meet null.
			newProbPolicy.setEnableTriggerConsistencyAfterResync(new Boolean(problemPolicy.isEnableTriggerConsistencyAfterResync()));
			newProbPolicy.setGroupTickFlagAware(problemPolicy.isGroupTickFlagAware());
			newProbPolicy.setEnableEscalation(problemPolicy.isEnableEscalation());
			ProblemAlarm newPa = new ProblemAlarm();
			ProblemAlarm oldpa = problemPolicy.getProblemAlarm();
			// Alarm, time window and trouble ticket settings are copied value by value into new
			// objects, because assignCustomProperties writes filter overrides into these objects.
			fillDefaultProblemAlarmPolicies(newPa, oldpa);
			newProbPolicy.setProblemAlarm(newPa);
			newProbPolicy.setProblemAlarmAbleToCreateGroup(new Boolean(problemPolicy.isProblemAlarmAbleToCreateGroup()));
			newProbPolicy.setSameGroupForAllProblemEntities(new Boolean(problemPolicy.isSameGroupForAllProblemEntities()));
			TimeWindow newTimeWindow = new TimeWindow();
			TimeWindow oldTimeWindow = problemPolicy.getTimeWindow();
			fillDefaultTimeWindowPolicies(newTimeWindow, oldTimeWindow);
			newProbPolicy.setTimeWindow(newTimeWindow);
			TroubleTicket oldtt = problemPolicy.getTroubleTicket();
			TroubleTicket newtt = new TroubleTicket();
			fillDefaultTroubleTicketPolicies(newtt, oldtt);
			newProbPolicy.setTroubleTicket(newtt);
			currentProblem.setProblemPolicy(newProbPolicy);
			currentProblem.computeBooleans();
			currentProblem.computeLongs();
			currentProblem.computeStrings();
			currentProblem.computeTags();
			currentProblem.setMainPolicy(getProblemProperties().getMainPolicy());
			currentProblem.setSupportedActions(getSupportedActionsMap());
			currentProblem.setDefaultActionName(getDefaultAction());
			currentProblem.setSupportedTroubleTicketActions(getSupportedTroubleTicketActionsMap());
			currentProblem.setDefaultTroubleTicketAction(getDefaultTroubleTicketAction());
		}

		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "assignProperties()");
		}
	}

	// merge the problem specific configured properties into the problem
	private void assignCustomProperties(ProblemDefault currentProblem, String name) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "assignCustomProperties()", name);
		}
		// When no policy is configured under the filter's name, the problem keeps its copy of the
		// default unchanged.
		ProblemPolicy problemPolicy = getProblemProperties().get(name);
		if (problemPolicy != null) {
			ProblemPolicy currentPolicy = currentProblem.getProblemPolicy();

			// Merge rule, the same for longs, strings and tags: each configured item removes the
			// current item with the same key and is then appended, and new keys are simply
			// appended. For current [a=1, b=2] and filter [b=5, c=7] the result is [a=1, b=5,
			// c=7].
			if (problemPolicy.getBooleans() != null && !problemPolicy.getBooleans().getBoolean().isEmpty()) {
				if (!currentPolicy.getBooleans().getBoolean().isEmpty()) {
					List<BooleanItem> curBolItList = currentPolicy.getBooleans().getBoolean();
					BooleanItem bCur;
					boolean found;
					for (BooleanItem b : problemPolicy.getBooleans().getBoolean()) {
						bCur = new BooleanItem();
						found = false;
						if (!curBolItList.isEmpty()) {
							for (BooleanItem bCurIt : curBolItList) {
								if (bCurIt.getKey().equals(b.getKey())) {
									found = true;
									bCur = bCurIt;
									break;
								}
							}
							if (found) {
								curBolItList.remove(bCur);
							}
						}
						// The filter's own item object is added, not a copy.
						curBolItList.add(b);
					}
				} else {
					// With nothing to merge into, the filter's whole container replaces the
					// current one.
					currentPolicy.setBooleans(problemPolicy.getBooleans());
				}
			}

			// Set even when nothing was merged, so the problem points at the container its policy
			// now holds.
			currentProblem.setBooleans(currentPolicy.getBooleans());

			if (problemPolicy.getLongs() != null && !problemPolicy.getLongs().getLong().isEmpty()) {
				if (!currentPolicy.getLongs().getLong().isEmpty()) {
					List<LongItem> curLgList = currentPolicy.getLongs().getLong();
					LongItem lgCur;
					boolean found = false;
					for (LongItem l : problemPolicy.getLongs().getLong()) {
						lgCur = new LongItem();
						found = false;
						if (!curLgList.isEmpty()) {
							for (LongItem lgCurIt : curLgList) {
								if (lgCurIt.getKey().equals(l.getKey())) {
									found = true;
									lgCur = lgCurIt;
									break;
								}
							}
							if (found) {
								curLgList.remove(lgCur);
							}
						}
						curLgList.add(l);
					}
				} else {
					currentPolicy.setLongs(problemPolicy.getLongs());
				}
			}
			currentProblem.setLongs(currentPolicy.getLongs());

			if (problemPolicy.getStrings() != null && !problemPolicy.getStrings().getString().isEmpty()) {
				if (!currentPolicy.getStrings().getString().isEmpty()) {
					List<StringItem> curStList = currentPolicy.getStrings().getString();
					StringItem stCur;
					boolean found;
					for (StringItem s : problemPolicy.getStrings().getString()) {
						stCur = new StringItem();
						found = false;
						if (!curStList.isEmpty()) {
							for (StringItem stCurIt : curStList) {
								if (stCurIt.getKey().equals(s.getKey())) {
									found = true;
									stCur = stCurIt;
									break;
								}
							}
							if (found) {
								curStList.remove(stCur);
							}
						}
						curStList.add(s);
					}
				} else {
					currentPolicy.setStrings(problemPolicy.getStrings());
				}
			}
			currentProblem.setStrings(currentPolicy.getStrings());
			if (problemPolicy.getTags() != null && !problemPolicy.getTags().getTag().isEmpty()) {
				if (!currentPolicy.getTags().getTag().isEmpty()) {
					List<TagItem> curTgList = currentPolicy.getTags().getTag();
					TagItem tgCur;
					boolean found;
					for (TagItem t : problemPolicy.getTags().getTag()) {
						tgCur = new TagItem();
						found = false;
						if (!curTgList.isEmpty()) {
							for (TagItem tgCurIt : curTgList) {
								// Tags are matched by name rather than by key.
								if (tgCurIt.getName().equals(t.getName())) {
									found = true;
									tgCur = tgCurIt;
									break;
								}
							}
							if (found) {
								curTgList.remove(tgCur);
							}
						}
						curTgList.add(t);
					}
				} else {
					currentPolicy.setTags(problemPolicy.getTags());
				}
			}
			currentProblem.setTags(currentPolicy.getTags());

			// The problem takes the name of the filter's policy, replacing the one copied from the
			// default.
			currentPolicy.setName(problemPolicy.getName());
			// merge the fields List
			if (problemPolicy.isEnableComputeProblemEntityFromFields()) {
				FieldsChooser fieldsChooser = problemPolicy.getComputeProblemEntityFromFields();
				if (currentPolicy.getComputeProblemEntityFromFields() == null) {
					currentPolicy.setComputeProblemEntityFromFields(fieldsChooser);
				} else if (currentPolicy.isEnableComputeProblemEntityFromFields()) {
					if (currentPolicy.getComputeProblemEntityFromFields() != null) {
						if (fieldsChooser != null) {
							if (!fieldsChooser.getField().isEmpty()) {
								FieldChooser fCur;
								for (FieldChooser f : fieldsChooser.getField()) {
									fCur = null;
									boolean found = false;
									for (FieldChooser fCurIt : currentPolicy.getComputeProblemEntityFromFields().getField()) {
										if (fCurIt.getKey().equals(f.getKey())) {
											found = true;
											fCur = fCurIt;
											break;
										}
									}
									if (found) {
										currentPolicy.getComputeProblemEntityFromFields().getField().remove(fCur);
									}
									currentPolicy.getComputeProblemEntityFromFields().getField().add(f);
								}
							}
							currentPolicy.getComputeProblemEntityFromFields().setKeyValueSeparator(fieldsChooser.getKeyValueSeparator());
						}
					}
				}
			}
			// These flags are taken from the filter's policy unconditionally, while the Boolean
			// settings checked for null below keep the inherited value when the filter leaves them
			// unset.
			currentPolicy.setEnableComputeProblemEntityFromFields(problemPolicy.isEnableComputeProblemEntityFromFields());
			currentPolicy.setEnableComputeProblemEntityFromMappers(problemPolicy.isEnableComputeProblemEntityFromMappers());
			currentPolicy.setEnableComputeProblemEntityFromSourceUniqueIdMapper(problemPolicy.isEnableComputeProblemEntityFromSourceUniqueIdMapper());
			if (problemPolicy.isEnableTriggerConsistencyAfterResync() != null) {
				currentPolicy.setEnableTriggerConsistencyAfterResync(problemPolicy.isEnableTriggerConsistencyAfterResync());
			}
			currentPolicy.setGroupTickFlagAware(problemPolicy.isGroupTickFlagAware());
			currentPolicy.setEnableEscalation(problemPolicy.isEnableEscalation());
			ProblemAlarm currentPa = currentPolicy.getProblemAlarm();
			ProblemAlarm newPa = problemPolicy.getProblemAlarm();
			// The filter's alarm section is read without a null check, so it must be present;
			// overrides are written into the problem's own alarm copy.
			fillCustomProblemAlarmPolicies(newPa, currentPa);
			currentPolicy.setProblemAlarm(currentPa);
			if (problemPolicy.isProblemAlarmAbleToCreateGroup() != null) {
				currentPolicy.setProblemAlarmAbleToCreateGroup(problemPolicy.isProblemAlarmAbleToCreateGroup());
			}
			if (problemPolicy.isSameGroupForAllProblemEntities() != null) {
				currentPolicy.setSameGroupForAllProblemEntities(problemPolicy.isSameGroupForAllProblemEntities());
			}
			TimeWindow currentTimeWindow = currentPolicy.getTimeWindow();
			TimeWindow newTimeWindow = problemPolicy.getTimeWindow();
			// A missing time window or trouble ticket section in the filter policy leaves the
			// inherited values as they are.
			if (newTimeWindow != null) {
				fillCustomTimeWindowPolicies(newTimeWindow, currentTimeWindow);
			}
			currentPolicy.setTimeWindow(currentTimeWindow);
			TroubleTicket newTT = problemPolicy.getTroubleTicket();
			TroubleTicket currentTT = currentPolicy.getTroubleTicket();
			if (newTT != null) {
				fillCustomTroubleTicketPolicies(newTT, currentTT);
			}
			currentPolicy.setTroubleTicket(currentTT);
			currentProblem.setProblemPolicy(currentPolicy);
			currentProblem.computeBooleans();
			currentProblem.computeLongs();
			currentProblem.computeStrings();
			currentProblem.computeTags();
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "assignCustomProperties()");
		}
	}

	// get configured properties and assign them to the general behavior
	private void assignProperties(GeneralBehaviorDefault generalBehaviorDefault) {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "assignProperties(GeneralBehaviorDefault)");
		}
		// The general behavior receives the ProblemDefault policy's own containers rather than the
		// copies the filter path makes, so it and the default policy hold the same container
		// objects.
		ProblemPolicy problemPolicy = getProblemDefault().getProblemPolicy();
		generalBehaviorDefault.setBooleans(problemPolicy.getBooleans());
		generalBehaviorDefault.setLongs(problemPolicy.getLongs());
		generalBehaviorDefault.setStrings(problemPolicy.getStrings());
		generalBehaviorDefault.setTags(problemPolicy.getTags());
		generalBehaviorDefault.computeBooleans();
		generalBehaviorDefault.computeLongs();
		generalBehaviorDefault.computeStrings();
		generalBehaviorDefault.computeTags();
		generalBehaviorDefault.setMainPolicy(getProblemProperties().getMainPolicy());
		generalBehaviorDefault.setSupportedActions(getSupportedActionsMap());
		generalBehaviorDefault.setDefaultActionName(getDefaultAction());
		generalBehaviorDefault.setSupportedTroubleTicketActions(getSupportedTroubleTicketActionsMap());
		generalBehaviorDefault.setDefaultTroubleTicketAction(getDefaultTroubleTicketAction());
		generalBehaviorDefault.setScenario(getScenario());
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "assignProperties(GeneralBehaviorDefault)");
		}
	}

	/**
	 * Creates the default problem from the factory's context package joined to its problem class
	 * name; when that class cannot be created the error is logged and a plain ProblemDefault is
	 * returned instead.
	 */
	private ProblemDefault instantiateProblemDefault() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "instantiateProblemDefault()");
		}
		ProblemDefault problemDefault;
		String customizedProblemDefault = getProblemsFactory().getProblemContextPackage() + getProblemsFactory().getProblemClassName();
		try {
			problemDefault = (ProblemDefault) invokeNewInstance(customizedProblemDefault);
		} catch (ConfigurationException e) {
			String message = String.format("Unable to retrieve customized [%s], using standard ProblemDefault", customizedProblemDefault);
			LogHelper.logErrorDebug(log, message, e);
			problemDefault = new ProblemDefault();
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "instantiateProblemDefault()");
		}
		return (problemDefault);
	}

	/**
	 * Same pattern for filters carrying the XML generic prefix, falling back to a plain
	 * XmlProblem.
	 */
	private XmlProblem instantiateXmlProblem() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "instantiateXmlProblem()");
		}
		XmlProblem xmlProblem;
		String xmlProblemClassName = getProblemsFactory().getProblemContextPackage() + getProblemsFactory().getXmlProblemClassName();
		try {
			xmlProblem = (XmlProblem) invokeNewInstance(xmlProblemClassName);
		} catch (ConfigurationException e) {
			String message = String.format("Unable to retrieve customized [%s], using standard XmlProblem", xmlProblemClassName);
			LogHelper.logErrorDebug(log, message, e);
			xmlProblem = new XmlProblem();
		}
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "instantiateXmlProblem()");
		}
		return (xmlProblem);
	}

	/**
	 * Creates the general behavior the same way with GeneralBehaviorDefault as fallback,
	 * configures it from the default policy, and stores it in the inherited common-problem slot
	 * that getGeneralBehavior reads.
	 */
	private void instantiateGeneralBehavior() {
		if (log.isTraceEnabled()) {
			LogHelper.enter(log, "instantiateGeneralBehavior()");
		}
		GeneralBehaviorDefault generalBehaviorDefault;
		String customizedGeneralBehavior = getProblemsFactory().getProblemContextPackage() + getProblemsFactory().getGeneralBehaviorClassName();
		try {
			generalBehaviorDefault = (GeneralBehaviorDefault) invokeNewInstance(customizedGeneralBehavior);
		} catch (ConfigurationException e) {
			String message = String.format("Unable to retrieve customized [%s], using standard GeneralBehaviorDefault", customizedGeneralBehavior);
			LogHelper.logErrorDebug(log, message, e);
			generalBehaviorDefault = new GeneralBehaviorDefault();
		}
		assignProperties(generalBehaviorDefault);
		setGeneralBehavior(generalBehaviorDefault);
		if (log.isTraceEnabled()) {
			LogHelper.exit(log, "instantiateGeneralBehavior()");
		}
	}

	/**
	 * Supplies the main policy's actions to the superclass; a missing configuration, main policy
	 * or actions element is reported as a ConfigurationException rather than returned as null.
	 */
	@Override
	protected Actions getActionsFromProblemProperties() throws ConfigurationException {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "getActionsFromProblemProperties()");
		}
		if ((getProblemProperties() != null) && (getProblemProperties().getMainPolicy() != null) && (getProblemProperties().getMainPolicy().getActions() != null)) {
			return (getProblemProperties().getMainPolicy().getActions());
		} else {
			throw new ConfigurationException(NO_SUPPORTED_ACTIONS_FOUND_IN_CONFIGURATION_FILE);
		}
	}

	/**
	 * Same contract for the trouble ticket actions.
	 */
	@Override
	protected TroubleTicketActions getTroubleTicketActionsFromProblemProperties() throws ConfigurationException {
		if (log.isTraceEnabled()) {
			LogHelper.method(log, "getTroubleTicketActionsFromProblemProperties()");
		}
		if ((getProblemProperties() != null) && (getProblemProperties().getMainPolicy() != null) && (getProblemProperties().getMainPolicy().getTroubleTicketActions() != null)) {
			return (getProblemProperties().getMainPolicy().getTroubleTicketActions());
		} else {
			throw new ConfigurationException(NO_SUPPORTED_TROUBLE_TICKET_ACTIONS_FOUND_IN_CONFIGURATION_FILE);
		}
	}

	/**
	 * Builds the debug dump: supported actions, trouble ticket actions, the ProblemDefault with
	 * its class name, the general behavior and then each problem context, with two long separators
	 * between sections.
	 */
	private String toFormattedString() {
		StringBuffer buf = new StringBuffer();
		buf.append(Constants.GROUP_SEPARATOR_LONG.val());
		buf.append(Constants.GROUP_SEPARATOR_LONG.val());
		DisplayHelper.displayActionsFactory(buf, getSupportedActionsMap().values());
		buf.append(Constants.GROUP_SEPARATOR_LONG.val());
		buf.append(Constants.GROUP_SEPARATOR_LONG.val());
		DisplayHelper.displayTroubleTicketActionsFactory(buf, getSupportedTroubleTicketActionsMap().values());
		buf.append(Constants.GROUP_SEPARATOR_LONG.val());
		buf.append(Constants.GROUP_SEPARATOR_LONG.val());
		// Problem Default
		buf.append(Constants.GROUP_SEPARATOR.val());
		buf.append(Constants.GROUP_NAME_PREPEND.val());
		buf.append("ProblemDefault");
		buf.append("\nClass:                               ");
		buf.append(getProblemDefault().getClass().getName());
		PropertiesDisplayHelper.displayProblem(buf, getProblemDefault());
		buf.append(Constants.GROUP_SEPARATOR_LONG.val());
		buf.append(Constants.GROUP_SEPARATOR_LONG.val());
		// General Behavior
		PropertiesDisplayHelper.displayGeneralBehavior(buf, (GeneralBehaviorDefault) getGeneralBehavior());
		// Problems
		for (BasicProblem basicProblem : getMap().values()) {
			buf.append(Constants.GROUP_SEPARATOR_LONG.val());
			buf.append(Constants.GROUP_SEPARATOR_LONG.val());
			// The cast holds for the entries this class adds, since instantiateProblems puts only
			// ProblemContext values into the map.
			PropertiesDisplayHelper.displayProblemContext(buf, (ProblemContext) basicProblem);
		}
		return (buf.toString());
	}

	/**
	 * Fills unset alarm delays with the ProblemProperties defaults and an unset
	 * trigger-another-group flag with false, writing into the given object.
	 */
	private static void fillNullProblemAlarmPolicies(ProblemAlarm pa) {
		if (pa.getDelayForProblemAlarmClearance() == null) {
			pa.setDelayForProblemAlarmClearance(ProblemProperties.DEFAULT_DELAY_PROBLEM_ALARM_CLEARANCE);
		}

		if (pa.getDelayForProblemAlarmCreation() == null) {
			pa.setDelayForProblemAlarmCreation(ProblemProperties.DEFAULT_DELAY_PROBLEM_ALARM_CREATION);
		}
		if (pa.isProblemAlarmCanTriggerAnotherGroupForSameProblem() == null) {
			pa.setProblemAlarmCanTriggerAnotherGroupForSameProblem(new Boolean(false));
		}
	}

	/**
	 * Copies each alarm value of the template into the new object; the default-trigger string is
	 * duplicated with new String, which requires it to be non-null.
	 */
	private static void fillDefaultProblemAlarmPolicies(ProblemAlarm newPa, ProblemAlarm oldpa) {
		newPa.setDefaultProblemAlarmCanTriggerAnotherGroupForSameProblem(new String(oldpa.getDefaultProblemAlarmCanTriggerAnotherGroupForSameProblem()));
		newPa.setDelayForProblemAlarmClearance(oldpa.getDelayForProblemAlarmClearance());
		newPa.setDelayForProblemAlarmCreation(oldpa.getDelayForProblemAlarmCreation());
		newPa.setProblemAlarmCanTriggerAnotherGroupForSameProblem(oldpa.isProblemAlarmCanTriggerAnotherGroupForSameProblem());
		newPa.setTerminateWhenLonesome(oldpa.isTerminateWhenLonesome());
	}

	/**
	 * Overlays the filter's alarm values onto the problem's: delays and the trigger-another-group
	 * flag only when set, while terminate-when-lonesome is always copied.
	 */
	private static void fillCustomProblemAlarmPolicies(ProblemAlarm newPa, ProblemAlarm currentPa) {
		if (newPa.isProblemAlarmCanTriggerAnotherGroupForSameProblem() != null) {
			currentPa.setProblemAlarmCanTriggerAnotherGroupForSameProblem(newPa.isProblemAlarmCanTriggerAnotherGroupForSameProblem());
		}
		if (newPa.getDelayForProblemAlarmClearance() != null) {
			currentPa.setDelayForProblemAlarmClearance(newPa.getDelayForProblemAlarmClearance());
		}
		if (newPa.getDelayForProblemAlarmCreation() != null) {
			currentPa.setDelayForProblemAlarmCreation(newPa.getDelayForProblemAlarmCreation());
		}
		if (newPa.isProblemAlarmCanTriggerAnotherGroupForSameProblem() != null) {
			currentPa.setProblemAlarmCanTriggerAnotherGroupForSameProblem(newPa.isProblemAlarmCanTriggerAnotherGroupForSameProblem());
		}

		currentPa.setTerminateWhenLonesome(newPa.isTerminateWhenLonesome());
	}

	/**
	 * Copies all three time window values as they are, since the template's were already filled by
	 * the default branch.
	 */
	private static void fillDefaultTimeWindowPolicies(TimeWindow newTimeWindow, TimeWindow oldTimeWindow) {
		newTimeWindow.setTimeWindowAfterTrigger(oldTimeWindow.getTimeWindowAfterTrigger());
		newTimeWindow.setTimeWindowBeforeTrigger(oldTimeWindow.getTimeWindowBeforeTrigger());
		newTimeWindow.setTimeWindowMode(oldTimeWindow.getTimeWindowMode());
	}

	/**
	 * Overrides only the values the filter sets; a filter that sets only the mode keeps the
	 * inherited before and after trigger values.
	 */
	private static void fillCustomTimeWindowPolicies(TimeWindow newTimeWindow, TimeWindow currentTimeWindow) {
		if (newTimeWindow.getTimeWindowAfterTrigger() != null) {
			currentTimeWindow.setTimeWindowAfterTrigger(newTimeWindow.getTimeWindowAfterTrigger());
		}
		if (newTimeWindow.getTimeWindowBeforeTrigger() != null) {
			currentTimeWindow.setTimeWindowBeforeTrigger(newTimeWindow.getTimeWindowBeforeTrigger());
		}
		if (newTimeWindow.getTimeWindowMode() != null) {
			currentTimeWindow.setTimeWindowMode(newTimeWindow.getTimeWindowMode());
		}
	}

	/**
	 * Copies all four trouble ticket values from the template.
	 */
	private static void fillDefaultTroubleTicketPolicies(TroubleTicket newtt, TroubleTicket oldtt) {
		newtt.setAutomaticTroubleTicketCreation(oldtt.isAutomaticTroubleTicketCreation());
		newtt.setDelayForTroubleTicketCreation(oldtt.getDelayForTroubleTicketCreation());
		newtt.setPropagateTroubleTicketToProblemAlarm(oldtt.isPropagateTroubleTicketToProblemAlarm());
		newtt.setPropagateTroubleTicketToSubAlarms(oldtt.isPropagateTroubleTicketToSubAlarms());
	}

	/**
	 * The creation delay is overridden only when set; the three flags are always copied from the
	 * filter's section.
	 */
	private static void fillCustomTroubleTicketPolicies(TroubleTicket newTT, TroubleTicket currentTT) {
		if (newTT.getDelayForTroubleTicketCreation() != null) {
			currentTT.setDelayForTroubleTicketCreation(newTT.getDelayForTroubleTicketCreation());
		}
		currentTT.setAutomaticTroubleTicketCreation(newTT.isAutomaticTroubleTicketCreation());
		currentTT.setPropagateTroubleTicketToProblemAlarm(newTT.isPropagateTroubleTicketToProblemAlarm());
		currentTT.setPropagateTroubleTicketToSubAlarms(newTT.isPropagateTroubleTicketToSubAlarms());
	}

	// Get methods
	private ProblemsFactory getProblemsFactory() {
		return (problemsFactory);
	}

	/**
	 * Null until instantiateGeneralBehavior has stored the general behavior through
	 * setGeneralBehavior.
	 */
	public GeneralBehaviorInterface getGeneralBehavior() {
		return ((GeneralBehaviorInterface) getCommonProblem());
	}

	// Set methods
	private void setGeneralBehavior(GeneralBehaviorInterface generalBehaviorInterface) {
		setCommonProblem(generalBehaviorInterface);
	}

	public ProblemDefault getProblemDefault() {
		return (problemDefault);
	}

	public void setProblemDefault(ProblemDefault problemDefault) {
		this.problemDefault = problemDefault;
	}

	private ProblemProperties getProblemProperties() {
		return (problemProperties);
	}

	private void setProblemProperties(ProblemProperties problemProperties) {
		this.problemProperties = problemProperties;
	}

	public GroupsRoom getGroupsRoom() {
		return (groupsRoom);
	}

	public void setGroupsRoom(GroupsRoom groupsRoom) {
		this.groupsRoom = groupsRoom;
	}

}
