/*
 * Renders policy settings and problem objects as readable text, appended to a StringBuffer that
 * the caller supplies. Each section opens with the shared group separator and name-prefix
 * constants. It is followed by aligned "label: value" lines, each starting with a newline.
 * displayProblemContext writes a problem header and then delegates to displayProblem, which chains
 * displayMainPolicy, displayProblemPolicy and the inherited boolean, string, long and tag
 * displays. displayGeneralBehavior reuses displayMainPolicy without the problem policy. No state
 * is kept, and the text order follows the call order.
 */
package com.hp.uca.expert.vp.pd.config;

import com.hp.uca.common.misc.Constants;
import com.hp.uca.expert.vp.im.config.DisplayHelper;
import com.hp.uca.expert.vp.pd.core.GeneralBehaviorDefault;
import com.hp.uca.expert.vp.pd.core.ProblemContext;
import com.hp.uca.expert.vp.pd.core.ProblemDefault;

/**
 * Helper class for all display classes
 *
 */
public class PropertiesDisplayHelper extends DisplayHelper {

    /**
     * Display a {@link com.hp.uca.expert.vp.pd.config.MainPolicy} in a {@link StringBuffer}
     * @param buf
     * @param mainPolicy
     */
    public static void displayMainPolicy(final StringBuffer buf,
                                         final MainPolicy mainPolicy) {
        // mainPolicy and its CandidateVisibility must be non-null, because each getter result is
        // dereferenced without a check.
        buf.append(Constants.GROUP_SEPARATOR.val());
        buf.append(Constants.GROUP_NAME_PREPEND.val());
        buf.append("CandidateVisibility");
        buf.append("\nCandidateVisibilityTimeMode:         ");
        buf.append(mainPolicy.getCandidateVisibility().getCandidateVisibilityTimeMode());
        // The time value line appears only in VALUE mode, so other modes print the mode alone.
        if (mainPolicy.getCandidateVisibility().getCandidateVisibilityTimeMode() == CandidateVisibilityTimeMode.VALUE) {
            buf.append("\nCandidateVisibilityTimeValue:        ");
            buf.append(mainPolicy.getCandidateVisibility().getCandidateVisibilityTimeValue());
        }
        buf.append("\nMark Candidate:                      ");
        buf.append(mainPolicy.getCandidateVisibility().isMarkCandidate());

        // The trailing spaces in each label pad values into one column, so a new label should keep
        // that width.
        buf.append(Constants.GROUP_SEPARATOR.val());
        buf.append(Constants.GROUP_NAME_PREPEND.val());
        buf.append("Transient Filtering");
        buf.append("\nTransient enabled:                   ");
        buf.append(mainPolicy.getTransientFiltering().isTransientFilteringEnabled());
        buf.append("\nTransient delay:                     ");
        buf.append(mainPolicy.getTransientFiltering().getTransientFilteringDelay());

        // This group gets a separator but no name prefix, so the counters and flags below appear
        // as an unnamed group.
        buf.append(Constants.GROUP_SEPARATOR.val());
        buf.append("\nCounterTotalNumberAlarms:            ");
        // toString is called explicitly, so the counter must be non-null here, unlike values
        // passed straight to append.
        buf.append(mainPolicy.getCounterTotalNumberAlarms().toString());

        buf.append("\nIs Priority Sort Enabled:            ");
        buf.append(mainPolicy.isEnablePrioritySort());

        buf.append("\nOnly one PbAlarm per Problem Family: ");
        buf.append(mainPolicy.isOnlyOnePbAlarmPerProblemFamily());

        buf.append("\nIs Multiple Parent Support Enabled:  ");
        buf.append(mainPolicy.isMultipleParentSupport());

        buf.append("\nIs Topo Access Enabled:              ");
        buf.append(mainPolicy.isEnableTopoAccess());
    }

