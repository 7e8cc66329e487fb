package com.hp.uca.expert.vp.pd.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TransientFiltering complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="TransientFiltering">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="transientFilteringEnabled" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="transientFilteringDelay" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransientFiltering", propOrder = {
        "transientFilteringEnabled",
        "transientFilteringDelay"
})
public class TransientFiltering {

    protected boolean transientFilteringEnabled;
    protected long transientFilteringDelay;

    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Configuration of Transient Filtering feature. Wait before processing the Alarm, potentially cleared by the Network Management System.";

    @XmlAttribute(name = "__tooltip_transientFilteringEnabled")
    public static final String TOOLTIP_TRANSIENT_FILTERING_ENABLED = "Apply the Transient Filtering feature";

    @XmlAttribute(name = "__default_transientFilteringEnabled")
    public static final String DEFAULT_TRANSIENT_FILTERING_ENABLED = "false";

    @XmlAttribute(name = "__tooltip_transientFilteringDelay")
    public static final String TOOLTIP_TRANSIENT_FILTERING_DELAY = "Delay before processing a Transient Alarm. Value is in millisecond.";

    @XmlAttribute(name = "__default_transientFilteringDelay")
    public static final String DEFAULT_TRANSIENT_FILTERING_DELAY = "5000";

    /**
     * Gets the value of the transientFilteringEnabled property.
     */
    public boolean isTransientFilteringEnabled() {
        return transientFilteringEnabled;
    }

    /**
     * Sets the value of the transientFilteringEnabled property.
     */
    public void setTransientFilteringEnabled(boolean value) {
        this.transientFilteringEnabled = value;
    }

    /**
     * Gets the value of the transientFilteringDelay property.
     * <p>
     */
    public long getTransientFilteringDelay() {
        return transientFilteringDelay;
    }

    /**
     * Sets the value of the transientFilteringDelay property.
     */
    public void setTransientFilteringDelay(long value) {
        this.transientFilteringDelay = value;
    }

}
