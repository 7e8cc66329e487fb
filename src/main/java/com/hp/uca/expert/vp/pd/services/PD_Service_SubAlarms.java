/*
 * Static helpers that apply automatic state changes to a group's sub-alarms and drop sub-alarms
 * whose ownership does not match the group's problem alarm. checkSubAlarmsAutoStateChange makes
 * three passes over the group in a fixed order: terminate, then acknowledge, then clear. Each pass
 * walks the group with AlarmChecker.forAlarms and collects matching alarms into a list. It calls
 * PD_Service_Action only after that walk finishes. removeSubAlarmsWithWrongOwnership works the
 * same way, collecting the alarms that fail the ownership check and then removing them one at a
 * time.
 */
package com.hp.uca.expert.vp.pd.services;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.scenario.Scenario;
import com.hp.uca.expert.vp.common.util.AlarmChecker;
import com.hp.uca.expert.vp.pd.core.internal.PD_TimeStamp;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.x733alarm.OperatorState;

import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service dealing with sub-alarms
 */
public class PD_Service_SubAlarms {

	private static final Logger LOG = LoggerFactory.getLogger(PD_Service_SubAlarms.class);

	/**
	 * Private default constructor.
	 */
	private PD_Service_SubAlarms() {
		// Do Nothing
	}

	/**
	 * Predicate for NOT(TERMINATED) alarm state.
	 */
	private static final Predicate<Alarm> NTERMINATED = new Predicate<Alarm>() {
		@Override
		public boolean test(Alarm alarm) {
			// Matches any operator state other than TERMINATED, so the termination pass skips
			// alarms that are already terminated.
			return alarm.getOperatorState() != OperatorState.TERMINATED;
		}
	};

	/**
	 * Predicate for NOT_ACKNOWLEDGED alarm state.
	 */
	public static final Predicate<Alarm> NOT_ACKNOWLEDGED = new Predicate<Alarm>() {
		@Override
		public boolean test(Alarm alarm) {
			// Public selector used by the acknowledge pass; only NOT_ACKNOWLEDGED alarms qualify.
			return alarm.getOperatorState() == OperatorState.NOT_ACKNOWLEDGED;
		}
	};

