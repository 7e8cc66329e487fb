/*
 * Computes and records the navigation qualifier of alarms and events from the roles they hold in
 * the current scenario's groups, and schedules watchdog callbacks that later revise a Candidate
 * mark once a visibility delay or candidate timeout has passed. manageNavigation folds the roles
 * across all groups of the item into one qualifier, then updateHistoryNavigation maps it to the
 * value stored through PD_Service_Action. For Candidate it first asks manageCallbackForNavigation
 * whether the delay is still running; that step may register a watchdog item via
 * addCallbackForNavigation, whose callback is found by reflection and re-enters
 * callbackForNavigation to clear the mark or re-arm itself. Every method reads the Scenario from
 * ScenarioThreadLocal, so calls must happen on a thread where it is set. Separate helpers set or
 * clear a temporary flag in an item's variable map and record a candidate timeout for an alarm.
 */
package com.hp.uca.expert.vp.pd.core.internal;

import com.hp.uca.common.callback.Callback;
import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.EventQualifier;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.scenario.ScenarioThreadLocal;
import com.hp.uca.expert.vp.common.services.IM_Service_TemporaryAlarm;
import com.hp.uca.expert.vp.pd.config.CandidateVisibilityTimeMode;
import com.hp.uca.expert.vp.pd.config.MainPolicy;
import com.hp.uca.expert.vp.pd.config.TimeWindow;
import com.hp.uca.expert.vp.pd.config.TimeWindowMode;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.vp.pd.services.PD_Service_Action;
import com.hp.uca.expert.vp.pd.services.PD_Service_Util;
import com.hp.uca.expert.watchdog.exception.WatchdogItemException;

import java.lang.reflect.Method;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class manage the navigation operation of event
 */
public final class PD_Navigation {

    /** Log messages formatting */
    private static final String SET_NAVIGATION_FORMAT = "SetNavigation [%s] for [%s]";
    
    /**
     * Description given to every watchdog item created by the addCallbackForNavigation overloads.
     */
    private static final String CALLBACK_FOR_NAVIGATION_DESCRIPTION = "Callback for navigation";

    /**
     * Logged when the reflective lookup of the callback method fails; the failure is not rethrown.
     */
    private static final String EXCEPTION_RECEIVED_BY_ADDCALLBACK_FOR_NAVIGATION = "Exception received by addcallbackForNavigation()";

    /** For callback */
    private static final int ARGUMENT_2 = 1;
    /**
     * ARGUMENT_1 and ARGUMENT_2 index both the parameter-type array and the argument array, so the
     * reflected signature lines up position by position with the values passed.
     */
    private static final int ARGUMENT_1 = 0;
    /** For callback */
    private static final int NB_CALLBACK_ARGUMENTS = 2;
    /**
     * Must equal the name of the public static callbackForNavigation overloads; Class.getMethod
     * only finds public methods, so renaming them or reducing their visibility makes the lookup
     * throw NoSuchMethodException, which is only logged.
     */
    private static final String CALLBACK_FOR_NAVIGATION_METHOD_NAME = "callbackForNavigation";
    /**
     * Sentinel from computeVisibilityDelay in MAX mode when a matching problem has no time window;
     * callers compare against it and schedule no callback. A configured VALUE of -1 is treated the
     * same way, because the comparison is on the number alone.
     */
    private static final int INFINITE_DELAY = -1;

    /**
     * Key in the item's variable map, put as true by needNavigationUpdateTemp and removed by
     * resetNavigationUpdateTemp; protected so other classes in this package can read it.
     */
    protected static final String NEED_NAVIGATION_UPDATE_TEMP = "NeedNavigationUpdateTemp";

    private static final Logger LOG = LoggerFactory.getLogger(PD_Navigation.class);

    /**
     * Constructor
     */
    private PD_Navigation() {
    }

