/* Stand-in for the value-pack configuration Booleans (com.hp.uca.expert.vp.im.config): the list
   <booleans><boolean .../>...</booleans>. */
package com.hp.uca.expert.vp.im.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of {@link BooleanItem}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Booleans", propOrder = { "_boolean" })
public class Booleans {

	@XmlElement(name = "boolean")
	protected List<BooleanItem> _boolean;

	/**
	 * @return the live list (created when absent); add items to it directly
	 */
	public List<BooleanItem> getBoolean() {
		if (_boolean == null) {
			_boolean = new ArrayList<BooleanItem>();
		}
		return _boolean;
	}
}
