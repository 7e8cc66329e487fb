package com.hp.uca.expert.vp.pd.config;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for CounterTotalNumberAlarms.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="CounterTotalNumberAlarms">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Current"/>
 *     &lt;enumeration value="All"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "CounterTotalNumberAlarms")
@XmlEnum
public enum CounterTotalNumberAlarms {

    @XmlEnumValue("Current")
    CURRENT("Current"),
    @XmlEnumValue("All")
    ALL("All");
    private final String value;

    CounterTotalNumberAlarms(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    public static CounterTotalNumberAlarms fromValue(String v) {
        for (CounterTotalNumberAlarms c: CounterTotalNumberAlarms.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
