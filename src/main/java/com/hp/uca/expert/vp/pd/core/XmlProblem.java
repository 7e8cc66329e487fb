package com.hp.uca.expert.vp.pd.core;

import com.hp.uca.common.trace.LogHelper;
import com.hp.uca.expert.alarm.Alarm;
import com.hp.uca.expert.annotations.ParamTag;
import com.hp.uca.expert.group.Group;
import com.hp.uca.expert.vp.im.config.StringItem;
import com.hp.uca.expert.vp.pd.config.ProblemPolicy;
import com.hp.uca.expert.vp.pd.interfaces.ProblemInterface;
import com.hp.uca.expert.vp.pd.services.PD_Service_ProblemAlarm;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.jexl2.JexlEngine;
import org.slf4j.LoggerFactory;

/**
 * Concrete implementation of a XmlProblem. Create an implementation of the Problem interface Use XML configuration to set some new properties.
 *
 */
@Deprecated
@ParamTag(category = "Trigger#ProblemAlarm.Creation.Criteria", name = "ProblemAlarm.Creation.MinNbOfAllAlarms", defaultValue = "2")
public class XmlProblem extends ProblemDefault implements ProblemInterface {

    private static final String TRIGGER_MATCHING_EXPRESSION_KEY = "isMatchingTriggerAlarmCriteria";

    private static final String PROBLEM_ALARM_MATCHING_EXPRESSION_KEY = "isMatchingProblemAlarmCriteria";

    private static final String SUB_ALARM_MATCHING_EXPRESSION_KEY = "isMatchingSubAlarmCriteria";

    private static final String COMPUTE_PROBLEM_ENTITY_EXPRESSION_KEY = "computeProblemEntity";
    
    private static final String PROBLEM_ALARM_ADDITIONAL_TEXT_KEY = "calculateProblemAlarmAdditionalText";

    private String triggerMatchingExpression;

    private String problemAlarmMatchingExpression;

    private String subAlarmMatchingExpression;
    
    private String problemAlarmAdditionalText;

    private String computeProblemEntityExpression;

    private final JexlEngine jexlEngine;

    private XmlProblemContext triggerMatchingContext;

    private XmlProblemContext problemAlarmMatchingContext;

    private XmlProblemContext subAlarmMatchingContext;

    private XmlProblemContext computeProblemEntityContext;


    public XmlProblem() {
        this.setLog(LoggerFactory.getLogger(XmlProblem.class));

        this.jexlEngine = new JexlEngine();
        this.jexlEngine.setLenient(false);
        this.jexlEngine.setSilent(false);
    }


    @Override
    public void setProblemPolicy(final ProblemPolicy problemPolicy) {

        super.setProblemPolicy(problemPolicy);

        if (this.getLog().isTraceEnabled()) {
            this.getLog().trace(this.displayXmlProblemParameters());
        }
    }


    @Override
    public void computeStrings() {
        if (this.getStrings() != null) {
            String key;
            for (StringItem stringItem : this.getStrings().getString()) {
                key = stringItem.getKey();
                if (key.compareTo(TRIGGER_MATCHING_EXPRESSION_KEY) == 0) {
                    this.setTriggerMatchingExpression(stringItem.getValue());
                } else if (key.compareTo(PROBLEM_ALARM_MATCHING_EXPRESSION_KEY) == 0) {
                    this.setProblemAlarmMatchingExpression(stringItem.getValue());
                } else if (key.compareTo(SUB_ALARM_MATCHING_EXPRESSION_KEY) == 0) {
                    this.setSubAlarmMatchingExpression(stringItem.getValue());
                } else if(key.compareTo(PROBLEM_ALARM_ADDITIONAL_TEXT_KEY)==0){
                	this.setProblemAlarmAdditionalText(stringItem.getValue());
                } else if (key.compareTo(COMPUTE_PROBLEM_ENTITY_EXPRESSION_KEY) == 0) {
                    this.setComputeProblemEntityExpression(stringItem.getValue());
                }
            }
        }
    }


