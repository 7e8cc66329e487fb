/* Stand-in for the value-pack configuration KeyValues (com.hp.uca.expert.vp.im.config): a list of
   key/value pairs. */
package com.hp.uca.expert.vp.im.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of {@link KeyValue}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeyValues", propOrder = { "kv" })
public class KeyValues {

	@XmlElement(name = "kv")
	protected List<KeyValue> kv;

	/**
	 * @return the live list (created when absent)
	 */
	public List<KeyValue> getKv() {
		if (kv == null) {
			kv = new ArrayList<KeyValue>();
		}
		return kv;
	}
}
