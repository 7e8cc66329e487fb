package com.hp.uca.expert.vp.pd.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FieldsChooser complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="FieldsChooser">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="field" type="FieldChooser" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="keyValueSeparator" type="{http://www.w3.org/2001/XMLSchema}string" default="&#61;" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldsChooser", propOrder = {
        "field"
})
public class FieldsChooser {

    // JAXB fills this list directly through field access, which is why getField has no matching
    // setter.
    @XmlElement(required = true)
    protected List<FieldChooser> field;
    // Left null when the attribute is absent, so the getter can tell an unset separator from a
    // chosen one.
    @XmlAttribute(name = "keyValueSeparator")
    protected String keyValueSeparator;

    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Configuration of the FieldsChooser";
    @XmlAttribute(name = "__tooltip_field")
    public static final String TOOLTIP_FIELD = "Defines the field of an alarm used as a key/value pair for computeProblemEntity.";
    @XmlAttribute(name = "__tooltip_keyValueSeparator")
    public static final String TOOLTIP_KEY_VALUE_SEPARATOR = "Defines the separator between key and value for building the key/value pair in computeProblemEntity.";
    @XmlAttribute(name = "__default_keyValueSeparator")
    public static final String DEFAULT_KEY_VALUE_SEPARATOR = "=";

    /**
     * Gets the value of the field property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot.
     * Therefore any modification you make to the returned list will be present inside
     * the JAXB object. This is why there is not a <CODE>set</CODE> method for the field property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getField().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link FieldChooser }
     *
     *
     */
    public List<FieldChooser> getField() {
        // Created lazily so callers always get a non-null, live list. A missing field element
        // yields an empty list rather than null.
        if (field == null) {
            field = new ArrayList<FieldChooser>();
        }
        return this.field;
    }

    /**
     * Gets the value of the keyValueSeparator property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getKeyValueSeparator() {
        // Only null falls back to the default "=". An explicitly set empty string is returned as
        // is, so set null to restore the default.
        if (keyValueSeparator == null) {
            return DEFAULT_KEY_VALUE_SEPARATOR;
        } else {
            return keyValueSeparator;
        }
    }

    /**
     * Sets the value of the keyValueSeparator property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setKeyValueSeparator(String value) {
        this.keyValueSeparator = value;
    }

}