    private String displayXmlProblemParameters() {
        StringBuilder buf = new StringBuilder();
        buf.append("displayXmlProblemParameters:");
        buf.append("\nTriggerMatchingExpression\t");
        buf.append(this.getTriggerMatchingExpression());
        buf.append("\nProblemAlarmMatchingExpression\t");
        buf.append(this.getProblemAlarmMatchingExpression());
        buf.append("\nSubAlarmMatchingExpression\t");
        buf.append(this.getSubAlarmMatchingExpression());
        buf.append("\nComputeProblemEntityExpression\t");
        buf.append(this.getComputeProblemEntityExpression());

        return buf.toString();
    }   
    

	@Override
	public String calculateProblemAlarmAdditionalText(Group group)throws Exception{

    	final String ret = this.getProblemAlarmAdditionalText();
    	
    	return ret != null ? ret : PD_Service_ProblemAlarm.calculateAdditionalText(group, this, null);
	}	
	
    /**
     * Computes problem entities from an alarm.
     *
     * @param alarm alarm that contains the problem entity
     * @return the problem entity retrieved from alarm
     * @throws Exception exceptions that may occures while formatting alarm
     */
    @Override
    public List<String> computeProblemEntity(final Alarm alarm) throws Exception {
        if (this.getLog().isTraceEnabled()) {
            LogHelper.enter(this.getLog(), "computeProblemEntity()", alarm.getIdentifier());
        }

        String problemEntity = null;
        List<String> problemEntities = null;

        // First try to compute problem entities using custom script
        if (this.getComputeProblemEntityContext() != null) {
            problemEntities = new ArrayList<String>();
            problemEntity = this.computeProblemEntityContext.evaluateStringExpression(alarm, null, this);
        }

        if (problemEntity != null && !problemEntity.isEmpty()) {
            problemEntities.add(problemEntity);
        } else {
            // Default computation
            problemEntities = super.computeProblemEntity(alarm);
        }

        if (this.getLog().isTraceEnabled()) {
            LogHelper.exit(this.getLog(), "computeProblemEntity()", problemEntities.toString());
        }
        return problemEntities;
    }


    /**
     * Determines whether the alarm is accepted by this problem as being a trigger one.
     *
     * @param alarm alarm object coming from the northbound interface
     * @return <code>true</code>, if alarm is a trigger alarm, <code>false</code> otherwise
     * @throws Exception on any error performing the operation
     */
    @Override
    public boolean isMatchingTriggerAlarmCriteria(final Alarm alarm) throws Exception {
        if (this.getLog().isTraceEnabled()) {
            LogHelper.enter(this.getLog(), "isMatchingTriggerAlarmCriteria()", alarm.getIdentifier());
        }

        boolean ret;

        // First try to match trigger criteria using custom script
        if (this.getTriggerMatchingContext() != null) {
            ret = this.triggerMatchingContext.evaluateBooleanExpression(alarm, null, this);
        }
        // Otherwise, use default trigger criteria
        else {
            ret = super.isMatchingTriggerAlarmCriteria(alarm);
        }

        if (this.getLog().isTraceEnabled()) {
            LogHelper.exit(this.getLog(), "isMatchingTriggerAlarmCriteria()", String.valueOf(ret));
        }

        return ret;
    }


    /**
     * Determines whether the alarm matches the criterias to be the trigger that will create a new ProblemAlarm.
     *
     * @param alarm alarm object coming from the northbound interface
     * @param participatingAlarms alarms already existing within the group
     * @return <code>true</code>, if the alarm is matching, <code>false</code> otherwise
     * @throws Exception on any error performing the operation
     */
    @Override
    public boolean isMatchingProblemAlarmCriteria(final Alarm alarm, final Group participatingAlarms) throws Exception {
        if (this.getLog().isTraceEnabled()) {
            LogHelper.enter(this.getLog(), "isMatchingProblemAlarmCriteria()", alarm.getIdentifier());
        }

        boolean ret;

        // First try to match alarm trigger criteria using custom script
        if (this.getProblemAlarmMatchingContext() != null) {
            ret = this.problemAlarmMatchingContext.evaluateBooleanExpression(alarm, participatingAlarms, this);
        }
        // Otherwise, use default problem alarm criteria
        else {
            ret = super.isMatchingProblemAlarmCriteria(alarm, participatingAlarms);
        }

        if (this.getLog().isTraceEnabled()) {
            LogHelper.exit(this.getLog(), "isMatchingProblemAlarmCriteria()", String.valueOf(ret));
        }

        return ret;
    }


