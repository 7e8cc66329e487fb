/* Stand-in for the value-pack configuration Longs (com.hp.uca.expert.vp.im.config): the list
   <longs><long .../>...</longs>. */
package com.hp.uca.expert.vp.im.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A list of {@link LongItem}.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Longs", propOrder = { "_long" })
public class Longs {

	@XmlElement(name = "long")
	protected List<LongItem> _long;

	/**
	 * @return the live list (created when absent); add items to it directly
	 */
	public List<LongItem> getLong() {
		if (_long == null) {
			_long = new ArrayList<LongItem>();
		}
		return _long;
	}
}
