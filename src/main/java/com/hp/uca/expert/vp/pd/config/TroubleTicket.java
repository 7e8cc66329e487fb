package com.hp.uca.expert.vp.pd.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TroubleTicket complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="TroubleTicket">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="automaticTroubleTicketCreation" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="propagateTroubleTicketToSubAlarms" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="propagateTroubleTicketToProblemAlarm" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="delayForTroubleTicketCreation" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TroubleTicket", propOrder = {
        "automaticTroubleTicketCreation",
        "propagateTroubleTicketToSubAlarms",
        "propagateTroubleTicketToProblemAlarm",
        "delayForTroubleTicketCreation"
})
public class TroubleTicket {

    protected Boolean automaticTroubleTicketCreation;
    protected Boolean propagateTroubleTicketToSubAlarms;
    protected Boolean propagateTroubleTicketToProblemAlarm;
    protected Long delayForTroubleTicketCreation;

    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Configuration of Trouble Ticket feature";

    @XmlAttribute(name = "__tooltip_automaticTroubleTicketCreation")
    public static final String TOOLTIP_AUTOMATIC_TROUBLE_TICKET_CREATION = "Automates the creation of a trouble ticket once a ProblemAlarm is created.";

    @XmlAttribute(name = "__default_automaticTroubleTicketCreation")
    public static final String DEFAULT_AUTOMATIC_TROUBLE_TICKET_CREATION = "false";

    @XmlAttribute(name = "__tooltip_propagateTroubleTicketToSubAlarms")
    public static final String TOOLTIP_PROPAGATE_TROUBLE_TICKET_TO_SUB_ALARMS = "All SubAlarms (of the ProblemAlarm), are associated to the trouble ticket linked with the ProblemAlarm.";

    @XmlAttribute(name = "__default_propagateTroubleTicketToSubAlarms")
    public static final String DEFAULT_PROPAGATE_TROUBLE_TICKET_TO_SUB_ALARMS = "false";

    @XmlAttribute(name = "__tooltip_propagateTroubleTicketToProblemAlarm")
    public static final String TOOLTIP_PROPAGATE_TROUBLE_TICKET_TO_PROBLEM_ALARM = "If one SubAlarm has a trouble ticket, the ProblemAlarm will be linked to this trouble ticket. ";

    @XmlAttribute(name = "__default_propagateTroubleTicketToProblemAlarm")
    public static final String DEFAULT_PROPAGATE_TROUBLE_TICKET_TO_PROBLEM_ALARM = "false";

    @XmlAttribute(name = "__tooltip_delayForTroubleTicketCreation")
    public static final String TOOLTIP_DELAY_FOR_TROUBLE_TICKET_CREATION = "Delay after the creation of a Problem Alarm, before the associated trouble ticket is created. Value is in millisecond.";

    @XmlAttribute(name = "__default_delayForTroubleTicketCreation")
    public static final String DEFAULT_DELAY_FOR_TROUBLE_TICKET_CREATION = "10000";

    /**
     * Gets the value of the automaticTroubleTicketCreation property.
     *
     * @return possible object is
     *         {@link Boolean }
     */
    public Boolean isAutomaticTroubleTicketCreation() {
        return automaticTroubleTicketCreation;
    }

    /**
     * Sets the value of the automaticTroubleTicketCreation property.
     *
     */
    public void setAutomaticTroubleTicketCreation(Boolean value) {
        this.automaticTroubleTicketCreation = value;
    }

    /**
     * Gets the value of the propagateTroubleTicketToSubAlarms property.
     */
    public Boolean isPropagateTroubleTicketToSubAlarms() {
        return propagateTroubleTicketToSubAlarms;
    }

    /**
     * Sets the value of the propagateTroubleTicketToSubAlarms property.
     */
    public void setPropagateTroubleTicketToSubAlarms(Boolean value) {
        this.propagateTroubleTicketToSubAlarms = value;
    }

    /**
     * Gets the value of the propagateTroubleTicketToProblemAlarm property.
     */
    public Boolean isPropagateTroubleTicketToProblemAlarm() {
        return propagateTroubleTicketToProblemAlarm;
    }

    /**
     * Sets the value of the propagateTroubleTicketToProblemAlarm property.
     */
    public void setPropagateTroubleTicketToProblemAlarm(Boolean value) {
        this.propagateTroubleTicketToProblemAlarm = value;
    }

    /**
     * Gets the value of the delayForTroubleTicketCreation property.
     */
    public Long getDelayForTroubleTicketCreation() {
        return delayForTroubleTicketCreation;
    }

    /**
     * Sets the value of the delayForTroubleTicketCreation property.
     * <p>
     */
    public void setDelayForTroubleTicketCreation(Long value) {
        this.delayForTroubleTicketCreation = value;
    }

}
