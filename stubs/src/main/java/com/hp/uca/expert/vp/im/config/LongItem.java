/* Stand-in for the value-pack configuration LongItem (com.hp.uca.expert.vp.im.config): one keyed long value,
   e.g. <long key="k"><value>...</value></long>. */
package com.hp.uca.expert.vp.im.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A long value under a key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LongItem", propOrder = { "value" })
public class LongItem {

	@XmlElement(required = true)
	protected long value;
	@XmlAttribute(name = "key", required = true)
	protected String key;

	public String getKey() {
		return key;
	}

	public void setKey(String value) {
		this.key = value;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