	/**
	 * Change sub-alarm operator state to terminated if problem criteria are met.
	 * 
	 * @param group
	 *            The group containing the sub-alarm
	 * @param problem
	 *            The problem context related to the sub-alarm
	 */
	public static void checkSubAlarmsAutoStateChange(final Group group, final ProblemInterface problem) {

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "checkSubAlarmsAutoStateChange()", group.getName());
		}

		final Scenario scenario = problem.getScenario();

		// Captured once so every alarm in the termination pass is compared against the same
		// instant.
		final long now = System.currentTimeMillis();

		/*
		 * Terminate sub-alarms
		 */
		final ArrayList<Alarm> terminateAlarms = new ArrayList<>();

		final Long timeWindowAfter = problem.getTimeWindowAfter(group.getTriggerEvent());
		// A missing after-window value counts as zero, so Case 1 then measures its delay from the
		// group's reference time itself.
		final long timeWindowAfterMillis = timeWindowAfter != null ? timeWindowAfter.longValue() : 0L;

		AlarmChecker.forAlarms(group, NTERMINATED, new Consumer<Alarm>() {

			@Override
			public void accept(Alarm alarm) {

				boolean term = false;
				Long delay;
				long time;

				// Case 1 : term delay after time window end
				delay = problem.getSubAlarmsTerminationAfterTimeWindowDelay(alarm);
				if (delay != null) {

					// End of the time window, for example a reference time of 1000 plus a window
					// of 500 gives 1500.
					time = group.getRefTimeMillisecond() + timeWindowAfterMillis;

					// With a delay of 200, the alarm is terminated once now reaches 1700.
					term = now >= time + delay.longValue();

					if (LOG.isTraceEnabled()) {
						LOG.trace("Time1 to TERM " + alarm.getIdentifier() + " ? " + now + " >= " + time + " + " + delay
								+ " ? " + term);
					}
				}

				// Case 2 : term delay after clearance
				if (!term && AlarmChecker.CLEARED.test(alarm)) {

					// Reached only when Case 1 gave no termination and the alarm is cleared; here
					// the delay counts from the alarm's clearance time rather than the window end.
					delay = problem.getSubAlarmsTerminationAfterClearanceDelay(alarm);

					if (delay != null) {

						time = PD_TimeStamp.getAlarmClearanceTime(alarm);

						term = now >= time + delay.longValue();

						if (LOG.isTraceEnabled()) {
							LOG.trace("Time2 to TERM " + alarm.getIdentifier() + " ? " + now + " >= " + time + " + "
									+ delay + " ? " + term);
						}
					}
				}

				if (term) {
					// An alarm is added at most once, whichever case fired.
					terminateAlarms.add(alarm);
				}
			}
		});

		if (LOG.isDebugEnabled()) {
			LOG.debug("Number of alarms to Terminate : " + terminateAlarms.size());
		}

		// Terminations run only after the walk over the group has finished.
		for (Alarm alarm : terminateAlarms) {
			PD_Service_Action.terminateAlarm(scenario, alarm, problem);
		}

		/*
		 * acknowledge sub-alarms
		 */
		final ArrayList<Alarm> ackAlarms = new ArrayList<>();

		// Runs after the terminations, so it sees whatever operator states those actions left on
		// the group's alarms.
		AlarmChecker.forAlarms(group, NOT_ACKNOWLEDGED, new Consumer<Alarm>() {

			@Override
			public void accept(final Alarm alarm) {
				// The expiry check also receives the group, unlike the clear check below.
				if (PD_Service_SubAlarm.isAutomaticAckDelayExpired(alarm, problem, group)) {
					ackAlarms.add(alarm);
				}
			}
		});

		if (LOG.isDebugEnabled()) {
			LOG.debug("Number of alarms to Acknowledge : " + ackAlarms.size());
		}

		for (Alarm alarm : ackAlarms) {
			PD_Service_Action.acknowledgeAlarm(scenario, alarm, problem);
		}
		/*
		 * clear sub-alarms
		 */
		final ArrayList<Alarm> clearAlarms = new ArrayList<>();

		// Selects alarms not yet cleared whose automatic clear delay has expired.
		AlarmChecker.forAlarms(group, AlarmChecker.NCLEARED, new Consumer<Alarm>() {
			@Override
			public void accept(final Alarm alarm) {
				if (PD_Service_SubAlarm.isAutomaticClearDelayExpired(alarm, problem)) {
					clearAlarms.add(alarm);
				}
			}
		});

		if (LOG.isDebugEnabled()) {
			LOG.debug("Number of alarms to Clear : " + clearAlarms.size());
		}

		for (final Alarm alarm : clearAlarms) {
			PD_Service_Action.clearAlarm(scenario, alarm, problem);
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "checkSubAlarmsAutoStateChange()", group.getName());
		}
	}

	/**
	 * Remove sub-alarms with wrong ownership.
	 * 
	 * @param group
	 */
	public static void removeSubAlarmsWithWrongOwnership(final Group group, final ProblemInterface problem) {

		if (LOG.isTraceEnabled()) {
			LogHelper.enter(LOG, "removeSubAlarmsWithWrongOwnership()", group.getName());
		}

		final Alarm pbAlarm = group.getProblemAlarm();

		// Removal happens only when the group has a problem alarm and the problem enables the
		// ownership check for the group's trigger event; otherwise the method only logs entry and
		// exit.
		if (pbAlarm != null && problem.isSubAlarmsCheckOwnership(group.getTriggerEvent())) {

			final ArrayList<Alarm> removeAlarms = new ArrayList<>();

			AlarmChecker.forAlarms(group, new Predicate<Alarm>() {

				@Override
				public boolean test(Alarm alarm) {
					// Selects the alarms that fail the ownership check against the problem alarm.
					return !PD_Service_SubAlarm.checkSubAlarmOwnership(alarm, pbAlarm);
				}
			}, new Consumer<Alarm>() {

				@Override
				public void accept(Alarm alarm) {
					removeAlarms.add(alarm);
				}
			});

			if (LOG.isDebugEnabled()) {
				LOG.debug("Number of alarms to remove from Group : " + removeAlarms.size());
			}

			for (Alarm alarm : removeAlarms) {
				// Removes each alarm separately, recomputing navigation after every removal.
				PD_Service_SubAlarm.removeAlarmAndRecomputeNavigation(group, problem.getScenario(), alarm);
			}
		}

		if (LOG.isTraceEnabled()) {
			LogHelper.exit(LOG, "removeSubAlarmsWithWrongOwnership()", group.getName());
		}
	}
}
