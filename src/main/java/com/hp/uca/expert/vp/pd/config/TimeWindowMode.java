package com.hp.uca.expert.vp.pd.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for TimeWindowMode.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="TimeWindowMode">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="None"/>
 *     &lt;enumeration value="Trigger"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name = "TimeWindowMode")
@XmlEnum
public enum TimeWindowMode {

    /**
     * no time window
     */
    @XmlEnumValue("None")
    NONE("None"),
    /**
     * Time window is relative to the trigger alarm
     */
    @XmlEnumValue("Trigger")
    TRIGGER("Trigger");
    private final String value;

    TimeWindowMode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static TimeWindowMode fromValue(String v) {
        for (TimeWindowMode c : TimeWindowMode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
