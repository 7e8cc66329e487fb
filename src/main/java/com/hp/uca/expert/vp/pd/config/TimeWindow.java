package com.hp.uca.expert.vp.pd.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TimeWindow complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="TimeWindow">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="timeWindowMode" type="{http://config.pd.vp.expert.uca.hp.com/}TimeWindowMode" minOccurs="0"/>
 *         &lt;element name="timeWindowBeforeTrigger" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="timeWindowAfterTrigger" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeWindow", propOrder = {
		"timeWindowMode",
		"timeWindowBeforeTrigger",
		"timeWindowAfterTrigger"
})
public class TimeWindow {

	@XmlSchemaType(name = "string")
	protected TimeWindowMode timeWindowMode;
    protected Long timeWindowBeforeTrigger;
    protected Long timeWindowAfterTrigger;

    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Configuration of the TimeWindow";

    @XmlAttribute(name = "__tooltip_timeWindowMode")
    public static final String TOOLTIP_TIME_WINDOW_MODE = "Configuration of the Problem's TimeWindow. A TimeWindow is used to decide if an Alarm has to be part of a Group of Alarm depending on its alarmRaisedTime field.";

    @XmlAttribute(name = "__default_timeWindowMode")
    public static final String DEFAULT_TIME_WINDOW_MODE = "None";

    @XmlAttribute(name = "__tooltip_timeWindowBeforeTrigger")
    public static final String TOOLTIP_TIME_WINDOW_BEFORE_TRIGGER = "Delay before the Trigger's alarmRaisedTime field to consider an Alarm as part of the Trigger's problem. Value is in millisecond.";

    @XmlAttribute(name = "__default_timeWindowBeforeTrigger")
    public static final String DEFAULT_TIME_WINDOW_BEFORE_TRIGGER = "30000";

    @XmlAttribute(name = "__tooltip_timeWindowAfterTrigger")
    public static final String TOOLTIP_TIME_WINDOW_AFTER_TRIGGER = "Delay after the Trigger's alarmRaisedTime field to consider an Alarm as part of the Trigger's problem. Value is in millisecond.";

    @XmlAttribute(name = "__default_timeWindowAfterTrigger")
    public static final String DEFAULT_TIME_WINDOW_AFTER_TRIGGER = "30000";


    /**
     * Gets the value of the timeWindowMode property.
     *
     * @return
     *     possible object is
     *     {@link TimeWindowMode }
     *
     */
    public TimeWindowMode getTimeWindowMode() {
        return timeWindowMode;
    }

    /**
     * Sets the value of the timeWindowMode property.
     *
     * @param value
     *     allowed object is
     *     {@link TimeWindowMode }
     *
     */
    public void setTimeWindowMode(TimeWindowMode value) {
        this.timeWindowMode = value;
    }

    /**
     * Gets the value of the timeWindowBeforeTrigger property.
     *
     * @return
     *     possible object is
     *     {@link Long }
     *
     */
    public Long getTimeWindowBeforeTrigger() {
        return timeWindowBeforeTrigger;
    }

    /**
     * Sets the value of the timeWindowBeforeTrigger property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setTimeWindowBeforeTrigger(Long value) {
        this.timeWindowBeforeTrigger = value;
    }

    /**
     * Gets the value of the timeWindowAfterTrigger property.
     *
     * @return
     *     possible object is
     *     {@link Long }
     *
     */
    public Long getTimeWindowAfterTrigger() {
        return timeWindowAfterTrigger;
    }

    /**
     * Sets the value of the timeWindowAfterTrigger property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setTimeWindowAfterTrigger(Long value) {
        this.timeWindowAfterTrigger = value;
    }

}
