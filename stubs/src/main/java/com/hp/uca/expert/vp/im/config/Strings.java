/* Stand-in for the value-pack configuration Strings (com.hp.uca.expert.vp.im.config): the list
   <strings><string .../>...</strings>. */
package com.hp.uca.expert.vp.im.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of {@link StringItem}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Strings", propOrder = { "string" })
public class Strings {

	@XmlElement(name = "string")
	protected List<StringItem> string;

	/**
	 * @return the live list (created when absent); add items to it directly
	 */
	public List<StringItem> getString() {
		if (string == null) {
			string = new ArrayList<StringItem>();
		}
		return string;
	}
}
