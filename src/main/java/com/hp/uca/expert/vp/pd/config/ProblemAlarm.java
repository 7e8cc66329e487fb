package com.hp.uca.expert.vp.pd.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProblemAlarm complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ProblemAlarm">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="delayForProblemAlarmCreation" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="delayForProblemAlarmClearance" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="problemAlarmCanTriggerAnotherGroupForSameProblem" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0" defaultValue="false"/>
 *       &lt;/sequence>
 *       &lt;attribute name="terminateWhenLonesome" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProblemAlarm", propOrder = {

})
public class ProblemAlarm {

    // With an empty propOrder, the child elements may appear in any order. Both delays are in
    // milliseconds.
    protected Long delayForProblemAlarmCreation;
    protected Long delayForProblemAlarmClearance;
    // JAXB applies this element default only to an element that is present but empty. When the
    // element is missing, the field stays null.
    @XmlElement(defaultValue = "false")
    protected Boolean problemAlarmCanTriggerAnotherGroupForSameProblem;
    @XmlAttribute(name = "terminateWhenLonesome")
    protected Boolean terminateWhenLonesome;

    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Configuration of 'ProblemAlarm' Alarms.";
    @XmlAttribute(name = "__tooltip_delayForProblemAlarmCreation")
    public static final String TOOLTIP_DELAY_FOR_PROBLEM_ALARM_CREATION = "Delay applied before creating the ProblemAlarm. Value is in millisecond.";
    @XmlAttribute(name = "__default_delayForProblemAlarmCreation")
    public static final String DEFAULT_DELAY_FOR_PROBLEM_ALARM_CREATION = "2000";
    @XmlAttribute(name = "__tooltip_delayForProblemAlarmClearance")
    public static final String TOOLTIP_DELAY_FOR_PROBLEM_ALARM_CLEARANCE = "Delay applied before clearance of the ProblemAlarm. Value is in millisecond.";
    @XmlAttribute(name = "__default_delayForProblemAlarmClearance")
    public static final String DEFAULT_DELAY_FOR_PROBLEM_ALARM_CLEARANCE = "0";
    @XmlAttribute(name = "__tooltip_problemAlarmCanTriggerAnotherGroupForSameProblem")
    public static final String TOOLTIP_PROBLEM_ALARM_CAN_TRIGGER_ANOTHER_GROUP_FOR_SAME_PROBLEM = "Useful to define nested Problem. Enable the fect that a problemAlarm of a group can also create new group for the same problem. Default is false.";
    @XmlAttribute(name = "__default_problemAlarmCanTriggerAnotherGroupForSameProblem")
    protected String defaultProblemAlarmCanTriggerAnotherGroupForSameProblem;
    @XmlAttribute(name = "__tooltip_terminateWhenLonesome")
    public static final String TOOLTIP_TERMINATE_WHEN_LONESOME = "This allows to terminate a Problem Alarm which has become lonesome after a resynchronization.";
    @XmlAttribute(name = "__default_terminateWhenLonesome")
    protected String defaultTerminateWhenLonesome;

    /**
     * Gets the value of the delayForProblemAlarmCreation property.
     *
     * @return possible object is {@link Long }
     *
     */
    public Long getDelayForProblemAlarmCreation() {
        // Returns null when the element is absent. DEFAULT_DELAY_FOR_PROBLEM_ALARM_CREATION
        // ("2000") is not applied here, so callers must supply it themselves.
        return delayForProblemAlarmCreation;
    }

    /**
     * Sets the value of the delayForProblemAlarmCreation property.
     *
     * @param value allowed object is {@link Long }
     *
     */
    public void setDelayForProblemAlarmCreation(Long value) {
        this.delayForProblemAlarmCreation = value;
    }

    /**
     * Gets the value of the delayForProblemAlarmClearance property.
     *
     * @return possible object is {@link Long }
     *
     */
    public Long getDelayForProblemAlarmClearance() {
        // Follows the same rule as the creation delay: it is null when absent, and applying the
        // "0" default is left to the caller.
        return delayForProblemAlarmClearance;
    }

    /**
     * Sets the value of the delayForProblemAlarmClearance property.
     *
     * @param value allowed object is {@link Long }
     *
     */
    public void setDelayForProblemAlarmClearance(Long value) {
        this.delayForProblemAlarmClearance = value;
    }


    /**
     * Gets the value of the problemAlarmCanTriggerAnotherGroupForSameProblem property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public Boolean isProblemAlarmCanTriggerAnotherGroupForSameProblem() {
        // May return null, unlike isTerminateWhenLonesome, so unboxing the result without a null
        // check can throw NullPointerException.
        return problemAlarmCanTriggerAnotherGroupForSameProblem;
    }

    /**
     * Sets the value of the problemAlarmCanTriggerAnotherGroupForSameProblem property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setProblemAlarmCanTriggerAnotherGroupForSameProblem(Boolean value) {
        this.problemAlarmCanTriggerAnotherGroupForSameProblem = value;
    }

    /**
     * Gets the value of the terminateWhenLonesome property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public boolean isTerminateWhenLonesome() {
        // A missing attribute is treated as false, so this getter never returns null even though
        // the field is a Boolean.
        if (terminateWhenLonesome == null) {
            return false;
        } else {
            return terminateWhenLonesome;
        }
    }

    /**
     * Sets the value of the terminateWhenLonesome property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setTerminateWhenLonesome(Boolean value) {
        this.terminateWhenLonesome = value;
    }

    public String getDefaultProblemAlarmCanTriggerAnotherGroupForSameProblem() {
        // Null falls back to "0". Any value set explicitly, including an empty string, is returned
        // unchanged.
        if (defaultProblemAlarmCanTriggerAnotherGroupForSameProblem == null) {
            return "0";
        } else {
            return defaultProblemAlarmCanTriggerAnotherGroupForSameProblem;
        }
    }

    public void setDefaultProblemAlarmCanTriggerAnotherGroupForSameProblem(String value) {
        this.defaultProblemAlarmCanTriggerAnotherGroupForSameProblem = value;
    }

    public String getDefaultTerminateWhenLonesome() {
        // Null falls back to "false", which matches what isTerminateWhenLonesome returns for an
        // unset attribute.
        if (defaultTerminateWhenLonesome == null) {
            return "false";
        } else {
            return defaultTerminateWhenLonesome;
        }
    }

    public void setDefaultTerminateWhenLonesome(String value) {
        this.defaultTerminateWhenLonesome = value;
    }
}