    /**
     * Manage the navigation of this event
     * 
     * @param event
     *            The event which we manage navigation
     */
    protected static void manageNavigation(final Event event) {
        // The trace guard keeps the log arguments from being built when tracing is off; the same
        // pattern recurs in every method.
        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG, "manageNavigation(Event)", event.getIdentifier());
        }

        // Navigation is recomputed from the current group membership on each call rather than
        // updated step by step, so calling this twice with unchanged groups computes the same
        // qualifier again.
        final EventQualifier qualifier = computeNewNavigationQualifier(event);
        updateHistoryNavigation(event, qualifier);
    }

    /**
     * Manage the navigation of the alarm alarm The group in which the alarm is
     * located in enables to know the value of the alarm
     * 
     * @param alarm
     *            The alarm which manage the navigation
     */
    protected static void manageNavigation(final Alarm alarm) {
        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG, "manageNavigation(Alarm)", alarm.getIdentifier());
        }

        // Same two steps as the event overload; the update step returns early for alarms flagged
        // as temporary.
        final Qualifier qualifier = computeNewNavigationQualifier(alarm);
        updateHistoryNavigation(alarm, qualifier);
    }

    /**
     * Get priority between two Qualifiers
     * 
     * @param newQualifier
     *            The new qualifier of the alarm
     * @param oldQualifier
     *            The old qualifier of the alarm
     * @return The new qualifier
     * 
     */
    private static Qualifier compareNewNavigationQualifier(final Qualifier newQualifier, final Qualifier oldQualifier) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "compareNewNavigationQualifier()", newQualifier.toString());
        }

        Qualifier ret;

        // Since && binds tighter than ||, this is two cases: a ProblemAlarm meeting an existing
        // SubAlarm or Trigger, or a SubAlarm or Trigger meeting an existing ProblemAlarm. Either
        // way the alarm holds both roles and becomes SubProblemAlarm; for example
        // new=ProblemAlarm, old=Trigger gives SubProblemAlarm. All other pairs fall to ordinal
        // order, where the constant declared later in Qualifier wins.
        if ((newQualifier == Qualifier.ProblemAlarm)
                && ((oldQualifier == Qualifier.SubAlarm) || (oldQualifier == Qualifier.Trigger))
                || (newQualifier == Qualifier.SubAlarm || newQualifier == Qualifier.Trigger)
                && (oldQualifier == Qualifier.ProblemAlarm)) {
            // Transition from Subalarm/Trigger -> ProblemAlarm or
            // ProblemAlarm -> subalarm/trigger. Will be displayed as
            // SubProblemAlarm.
            ret = Qualifier.SubProblemAlarm;
        } else if (newQualifier.ordinal() > oldQualifier.ordinal()) {
            ret = newQualifier;
        } else {
            ret = oldQualifier;
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "compareNewNavigationQualifier()", ret.toString());
        }

        return ret;
    }

    /**
     * Get priority between two Qualifiers
     * 
     * @param newQualifier
     *            The new qualifier of the event
     * @param oldQualifier
     *            The old qualifier of the event
     * @return The new qualifier
     */
    private static EventQualifier compareNewNavigationQualifier(final EventQualifier newQualifier,
            final EventQualifier oldQualifier) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "compareNewNavigationQualifier()", newQualifier.toString());
        }

        EventQualifier ret;

        // Events have no combined role, so the higher ordinal wins outright; on equal ordinals the
        // old value is kept, which is the same constant.
        if (newQualifier.ordinal() > oldQualifier.ordinal()) {
            ret = newQualifier;
        } else {
            ret = oldQualifier;
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "compareNewNavigationQualifier()", ret.toString());
        }

        return ret;

    }

    /**
     * Folds the alarm's role in each of its groups into one qualifier with
     * compareNewNavigationQualifier, starting from No. For example, with ret already Trigger from
     * one group, a later group where the alarm is ProblemAlarm turns the result into
     * SubProblemAlarm.
     */
    public static Qualifier computeNewNavigationQualifier(final Alarm alarm) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "computeNewNavigationQualifier()", alarm.getIdentifier());
        }

        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // No is the result when the alarm is in no group or the group lookup returns null.
        Qualifier ret = Qualifier.No;
        Qualifier as;

        final Set<Group> groups = scenario.getGroups().getGroupsOfAnAlarm(alarm);
        if (groups != null && !groups.isEmpty()) {
            for (final Group group : groups) {
                as = scenario.getGroups().getSetAs(group, alarm);
                ret = compareNewNavigationQualifier(as, ret);
            }
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "computeNewNavigationQualifier()", ret.toString());
        }

        return ret;
    }

    /**
     * Event counterpart of the alarm fold, starting from NoEvent and using the plain ordinal
     * comparison.
     */
    public static EventQualifier computeNewNavigationQualifier(final Event event) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "computeNewNavigationQualifier()", event.getIdentifier());
        }

        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // NoEvent is returned when the event belongs to no group or the lookup returns null.
        EventQualifier ret = EventQualifier.NoEvent;
        EventQualifier as;

        final Set<Group> groups = scenario.getGroups().getGroupsOfAnEvent(event);
        if (groups != null && !groups.isEmpty()) {
            for (final Group group : groups) {
                as = scenario.getGroups().getSetAs(group, event);
                ret = compareNewNavigationQualifier(as, ret);

            }
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "computeNewNavigationQualifier()", ret.toString());
        }

        return ret;
    }

    /**
     * Update the alarm navigation into history
     * 
     * @param alarm
     *            Which we change navigation
     * @param qualifier
     *            New navigation qualifier
     */
    private static void updateHistoryNavigation(final Alarm alarm, final Qualifier qualifier) {
        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG, "updateHistoryNavigation(Alarm)",
                    String.format("[%s][Qualifier: %s]", alarm.getIdentifier(), qualifier));
        }

        /*
         * If instance of temporary alarm return and do nothing
         */
        if (IM_Service_TemporaryAlarm.getTemporaryStatus(alarm).equals(IM_Service_TemporaryAlarm.Status.IS_TEMPORARY)) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Alarm " + alarm.getIdentifier() + " is temporary. do nothing");
            }
            return;
        }

        // Reached only for alarms that are not temporary; temporary ones return above without any
        // navigation being stored.
        final Scenario scenario = ScenarioThreadLocal.getScenario();

        // Mapping: Candidate is stored only when marking is enabled and the delay is still
        // running; ProblemAlarm and SubProblemAlarm are stored as they are; SubAlarm and Trigger
        // are both stored as SubAlarm; No may be raised to Candidate. Any other constant reaches
        // default and stores nothing.
        switch (qualifier) {
        case Candidate:
            // When candidate marking is disabled, this branch stores nothing, so the alarm's
            // stored navigation is left as it was.
            if (PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).getMainPolicy().getCandidateVisibility()
                    .isMarkCandidate()) {
                // Besides answering, this call may register a watchdog callback; false means the
                // delay has already elapsed, and then nothing is stored.
                final boolean needToSetToCandidate = manageCallbackForNavigation(alarm, qualifier);
                if (needToSetToCandidate) {

                    if (LOG.isInfoEnabled()) {
                        LOG.info(String.format(SET_NAVIGATION_FORMAT, qualifier.toString(), alarm.getIdentifier()));
                    }
                    PD_Service_Action.setHistoryNavigation(scenario, alarm, qualifier);
                }
            }
            break;

        case SubProblemAlarm:
        case ProblemAlarm:
            // Stored without the info log the other branches write.
            PD_Service_Action.setHistoryNavigation(scenario, alarm, qualifier);
            break;

        case SubAlarm:
        case Trigger:
            if (LOG.isInfoEnabled()) {
                LOG.info(String.format(SET_NAVIGATION_FORMAT, qualifier.toString(), alarm.getIdentifier()));
            }
            // Trigger is collapsed to SubAlarm in the stored navigation.
            PD_Service_Action.setHistoryNavigation(scenario, alarm, Qualifier.SubAlarm);
            break;

        case No:
            // An alarm with no group role still goes through the Candidate visibility check, so a
            // recent ungrouped alarm is stored as Candidate until its delay runs out, when
            // callbackForNavigation sets it back to No.
            boolean needToSetToCandidate = false;
            Qualifier newQualifier = Qualifier.No;
            // The alarm do not belong to a group
            // For this group, we must know if we must set it to candidate or
            // not
            if (PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).getMainPolicy().getCandidateVisibility()
                    .isMarkCandidate()) {
                needToSetToCandidate = manageCallbackForNavigation(alarm, Qualifier.Candidate);
            }
            if (needToSetToCandidate) {
                newQualifier = Qualifier.Candidate;
            }
            if (LOG.isInfoEnabled()) {
                LOG.info(String.format(SET_NAVIGATION_FORMAT, newQualifier.toString(), alarm.getIdentifier()));
            }
            // Unlike the Candidate branch, this branch always stores a value, either Candidate or
            // No.
            PD_Service_Action.setHistoryNavigation(scenario, alarm, newQualifier);
            break;
        default:
            break;
        }
    }

    /*
     * If expired temporary problem alarm, then force re-navigation check of
     * the groups where it is set as problem alarm
     */
    private static void expiredTemporaryProblemAlarm(final Alarm alarm, final Scenario scenario) {
        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG, "removeTemporaryProblemAlarm()", alarm.getIdentifier());
        }

        // Looks up the groups where the alarm is set as ProblemAlarm and passes each one to the
        // session's update so it is processed again.
        final Set<Group> groups = scenario.getGroups().getGroupsWhereAlarmSetAs(alarm, Qualifier.ProblemAlarm);
        if (LOG.isDebugEnabled()) {
            LOG.debug("# groups impacted (normally 1):" + groups.size());
        }

        for (final Group group : groups) {
            scenario.getSession().update(group);
        }
    }

    /**
     * Event counterpart with no temporary-item check. CandidateEvent is stored only if marking is
     * enabled and the delay is running, SubEvent and TriggerEvent are both stored as SubEvent, and
     * NoEvent is stored directly; unlike alarms, an ungrouped event is not raised to Candidate
     * here.
     */
    private static void updateHistoryNavigation(final Event event, final EventQualifier qualifier) {
        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG, "updateHistoryNavigation(Event)",
                    String.format("[%s][Qualifier: %s]", event.getIdentifier(), qualifier));
        }

        Scenario scenario = ScenarioThreadLocal.getScenario();

        switch (qualifier) {
        case CandidateEvent:
            if (PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).getMainPolicy().getCandidateVisibility()
                    .isMarkCandidate()) {
                final boolean needToSetToCandidate = manageCallbackForNavigation(event, qualifier);
                if (needToSetToCandidate) {

                    if (LOG.isInfoEnabled()) {
                        LOG.info(String.format(SET_NAVIGATION_FORMAT, qualifier.toString(), event.getIdentifier()));
                    }
                    PD_Service_Action.setHistoryNavigation(scenario, event, qualifier);
                }
            }
            break;
        case SubEvent:
        case TriggerEvent:
            if (LOG.isInfoEnabled()) {
                LOG.info(String.format(SET_NAVIGATION_FORMAT, qualifier.toString(), event.getIdentifier()));
            }
            PD_Service_Action.setHistoryNavigation(scenario, event, EventQualifier.SubEvent);
            break;
        case NoEvent:
            if (LOG.isInfoEnabled()) {
                LOG.info(String.format(SET_NAVIGATION_FORMAT, qualifier.toString(), event.getIdentifier()));
            }
            PD_Service_Action.setHistoryNavigation(scenario, event, EventQualifier.NoEvent);
            break;
        default:
            break;
        }
    }

    /**
     * Derives the Candidate visibility delay from the time windows of every problem named in the
     * event's passing filters. Each window's length is before-trigger plus after-trigger; MAX
     * returns the longest, or INFINITE_DELAY if any window mode is NONE, and MIN returns the
     * shortest. For windows 10000+5000 and 3000+2000, MAX gives 15000 and MIN gives 5000. Any
     * other mode returns 0.
     */
    private static long computeVisibilityDelay(final Event event,
            final CandidateVisibilityTimeMode candidateVisibilityTimeMode) {
        final Scenario scenario = ScenarioThreadLocal.getScenario();
        long delay;
        long min = 0;
        long max = 0;
        boolean isThereOneInfinite = false;

        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "computeVisibilityDelay()", event.getIdentifier());
        }
        delay = 0;
        final Set<String> passingFilters = event.getPassingFilters();

        for (final String problemName : passingFilters) {
            // Filter names with no problem context in the scenario are skipped and add no window.
            final ProblemContext problemContext = (ProblemContext) scenario.getProblems().getMap().get(problemName);
            if (problemContext != null) {

                TimeWindow timeWindow = null;

                // Overloads are chosen at compile time, so the cast is needed for an Alarm to
                // reach the Alarm-specific computeTimeWindow; without it every item would use the
                // Event overload.
                if (event instanceof Alarm) {
                    timeWindow = problemContext.getProblem().computeTimeWindow((Alarm) event);
                } else {

                    timeWindow = problemContext.getProblem().computeTimeWindow(event);
                }

                // A NONE window only matters in MAX mode; MIN mode ignores it.
                if (timeWindow.getTimeWindowMode() == TimeWindowMode.NONE) {
                    // Case none. Infinite delay
                    isThereOneInfinite = true;
                } else {
                    final long windowDuration = timeWindow.getTimeWindowBeforeTrigger()
                            + timeWindow.getTimeWindowAfterTrigger();
                    if (windowDuration > max) {
                        // Update max
                        max = windowDuration;
                    }
                    // A min of 0 is read as no window seen yet, so the first finite window always
                    // sets it.
                    if (min == 0 || windowDuration < min) {
                        // Update min
                        min = windowDuration;
                    }
                }
            }
        }

        // Now depending on mode, give the value
        switch (candidateVisibilityTimeMode) {
        case MAX:
            if (isThereOneInfinite) {
                delay = INFINITE_DELAY;
            } else {
                delay = max;
            }
            break;
        // In MIN mode NONE windows are ignored; if every window was NONE, or none matched, the
        // delay is 0.
        case MIN:
            delay = min;
            break;
        default:
            break;
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "computeVisibilityDelay()", String.valueOf(delay));
        }

        return delay;
    }

    /**
     * Check if we set this alarm to candidate
     * 
     * @param alarm
     *            Which we try to set to candidate
     * @param qualifier
     *            The new navigation qualifier
     * @return true if the alarm must be assign as candidate, false otherwise
     */
    private static boolean manageCallbackForNavigation(final Alarm alarm, final Qualifier qualifier) {
        // Starts true, so when the delay is infinite no callback is scheduled and the caller still
        // stores Candidate, with no scheduled end from this first check.
        boolean needToSetNavigationBecauseDelayNotExpiredYet = true;

        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "manageCallbackForNavigation()",
                    String.format(" [%s][%s] ", alarm.getIdentifier(), qualifier.toString()));
        }

        final Scenario scenario = ScenarioThreadLocal.getScenario();

        switch (qualifier) {
        case Candidate:
            final MainPolicy mainPolicy = PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).getMainPolicy();

            final long delay;
            // VALUE takes the configured delay directly; MIN, MAX and any other mode derive it
            // from the problems' time windows.
            switch (mainPolicy.getCandidateVisibility().getCandidateVisibilityTimeMode()) {
            case VALUE:
                delay = mainPolicy.getCandidateVisibility().getCandidateVisibilityTimeValue();
                break;
            case MIN:
            case MAX:
            default:
                delay = computeVisibilityDelay(alarm, mainPolicy.getCandidateVisibility()
                        .getCandidateVisibilityTimeMode());
                break;
            }

            // remainingTime is alarm time plus delay minus now. For an alarm stamped at 1000 with
            // delay 5000, at now=4000 the callback is scheduled 2000 ms later and true is
            // returned; at now=7000 the value is -1000 and false is returned.
            if (delay != INFINITE_DELAY) {
                /* Create a watchdogItem */
                long remainingTime = alarm.getTimeInMilliseconds() + delay - System.currentTimeMillis();

                if (remainingTime <= 0) {
                    remainingTime = 0;
                    needToSetNavigationBecauseDelayNotExpiredYet = false;
                } else {
                    addCallbackForNavigation(alarm, qualifier, remainingTime);
                }
            }

            // A candidate timeout recorded by markCandidateForDuration overrides the first result;
            // 0 means none was set. While it lies in the future the answer is true even if the
            // visibility delay expired, and a second callback may be scheduled alongside the
            // first.
            final long timeOut = PD_TimeStamp.getAlarmMarkedCandidateTimeout(alarm);

            if (timeOut > 0) {
                final long remainingTime = timeOut - System.currentTimeMillis();
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Alarm should remain Candidate for " + remainingTime + " ms.");
                }

                if (remainingTime <= 0) {
                    needToSetNavigationBecauseDelayNotExpiredYet = false;
                } else {
                    needToSetNavigationBecauseDelayNotExpiredYet = true;
                    addCallbackForNavigation(alarm, qualifier, remainingTime);
                }
            }
            break;
        default:
            break;
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "manageCallbackForNavigation()",
                    String.valueOf(needToSetNavigationBecauseDelayNotExpiredYet));
        }

        return needToSetNavigationBecauseDelayNotExpiredYet;
    }

    /**
     * Event variant: only the visibility delay applies, with no candidate-timeout check.
     */
    private static boolean manageCallbackForNavigation(final Event event, final EventQualifier qualifier) {
        boolean needToSetNavigationBecauseDelayNotExpiredYet = true;

        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "manageCallbackForNavigation()",
                    String.format(" [%s][%s] ", event.getIdentifier(), qualifier.toString()));
        }
        long delay;

        Scenario scenario = ScenarioThreadLocal.getScenario();

        switch (qualifier) {
        case CandidateEvent:
            MainPolicy mainPolicy = PD_Service_Util.retrieveGeneralBehaviorDefault(scenario).getMainPolicy();

            switch (mainPolicy.getCandidateVisibility().getCandidateVisibilityTimeMode()) {
            case VALUE:
                delay = mainPolicy.getCandidateVisibility().getCandidateVisibilityTimeValue();
                break;
            case MAX:
            case MIN:
            default:
                delay = computeVisibilityDelay(event, mainPolicy.getCandidateVisibility()
                        .getCandidateVisibilityTimeMode());
                break;
            }

            // Same arithmetic as the alarm variant, based on the event's own time in milliseconds.
            if (delay != INFINITE_DELAY) {
                // only candidate enter here
                // Create a watchdogItem
                long remainingTime = event.getTimeInMilliseconds() + delay - System.currentTimeMillis();

                if (remainingTime <= 0) {
                    // don't need to set the navigation
                    remainingTime = 0;
                    needToSetNavigationBecauseDelayNotExpiredYet = false;
                } else {
                    addCallbackForNavigation(event, qualifier, remainingTime);

                }
            }

            break;
        default:
            break;
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "manageCallbackForNavigation()",
                    String.valueOf(needToSetNavigationBecauseDelayNotExpiredYet));
        }
        return needToSetNavigationBecauseDelayNotExpiredYet;
    }

    /**
     * Add callback for navigation
     * 
     * @param alarm
     *            the alarm to update
     * @param qualifier
     *            the new navigation qualifier
     * @param delay
     *            delay for callback
     */
    static void addCallbackForNavigation(final Alarm alarm, final Qualifier qualifier, final long delay) {

        // Builds a reflective Callback with a null target, which fits a static method, and the
        // alarm and qualifier as its arguments.
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "addcallbackForNavigation()", Long.toString(delay));
        }
        final Scenario scenario = ScenarioThreadLocal.getScenario();
        final Class<?>[] partypes = new Class[NB_CALLBACK_ARGUMENTS];
        partypes[ARGUMENT_1] = Alarm.class;
        partypes[ARGUMENT_2] = Qualifier.class;
        final Object[] arglist = new Object[NB_CALLBACK_ARGUMENTS];
        arglist[ARGUMENT_1] = alarm;
        arglist[ARGUMENT_2] = qualifier;

        try {
            // getMethod with exactly (Alarm, Qualifier) selects the Alarm overload of
            // callbackForNavigation. If the lookup or scheduling fails, the error is only logged,
            // so the caller still reports true and the Candidate mark is stored with no scheduled
            // revision.
            final Method method = PD_Navigation.class.getMethod(CALLBACK_FOR_NAVIGATION_METHOD_NAME, partypes);
            final Callback callback = new Callback(method, null, arglist);

            // delay is the remaining time in milliseconds worked out by the caller; a
            // WatchdogItemException here is only logged as a warning.
            scenario.createCallbackWatchdogItem(delay, callback, false, CALLBACK_FOR_NAVIGATION_DESCRIPTION, true,
                    alarm);
        } catch (final SecurityException e) {
            LogHelper.logErrorDebug(LOG, EXCEPTION_RECEIVED_BY_ADDCALLBACK_FOR_NAVIGATION, e);
        } catch (final NoSuchMethodException e) {
            LogHelper.logErrorDebug(LOG, EXCEPTION_RECEIVED_BY_ADDCALLBACK_FOR_NAVIGATION, e);
        } catch (final WatchdogItemException e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn(e.getMessage());
            }
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "addcallbackForNavigation()");
        }
    }

    /**
     * Add callback for navigation
     * 
     * @param event
     *            the event to update
     * @param qualifier
     *            the new navigation qualifier
     * @param delay
     *            delay for callback
     */
    private static void addCallbackForNavigation(final Event event, final EventQualifier qualifier, final long delay) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "addcallbackForNavigation()");
        }
        // Unlike the alarm overload, this one is private, so only this class can schedule event
        // callbacks.
        final Scenario scenario = ScenarioThreadLocal.getScenario();
        final Class<?>[] partypes = new Class[NB_CALLBACK_ARGUMENTS];
        partypes[ARGUMENT_1] = Event.class;
        partypes[ARGUMENT_2] = EventQualifier.class;
        final Object[] arglist = new Object[NB_CALLBACK_ARGUMENTS];
        arglist[ARGUMENT_1] = event;
        arglist[ARGUMENT_2] = qualifier;

        try {
            // Parameter types (Event, EventQualifier) select the Event overload, even when the
            // event object is an Alarm at runtime.
            final Method method = PD_Navigation.class.getMethod(CALLBACK_FOR_NAVIGATION_METHOD_NAME, partypes);
            final Callback callback = new Callback(method, null, arglist);

            scenario.createCallbackWatchdogItem(delay, callback, false, CALLBACK_FOR_NAVIGATION_DESCRIPTION, true,
                    event);
        } catch (final SecurityException e) {
            LogHelper.logErrorDebug(LOG, EXCEPTION_RECEIVED_BY_ADDCALLBACK_FOR_NAVIGATION, e);
        } catch (final NoSuchMethodException e) {
            LogHelper.logErrorDebug(LOG, EXCEPTION_RECEIVED_BY_ADDCALLBACK_FOR_NAVIGATION, e);
        } catch (final WatchdogItemException e) {
            if (LOG.isWarnEnabled()) {
                LOG.warn(e.getMessage());
            }
        }

        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "addcallbackForNavigation()");
        }
    }

    /**
     * Method called by the callback
     * 
     * @param alarm
     *            The alarm in which the watchdog reach expiration date
     * @param qualifier
     *            If we change navigation to candidat need to update navigation
     *            of group
     */
    public static void callbackForNavigation(final Alarm alarm, final Qualifier qualifier) {
        // Runs when a watchdog item created by addCallbackForNavigation fires; the qualifier is
        // the one given at scheduling time.
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "callbackForNavigation()",
                    String.format(" [%s][%s] ", alarm.getIdentifier(), qualifier.toString()));
        }

        final Scenario scenario = ScenarioThreadLocal.getScenario();

        switch (qualifier) {
        case Candidate:
            // Group membership is checked again when the callback fires: an alarm that is now
            // ungrouped is set back to No.
            final Set<Group> groups = scenario.getGroups().getGroupsOfAnAlarm(alarm);
            if (groups == null || groups.isEmpty()) {
                // The alarm do not belong to a group
                if (LOG.isInfoEnabled()) {
                    LOG.info(String.format(SET_NAVIGATION_FORMAT, Qualifier.No.toString(), alarm.getIdentifier()));
                }
                PD_Service_Action.setHistoryNavigation(scenario, alarm, Qualifier.No);
            } else {
                // Check Candidate timeOut, unless the alarm has taken another role meanwhile
                final long timeOut = PD_TimeStamp.getAlarmMarkedCandidateTimeout(alarm);
                // Grouped alarms are only touched when a candidate timeout exists and they are
                // still computed as Candidate; otherwise nothing changes here. For example, a
                // timeout 3000 ms ahead schedules another callback in 3000 ms, while one already
                // past resets the alarm to No.
                if (timeOut > 0 && computeNewNavigationQualifier(alarm) == Qualifier.Candidate) {
                    final long remainingTime = timeOut - System.currentTimeMillis();
                    if (remainingTime <= 0) {
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("Alarm " + alarm.getIdentifier() + " has timed out for Candidate duration");
                        }

                        if (LOG.isInfoEnabled()) {
                            LOG.info(String.format(SET_NAVIGATION_FORMAT, Qualifier.No.toString(), alarm.getIdentifier()));
                        }
                        PD_Service_Action.setHistoryNavigation(scenario, alarm, Qualifier.No);
                    } else {
                        // Need to remain navigation Candidate and recreate CB
                        addCallbackForNavigation(alarm, qualifier, remainingTime);
                    }
                }
            }
            break;
        // A ProblemAlarm callback has every group where the alarm is ProblemAlarm processed again
        // via expiredTemporaryProblemAlarm.
        case ProblemAlarm:
            // Check if this alarm is still part of a group as a problem alarm
            expiredTemporaryProblemAlarm(alarm, scenario);
            break;
        default:
            break;
        }
        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "callbackForNavigation()");
        }
    }

    /**
     * Method called by the callback
     * 
     * @param event
     *            The event in which the watchdog reach expiration date
     * @param qualifier
     *            If we change navigation to candidat need to update navigation
     *            of group
     */
    public static void callbackForNavigation(final Event event, final EventQualifier qualifier) {
        if (LOG.isTraceEnabled()) {
            LogHelper.enter(LOG, "callbackForNavigation()",
                    String.format(" [%s][%s] ", event.getIdentifier(), qualifier.toString()));
        }

        final Scenario scenario = ScenarioThreadLocal.getScenario();

        switch (qualifier) {
        // Only events that are now in no group are reset to NoEvent; a grouped event's navigation
        // is left as it is.
        case CandidateEvent:
            final Set<Group> groups = scenario.getGroups().getGroupsOfAnEvent(event);
            if (groups == null || groups.isEmpty()) {
                // The event does not belong to a group
                if (LOG.isInfoEnabled()) {
                    LOG.info(String.format(SET_NAVIGATION_FORMAT, EventQualifier.NoEvent.toString(),
                            event.getIdentifier()));
                }
                PD_Service_Action.setHistoryNavigation(scenario, event, EventQualifier.NoEvent);
            }

            break;
        default:
            break;
        }
        if (LOG.isTraceEnabled()) {
            LogHelper.exit(LOG, "callbackForNavigation()");
        }
    }

    /**
     * Change property of alarm to notify that navigation of alarm must be
     * recalculate
     * 
     * @param a
     *            the alarm to update
     */
    public static void needNavigationUpdateTemp(final Alarm a) {
        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG, "needNavigationUpdateTemp()", a.getIdentifier());
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("Requesting TEMP Alarm navigation [%s]", a.getIdentifier()));
        }
        // Stores Boolean true; the reset removes the key rather than storing false, so readers
        // should test for the key or a true value.
        a.getVar().put(NEED_NAVIGATION_UPDATE_TEMP, true);
    }

    /**
     * Change property of alarm to notify navigation must be reset
     * 
     * @param a
     *            the alarm to update
     */
    public static void resetNavigationUpdateTemp(final Alarm a) {
        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG, "resetNavigationUpdateTemp()", a.getIdentifier());
        }
        // Removing a key that is absent does nothing, so calling reset more than once causes no
        // error.
        a.getVar().remove(NEED_NAVIGATION_UPDATE_TEMP);
    }

    /**
     * Change property of event to notify that navigation of event must be
     * recalculate
     * 
     * @param event
     *            the event to update
     */
    public static void needNavigationUpdateTemp(final Event event) {
        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG, "needNavigationUpdateTemp()", event.getIdentifier());
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug(String.format("Requesting TEMP Event navigation [%s]", event.getIdentifier()));
        }
        // Same flag and key as the alarm overload, kept in the event's own variable map.
        event.getVar().put(NEED_NAVIGATION_UPDATE_TEMP, true);
    }

    /**
     * Remove the NEED_NAVIGATION_UPDATE_TEMP property of the event
     * 
     * @param event
     *            the event to update
     */

    public static void resetNavigationUpdateTemp(final Event event) {
        if (LOG.isTraceEnabled()) {
            LogHelper.method(LOG, "resetNavigationUpdateTemp()", event.getIdentifier());
        }
        event.getVar().remove(NEED_NAVIGATION_UPDATE_TEMP);
    }

    /**
     * Change property of alarm to keep it in status candidate for duration time
     * 
     * @param p
     *            alarm's problem
     * @param a
     *            the alarm to update
     */
    public static void markCandidateForDuration(final ProblemInterface p, final Alarm a) {

        // A null duration from the problem means the alarm is not to be held as Candidate, so
        // nothing is recorded.
        final Long duration = p.getMarkCandidateDuration(a);

        if (duration == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Alarm " + a.getIdentifier() + " not marked for candidate duration");
            }
            return;
        }
        // Don't override existing one
        if (duration > 0 && PD_TimeStamp.getAlarmMarkedCandidateTimeout(a) == 0) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Set Candidate duration to " + duration + " ms");
            }
            PD_TimeStamp.setAlarmMarkedCandidateTimeout(a, duration);
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("Candidate duration is 0 or Alarm already marked. Do nothing");
            }

        }

    }
}
