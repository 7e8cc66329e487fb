package com.hp.uca.expert.vp.pd.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CandidateVisibility complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="CandidateVisibility">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="candidateVisibilityTimeMode" type="CandidateVisibilityTimeMode"/>
 *         &lt;element name="candidateVisibilityTimeValue" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         &lt;element name="markCandidate" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CandidateVisibility", propOrder = {
        "candidateVisibilityTimeMode",
        "candidateVisibilityTimeValue",
        "markCandidate"
})
public class CandidateVisibility {

    @XmlElement(required = true)
    @XmlSchemaType(name = "string")
    protected CandidateVisibilityTimeMode candidateVisibilityTimeMode;
    protected Long candidateVisibilityTimeValue;
    protected boolean markCandidate;

    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Configuration of 'Candidate' Alarms seen from the Network Management System Console.";
    @XmlAttribute(name = "__tooltip_candidateVisibilityTimeMode")
    public static final String TOOLTIP_CANDIDATE_VISIBILITY_TIME_MODE = "Configure how a Candidate Alarm is shown in the Network Management System, depending on other problem's TimeWindow.";
    @XmlAttribute(name = "__default_candidateVisibilityTimeMode")
    public static final String DEFAULT_CANDIDATE_VISIBILITY_TIME_MODE = "Max";
    @XmlAttribute(name = "__tooltip_candidateVisibilityTimeValue")
    public static final String TOOLTIP_CANDIDATE_VISIBILITY_TIME_VALUE = "Used only when candidateVisibilityTimeMode is set to 'Value'. Indicates how long an alarm should be shown as a 'Candidate' in the Network Management System Console. Value is in millisecond.";
    @XmlAttribute(name = "__default_candidateVisibilityTimeValue")
    public static final String DEFAULT_CANDIDATE_VISIBILITY_TIME_VALUE = "30000";
    @XmlAttribute(name = "__tooltip_markCandidate")
    public static final String TOOLTIP_MARK_CANDIDATE = "Indicates whether an alarm should be marked as a 'Candidate' in the Network Management System Console.";
    @XmlAttribute(name = "__default_markCandidate")
    public static final String DEFAULT_MARK_CANDIDATE = "true";

    /**
     * Gets the value of the candidateVisibilityTimeMode property.
     *
     * @return possible object is {@link CandidateVisibilityTimeMode }
     *
     */
    public CandidateVisibilityTimeMode getCandidateVisibilityTimeMode() {
        return candidateVisibilityTimeMode;
    }

    /**
     * Sets the value of the candidateVisibilityTimeMode property.
     *
     * @param value allowed object is {@link CandidateVisibilityTimeMode }
     *
     */
    public void setCandidateVisibilityTimeMode(CandidateVisibilityTimeMode value) {
        this.candidateVisibilityTimeMode = value;
    }

    /**
     * Gets the value of the candidateVisibilityTimeValue property.
     *
     * @return possible object is {@link Long }
     *
     */
    public Long getCandidateVisibilityTimeValue() {
        return candidateVisibilityTimeValue;
    }

    /**
     * Sets the value of the candidateVisibilityTimeValue property.
     *
     * @param value allowed object is {@link Long }
     *
     */
    public void setCandidateVisibilityTimeValue(Long value) {
        this.candidateVisibilityTimeValue = value;
    }

    /**
     * Gets the value of the markCandidate property.
     *
     */
    public boolean isMarkCandidate() {
        return markCandidate;
    }

    /**
     * Sets the value of the markCandidate property.
     *
     */
    public void setMarkCandidate(boolean value) {
        this.markCandidate = value;
    }

}
