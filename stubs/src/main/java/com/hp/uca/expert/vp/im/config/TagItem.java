/* Stand-in for the value-pack configuration TagItem (com.hp.uca.expert.vp.im.config): one tag,
   <tag name="ProblemAlarm.Creation.Delay" value="5"/>, or a simple tag without value <tag name="Trigger"/>. */
package com.hp.uca.expert.vp.im.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A named tag with an optional value (no value = simple tag).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TagItem")
public class TagItem {

	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "value")
	protected String value;

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
