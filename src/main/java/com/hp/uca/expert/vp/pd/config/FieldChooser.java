package com.hp.uca.expert.vp.pd.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FieldChooser complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="FieldChooser">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="key" type="FieldChooserChoice"/>
 *         &lt;element name="valueIgnored" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldChooser", propOrder = {

})
public class FieldChooser {

    @XmlElement(required = true)
    protected FieldChooserChoice key;
    protected String valueIgnored;

    @XmlAttribute(name = "__tooltip")
    public static final String TOOLTIP = "Configuration of the FieldChooser";
    @XmlAttribute(name = "__tooltip_key")
    public static final String TOOLTIP_KEY = "Defines the field key (can be custom field or not) of an alarm used as a key/value pair for computeProblemEntity.";
    @XmlAttribute(name = "__tooltip_valueIgnored")
    public static final String TOOLTIP_VALUE_IGNORED = "Defines an optional value to be ignored for a field during computeProblemEntity..";

    /**
     * Gets the value of the key property.
     *
     * @return possible object is {@link FieldChooserChoice }
     *
     */
    public FieldChooserChoice getKey() {
        return key;
    }

    /**
     * Sets the value of the key property.
     *
     * @param value allowed object is {@link FieldChooserChoice }
     *
     */
    public void setKey(FieldChooserChoice value) {
        this.key = value;
    }

    /**
     * Gets the value of the valueIgnored property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getValueIgnored() {
        return valueIgnored;
    }

    /**
     * Sets the value of the valueIgnored property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setValueIgnored(String value) {
        this.valueIgnored = value;
    }

}
