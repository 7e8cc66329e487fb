package com.hp.uca.expert.vp.pd.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CandidateVisibilityTimeMode.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="CandidateVisibilityTimeMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Min"/>
 *     &lt;enumeration value="Max"/>
 *     &lt;enumeration value="Value"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "CandidateVisibilityTimeMode")
@XmlEnum
public enum CandidateVisibilityTimeMode {

    @XmlEnumValue("Min")
    MIN ("Min"),
    @XmlEnumValue("Max")
    MAX ("Max"),
    @XmlEnumValue("Value")
    VALUE ("Value");
    private final String value;

    CandidateVisibilityTimeMode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static CandidateVisibilityTimeMode fromValue(String v) {
        for (CandidateVisibilityTimeMode c: CandidateVisibilityTimeMode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