    /**
     * Display a {@link com.hp.uca.expert.vp.pd.config.ProblemPolicy} in a {@link StringBuffer}
     * @param buf
     * @param problemPolicy
     */
    public static void displayProblemPolicy(final StringBuffer buf,
                                            final ProblemPolicy problemPolicy) {
        buf.append(Constants.GROUP_SEPARATOR.val());
        buf.append(Constants.GROUP_NAME_PREPEND.val());

        buf.append("ProblemName: ");
        buf.append(problemPolicy.getName());
        buf.append("\nDelayForProblemAlarmCreation:        ");
        // Deprecated settings are still shown, with a notice naming the replacing tag appended to
        // the same line.
        buf.append(problemPolicy.getProblemAlarm().getDelayForProblemAlarmCreation()).append(
                " ** deprecated in V3.4, replaced by tag ProblemAlarm.Creation.Delay **");
        buf.append("\nDelayForProblemAlarmClearance:       ");
        buf.append(problemPolicy.getProblemAlarm().getDelayForProblemAlarmClearance()).append(
                " ** deprecated in V3.4, replaced by tag ProblemAlarm.Clearance.Delay **");
        buf.append("\nProblemAlarmCanTriggerAnotherGroupForSameProblem:");
        buf.append(problemPolicy.getProblemAlarm().problemAlarmCanTriggerAnotherGroupForSameProblem);
        // automaticTroubleTicketCreation is a nullable Boolean, and its line is skipped entirely
        // when it is unset.
        if (problemPolicy.getTroubleTicket().isAutomaticTroubleTicketCreation() != null) {
            buf.append("\nAutomaticTroubleTicketCreation:      ");
            buf.append(problemPolicy.getTroubleTicket().isAutomaticTroubleTicketCreation()).append(
                    " ** deprecated in V3.4, replaced by tag Ticket.OnProblemAlarm.AutoCreation **");
        }
        // detailed is false only for an explicit FALSE. For example, null gives true through the
        // short-circuit, which also avoids unboxing null, TRUE gives true, and FALSE gives false
        // and hides the three lines below.
        boolean detailed = ((problemPolicy.getTroubleTicket().isAutomaticTroubleTicketCreation() == null)
                || problemPolicy.getTroubleTicket().isAutomaticTroubleTicketCreation());
        // Each detail line also needs its own value to be non-null, so unset optional elements
        // never print as "null".
        if (detailed && (problemPolicy.getTroubleTicket().getDelayForTroubleTicketCreation() != null)) {
            buf.append("\nDelayForTroubleTicketCreation:       ");
            buf.append(problemPolicy.getTroubleTicket().getDelayForTroubleTicketCreation()).append(
                    " ** deprecated in V3.4, replaced by tag Ticket.OnProblemAlarm.Delay **");
        }
        if (detailed && (problemPolicy.getTroubleTicket().isPropagateTroubleTicketToSubAlarms() != null)) {
            buf.append("\nPropagateTroubleTicketToSubAlarms:   ");
            buf.append(problemPolicy.getTroubleTicket().isPropagateTroubleTicketToSubAlarms()).append(
                    " ** deprecated in V3.4, replaced by tag Ticket.Propagation.FromProblemAlarm **");
        }
        if (detailed && (problemPolicy.getTroubleTicket().isPropagateTroubleTicketToProblemAlarm() != null)) {
            buf.append("\nPropagateTroubleTicketToProblemAlarm:");
            buf.append(problemPolicy.getTroubleTicket().isPropagateTroubleTicketToProblemAlarm()).append(
                    " ** deprecated in V3.4, replaced by tag Ticket.Propagation.FromThisAlarm **");
        }
        buf.append("\nGroupTickFlagAware:                  ");
        buf.append(problemPolicy.isGroupTickFlagAware());
        buf.append("\nSameGroupForAllProblemEntities:      ");
        buf.append(problemPolicy.sameGroupForAllProblemEntities);
        buf.append("\nProblemAlarmAbleToCreateGroup:       ");
        buf.append(problemPolicy.problemAlarmAbleToCreateGroup);
        buf.append("\nEnableTriggerConsistencyAfterResync: ");
        buf.append(problemPolicy.enableTriggerConsistencyAfterResync);
        buf.append("\nComputeProblemEntityFromFields:      ");
        buf.append(problemPolicy.isEnableComputeProblemEntityFromFields());
        // Individual fields are listed only when the feature is enabled and its configuration
        // object is present, otherwise only the flag line above appears.
        if (problemPolicy.isEnableComputeProblemEntityFromFields()
                && (problemPolicy.getComputeProblemEntityFromFields() != null)) {
            for (com.hp.uca.expert.vp.pd.config.FieldChooser fieldChooser : problemPolicy.getComputeProblemEntityFromFields().getField()) {
                buf.append("\nField: ");
                // Each FieldChooser gets its own line, with the key formatted by
                // displayFieldChooserChoice and the ignored value as it stands.
                buf.append("key= " +
                        displayFieldChooserChoice(fieldChooser.getKey()) +
                        ", ignored=" + fieldChooser.getValueIgnored());
            }
            buf.append("\nKeyValueSeparator: ");
            buf.append(problemPolicy.getComputeProblemEntityFromFields().getKeyValueSeparator());
        }
        buf.append("\nComputeProblemEntityFromMappers:     ");
        buf.append(problemPolicy.isEnableComputeProblemEntityFromMappers());

        // The TimeWindow must be non-null because its mode is read at once.
        TimeWindow tw = problemPolicy.getTimeWindow();
        buf.append("\nTimeWindowMode:                      ");
        // The label is always written, so an unset mode leaves an empty value after it.
        if (tw.getTimeWindowMode() != null) {
            buf.append(tw.getTimeWindowMode()).append(
                    " ** deprecated in V3.4, replaced by tag TimeWindow.Limit **");
        }
        // detailed is reused here and is true when the mode is null or TRIGGER. For example, NONE
        // gives false and suppresses both before and after lines even if they hold values.
        detailed = ((tw.getTimeWindowMode() == null)
                || tw.getTimeWindowMode().equals(TimeWindowMode.TRIGGER));
        if (detailed && (tw.getTimeWindowBeforeTrigger() != null)) {
            buf.append("\nTimeWindowBeforeTrigger:             ");
            buf.append(tw.getTimeWindowBeforeTrigger()).append(
                    " ** deprecated in V3.4, replaced by tag TimeWindow.Before **");
        }
        if (detailed && (tw.getTimeWindowAfterTrigger() != null)) {
            buf.append("\nTimeWindowAfterTrigger:              ");
            buf.append(tw.getTimeWindowAfterTrigger()).append(
                    " ** deprecated in V3.4, replaced by tag TimeWindow.After **");
        }

        buf.append("\nEscalation:                          ");
        buf.append(problemPolicy.isEnableEscalation());
    }

