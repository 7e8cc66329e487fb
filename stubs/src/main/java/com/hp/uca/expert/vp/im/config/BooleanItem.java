/* Stand-in for the value-pack configuration BooleanItem (com.hp.uca.expert.vp.im.config): one keyed boolean value,
   e.g. <boolean key="k"><value>...</value></boolean>. */
package com.hp.uca.expert.vp.im.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A boolean value under a key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BooleanItem", propOrder = { "value" })
public class BooleanItem {

	@XmlElement(required = true)
	protected boolean value;
	@XmlAttribute(name = "key", required = true)
	protected String key;

	public String getKey() {
		return key;
	}

	public void setKey(String value) {
		this.key = value;
	}

	public boolean isValue() {
		return value;
	}

	public void setValue(boolean value) {
		this.value = value;
	}
}