    /**
     * Determines whether the alarm matches the criterias to be a subalarm of an already detected problemAlarm.
     *
     * @param alarm alarm object coming from the northbound interface
     * @param participatingAlarms alarms already existing within the group
     * @return <code>true</code> if the alarm is matching, <code>false</code> otherwise
     * @throws Exception on any error performing the operation
     */
    @Override
    public boolean isMatchingSubAlarmCriteria(final Alarm alarm, final Group participatingAlarms) throws Exception {
        if (this.getLog().isTraceEnabled()) {
            LogHelper.enter(this.getLog(), "isMatchingSubAlarmCriteria()", alarm.getIdentifier());
        }

        boolean ret;

        // First try to match sub-alarm criteria using custom script
        if (this.getSubAlarmMatchingContext() != null) {
            ret = this.subAlarmMatchingContext.evaluateBooleanExpression(alarm, participatingAlarms, this);
        }
        // Otherwise, use default sub-alarm criteria
        else {
            ret = super.isMatchingSubAlarmCriteria(alarm, participatingAlarms);
        }

        if (this.getLog().isTraceEnabled()) {
            LogHelper.exit(this.getLog(), "isMatchingSubAlarmCriteria()", String.valueOf(ret));
        }

        return ret;
    }


    private String getTriggerMatchingExpression() {
        return this.triggerMatchingExpression;
    }


    private void setTriggerMatchingExpression(final String triggerMatchingExpression) {
        this.triggerMatchingExpression = triggerMatchingExpression;
    }


    private String getProblemAlarmMatchingExpression() {
        return this.problemAlarmMatchingExpression;
    }


    private void setProblemAlarmMatchingExpression(final String problemAlarmMatchingExpression) {
        this.problemAlarmMatchingExpression = problemAlarmMatchingExpression;
    }


    private String getSubAlarmMatchingExpression() {
        return this.subAlarmMatchingExpression;
    }


    private void setSubAlarmMatchingExpression(final String subAlarmMatchingExpression) {
        this.subAlarmMatchingExpression = subAlarmMatchingExpression;
    }

    private String getProblemAlarmAdditionalText() {
		return this.problemAlarmAdditionalText;
	}

    private void setProblemAlarmAdditionalText(final String problemAlarmAdditionalText){
    	this.problemAlarmAdditionalText = problemAlarmAdditionalText;
    }
    
    private String getComputeProblemEntityExpression() {
        return this.computeProblemEntityExpression;
    }


    private void setComputeProblemEntityExpression(final String computeProblemEntityExpression) {
        this.computeProblemEntityExpression = computeProblemEntityExpression;
    }


    private XmlProblemContext getTriggerMatchingContext() {
        if (this.triggerMatchingContext == null
                && this.getTriggerMatchingExpression() != null
                && !this.getTriggerMatchingExpression().isEmpty()) {
            this.triggerMatchingContext = new XmlProblemContext(this.jexlEngine, this.getTriggerMatchingExpression());
        }
        return this.triggerMatchingContext;
    }


    private XmlProblemContext getProblemAlarmMatchingContext() {
        if (this.problemAlarmMatchingContext == null
                && this.getProblemAlarmMatchingExpression() != null
                && !this.getProblemAlarmMatchingExpression().isEmpty()) {
            this.problemAlarmMatchingContext = new XmlProblemContext(this.jexlEngine, this.getProblemAlarmMatchingExpression());
        }
        return this.problemAlarmMatchingContext;
    }


    private XmlProblemContext getSubAlarmMatchingContext() {
        if (this.subAlarmMatchingContext == null
                && this.getSubAlarmMatchingExpression() != null
                && !this.getSubAlarmMatchingExpression().isEmpty()) {
            this.subAlarmMatchingContext = new XmlProblemContext(this.jexlEngine, this.getSubAlarmMatchingExpression());
        }
        return this.subAlarmMatchingContext;
    }


    private XmlProblemContext getComputeProblemEntityContext() {
        if (this.computeProblemEntityContext == null
                && this.getComputeProblemEntityExpression() != null
                && !this.getComputeProblemEntityExpression().isEmpty()) {
            this.computeProblemEntityContext = new XmlProblemContext(this.jexlEngine, this.getComputeProblemEntityExpression());
        }
        return this.computeProblemEntityContext;
    }
}
