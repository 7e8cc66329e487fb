package com.hp.uca.expert.vp.pd.config;

import com.hp.uca.expert.vp.im.config.Actions;
import com.hp.uca.expert.vp.im.config.TroubleTicketActions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MainPolicy complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="MainPolicy">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="candidateVisibility" type="CandidateVisibility"/>
 *         &lt;element name="transientFiltering" type="TransientFiltering"/>
 *         &lt;element name="actions" type="Actions"/>
 *         &lt;element name="troubleTicketActions" type="TroubleTicketActions" minOccurs="0"/>
 *         &lt;element name="counterTotalNumberAlarms" type="CounterTotalNumberAlarms"/>
 *       &lt;/sequence>
 *       &lt;attribute name="enablePrioritySort" type="{http://www.w3.org/2001/XMLSchema}boolean" default="0" />
 *       &lt;attribute name="onlyOnePbAlarmPerProblemFamily" type="{http://www.w3.org/2001/XMLSchema}boolean" default="0" />
 *       &lt;attribute name="multipleParentSupport" type="{http://www.w3.org/2001/XMLSchema}boolean" default="1" />
 *       &lt;attribute name="enableTopoAccess" type="{http://www.w3.org/2001/XMLSchema}boolean" default="0" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MainPolicy", propOrder = {})
public class MainPolicy {

    @XmlElement(required = true)
    protected CandidateVisibility candidateVisibility;
    @XmlElement(required = true)
    protected TransientFiltering transientFiltering;
    @XmlElement(required = true)
    protected Actions actions;
    protected TroubleTicketActions troubleTicketActions;
    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected CounterTotalNumberAlarms counterTotalNumberAlarms;
    @XmlAttribute(name = "enablePrioritySort")
    protected Boolean enablePrioritySort;
    @XmlAttribute(name = "onlyOnePbAlarmPerProblemFamily")
    protected Boolean onlyOnePbAlarmPerProblemFamily;
    @XmlAttribute(name = "multipleParentSupport")
    protected Boolean multipleParentSupport;
    @XmlAttribute(name = "enableTopoAccess")
    protected Boolean enableTopoAccess;

    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Configuration settings common to all problems defined in a Problem Detection Value Pack.";
    @XmlAttribute(name = "__tooltip_counterTotalNumberAlarms")
    public static final String TOOLTIP_COUNTER_TOTAL_NUMBER_ALARMS = "Configuration of the ProblemAlarm field representing the Total Number of Alarms.";
    @XmlAttribute(name = "__default_counterTotalNumberAlarms")
    public static final String DEFAULT_COUNTER_TOTAL_NUMBER_ALARMS = "Current";
    @XmlAttribute(name = "__tooltip_enablePrioritySort")
    public static final String TOOLTIP_ENABLE_PRIORITY_SORT = "Boolean flag indicating whether the groups should be sorted on priority order or not.";
    @XmlAttribute(name = "__default_enablePrioritySort")
    public static final String DEFAULT_ENABLE_PRIORITY_SORT = "false";
    @XmlAttribute(name = "__tooltip_multipleParentSupport")
    public static final String TOOLTIP_MULTIPLE_PARENT_SUPPORT = "Boolean flag indicating whether an alarm grouping will send the parent relationship only for the highest priority parent (false), or for each of the ProblemAlarm where this alarm is grouped (true)";
    @XmlAttribute(name = "__default_multipleParentSupport")
    public static final String DEFAULT_MULTIPLE_PARENT_SUPPORT = "true";
    @XmlAttribute(name = "__tooltip_enableTopoAccess")
    public static final String TOOLTIP_ENABLE_TOPO_ACCESS = "Boolean flag indicating whether to use topologyAccess when computing information for Problem Alarm (triggering computeSourceUniqueID() and computeDBRecords()) during the workflow) (true) or not (false). Attention, when true requires Topology licence.";
    @XmlAttribute(name = "__default_enableTopoAccess")
    public static final String DEFAULT_ENABLE_TOPO_ACCESS = "false";
    @XmlAttribute(name = "__tooltip_onlyOnePbAlarmPerProblemFamily")
    public static final String TOOLTIP_ONLY_ONE_PB_ALARM_PER_PROBLEM_FAMILY = "Boolean flag indicating whether we want only one Problem Alarm per Problem Family (true) or multiple (false).";
    @XmlAttribute(name = "__default_onlyOnePbAlarmPerProblemFamily")
    public static final String DEFAULT_ONLY_ONE_PB_ALARM_PER_PROBLEM_FAMILY = "false";

