/* Stand-in for the value-pack configuration StringItem (com.hp.uca.expert.vp.im.config): one keyed String value,
   e.g. <string key="k"><value>...</value></string>. */
package com.hp.uca.expert.vp.im.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A String value under a key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StringItem", propOrder = { "value" })
public class StringItem {

	@XmlElement(required = true)
	protected String value;
	@XmlAttribute(name = "key", required = true)
	protected String key;

	public String getKey() {
		return key;
	}

	public void setKey(String value) {
		this.key = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
