package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.group.Qualifier;
import com.hp.uca.expert.vp.common.util.AlarmChecker;
import com.hp.uca.expert.vp.common.util.TagChecker;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles the alarm exclusion policy from ProblemDefinition or
 * group. It does not forward the exclusion to other operators.
 *
 */
public class PD_Service_Exclusion {
	/**
	 * The Logger
	 */
	private static final Logger LOG = LoggerFactory
			.getLogger(PD_Service_Exclusion.class);

	/**
	 * Where set-of-alarm can be stored for possible exclusion.
	 */
	private static final String ALARMS_FOR_POSSIBLE_EXCLUSION = "PD-cache-alarms-for-exclusion";

	/**
	 * For internal use (value type = Long).
	 */
	private static final String LAST_REEVALUATION_TIME_FOR_OLD_CLEARED_ALARMS = "PD-cache-theLastForcedReevaluationTimeForOldClearedAlarms";

	/**
	 * private Constructor of static class to avoid instantiation
	 */
	private PD_Service_Exclusion() {
	}

	/**
	 * check if this alarm match exclusion scenario and act accordingly
	 * 
	 * @param g
	 *            the QualifiedGroup
	 * @param p
	 *            the ProblemInterface of the Problem
	 */
	public static void checkSubAlarmsExclusion(Group g, ProblemInterface p) {
		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "checkSubAlarmsExclusion()", g.getName());
		}

		//*********************
		// Variable prefetching
		//*********************

		Long maxAgePeriod = p.getMaxAgePeriod(g.getTriggerEvent());
		long now = System.currentTimeMillis();
		boolean checkOldAlarms = maxAgePeriod != null
				&& checkTimeIsOver(g, maxAgePeriod, now,
						LAST_REEVALUATION_TIME_FOR_OLD_CLEARED_ALARMS);

		Predicate<Alarm> testOldAlarms = !checkOldAlarms ? null
				: testOldClearedOrTerminated(
						now,
						p.getMaxAgeClearedOrTerminatedAlarms(g
								.getTriggerEvent()));

		Predicate<Alarm> testWMMatch = AlarmChecker
				.testMatch(p.getExcludeFromWMMatchMapper(g.getTriggerEvent()));
		Predicate<Alarm> testWMNoMatch = AlarmChecker
				.testNoMatch(p.getExcludeFromWMNoMatchMapper(g
						.getTriggerEvent()));

		Predicate<Alarm> testGroupMatch = AlarmChecker
				.testMatch(p.getExcludeMatchMapper(g.getTriggerEvent()));
		Predicate<Alarm> testGroupNoMatch = AlarmChecker
				.testNoMatch(p.getExcludeNoMatchMapper(g.getTriggerEvent()));

		Predicate<Alarm> testWM = AlarmChecker.testIsMapping(
				p.getExcludeFromWMMapper(g.getTriggerEvent()), g);

		Predicate<Alarm> testGroup = AlarmChecker.testIsMapping(
				p.getExcludeMapper(g.getTriggerEvent()), g);

		//*********************
		// Cancellation of current method.
		//*********************

		if (testOldAlarms == null && testWMMatch == null
				&& testWMNoMatch == null && testGroupMatch == null
				&& testGroupNoMatch == null && testWM == null
				&& testGroup == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("all predicates are null");
			}
			return;
		}

		//*********************
		// Scanning of all alarm of the group
		//*********************
		final ArrayList<Alarm> removedAlarms = new ArrayList<>();

		// scan for old alarms
		if (testOldAlarms != null) {
			AlarmChecker.forAlarms(g, AlarmChecker.TRUE,
					new Consumer<Alarm>() {
						@Override
						public void accept(Alarm a) {
							if (testOldAlarms.test(a)) {
								removedAlarms.add(a);
								if (LOG.isDebugEnabled()) {
									LOG.debug("Alarm too old : " + a);
								}
							}
						}
					});
		}

		// scan for possible caught alarm
		final HashSet<Alarm> excludable = (HashSet<Alarm>) g.getVar().remove(
				ALARMS_FOR_POSSIBLE_EXCLUSION);

		final ArrayList<Alarm> excludedAlarms = new ArrayList<>();

		if (excludable != null) {
			AlarmChecker.forAlarms(g, new Predicate<Alarm>() {
				@Override
				public boolean test(Alarm a) {
					return !removedAlarms.contains(a) && excludable.contains(a);
				}
			}, new Consumer<Alarm>() {
				@Override
				public void accept(Alarm a) {
					boolean isRemovable = (testWMMatch != null && testWMMatch
							.test(a))
							|| (testWMNoMatch != null && testWMNoMatch.test(a))
							|| (testWM != null && testWM.test(a));
					if (isRemovable) {
						// check if only in group g
						Collection<Group> groups = PD_Service_Group
								.getGroupsWhereAlarmSetAsCandidateSubAlarmOrTrigger(
										a, null);
						if (groups.size() == 1 && groups.contains(g)) {
							removedAlarms.add(a);
						} else {
							if (LOG.isDebugEnabled()) {
								LOG.debug("Alarm part of multiple groups. Keep it in WM : "
										+ a);
							}
							isRemovable = false;
						}
					}

					if (!isRemovable) {
						boolean isExcludable = (testGroupMatch != null && testGroupMatch
								.test(a))
								|| (testGroupNoMatch != null && testGroupNoMatch
										.test(a))
								|| (testGroup != null && testGroup.test(a));
						if (isExcludable) {
							excludedAlarms.add(a);
						}
					}
				}
			});
		} else {
			if (LOG.isDebugEnabled()) {
				LOG.debug("No alarm marked for possible exclusion");
			}
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("Number of alarms to remove from WM : "
					+ removedAlarms.size());
			LOG.debug("Number of alarms to exclude from Group : "
					+ excludedAlarms.size());
		}


		//*********************
		// Apply Exclusion
		//*********************

		// remove from WM
		for (Alarm a : removedAlarms) {
			a.setAboutToBeRetracted(true);
			p.getScenario().getSession().update(a);
		}

		// exclude from group
		for (Alarm a : excludedAlarms) {
			PD_Service_Group.removeAlarmFromGroup(p.getScenario(), a, g);
			p.getScenario().getGroups().setGroupMatching(g, a, Qualifier.SubAlarm, false);
			PD_Service_Action.setHistoryNavigation(p.getScenario(), a,
					Qualifier.No);
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "checkSubAlarmsExclusion()", g.getName());
		}
	}

	/**
	 * Generate a predicate which tests if alarms are past the cleared or
	 * terminated condition past the max age time.
	 *
	 * @param now
	 *            the 'now' time in millisecond since 1970.
	 * @param maxAge
	 *            the max age parameter.
	 * @return the corresponding predicate.
	 */
	private static Predicate<Alarm> testOldClearedOrTerminated(final long now,
			final Long maxAge) {
		if (maxAge == null) {
			return null;
		}

		return new Predicate<Alarm>() {
			@Override
			public boolean test(Alarm a) {
				long age = now - a.getTimeInMilliseconds();
				return AlarmChecker.CLEARED_OR_TERMINATED.test(a) ? age > maxAge
						: false;
			}
		};
	}

	/**
	 * Check if it is possible to have some exclusion defined.
	 *
	 * @param g
	 *            the group to check
	 * @return true if it is possible to have some exclusion defined
	 */
	private static boolean isExclusionPossible(Group g) {
		ProblemInterface p;
		p = ((ProblemContext) g.getProblemContext()).getProblem();

		boolean allEmpty = TagChecker.isEmpty(p
				.getExcludeFromWMMatchMapper(g.getTriggerEvent()))
				&& TagChecker.isEmpty(p
						.getExcludeFromWMNoMatchMapper(g.getTriggerEvent()))
				&& TagChecker.isEmpty(p.getExcludeMatchMapper(g
						.getTriggerEvent()))
				&& TagChecker.isEmpty(p.getExcludeNoMatchMapper(g
						.getTriggerEvent()))
				&& TagChecker.isEmpty(p.getExcludeFromWMMapper(g
						.getTriggerEvent()))
				&& TagChecker.isEmpty(p.getExcludeMapper(g
						.getTriggerEvent()));

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "isExclusionPossible()", String
					.valueOf(!allEmpty));
		}
		return !allEmpty;
	}

	/**
	 * Mark a set-of-alarm for exclusion. The identified set-of-alarm must be
	 * excludable: call to this method is useless if {@link #isExclusionPossible
	 * (Group)} returns false.
	 *
	 * @param group
	 * 		the group
	 * @param alarm 
	 * 		the alarm to mark
	 */
	public static void markAlarmForPossibleExclusion(Group group, Alarm alarm) {
		if (isExclusionPossible(group)) {
			HashSet<Alarm> set = (HashSet<Alarm>) group.getVar().get(
					ALARMS_FOR_POSSIBLE_EXCLUSION);
			if (set == null) {
				set = new java.util.HashSet<>();
				group.getVar().put(ALARMS_FOR_POSSIBLE_EXCLUSION, set);
			}
			set.add(alarm);
		}
	}

	/**
	 * check a timer based on a Group Variable instead of event variable
	 * 
	 * @param g
	 *            the Group
	 * @param period
	 *            the maximum period to be checked
	 * @param now
	 *            the current time in milliseconds
	 * @param varName
	 *            the name of Variable
	 * @return true if time is over, false if not
	 */
	private static boolean checkTimeIsOver(Group g, Long period, long now,
			String varName) {
		boolean ret = false;

		// differ the reevaluation
		if (period != null) {
			Long lastEvalTime = (Long) g.getVar().get(varName);
			Long diff = lastEvalTime != null ? (now - lastEvalTime) : 0L;
			ret = diff > period;

			if (ret || (lastEvalTime == null)) {
				// mark now as the time for this ReEval
				g.getVar().put(varName, now);
			}
		}
		return ret;
	}
}
