package com.hp.uca.expert.vp.pd.core.internal;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.event.Event;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.vp.pd.config.TimeWindow;
import com.hp.uca.expert.vp.pd.core.ProblemContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for problem logic.
 * <p>
 */
public class PD_Recognition {

  /**
   * Token used to separate the Problem name and the Symptom from the full problem key.
   */
  public static final String PROBLEM_BEGIN = "<p>";

  /**
   * Token used to separate the Problem name and the Symptom from the full problem key.
   */
  public static final String PROBLEM_END = "</p>";

  /**
   * Token used to separate the Problem name and the Symptom from the full problem key.
   */
  public static final String KEY_BEGIN = "<k>";

  /**
   * Token used to separate the Problem name and the Symptom from the full problem key.
   */
  public static final String KEY_END = "</k>";

  /**
   * Token used to separate the Problem name and the problem entity in the group name.
   */
  public static final String ENTITY_BEGIN = "<e>";

  /**
   * Token used to separate the Problem name and the problem entity in the group name.
   */
  public static final String ENTITY_END = "</e>";

  /**
   * Logger for raising log.
   */
  private static final Logger LOG = LoggerFactory.getLogger(PD_Recognition.class);


  /**
   * Compute the full problem key used for the problem grouping.
   *
   * @param problemName
   *          : the name of the problem
   * @param problemKey
   *          : the key of the problem
   * @return String: the full problem key
   */
  public static String buildFullProblemKey(final String problemName, final String problemKey) {
    return PD_Recognition.PROBLEM_BEGIN + problemName + PROBLEM_END + KEY_BEGIN + problemKey + KEY_END;
  }


  /**
   * Compute the group name for the problem. The computed group name is in the form
   * '&lt;p&gt;problem_name&lt;/p&gt;&lt;e&gt;problem_entity&lt;/e&gt;'.
   *
   * @param problemName
   *          : the name of the problem
   * @param problemEntity
   *          : the problem entity used by the group
   * @return String: the group name.
   */
  public static String buildGroupName(final String problemName, final String problemEntity) {
    return PD_Recognition.PROBLEM_BEGIN + problemName + PROBLEM_END + ENTITY_BEGIN + problemEntity + ENTITY_END;
  }


  /**
   * Check if a SymptomEvent is matching its window for a given group. Raw compare between the event time and the reference
   * time of the group.
   *
   * @param event
   *          : the event currently scanned
   * @param group
   *          : the group of a problem.
   * @return boolean : true if the SymptomEvent is in the group window.
   */
  protected static boolean isMatchingTimeWindow(final Event event, final Group group) {

    if (LOG.isTraceEnabled()) {
      LogHelper.enter(LOG, "isMatchingTimeWindow()", " [" + event.getIdentifier() + "]["
          + group.getName() + "][" + group.hashCode() + "] ");
    }

    boolean isMatching = false;

    ProblemContext problemContext = ((ProblemContext) group.getProblemContext());

    TimeWindow timeWindow = problemContext.getProblem().computeTimeWindow(event);

    // check if the current evt is in the given time-window to be taken in consideration in regards with the cause
    switch (timeWindow.getTimeWindowMode()) {
      case TRIGGER:

        // check if the evt is in the TW : evt between (trigger-start) and (trigger+end)
        if (event.getTimeInMilliseconds() >= (group.getRefTimeMillisecond() - timeWindow.getTimeWindowBeforeTrigger())
            && (event.getTimeInMilliseconds() <= (group.getRefTimeMillisecond() + timeWindow.getTimeWindowAfterTrigger()))) {

          isMatching = true;
        }

        break;

      default:
        // any other mode: always matching the time window
        isMatching = true;
        break;
    }

    if (LOG.isTraceEnabled()) {
      LogHelper.exit(LOG, "isMatchingTimeWindow()", " [" + String.valueOf(isMatching) + "] ["
          + event.getIdentifier() + "] ");
    }

    return isMatching;
  }
}
