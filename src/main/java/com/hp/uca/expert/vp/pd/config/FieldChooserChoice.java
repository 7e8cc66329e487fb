package com.hp.uca.expert.vp.pd.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FieldChooserChoice complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="FieldChooserChoice">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="tagName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="fieldName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldChooserChoice", propOrder = {
        "tagName",
        "fieldName"
})
public class FieldChooserChoice {

    protected String tagName;
    protected String fieldName;

    @XmlAttribute(name = "__tooltip_tagName")
    public static final String TOOLTIP_TAG_NAME = "Defines the tag defining the field name to be used as key/value pair for computeProblemEntity.";
    @XmlAttribute(name = "__tooltip_fieldName")
    public static final String TOOLTIP_FIELD_NAME = "Defines directly the field name to be used as key/value pair for computeProblemEntity.";

    /**
     * Gets the value of the tagName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * Sets the value of the tagName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setTagName(String value) {
        this.tagName = value;
    }

    /**
     * Gets the value of the fieldName property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Sets the value of the fieldName property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setFieldName(String value) {
        this.fieldName = value;
    }

}