    /**
     * Builds the key text from whichever names are set. For example, tag "t" with field "f" gives
     * "Tag:t, field:f", tag alone gives "Tag:t", and no tag gives "Field:" plus the field name,
     * which prints "null" if the field name is also null.
     */
    private static String displayFieldChooserChoice(FieldChooserChoice key) {
        if (key.getTagName() != null) {
            if (key.getFieldName() != null) {
                return "Tag:" + key.getTagName() + ", field:" + key.getFieldName();
            }
            return "Tag:" + key.getTagName();
        }
        return "Field:" + key.getFieldName();
    }

    /**
     * Display a {@link com.hp.uca.expert.vp.pd.core.ProblemDefault} in a {@link StringBuffer}
     * @param buf
     * @param problemDefault
     */
    public static void displayProblem(final StringBuffer buf,
                                      final ProblemDefault problemDefault) {

        // Sections appear in a fixed order: main policy, problem policy, then the inherited value
        // maps and tags.
        displayMainPolicy(buf, problemDefault.getMainPolicy());
        displayProblemPolicy(buf, problemDefault.getProblemPolicy());
        displayBooleans(buf, problemDefault.getBooleans());
        displayStrings(buf, problemDefault.getStrings());
        displayLongs(buf, problemDefault.getLongs());
        displayTags(buf, problemDefault.getTags());
        // The problem's own displayTags is called with true after the inherited tag display, so
        // tag output can appear twice in different forms.
        problemDefault.displayTags(buf, true);
    }

    /**
     * Display a {@link com.hp.uca.expert.vp.pd.core.ProblemContext} in a {@link StringBuffer}
     *
     * @param buf
     * @param problemContext
     */
    public static void displayProblemContext(final StringBuffer buf,
                                             final ProblemContext problemContext) {
        // Unlike displayProblem, this writes its own group header naming the problem before the
        // policy sections.
        buf.append(Constants.GROUP_SEPARATOR.val());
        buf.append(Constants.GROUP_NAME_PREPEND.val());
        buf.append("Problem");
        buf.append("\nName:                                ");
        buf.append(problemContext.getName());
        buf.append("\nClass:                               ");
        buf.append(problemContext.getProblemClass());
        // The cast means getProblem must return a ProblemDefault, otherwise a ClassCastException
        // is thrown before any policy text is written.
        displayProblem(buf, (ProblemDefault) problemContext.getProblem());
    }

    /**
     * Display a {@link com.hp.uca.expert.vp.pd.core.GeneralBehaviorDefault} in a {@link StringBuffer}
     * @param buf
     * @param generalBehavior
     */
    public static void displayGeneralBehavior(final StringBuffer buf,
                                              final GeneralBehaviorDefault generalBehavior) {
        buf.append(Constants.GROUP_SEPARATOR.val());
        buf.append(Constants.GROUP_NAME_PREPEND.val());
        buf.append("GeneralBehavior");
        buf.append("\nClass:                               ");
        // The runtime class name is printed, so a subclass shows its own name rather than
        // GeneralBehaviorDefault.
        buf.append(generalBehavior.getClass().getName());
        // General behavior has no problem policy or tag sections, only the main policy and the
        // three value maps.
        displayMainPolicy(buf, generalBehavior.getMainPolicy());
        displayBooleans(buf, generalBehavior.getBooleans());
        displayStrings(buf, generalBehavior.getStrings());
        displayLongs(buf, generalBehavior.getLongs());
    }
}