    /**
     * Gets the value of the candidateVisibility property.
     *
     * @return possible object is {@link CandidateVisibility }
     *
     */
    public CandidateVisibility getCandidateVisibility() {
        return candidateVisibility;
    }

    /**
     * Sets the value of the candidateVisibility property.
     *
     * @param value allowed object is {@link CandidateVisibility }
     *
     */
    public void setCandidateVisibility(CandidateVisibility value) {
        this.candidateVisibility = value;
    }

    /**
     * Gets the value of the transientFiltering property.
     *
     * @return possible object is {@link TransientFiltering }
     *
     */
    public TransientFiltering getTransientFiltering() {
        return transientFiltering;
    }

    /**
     * Sets the value of the transientFiltering property.
     *
     * @param value allowed object is {@link TransientFiltering }
     *
     */
    public void setTransientFiltering(TransientFiltering value) {
        this.transientFiltering = value;
    }


    /**
     * Gets the value of the actions property.
     *
     * @return possible object is {@link Actions }
     *
     */
    public Actions getActions() {
        return actions;
    }

    /**
     * Sets the value of the actions property.
     *
     * @param value allowed object is {@link Actions }
     *
     */
    public void setActions(Actions value) {
        this.actions = value;
    }

    /**
     * Gets the value of the troubleTicketActions property.
     *
     * @return possible object is {@link TroubleTicketActions }
     *
     */
    public TroubleTicketActions getTroubleTicketActions() {
        return troubleTicketActions;
    }

    /**
     * Sets the value of the troubleTicketActions property.
     *
     * @param value allowed object is {@link TroubleTicketActions }
     *
     */
    public void setTroubleTicketActions(TroubleTicketActions value) {
        this.troubleTicketActions = value;
    }

    /**
     * Gets the value of the counterTotalNumberAlarms property.
     *
     * @return possible object is {@link CounterTotalNumberAlarms }
     *
     */
    public CounterTotalNumberAlarms getCounterTotalNumberAlarms() {
        return counterTotalNumberAlarms;
    }

    /**
     * Sets the value of the counterTotalNumberAlarms property.
     *
     * @param value allowed object is {@link CounterTotalNumberAlarms }
     *
     */
    public void setCounterTotalNumberAlarms(CounterTotalNumberAlarms value) {
        this.counterTotalNumberAlarms = value;
    }

    /**
     * Gets the value of the enablePrioritySort property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public boolean isEnablePrioritySort() {
        if (enablePrioritySort == null) {
            return false;
        } else {
            return enablePrioritySort;
        }
    }

    /**
     * Sets the value of the enablePrioritySort property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setEnablePrioritySort(Boolean value) {
        this.enablePrioritySort = value;
    }

    public boolean isOnlyOnePbAlarmPerProblemFamily() {
        if (onlyOnePbAlarmPerProblemFamily == null) {
            return false;
        } else {
            return onlyOnePbAlarmPerProblemFamily;
        }
    }

    public void setOnlyOnePbAlarmPerProblemFamily(Boolean value) {
        this.onlyOnePbAlarmPerProblemFamily = value;
    }


    /**
     * Gets the value of the multipleParentSupport property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public boolean isMultipleParentSupport() {
        if (multipleParentSupport == null) {
            return true;
        } else {
            return multipleParentSupport;
        }
    }

    /**
     * Sets the value of the multipleParentSupport property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setMultipleParentSupport(Boolean value) {
        this.multipleParentSupport = value;
    }

    /**
     * Gets the value of the enableTopoAccess property.
     *
     * @return possible object is {@link Boolean }
     *
     */
    public boolean isEnableTopoAccess() {
        if (enableTopoAccess == null) {
            return false;
        } else {
            return enableTopoAccess;
        }
    }

    /**
     * Sets the value of the enableTopoAccess property.
     *
     * @param value allowed object is {@link Boolean }
     *
     */
    public void setEnableTopoAccess(Boolean value) {
        this.enableTopoAccess = value;
    }

}
