package com.hp.uca.expert.vp.pd.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name = "",
    propOrder = {
        "mainPolicy",
        "problemPolicy"
    }
)
@XmlRootElement(name = "ProblemPolicies")
public class ProblemPolicies {

    @XmlElement(required = true)
    protected MainPolicy mainPolicy;
    @XmlElement(required = true)
    protected List<ProblemPolicy> problemPolicy;
    @XmlAttribute(name = "__tooltip")
    public final static String TOOLTIP = "Configuration of a Problem Detection value pack";

    /**
     * Gets the value of the mainPolicy property.
     *
     * @return possible object is {@link MainPolicy }
     */
    public MainPolicy getMainPolicy() {
        return mainPolicy;
    }

    /**
     * Sets the value of the mainPolicy property.
     *
     * @param value allowed object is {@link MainPolicy }
     */
    public void setMainPolicy(MainPolicy value) {
        mainPolicy = value;
    }

    /**
     * Gets the value of the problemPolicy property.
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a <CODE>set</CODE> method for the problemPolicy property.
     * <p>
     * For example, to add a new item, do as follows: getProblemPolicy().add(newItem);
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ProblemPolicy }
     *
     * @return The returned list may be empty if no item has been found.
     */
    public List<ProblemPolicy> getProblemPolicy() {
        if (problemPolicy == null) {
            problemPolicy = new ArrayList<ProblemPolicy>();
        }
        return problemPolicy;
    }

}
